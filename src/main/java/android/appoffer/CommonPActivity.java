package android.appoffer;

import android.ads.AdInfo;
import android.ads.AppConnect;
import android.ads.ImageDownloaderCallback;
import android.ads.ImageManager;
import android.ads.PushInfo;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

/**
 * Shows one push ad (extra "data": PushInfo, "iconId": notification icon of its download). The
 * picture and text open the ad (OfferClickListener); buttons: download, more apps, close.
 */
public class CommonPActivity extends Activity implements ImageDownloaderCallback {
	PushInfo adInfo;
	int iconId;
	private ImageView pictureView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adInfo = (PushInfo) getIntent().getSerializableExtra("data");
		iconId = getIntent().getIntExtra("iconId", 0);
		if (adInfo == null) {
			finish();
			return;
		}
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(10, 10, 10, 10);

		OfferClickListener offerListener = new OfferClickListener(this);
		pictureView = new ImageView(this);
		pictureView.setAdjustViewBounds(true);
		pictureView.setTag(adInfo);
		pictureView.setOnClickListener(offerListener);
		root.addView(pictureView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		TextView titleView = new TextView(this);
		titleView.setTextSize(18.0F);
		titleView.setText(adInfo.title);
		titleView.setTag(adInfo);
		titleView.setOnClickListener(offerListener);
		root.addView(titleView);

		TextView memoView = new TextView(this);
		memoView.setText(TextUtils.isEmpty(adInfo.showDetail) ? adInfo.memo : adInfo.showDetail);
		memoView.setTag(adInfo);
		memoView.setOnClickListener(offerListener);
		root.addView(memoView);

		LinearLayout buttons = new LinearLayout(this);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		buttons.addView(button("立即下载", new BackClickListener(this)));
		buttons.addView(button("更多应用", new OpenOffersClickListener(this)));
		buttons.addView(button("关闭", new CloseClickListener(this)));
		root.addView(buttons);
		setContentView(root);

		String picture = TextUtils.isEmpty(adInfo.showPicture) ? adInfo.logo : adInfo.showPicture;
		ImageManager images = AppConnect.getInstance(this).getImageManager();
		Bitmap bitmap = images.getBitmap(picture);
		if (bitmap != null) {
			pictureView.setImageBitmap(bitmap);
		} else {
			images.loadImage(picture, 0, this);
		}
	}

	private Button button(String text, android.view.View.OnClickListener listener) {
		Button b = new Button(this);
		b.setText(text);
		b.setOnClickListener(listener);
		b.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0F));
		return b;
	}

	public void onImageLoaded(Bitmap bitmap, String url, int itemId) {
		if (bitmap != null && !isFinishing()) {
			pictureView.setImageBitmap(bitmap);
		}
	}

	/** Downloads the ad's apk (sdcard/download, or the cache dir without a card). */
	final void startDownload(AdInfo info) {
		File dir;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			dir = new File(Environment.getExternalStorageDirectory(), "download");
		} else {
			dir = getCacheDir();
		}
		DownloadParams params = new DownloadParams(info.adId, DownloadType.Normal, iconId,
				info.link, info.title, info.packageName, dir, info.point, info.message);
		DownloadManager.getInstanse(this).download(this, params, null);
	}
}
