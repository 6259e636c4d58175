package com.tencent.standin;

import android.media.MediaRecorder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

/**
 * Stand-in for the device's microphone behind MediaRecorder (the host's part; a test's config loads it): stop() writes
 * the output file as AMR-NB (header "#!AMR\n", one 32-byte frame of silence per 20 ms recorded), so a recording lasts
 * as long as it was held. durationMs reads such a file's length back.
 */
@Implements(MediaRecorder.class)
public class ShadowMicrophone extends ShadowMediaRecorder {
	static final byte[] HEADER = "#!AMR\n".getBytes();
	private long started;

	@Override
	@Implementation
	protected void start() {
		super.start();
		started = System.currentTimeMillis();
	}

	@Override
	@Implementation
	protected void stop() {
		super.stop();
		byte[] frame = new byte[32];
		frame[0] = 0x3c; // mode 7 (12.2 kbit/s), quality bit set
		try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
			out.write(HEADER);
			for (long t = started; t < System.currentTimeMillis(); t += 20) {
				out.write(frame);
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The length of the AMR-NB recording in the file, in ms. */
	public static int durationMs(File amr) {
		return (int) Math.max(0, (amr.length() - HEADER.length) / 32 * 20);
	}
}
