package com.tencent.standin;

import java.io.DataInputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part for the media player under Robolectric, which has no media engine: an http data source plays when
 * the server at its address answers with a WAV file, and lasts as long as that file (from its header).
 */
public class MediaStreams {
	/** Puts the data sources in force for this test (Robolectric forgets them after each test). */
	public static void install() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			String url = ReflectionHelpers.getField(source, "dataSource");
			byte[] header = new byte[44];
			try (DataInputStream in = new DataInputStream(new URL(url).openStream())) {
				in.readFully(header);
			} catch (Exception e) {
				return null; // the player then fails to open it, as with an address that serves nothing
			}
			ByteBuffer b = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
			if (!new String(header, 0, 4).equals("RIFF") || !new String(header, 8, 4).equals("WAVE")) {
				return null;
			}
			return new ShadowMediaPlayer.MediaInfo((int) (b.getInt(40) * 1000L / b.getInt(28)), 0);
		});
	}
}
