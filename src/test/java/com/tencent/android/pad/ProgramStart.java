package com.tencent.android.pad;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import com.tencent.standin.StandInServers;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The program's start (README): the stand-in servers come up on this machine, the manifest's Application is created and
 * the launcher activity is launched, the way Android does it, in Robolectric. Its screen is saved as target/start/desktop.png and the visible view tree is printed.
 * Run it with: mvn -q test -Dtest=ProgramStart
 */
public class ProgramStart {
	static final String APPLICATION = "com.tencent.android.pad.DesktopApplication";
	static final String LAUNCHER = "com.tencent.android.pad.paranoid.desktop.DesktopActivity";

	@Test
	public void start() {
		List<String> missing = new ArrayList<String>();
		for (String name : new String[] { APPLICATION, LAUNCHER }) {
			try {
				Class.forName(name, false, getClass().getClassLoader());
			} catch (ClassNotFoundException e) {
				missing.add(name);
			}
		}
		if (!missing.isEmpty()) {
			System.out.println("The program can't start yet: not in the build: " + missing
					+ " (pom.xml's <excludes> lists the files that don't compile yet)");
			return;
		}
		Result result = JUnitCore.runClasses(Desktop.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		assertTrue(result.wasSuccessful());
	}

	@RunWith(RobolectricTestRunner.class)
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(qualifiers = "w1024dp-h600dp-land-mdpi")
	public static class Desktop {
		@Test
		public void launch() throws Exception {
			StandInServers.start();
			com.tencent.standin.im.ServiceHost.install(org.robolectric.RuntimeEnvironment.getApplication());
			@SuppressWarnings("unchecked")
			Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(LAUNCHER);
			Activity activity = Robolectric.buildActivity(launcher).setup().get();
			ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
			View root = activity.getWindow().getDecorView().getRootView();
			int width = Math.max(root.getWidth(), 1), height = Math.max(root.getHeight(), 1);
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			File png = new File("target/start/desktop.png");
			png.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(png);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println("Screen saved as " + png.getAbsolutePath());
			print(activity, root, "");
		}

		static void print(Activity activity, View view, String indent) {
			if (view.getVisibility() != View.VISIBLE) {
				return;
			}
			StringBuilder line = new StringBuilder(indent).append(view.getClass().getName());
			if (view.getId() > 0) {
				try {
					line.append(" #").append(activity.getResources().getResourceEntryName(view.getId()));
				} catch (RuntimeException e) {
					line.append(" #").append(view.getId());
				}
			}
			if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
				line.append(" \"").append(((TextView) view).getText()).append('"');
			}
			System.out.println(line);
			if (view instanceof ViewGroup) {
				ViewGroup group = (ViewGroup) view;
				for (int i = 0; i < group.getChildCount(); i++) {
					print(activity, group.getChildAt(i), indent + "  ");
				}
			}
		}
	}
}
