package com.tencent.android.pad.iphone5;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.waps.AppConnect;
import com.waps.UpdatePointsNotifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** QActivity, started directly: what needs points is refused at zero points. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h600dp-land-mdpi")
public class QActivityTest {

	@Test
	public void iphoneOnlineRefusedAtZeroPoints() {
		QActivity activity = Robolectric.buildActivity(QActivity.class).setup().get();
		activity.findViewById(R.id.more).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("您的积分为:0", shadowOf(dialog).getTitle().toString());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("你的分不够呀，快去赚分吧！", ShadowToast.getTextOfLatestToast());
		final int[] points = { -1 };
		AppConnect.getInstance(activity).getPoints(new UpdatePointsNotifier() {
			public void getUpdatePoints(String currencyName, int pointTotal) {
				points[0] = pointTotal;
			}

			public void getUpdatePointsFailed(String error) {
			}
		});
		assertEquals(0, points[0]);
	}
}
