package com.tencent.android.pad.appbox;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.android.pad.iphone5.R;
import com.tencent.android.pad.paranoid.skin.SkinActivity;
import com.tencent.android.pad.paranoid.ui.FlipperNotificator;
import com.tencent.android.pad.paranoid.ui.PageFlipper;
import com.tencent.android.pad.tt.TTBrowserActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app box: pages of app icons (the built-in local apps, then the user's web apps, then an
 * "add" icon), a strip of the recently added web apps, and a delete zone that removes a web app
 * dragged onto it. Apps open in the browser.
 */
public class AppMarketActivity extends SkinActivity {
    private static final int PAGE_SIZE = 12;
    private static final int RECENT_COUNT = 4;

    private PageFlipper flipper;
    private GridView recentGrid;
    private final List<AppMarketItem> pages = new ArrayList<AppMarketItem>();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.appbox_framelayout);
        findViewById(R.id.appmarket_full_frame).setOnTouchListener(new TouchBlockingListener(this));
        findViewById(R.id.local_view_close).setOnClickListener(new CloseClickListener(this));
        ((AppDeleteZoneView) findViewById(R.id.DeleteZone)).setMarketActivity(this);
        flipper = (PageFlipper) findViewById(R.id.localAppsGridPageFlipper);
        flipper.setPageFlipListener(new PageFlipperListener(this));
        ((FlipperNotificator) findViewById(R.id.localAppsChangePageIndex)).attachFlipper(flipper);
        recentGrid = (GridView) findViewById(R.id.appmarket_buttom_frame);
        recentGrid.setOnItemClickListener(new ItemClickListener(this));
        loadApps();
    }

    /**
     * Rebuilds the pages and the recent strip from the local app list and WebAppStore.
     */
    void loadApps() {
        final List<DraggedView.DragInfo> apps = new ArrayList<DraggedView.DragInfo>();
        for (final String entry : getResources().getStringArray(R.array.local_app_info)) {
            // "name|url|icon drawable name"
            final String[] parts = entry.split("\\|");
            final int icon = getResources().getIdentifier(parts[2], "drawable", getPackageName());
            apps.add(createInfo(false, null, parts[0], icon != 0 ? getResources().getDrawable(icon) : null, parts[1]));
        }
        for (final WebApp app : WebAppStore.loadWebApps()) {
            if (app != null) {
                apps.add(createWebInfo(app));
            }
        }
        // the last icon adds a web app
        apps.add(createInfo(false, null, "添加应用",
                getResources().getDrawable(R.drawable.s0_stock_add), null));

        final int current = flipper.getCurrentPage();
        pages.clear();
        flipper.removeAllViews();
        for (int start = 0; start < apps.size(); start += PAGE_SIZE) {
            final AppMarketItem page = new AppMarketItem(apps.subList(start, Math.min(start + PAGE_SIZE, apps.size())));
            final GridView grid = new GridView(this);
            grid.setNumColumns(4);
            grid.setAdapter(page);
            grid.setOnItemClickListener(new AppItemClickListener(this, pages, pages.size()));
            pages.add(page);
            flipper.addView(grid);
        }
        flipper.showPage(Math.min(Math.max(current, 0), pages.size() - 1));

        final List<DraggedView.DragInfo> recent = new ArrayList<DraggedView.DragInfo>();
        for (final WebApp app : WebAppStore.loadRecentWebApps(RECENT_COUNT)) {
            if (app != null) {
                recent.add(createWebInfo(app));
            }
        }
        recentGrid.setAdapter(new AppMarketItem(recent));
    }

    private DraggedView.DragInfo createWebInfo(final WebApp app) {
        return createInfo(true, app.getKey(), app.getName(), getResources().getDrawable(R.drawable.s0_webapp_background),
                app.getUrl());
    }

    private static DraggedView.DragInfo createInfo(final boolean deletable, final String id, final String name,
            final Drawable icon, final String url) {
        final DraggedView.DragInfo info = new DraggedView.DragInfo();
        info.deletable = deletable;
        info.appId = id;
        info.appName = name;
        info.appIcon = icon;
        info.appUrl = url;
        return info;
    }

    /**
     * Opens the app of a clicked icon (the recent strip).
     */
    void handleItemClick(final View view) {
        openApp((DraggedView.DragInfo) ((DraggedView) view).getState());
    }

    private void openApp(final DraggedView.DragInfo info) {
        if (info.appUrl == null) {
            showAddDialog();
        } else {
            TTBrowserActivity.launchUrl(this, info.appUrl);
        }
    }

    /**
     * Asks for a name and an address and stores the new web app.
     */
    private void showAddDialog() {
        final View form = LayoutInflater.from(this).inflate(R.layout.appbox_view_selector, null);
        final EditText nameEdit = (EditText) form.findViewById(R.id.appmarket_app_name_edit);
        final EditText urlEdit = (EditText) form.findViewById(R.id.appmarket_app_url_edit);
        new AlertDialog.Builder(this).setTitle("添加应用").setView(form)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        final String name = nameEdit.getText().toString().trim();
                        String url = urlEdit.getText().toString().trim();
                        if (name.length() == 0 || url.length() == 0) {
                            Toast.makeText(AppMarketActivity.this, "请填写应用名称和网址", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (!url.contains("://")) {
                            url = "http://" + url;
                        }
                        WebAppStore.saveWebApp(new WebApp(WebAppStore.addWebAppId(), name, url));
                        loadApps();
                    }
                }).setNegativeButton("取消", null).show();
    }

    /**
     * Called by the delete zone when a web app is dropped on it: removes it after a confirmation.
     */
    void deleteApp(final String appId, final String appName, final Drawable appIcon, final String appUrl) {
        new AlertDialog.Builder(this).setIcon(appIcon).setTitle(appName)
                .setMessage("从应用盒中删除 " + appName + "（" + appUrl + "）？")
                .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        WebAppStore.removeWebApp(appId);
                        loadApps();
                    }
                }).setNegativeButton("取消", null).show();
    }

    /**
     * The icons of one page (or of the recent strip).
     */
    class AppMarketItem extends BaseAdapter {
        private final List<DraggedView.DragInfo> apps;

        AppMarketItem(final List<DraggedView.DragInfo> apps) {
            this.apps = new ArrayList<DraggedView.DragInfo>(apps);
        }

        /**
         * Opens the app at this position of the page.
         */
        void selectPosition(final int position) {
            openApp(apps.get(position));
        }

        @Override
        public int getCount() {
            return apps.size();
        }

        @Override
        public Object getItem(final int position) {
            return apps.get(position);
        }

        @Override
        public long getItemId(final int position) {
            return position;
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            final DraggedView view = (DraggedView) (convertView != null ? convertView
                    : LayoutInflater.from(AppMarketActivity.this).inflate(R.layout.appbox_i, parent, false));
            final DraggedView.DragInfo info = apps.get(position);
            view.setDragInfo(info);
            ((ImageView) view.findViewById(R.id.appmarket_app_icon)).setImageDrawable(info.appIcon);
            ((TextView) view.findViewById(R.id.appmarket_app_name)).setText(info.appName);
            return view;
        }
    }
}
