/*
 * One row of the recommend list, showing an ad's icon, title, tips text and one action button.
 * bind stores the position and AdInfo, loads the icon from the shared image cache or starts an
 * async load, and picks the idle or the downloading layout from the DownloadManager state. refresh
 * reruns bind with the stored values, so it only works after a first bind. A click on the button
 * builds DownloadParams for the stored ad and hands them to the host page. The icon's tag holds
 * the current logo URL, and late image results are checked against it.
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
import android.text.format.Formatter;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;

final class RecommendItemView extends RelativeLayout implements ImageDownloaderCallback, View.OnClickListener
{
    /**
     * Host page that supplies resource ids, the install check, the activity and startDownload.
     */
    private AppListPage adapter;
    private ImageView   iconView;
    //进度条
    private ProgressBar progressBar;
    //动作按钮
    private Button operationButton;
    //标题
    private TextView titleText;
    //提示
    private TextView tipsText;
    //积分文本
    private TextView pointsText;
    //下载中布局
    private View     downloadingLayout;
    //下载布局
    private View     downloadLayout;
    //位置
    private int      position;
    //广告信息
    private AdInfo   info;

    public RecommendItemView(AppListPage adapter, Context context)
    {
        super(context);
        this.adapter = adapter;

        //加载视图
        int layoutId = adapter.getResourceId("android_ad_recommend_item", "layout");
        // The layout is inflated into this row, so the lookups below search only this row's
        // children.
        inflate(context, layoutId, this);

        //图标
        int iconId = adapter.getResourceId("icon", "id");
        // The icon is found by resource id; the other children are found by the tag strings set in
        // the layout.
        iconView = (ImageView) findViewById(iconId);

        //动作按钮
        operationButton = (Button) findViewWithTag("btnOperation");
        //标题
        titleText = (TextView) findViewWithTag("txtTitle");
        //提示
        tipsText = (TextView) findViewWithTag("txtTips");
        //积分文本
        pointsText = (TextView) findViewWithTag("txtPoints");
        //下载中布局
        downloadingLayout = findViewWithTag("downloadingLayout");
        //下载布局
        downloadLayout = findViewWithTag("downloadLayout");
        //进度条
        progressBar = (ProgressBar) findViewWithTag("progressBar");
    }

    /**
     * 刷新视图
     */
    public final void refresh()
    {
        // info is null until bind has run, so calling this first fails on info.packageName.
        bind(position, info);
    }

    /**
     * 填充数据
     *
     * @param anInfo     广告信息
     * @param positionId 位置
     */
    public final void bind(int positionId, AdInfo anInfo)
    {
        //1、3、5。。行为白色，2、4、6。。行为兰色
        if (positionId % 2 == 0)
        {
            setBackgroundColor(Color.rgb(255, 255, 255));
        }
        else
        {
            setBackgroundColor(Color.rgb(238, 242, 247));
        }

        //设置标识
        setTag(anInfo.packageName);

        //广告对象
        position = positionId;
        // Stored so that refresh and onClick can act on the same ad later.
        info = anInfo;

        //获取图片
        ImageManager imageManager = AppConnect.getInstance(getContext()).getImageManager();
        // Returns null when the logo is not cached yet, which leads to the async path below.
        Bitmap bitmap = imageManager.getBitmap(anInfo.logo);
        //预先设置标识,为图片加载完了后能正确设置
        iconView.setTag(anInfo.logo);

        // Tagging before loading lets onImageLoaded drop results meant for an ad this recycled row
        // no longer shows.
        if (bitmap == null)
        {
            // A default app icon fills the gap until loadImage calls back with the bitmap.
            iconView.setImageResource(android.R.drawable.sym_def_app_icon);
            //加载图片
            imageManager.loadImage(anInfo.logo, positionId, this);
        }
        else
        {
            iconView.setImageBitmap(bitmap);
        }
        //名称
        titleText.setText(anInfo.title);
        //正在下载
        if (DownloadManager.getInstanse(getContext()).isDownloading(anInfo.packageName))
        {
            // While downloading, the progress views replace the title and action layout.
            downloadingLayout.setVisibility(VISIBLE);
            progressBar.setVisibility(VISIBLE);
            // The task's progress is used directly as a percentage, so the maximum is 100.
            progressBar.setMax(100);
            downloadLayout.setVisibility(INVISIBLE);
            titleText.setVisibility(INVISIBLE);

            //获取下载任务
            DownloadTask task = DownloadManager.getInstanse(getContext()).getDownloadTask(anInfo.packageName);
            // The manager may report a download before its task exists; that case shows 0 and a
            // waiting tip.
            if (task != null)
            {
                progressBar.setProgress(task.progress);
                // A count of 0 bytes means the total size is not known yet, so a waiting tip is
                // shown instead.
                if (task.downloadedBytes > 0)
                {
                    // Example: 1.5 MB of 3.0 MB shows as "1.50 MB/3.00 MB    50%", with sizes
                    // formatted by Formatter.formatFileSize.
                    tipsText.setText(android.text.format.Formatter.formatFileSize(getContext(), task.downloadedBytes) + "/"
                                             + Formatter.formatFileSize(getContext(), task.totalSize) + "    " + task.progress + "%");
                }
                else
                {
                    tipsText.setText("正在获取文件大小，请稍后...");
                }
            }
            else
            {
                progressBar.setProgress(0);
                tipsText.setText("正在获取文件信息...");
            }
        }
        else
        {
            // Idle state shows the action layout and title again, since a recycled row may last
            // have shown a download.
            downloadLayout.setVisibility(VISIBLE);
            progressBar.setVisibility(INVISIBLE);
            downloadingLayout.setVisibility(INVISIBLE);
            titleText.setVisibility(VISIBLE);
            tipsText.setText(anInfo.memo);
        }

        //已经安装，则显示打开,否则显示安装
        if (adapter.isInstalled2(anInfo.packageName))
        {
            // This check runs after the download branch, so for an installed package the memo
            // replaces any progress text.
            operationButton.setText("打开");
            pointsText.setVisibility(View.GONE);
            tipsText.setText(anInfo.memo);
        }
        else
        {
            pointsText.setVisibility(View.GONE);
            operationButton.setText("安装");
        }

        //设置按钮事件
        operationButton.setOnClickListener(this);
    }

    /**
     * 安装事件
     */
    public final void onClick(View v)
    {
        //下载参数
        DownloadParams params = null;
        // When external storage is mounted, the APK goes to a "download" folder under its root;
        // otherwise it goes to the app's cache directory.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            //存储卡下载目录
            File sdpath = Environment.getExternalStorageDirectory();
            File downloadPath = new File(sdpath, "download");
            //下载参数
            params = new DownloadParams(this.info.adId,
                                        DownloadType.Recommend,
                                        0,
                                        info.link,
                                        info.title,
                                        info.packageName,
                                        downloadPath,
                                        info.point,
                                        info.message);
        }
        else
        {
            params = new DownloadParams(info.adId,
                                        DownloadType.Recommend,
                                        0,
                                        info.link,
                                        info.title,
                                        info.packageName,
                                        adapter.activity.getCacheDir(),
                                        info.point,
                                        info.message);

        }
        // Both branches differ only in the target folder; the host starts the download.
        adapter.startDownload(params);
    }

    /**
     * The position argument is not used; matching is done by URL only.
     */
    public void onImageLoaded(Bitmap bitmap, String url, int position)
    {
        // Applied only if the row still shows this URL; a recycled row with a new logo keeps its
        // own icon.
        if (bitmap != null && url.equals(iconView.getTag()))
        {
            iconView.setImageBitmap(bitmap);
        }
    }
}
