package com.tencent.android.pad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.ads.AppConnect;
import android.app.AlertDialog;
import android.appoffer.CommonAOActivity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The bundled ad SDK in its example host (AdSdkExample): the ad-free purchase at zero points. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h600dp-land-mdpi")
public class AdSdkExampleTest {

	/** No points service answers, so the balance is 0: the banner's ad-free purchase is refused and leads to the offer wall. */
	@Test
	public void adFreePurchaseRefusedAtZeroPoints() {
		AdSdkExample.Host host = AdSdkExample.launch();
		host.banner.findViewById(4).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("去广告需要100积分，您当前有0积分", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("积分不足,请下载应用免费获取积分", ShadowToast.getTextOfLatestToast());
		Intent next = shadowOf(host).getNextStartedActivity();
		assertEquals(CommonAOActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(true, next.getBooleanExtra("offers", false));
		assertFalse(AppConnect.getInstance(host).isAdFree());
		assertEquals("积分: 0", host.points.getText().toString());
	}
}
