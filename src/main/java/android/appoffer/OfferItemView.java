/*
 * Renders one row of the app-offer list and starts that row's download when its button is clicked.
 * bind fills the row from an AdInfo and the shared DownloadManager state, showing a progress
 * layout while the package downloads and a description layout otherwise. refresh re-runs bind with
 * the last position and AdInfo, so bind must run at least once first. The icon comes from
 * AppConnect's ImageManager cache or is loaded asynchronously, and onImageLoaded delivers it
 * later.
 */
package android.appoffer;

import android.ads.AdInfo;
import android.ads.AppConnect;
import android.ads.ImageDownloaderCallback;
import android.ads.ImageManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;

final class OfferItemView extends RelativeLayout implements ImageDownloaderCallback, View.OnClickListener {

    private OfferListPage host;
    private AdInfo info;

    private ImageView icon;
    private TextView titleView;
    private TextView detailView;
    private TextView tipsView;
    private TextView pointsView;
    private Button button;
    private ProgressBar progressBar;

    private int position;

    private View downloadingLayout;
    private View downloadLayout;

    /**
     * Child views are found by tag in the inflated layout, except the icon, which is looked up by
     * resource id through the host.
     */
    public OfferItemView(OfferListPage paramOffersListpage, Context paramContext) {
        super(paramContext);
        this.host = paramOffersListpage;
        inflate(paramContext, paramOffersListpage.getResourceId("android_ad_appoffer_item", "layout"), this);
        this.icon = ((ImageView) this.findViewById(paramOffersListpage.getResourceId("icon", "id")));
        this.button = ((Button) this.findViewWithTag("btnOperation"));
        this.titleView = ((TextView) this.findViewWithTag("txtTitle"));
        this.detailView = ((TextView) this.findViewWithTag("txtDetail"));
        this.tipsView = ((TextView) this.findViewWithTag("txtTips"));
        this.pointsView = ((TextView) this.findViewWithTag("txtPoints"));
        this.downloadingLayout = findViewWithTag("downloadingLayout");
        this.downloadLayout = findViewWithTag("downloadLayout");
        this.progressBar = ((ProgressBar) this.findViewWithTag("progressBar"));
    }

    public final void refresh() {
        this.bind(this.position, this.info);
    }

    public final void bind(int position, AdInfo info) {
        // Even positions get white and odd positions light blue-grey, which stripes the list.
        if (position % 2 == 0) {
            setBackgroundColor(Color.rgb(255, 255, 255));
        } else {
            setBackgroundColor(Color.rgb(238, 242, 247));
        }

        setTag(info.packageName);
        this.position = position;
        this.info = info;

        ImageManager imageManager = AppConnect.getInstance(getContext()).getImageManager();
        Bitmap logoBitmap = imageManager.getBitmap(info.logo);
        // The icon is tagged with its logo path before loading, so onImageLoaded can recognise a
        // bitmap that belongs to an item this view no longer shows.
        this.icon.setTag(info.logo);
        if (logoBitmap == null) {
            this.icon.setImageResource(android.R.drawable.sym_def_app_icon);
            imageManager.loadImage(info.logo, position, this);
        } else {
            this.icon.setImageBitmap(logoBitmap);
        }
        this.titleView.setText(info.title);

        if (DownloadManager.getInstanse(getContext()).isDownloading(info.packageName)) {
            this.downloadingLayout.setVisibility(View.VISIBLE);
            this.progressBar.setVisibility(View.VISIBLE);
            this.progressBar.setMax(100);
            this.downloadLayout.setVisibility(INVISIBLE);
            this.detailView.setVisibility(View.INVISIBLE);

            DownloadTask task = DownloadManager.getInstanse(getContext()).getDownloadTask(info.packageName);
            // The package can already count as downloading before its task exists, so progress
            // falls back to 0 with a waiting message.
            if (task != null) {
                this.progressBar.setProgress(task.progress);
                // Before any bytes arrive the total size is not yet known; after that the tip
                // shows downloaded size, total size and percent, such as 1.2 MB/4.8 MB followed by
                // 25%.
                if (task.downloadedBytes > 0) {
                    this.tipsView.setText(Formatter.formatFileSize(getContext(), task.downloadedBytes) + "/" + Formatter.formatFileSize(getContext(), task.totalSize) + "    " + task.progress + "%");
                } else {
                    this.tipsView.setText("正在获取文件大小，请稍后...");
                }
            } else {
                this.progressBar.setProgress(0);
                this.tipsView.setText("正在获取文件信息...");
            }
        } else {
            this.downloadLayout.setVisibility(View.VISIBLE);
            this.progressBar.setVisibility(View.INVISIBLE);
            this.downloadingLayout.setVisibility(View.INVISIBLE);
            this.detailView.setVisibility(View.VISIBLE);

            // A message that mentions registration selects the register-trial wording; otherwise
            // the install-trial wording is used, and both quote info.point.
            if (!TextUtils.isEmpty(info.message) && info.message.contains("注册")) {
                this.tipsView.setText("注册试用" + info.point + "积分,签到2积分");
            } else {
                this.tipsView.setText("安装试用" + info.point + "积分,签到2积分");
            }
            this.detailView.setText(info.memo);
        }

        // The installation check runs last, so it overrides the tip text set above; an installed
        // package gets an open button and no points label.
        boolean installed = this.host.isInstalled2(info.packageName);
        if (installed) {
            this.button.setText("打开");
            this.pointsView.setVisibility(GONE);
            this.tipsView.setText("该软件非首次安装，无积分");
        } else {
            this.pointsView.setText(info.point + 6 + "积分");
            this.button.setText("安装");
        }

        this.button.setOnClickListener(this);
    }

    @Override
    public final void onClick(final View v) {
        DownloadParams downloadParams;
        // When external storage is mounted, the APK goes to a download folder on it; otherwise it
        // goes to the host activity's cache directory.
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            downloadParams = new DownloadParams(this.info.adId, DownloadType.AppOffer, 0,
                    this.info.link, this.info.title, this.info.packageName,
                    new File(Environment.getExternalStorageDirectory(), "download"), this.info.point,
                    this.info.message);
        } else {
            downloadParams = new DownloadParams(this.info.adId, DownloadType.AppOffer, 0,
                    this.info.link, this.info.title, this.info.packageName, host.activity.getCacheDir(),
                    this.info.point, this.info.message);
        }

        this.host.startDownload(downloadParams);
    }

    @Override
    public final void onImageLoaded(Bitmap bitmap, String path, int position) {
        if (bitmap != null) {
            // A null bitmap, or a path that no longer matches the icon's tag, is ignored, so a
            // late load cannot overwrite a row that has been rebound.
            if (path.equals(this.icon.getTag())) {
                this.icon.setImageBitmap(bitmap);
            }
        }
    }
}
