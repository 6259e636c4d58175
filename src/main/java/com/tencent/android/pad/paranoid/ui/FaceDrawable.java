package com.tencent.android.pad.paranoid.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Movie;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * An animated face from a GIF file, played in a loop and stretched to the bounds. A GIF the
 * platform can't play as a Movie shows its first frame. Copies made through the ConstantState share
 * the decoded image.
 */
public class FaceDrawable extends Drawable {

	/**
	 * Delay between frames when redrawing an animation, in ms.
	 */
	private static final long FRAME_DELAY = 100;

	private final FaceState state;

	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

	private long startTime = -1;

	private final Runnable nextFrame = new Runnable() {
		public void run() {
			invalidateSelf();
		}
	};

	public FaceDrawable(File file) throws IOException {
		this(new FaceState(file));
	}

	private FaceDrawable(FaceState state) {
		this.state = state;
	}

	/**
	 * True when the file starts with a GIF signature.
	 */
	public static boolean isGif(File file) {
		byte[] head = new byte[6];
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			int n = 0;
			while (n < head.length) {
				int r = in.read(head, n, head.length - n);
				if (r < 0) {
					return false;
				}
				n += r;
			}
			String signature = new String(head, "US-ASCII");
			return signature.equals("GIF87a") || signature.equals("GIF89a");
		} catch (IOException e) {
			return false;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	@Override
	public void draw(Canvas canvas) {
		Rect bounds = getBounds();
		Movie movie = state.movie;
		if (movie == null) {
			canvas.drawBitmap(state.frame, null, bounds, paint);
			return;
		}
		long now = SystemClock.uptimeMillis();
		if (startTime < 0) {
			startTime = now;
		}
		int duration = movie.duration();
		movie.setTime(duration > 0 ? (int) ((now - startTime) % duration) : 0);
		int saveCount = canvas.save();
		canvas.translate(bounds.left, bounds.top);
		canvas.scale((float) bounds.width() / movie.width(), (float) bounds.height() / movie.height());
		movie.draw(canvas, 0, 0, paint);
		canvas.restoreToCount(saveCount);
		if (duration > 0) {
			unscheduleSelf(nextFrame);
			scheduleSelf(nextFrame, now + FRAME_DELAY);
		}
	}

	@Override
	public int getIntrinsicWidth() {
		return state.movie != null ? state.movie.width() : state.frame.getWidth();
	}

	@Override
	public int getIntrinsicHeight() {
		return state.movie != null ? state.movie.height() : state.frame.getHeight();
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		paint.setColorFilter(cf);
		invalidateSelf();
	}

	@Override
	public ConstantState getConstantState() {
		return state;
	}

	static final class FaceState extends ConstantState {

		final Movie movie;

		final Bitmap frame;

		FaceState(File file) throws IOException {
			if (!file.exists()) {
				throw new FileNotFoundException(file.getPath());
			}
			Movie m;
			try {
				m = Movie.decodeFile(file.getPath());
			} catch (RuntimeException e) {
				m = null;
			} catch (LinkageError e) {
				// No GIF player on this platform build.
				m = null;
			}
			if (m != null && (m.width() <= 0 || m.height() <= 0)) {
				m = null;
			}
			movie = m;
			frame = m == null ? BitmapFactory.decodeFile(file.getPath()) : null;
			if (m == null && frame == null) {
				throw new IOException("not an image: " + file);
			}
		}

		@Override
		public Drawable newDrawable() {
			return new FaceDrawable(this);
		}

		@Override
		public int getChangingConfigurations() {
			return 0;
		}
	}
}
