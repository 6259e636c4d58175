package android.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.appoffer.PointHelper;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

/**
 * The ad banner widget: an AdBannerView (height 0 until an ad is shown) plus its button. The
 * ad-free button asks for the user's points and offers to spend AD_FREE_POINTS on removing the ads
 * (SpendPointsListener); the hide button slides the banner away. Hidden for good once ad-free.
 */
public class CommonAdViewLayout extends RelativeLayout implements View.OnClickListener {
	/** Points the ad-free state costs. */
	static final int AD_FREE_POINTS = 100;

	private ButtonType buttonType;

	public CommonAdViewLayout(Context context, AttributeSet attrs) {
		this((Activity) context, attrs, ButtonType.AdFree_Button, true);
	}

	public CommonAdViewLayout(Activity activity, ButtonType buttonType, boolean showButton) {
		this(activity, null, buttonType, showButton);
	}

	private CommonAdViewLayout(Activity activity, AttributeSet attrs, ButtonType buttonType,
			boolean showButton) {
		super(activity, attrs);
		this.buttonType = buttonType;
		if (AppConnect.getInstance(activity).isAdFree()) {
			setVisibility(GONE);
			return;
		}
		AdBannerView banner = new AdBannerView(activity, buttonType, showButton);
		banner.setClickListener(this);
		addView(banner, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	/** The banner's button. */
	public void onClick(View view) {
		if (buttonType == ButtonType.AdFree_Button) {
			PointHelper.getInstanse(getContext()).getPoints(new PointsUpdateListener(this));
		} else {
			hide();
		}
	}

	/** Points answer of the ad-free button; points -1 when the request failed. */
	static void access$000(CommonAdViewLayout layout, int points) {
		if (points < 0) {
			access$100(layout, "获取积分失败，请稍后再试");
			return;
		}
		AlertDialog.Builder b = new AlertDialog.Builder(layout.getContext());
		b.setTitle("去广告");
		b.setMessage("去广告需要" + AD_FREE_POINTS + "积分，您当前有" + points + "积分");
		b.setPositiveButton("确定", new SpendPointsListener(layout, points, AD_FREE_POINTS));
		b.setNegativeButton("免费获取积分", new ShowOffersListener(layout));
		b.show();
	}

	static void access$100(CommonAdViewLayout layout, String text) {
		Toast.makeText(layout.getContext(), text, Toast.LENGTH_SHORT).show();
	}

	/** Hides the banner once the ad-free state is set. */
	final void handleAd() {
		if (AppConnect.getInstance(getContext()).isAdFree()) {
			hide();
		}
	}

	private void hide() {
		startAnimation(AnimationFactory.slideOutDown(this, new AnimationEndListener(this)));
	}
}
