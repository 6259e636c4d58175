/*
 * Runs the launcher-style desktop: a horizontal scroller of seven Workspace screens inside a drag
 * layer, with a navigation bar, a delete zone, a title bar and a rotatable wallpaper. onCreate
 * only fixes the orientation and posts a SplashScreen. When preloading ends, setupViews builds the
 * views, creates the Launcher widget host, restores saved components and starts the DesktopModel
 * loader. The model then calls back through DesktopCallbacks to bind widgets and tip views onto
 * screens. The initialized flag gates skin refresh, rotation, menus and widget picking until that
 * setup has run. Drags, rotations and the options menu all operate on the scroller, its workspaces
 * and the screenOrder mapping.
 */
package com.tencent.android.pad.paranoid.desktop;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.android.pad.iphone5.R;
import com.tencent.android.pad.paranoid.AppConstants;
import com.tencent.android.pad.paranoid.BackRunManager;
import com.tencent.android.pad.paranoid.skin.SkinActivityGroup;
import com.tencent.android.pad.paranoid.skin.SkinManager;
import com.tencent.android.pad.paranoid.skin.ScreenSnapper;
import com.tencent.android.pad.paranoid.ui.DragSource;
import com.tencent.android.pad.paranoid.ui.DraggedLayout;
import com.tencent.android.pad.paranoid.ui.FlipperNotificator;
import com.tencent.android.pad.paranoid.ui.Workspace;
import com.tencent.android.pad.paranoid.utils.AndroidUtils;
import com.tencent.qplus.http.HttpTask;
import com.tencent.qplus.http.TextParser;
import com.tencent.qplus.log.Logger2;
import com.tencent.qplus.task.MainHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Hosts embedded component activities through the skin activity group, receives model callbacks,
 * and is told by the splash screen when it may build its views.
 */
public class DesktopActivity extends SkinActivityGroup implements View.OnLongClickListener,
        DesktopModel.DesktopCallbacks, SplashScreen.PreloadListener {

    private static final String TAG = "Pandroid.DesktopActivity";
    /**
     * Extra set to true when the app should exit.
     */
    public static final String EXTRA_EXIT = "exit";
    /**
     * Category string exposed to other classes of the package; it is not read in this class.
     */
    static final String WIDGET_CATEGORY = "com.tencent.category.paranoid.desktop_widget";
    /**
     * Request code that onActivityResult routes to widgetHost.onWidgetResult.
     */
    static final int REQUEST_CODE_CREATE = 1;
    static final int REQUEST_CODE_CONFIGURE = 2;
    /**
     * Request code whose results onActivityResult treats as a picked widget to add; it shares the
     * value 2 with REQUEST_CODE_CONFIGURE, so results for both codes take this branch.
     */
    private static final int REQUEST_CODE_PICK = 2;

    /**
     * Becomes true at the end of setupViews; until then widgetHost, scroller and screenOrder are
     * not set up, so methods that use them check this first.
     */
    private boolean initialized = false;

    private static final int MENU_GROUP_DEFAULT = 1;
    private static final int MENU_GROUP_WIDGETS = 2;
    private static final int MENU_GROUP_USER = 3;
    public static final int MENU_GROUP_SETTINGS = 4;
    private static final int MENU_GROUP_EXIT = 5;
    public static final int MENU_ADD_WIDGET = 3;
    public static final int MENU_CHANGE_USER = 4;
    public static final int MENU_SYSTEM_SETTINGS = 5;
    public static final int MENU_QUIT = 6;

    /**
     * Static so the static helpers showDesktop and showQuitDialog callers can reach it; it is
     * assigned at the end of setupDesktop and may be null before that.
     */
    public static FullScreenController fullScreenManager;
    private Launcher widgetHost;
    DesktopModel model;
    private DesktopScroller scroller;
    DesktopDragLayer dragLayer;
    private FrameLayout titleBar;
    private DeleteZone deleteZone;
    /* View for switching screen for desktop */
    private View previousScreenButton;
    /* View for switching screen for desktop */
    private View nextScreenButton;
    static final int MAX_SCREEN_ITEMS = 10;
    public static final int SCREEN_COUNT = 7;
    /* maps screen numbers to child indexes of the scroller */
    private int screenOrder[];

    /**
     * Pixel insets reserved on each workspace, converted from dp in setupDesktop and reapplied by
     * onConfigurationChanged when the orientation changes.
     */
    private int bottomSpace;
    private int sideSpace;
    private int topSpace;
    /**
     * Display height minus scroller height, measured once during setupDesktop, so the workspace
     * size getters can leave out the space above the scroller.
     */
    private int scrollerOffset;

    private RotatableBackgroundView wallpaper;

    int displayMode = 1;

    /**
     * Set when the widget picker is launched and cleared on any activity result.
     */
    private boolean pendingWidgetPick = false;

    private NavigationBar navigationBar;

    public DesktopDragLayer getDragLayer() {
        return dragLayer;
    }

    private static final String VERSION_CHECK_URL = "http://updates.example/update/cv?";

    public DesktopActivity() {
        super(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Marks the app as in the foreground before anything else runs.
        BaseDesktopApplication.appState.setForeground(true);

        // Locks the current orientation at creation; later rotation is handled through
        // OrientationManager and onConfigurationChanged.
        if (AndroidUtils.isLandscape(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Posting defers creating the splash screen until after onCreate returns; the splash calls
        // back onPreloadFinish, which builds the real views.
        MainHandler.post(new Runnable() {

            @Override
            public void run() {
                new SplashScreen(DesktopActivity.this, DesktopActivity.this);
            }
        });

    }

    /**
     * Converts the display size from pixels to dp and swaps so width is the shorter side; for
     * example 1280x800 px at density 1.5 gives 853x533 dp, logged as 533x853.
     */
    private boolean logScreenSize() {
        Display display = DesktopActivity.this.getWindowManager().getDefaultDisplay();
        float widthR = display.getWidth();
        float heightR = display.getHeight();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int width = (int) (widthR / metrics.density);
        int height = (int) (heightR / metrics.density);
        if (width > height) {
            int temp = width;
            width = height;
            height = temp;
        }
        Logger2.e(TAG, "screen size:" + widthR + "x" + heightR + " dp:" + width + "x" + height);
        return true;
    }

    @Override
    protected void onDestroy() {
        Logger2.d("DesktopActivity", "onDestroy");
        super.onDestroy();

        // widgetHost is only created in setupViews, so an activity destroyed during the splash
        // phase reaches stop() with a null host; the catch logs that case instead of crashing.
        try {
            widgetHost.stop();
        } catch (NullPointerException ex) {
            Logger2.w(TAG, "problem while stopping AppWidgetHost during Launcher destruction",
                    ex);
        }

        // The model is also created during setup, so the receiver is unregistered and its loader
        // stopped only if it exists.
        if (model != null) {
            unregisterReceiver(model);
            model.stopLoader();
        }
    }

    class FinishOnClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            finish();
        }
    }

    /* 重写选项菜单事件 */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        // Each branch reports a statistic code before acting; any other item id falls through and
        // the method still returns true.
        switch (item.getItemId()) {
        case MENU_ADD_WIDGET: {
            pickWidget();
            break;
        }
        case MENU_CHANGE_USER: {
            reportStat((short) 26);
            BaseDesktopApplication.instance.onExitRequested(BaseDesktopApplication.ExitType.LOGOUT);
            break;
        }
        case MENU_QUIT: {
            reportStat((short) 27);
            showQuitDialog(this);
            break;
        }
        case MENU_SYSTEM_SETTINGS: {
            reportStat((short) 28);
            Intent settingIntent = new Intent();
            settingIntent.setClassName("com.tencent.android.pad.iphone5",
                    "com.tencent.android.pad.sys.SysPreferenceActivity");
            settingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(settingIntent);
            break;
        }
        }
        return true;
    }

    /*
     * 显示widget选择界面
     */
    private void pickWidget() {
        // Before setup widgetHost is null, so the request is ignored until the desktop is
        // initialized.
        if (initialized) {
            reportStat((short) 25);
            pendingWidgetPick = true;
            widgetHost.pickWidget(getPackageName());
        }
    }

    /* 创建选项菜单 */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        // Each entry sits in its own group so onPrepareOptionsMenu can enable or disable it alone
        // through setGroupEnabled.
        menu.add(MENU_GROUP_WIDGETS, MENU_ADD_WIDGET, 0, "添加小部件").setIcon(
                R.drawable.ic_menu_add).setAlphabeticShortcut('A');

        menu.add(MENU_GROUP_USER, MENU_CHANGE_USER, 1, "切换帐号").setIcon(
                R.drawable.ic_menu_chagne_user).setAlphabeticShortcut('C');

        menu.add(MENU_GROUP_EXIT, MENU_QUIT, 2, "退出程序").setIcon(R.drawable.ic_menu_quit)
                .setAlphabeticShortcut('X');

        menu.add(MENU_GROUP_SETTINGS, MENU_SYSTEM_SETTINGS, 3, "系统设置").setIcon(
                R.drawable.ic_menu_sys_config).setAlphabeticShortcut('S');
        // Disables account switching when not logged in; onPrepareOptionsMenu repeats this check
        // every time the menu opens.
        if (BaseDesktopApplication.loginState != BaseDesktopApplication.LoginState.LOGIN) {
            menu.setGroupEnabled(MENU_GROUP_USER, false);
        }

        return true;
    }

    /* 选项菜单显示之前的准备事件 */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Re-evaluated on each opening because login state and full-screen mode can change after
        // the menu was first created.
        if (BaseDesktopApplication.loginState == BaseDesktopApplication.LoginState.LOGIN) {
            menu.setGroupEnabled(MENU_GROUP_USER, true);
        } else {
            menu.setGroupEnabled(MENU_GROUP_USER, false);
        }

        // Adding widgets is disabled while a widget is shown full screen.
        if (fullScreenManager != null && fullScreenManager.isFullScreen()) {
            menu.setGroupEnabled(MENU_GROUP_WIDGETS, false);
        } else {
            menu.setGroupEnabled(MENU_GROUP_WIDGETS, true);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Starts an activity for a result and turns the two launch failures into a toast, so a missing
     * or unexported target does not crash the desktop.
     */
    void startActivitySafely(Intent intent, int requestCode) {
        try {
            startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "未找到应用", Toast.LENGTH_SHORT).show();
        } catch (SecurityException e) {
            Toast.makeText(this, "未找到应用", Toast.LENGTH_SHORT).show();
            Logger2.e(TAG, "Launcher does not have the permission to launch " + intent
                    + ". Make sure to create a MAIN intent-filter for the corresponding activity "
                    + "or use the exported attribute for this activity.", e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result, accepted or not, ends the pending pick.
        pendingWidgetPick = false;
        // On success the request code chooses between adding a picked widget and finishing one
        // that was created.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case REQUEST_CODE_PICK:
                widgetHost.addAppWidget(data);
                break;
            case REQUEST_CODE_CREATE:

                widgetHost.onWidgetResult(data);
                break;
            }
        } else if ((requestCode == REQUEST_CODE_PICK || requestCode == REQUEST_CODE_CREATE)
                && resultCode == RESULT_CANCELED && data != null) {
            // Clean up the appWidgetId if we canceled
            int appWidgetId = data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);

            // On cancel the extra may be missing, in which case -1 is passed as the id to delete.
            widgetHost.deleteWidgetId(appWidgetId);
        }
    }

    /**
     * Builds a three-way dialog: OK logs out and exits, Cancel only closes, and the neutral button
     * switches to the background-run mode.
     */
    public static void showQuitDialog(Activity activity) {
        AlertDialog.Builder show = new AlertDialog.Builder(activity).setTitle(
                activity.getString(R.string.quit_text)).setPositiveButton(R.string.dialog_ok,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        BaseDesktopApplication.instance
                                .onExitRequested(BaseDesktopApplication.ExitType.LOGOUT_AND_EXIT);
                    }
                }).setNegativeButton(R.string.cancel, null).setNeutralButton("省电模式",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        BaseDesktopApplication.instance
                                .onExitRequested(BaseDesktopApplication.ExitType.BACKRUN);
                    }
                });
        // The dialog is shown before its buttons are read, because AlertDialog creates its buttons
        // only when it is shown; getButton earlier would return null.
        AlertDialog dialog = show.create();
        dialog.show();
        // 登录状态才允许进行省电模式
        if (BaseDesktopApplication.loginState == BaseDesktopApplication.LoginState.LOGIN) {
            dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setClickable(true);
        } else {
            dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setEnabled(false);
        }

    }

    /**
     * Restarts the activity with an extra telling it to exit.
     */
    public static final void startWithExit(Context context) {
        // Targets this activity with EXTRA_EXIT set; onNewIntent is where this class reads that
        // extra and shuts the app down.
        final Intent intent = new Intent(context, DesktopActivity.class);
        intent.addFlags(0x14020000);
        intent.putExtra(EXTRA_EXIT, true);
        context.startActivity(intent);
    }

    /**
     * Shows the plain desktop: leaves full screen and scrolls back to the start screen.
     */
    public static void showDesktop(Activity activity) {
        // Leaves full screen first so the workspace is visible, then scrolls to child
        // screenOrder[2], the same child setupDesktop displays first.
        if (fullScreenManager != null && fullScreenManager.isFullScreen()) {
            fullScreenManager.exitCurrentWidget();
        }
        if (activity instanceof DesktopActivity) {
            DesktopActivity desktop = (DesktopActivity) activity;
            if (desktop.initialized) {
                desktop.scroller.scrollToScreen(desktop.screenOrder[2]);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // Each of back, menu and home reports its own statistic code; every branch, including
        // other keys, still defers to the superclass for the result.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            reportStat((short) 19);
            result = super.onKeyDown(keyCode, event);
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            reportStat((short) 17);
            result = super.onKeyDown(keyCode, event);
        } else if (keyCode == KeyEvent.KEYCODE_HOME) {
            reportStat((short) 18);
            result = super.onKeyDown(keyCode, event);
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * Releases what the item holds in the widget host according to its type, then deletes its row
     * from the database for every type.
     */
    public void removeItem(DragTag item) {
        if (item instanceof WidgetTag) {
            WidgetTag widget = (WidgetTag) item;
            Logger2.d(TAG, "remove widget" + widget.appWidgetId);
            widgetHost.deleteWidgetId(widget.appWidgetId);
            widget.hostView = null;
        } else if (item instanceof ComponentTag) {
            widgetHost.removeComponent(((ComponentTag) item).className);
            // The component's class name serves as the embedded activity id, matching the id used
            // by launchComponent.
            getLocalActivityManager().destroyActivity(((ComponentTag) item).className, true);
        } else {
            widgetHost.onItemRemoved(item);
        }
        DesktopModel.deleteItemFromDatabase(this, item);
    }

    /**
     * Setup views
     */
    private void setupViews() {
        // Order matters: setupDesktop creates the scroller, delete zone and model that later steps
        // use, the widget host must exist before loadItems and bindComponents, and startLoading
        // begins model binding only once components are placed.
        checkForUpdate();
        setupDesktop();
        widgetHost = new Launcher(this);
        loadItems();
        bindComponents(widgetHost.getComponents());
        startLoading();

        // Registers for rotation only now; onPause removes the listener and onResume re-adds it
        // once initialized.
        OrientationManager.getInstance(this).addListener(this);
        OrientationManager.getInstance(this).start();

        updateDeleteZone(AndroidUtils.isLandscape(this));

        // Posted so the screenshot helper starts after the current setup work finishes.
        MainHandler.post(new Runnable() {

            @Override
            public void run() {
                ScreenSnapper.initStarter(DesktopActivity.this);
            }
        });

        // Set before refreshSkinState because that override does nothing while initialized is
        // false.
        initialized = true;
        refreshSkinState();
    }

    private void checkForUpdate() {
        requestVersionInfo();
    }

    /**
     * 远程检查最新版本
     */
    public void requestVersionInfo() {
        // The query sends the app version; the reply is handed to VersionCheck, which is the
        // parser given to the task.
        String url = VERSION_CHECK_URL + "ct=2&v=" + AppConstants.VERSION + "&t=0";
        final HttpTask htp = HttpTask.create(url, null, null, new VersionCheck(this));
        Logger2.d(TAG, "Request the version Infomation from the server");
        htp.get();
    }

    /**
     * 展现远程数据提示升级
     * 
     * @param versionType
     * @param updateUrl
     * @param updateInfo
     */
    private void showVersionDialog(int versionType, final String updateUrl, final String updateInfo) {
        // Type 0 shows nothing; 1 offers a "later" button that only dismisses; any other value
        // replaces it with an exit button that finishes the activity.
        if (versionType != 0) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.version_info_dialog, null);
            final TextView updateCase = (TextView) layout
                    .findViewById(R.id.update_newSpec_case1);
            // The server marks line breaks with <br>, which the TextView needs as newline
            // characters.
            updateCase.setText(updateInfo.replaceAll("<br>", "\n"));
            dialog.setView(layout);
            // Not cancelable, so the back key cannot dismiss the dialog without choosing one of
            // its buttons.
            dialog.setCancelable(false);
            dialog.setPositiveButton("立即升级", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Uri uri = Uri.parse(updateUrl);
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(it);
                    dialog.dismiss();
                }
            });
            if (versionType == 1) {
                dialog.setNegativeButton("下次再升级", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            } else {
                dialog.setNegativeButton("退出", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });

            }
            dialog.create().show();
        }

    }

    /**
     * Parses the update server's reply to the version check. The body is plain text, one
     * key=value pair per line (unknown keys and blank lines are ignored):
     * <pre>
     * type=1
     * url=http://updates.example/download/desktop.apk
     * info=修复若干问题&lt;br&gt;提升稳定性
     * </pre>
     * type 0 (also when the line is missing or not a number) means no update, 1 an update that
     * can wait, any other value an update that must be installed. url is opened by "立即升级",
     * info is shown in the dialog with &lt;br&gt; as line breaks.
     */
    static class VersionCheck implements TextParser<String[]> {
        /**
         * The activity the parsed result is shown in.
         */
        private final DesktopActivity activity;

        VersionCheck(DesktopActivity activity) {
            this.activity = activity;
        }

        @Override
        public String[] parse2(String content, String... extras) throws Exception {
            // Defaults cover a null body and missing keys, so onResult always gets three entries:
            // type, url and info.
            String[] result = new String[] {"0", "", "" };
            if (content == null) {
                return result;
            }
            // Accepts both \n and \r\n line endings; a line without '=' is skipped.
            for (String line : content.split("\r?\n")) {
                // Splits at the first '=', so "info=a=b" gives key "info" and value "a=b".
                int eq = line.indexOf('=');
                if (eq < 0) {
                    continue;
                }
                // Both sides are trimmed, so "type = 2 " still yields key "type" and value "2".
                String key = line.substring(0, eq).trim();
                String value = line.substring(eq + 1).trim();
                if ("type".equals(key)) {
                    result[0] = value;
                } else if ("url".equals(key)) {
                    result[1] = value;
                } else if ("info".equals(key)) {
                    result[2] = value;
                }
            }
            return result;
        }

        @Override
        public void onResult(String[] result, String... extras) {
            // Skips the dialog if the activity is already finishing, since a dialog cannot be
            // shown for it.
            if (result == null || activity.isFinishing()) {
                return;
            }
            int type;
            try {
                // A non-numeric type such as "x" falls back to 0, which shows no dialog.
                type = Integer.parseInt(result[0]);
            } catch (NumberFormatException e) {
                type = 0;
            }
            activity.showVersionDialog(type, result[1], result[2]);
        }
    }

    private void bindComponents(ArrayList<DesktopComponent> shortcuts) {
        // Sorted so components attach to the navigation bar in ascending getOrder order.
        Collections.sort(shortcuts, new ItemOrderComparator());
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        for (DesktopComponent component : shortcuts) {
            component.attachNavigationBar(navigationBar);
        }
        // The delete zone gets the same navigation bar the components attached to.
        deleteZone.setNavigationBar(navigationBar);

        updateNavigationBar(AndroidUtils.isLandscape(this));
    }

    /**
     * Starts the component as an embedded activity keyed by its class name and returns it only if
     * that activity implements DesktopComponent, otherwise null.
     */
    DesktopComponent launchComponent(ComponentName componentName) {
        Intent intent = new Intent();
        intent.setComponent(componentName);

        String className = componentName.getClassName();
        getLocalActivityManager().startActivity(className, intent);
        Activity existing = getLocalActivityManager().getActivity(className);
        return (existing instanceof DesktopComponent) ? (DesktopComponent) existing : null;
    }

    /**
     * Creates a component for each activity item of the model.
     */
    private void loadItems() {
        // Each saved component entry is restored through the widget host, which must already
        // exist.
        for (ComponentTag componentInfo : DesktopModel.loadWidgetItems(this)) {
            createItem(componentInfo);
        }
    }

    /**
     * 设置界面结构
     */
    private void setupDesktop() {
        // The model receives external-application availability broadcasts and holds this activity
        // as its callbacks target.
        model = new DesktopModel(getApplication());
        IntentFilter filter = new IntentFilter();

        filter.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE);
        filter.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE);
        registerReceiver(model, filter);

        // Observes the favorites URI and its descendants; the observer's onChange is empty.
        getContentResolver().registerContentObserver(
                LauncherContract.FavoritesColumns.CONTENT_URI, true, contentObserver);

        model.setCallbacks(this);

        dragLayer = new DesktopDragLayer(this);

        // Maps screen numbers to scroller child indexes, alternating right and left of the middle:
        // with 7 screens the start is 3, then i=1 gives 4, i=2 gives 2, i=3 gives 5, and so on,
        // ending with [3,4,2,5,1,6,0].
        screenOrder = new int[SCREEN_COUNT];
        // default screen
        screenOrder[0] = (SCREEN_COUNT / 2);

        for (int i = 0; i < screenOrder.length; i++) {
            if (i % 2 != 0) {
                // odd
                screenOrder[i] = screenOrder[0] + (i + 1) / 2;
            } else {
                screenOrder[i] = (screenOrder[0]) - i / 2;
            }
        }
        Window window = getWindow();
        window.getLayoutInflater().inflate(R.layout.desktop, dragLayer);

        previousScreenButton = dragLayer.findViewById(R.id.Previous_Screen);
        nextScreenButton = dragLayer.findViewById(R.id.Next_Screen);

        deleteZone = (DeleteZone) dragLayer.findViewById(R.id.DeleteZone);
        deleteZone.setActivity(this);

        scroller = (DesktopScroller) dragLayer.findViewById(R.id.desktop);

        // set the space of the workspace
        topSpace = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources()
                .getDisplayMetrics());

        sideSpace = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources()
                .getDisplayMetrics());
        if (BaseDesktopApplication.screenType == BaseDesktopApplication.ScreenType.PHONE) {
            bottomSpace = sideSpace;
        } else {
            bottomSpace = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 82,
                    getResources().getDisplayMetrics());
        }

        // Landscape reserves the right side for the navigation bar, portrait reserves the bottom;
        // the top space is kept in both.
        for (int i = 0; i < SCREEN_COUNT; i++) {
            Workspace v = new Workspace(this);

            if (AndroidUtils.isLandscape(this)) {
                v.setSpaces(0, topSpace, sideSpace, 0);
            } else {

                v.setSpaces(0, topSpace, 0, bottomSpace);
            }

            // Odd iterations append and even ones insert at the front, building the seven
            // identical workspaces outward from the middle.
            if (i % 2 == 1) {
                scroller.addView(v);
            } else {
                scroller.addView(v, 0);
            }

        }
        scroller.setMeasureAllChildren(true);

        titleBar = (FrameLayout) dragLayer.findViewById(R.id.titleBar);

        // Each workspace carries its own drop handler as a view tag.
        for (int i = 0; i < scroller.getChildCount(); i++) {
            Workspace child = findWorkspace(scroller.getChildAt(i));
            child.setTag(R.id.tag_workspace_drop_handler, new WorkspaceDropHandler(this, child));
        }

        for (int i = 0; i < scroller.getChildCount(); i++) {
            scroller.getChildAt(i).setVisibility(View.VISIBLE);
        }

        Display display = getWindowManager().getDefaultDisplay();
        final Workspace.LayoutParams params = new Workspace.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

        // Measuring and laying out the decor view at once makes scroller.getHeight valid for
        // scrollerOffset below; without it the height would still be 0 and the offset would equal
        // the full display height.
        setContentView(dragLayer, params); // replaces the splash views
        View rootView = getWindow().getDecorView();
        scroller.requestLayout();
        rootView.measure(View.MeasureSpec.makeMeasureSpec(display.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(display.getHeight(), View.MeasureSpec.EXACTLY));
        rootView.layout(0, 0, display.getWidth(), display.getHeight());

        scroller.setDisplayedChild(screenOrder[2]);
        // For example an 800-pixel display with a 762-pixel scroller gives an offset of 38.
        scrollerOffset = getWindowManager().getDefaultDisplay().getHeight() - scroller.getHeight();

        // Added at index 0 of the drag layer so it draws beneath the desktop views; landscape
        // starts with the image rotated 270 degrees.
        wallpaper = new RotatableBackgroundView(this, R.drawable.s0_bg, 0);
        wallpaper.setScaleType(ImageView.ScaleType.CENTER);
        if (AndroidUtils.isLandscape(this)) {
            wallpaper.setBackgroundRotation(270);
        }
        ViewGroup.LayoutParams fillParentParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        dragLayer.addView(wallpaper, 0, fillParentParams);

        // Created last, after the scroller and drag layer it may rely on exist.
        fullScreenManager = new FullScreenController(this);
    }

    private void startLoading() {
        // The widget host starts before the model loader, whose callbacks restore widgets through
        // that host.
        widgetHost.start();
        model.startLoader(getApplicationContext(), true);
    }

    public boolean acceptDrop(View v, int x, int y) {
        Workspace workspace = findWorkspace(scroller.getCurrentView());
        // Divides by the workspace scale to turn view pixels into unscaled workspace coordinates;
        // at scale 0.5, a drop at x=100 lands at 200.
        return addViewToWorkspace(v, (float) x / workspace.getHorizontalScale(false),
                (float) y / workspace.getVerticalScale(false), workspace);
    }

    boolean addToCurrentWorkspace(View v, float x, float y) {
        return addViewToWorkspace(v, x, y, findWorkspace(scroller.getCurrentView()));
    }

    /**
     * The workspace may refuse the view, so success is detected by comparing its child count
     * before and after addView rather than by a return value.
     */
    boolean addViewToWorkspace(View v, float x, float y, Workspace workspace) {
        v.setTag(R.id.tag_drag_view, new DragViewWrapper(v));
        int before = workspace.getChildCount();
        workspace.addView(v, new Workspace.LayoutParams(x, y));
        if (before == workspace.getChildCount()) {
            return false;
        }
        return true;
    }

    /**
     * Places a stored item at its saved position, size and depth, marked fixed, on the screen its
     * tag names.
     */
    public void placeItem(View v, DragTag tag) {
        // A negative screen number is clamped to 0; the value then indexes screenOrder, so it must
        // be below SCREEN_COUNT.
        if (tag.screen < 0) {
            tag.screen = 0;
        }
        Workspace.LayoutParams layout;
        layout = new Workspace.LayoutParams(tag.width, tag.height);

        layout.x = tag.x;
        layout.y = tag.y;
        layout.depth = tag.depth;
        layout.fixed = true;

        Workspace workspace = findWorkspace(scroller.getChildAt(screenOrder[tag.screen]));
        v.setTag(R.id.tag_drag_view, new DragViewWrapper(v));
        workspace.addView(v, layout);
    }

    void addToTitleBar(ViewGroup view) {
        titleBar.addView(view, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
    }

    /**
     * Searches every screen for a view tagged with a component whose name matches, and scrolls
     * there only when found on a screen other than the current one; the index used is the scroller
     * child index, not the screen number.
     */
    void scrollToComponent(ComponentName componentName) {
        if (componentName != null) {
            int screen = -1;
            for (int i = 0; i < scroller.getChildCount(); i++) {
                Workspace workspace = findWorkspace(scroller.getChildAt(i));
                boolean found = false;
                for (int j = 0; j < workspace.getChildCount(); j++) {
                    Object tag = workspace.getChildAt(j).getTag(R.id.tag_desktop_component);
                    if (tag instanceof DesktopComponent) {
                        DesktopComponent desktopComponent = (DesktopComponent) tag;
                        if (desktopComponent.getComponentName().equals(componentName)) {
                            screen = i;
                            found = true;
                            break;
                        }
                    }
                }
                if (found) {
                    break;
                }
            }
            if (screen != -1 && screen != scroller.getCurrentScreenIndex()) {
                scroller.scrollToScreen(screen);
            }
        }
    }

    /**
     * Same search as scrollToComponent but matches the runtime class name; it also scrolls to the
     * match and returns the component, or null when none is found or clazz is null.
     */
    public DesktopComponent findItemByClassName(String clazz) {
        if (clazz != null) {
            DesktopComponent foud = null;
            int screen = -1;
            for (int i = 0; i < scroller.getChildCount(); i++) {
                Workspace workspace = findWorkspace(scroller.getChildAt(i));
                boolean found = false;
                for (int j = 0; j < workspace.getChildCount(); j++) {
                    Object tag = workspace.getChildAt(j).getTag(R.id.tag_desktop_component);
                    if (tag instanceof DesktopComponent) {
                        DesktopComponent desktopComponent = (DesktopComponent) tag;
                        if (desktopComponent.getClass().getName().equals(clazz)) {
                            foud = desktopComponent;
                            screen = i;
                            found = true;
                            break;
                        }
                    }
                }
                if (found) {
                    break;
                }
            }
            if (screen != -1 && screen != scroller.getCurrentScreenIndex()) {
                scroller.scrollToScreen(screen);
            }
            return foud;
        }
        return null;
    }

    @Override
    public void onPreloadStart(SplashScreen splashScreen) {
        // do nothing
    }

    @Override
    public void onPreloadFinish(SplashScreen splashScreen) {
        // Called by the splash screen once preloading ends; this is where the desktop is actually
        // built.
        setupViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Before setupViews has run the listener is not registered here; setupViews adds it
        // itself.
        if (initialized) {
            OrientationManager.getInstance(this).addListener(this);
        }
        SkinManager.loadSettings();
        SkinManager.refreshSkin(getWindow().getDecorView());
    }

    @Override
    public boolean allowsRotation() {
        // Rotation is refused until setup completes and while a drag or a scroll is in progress.
        if (!super.allowsRotation()) {
            return false;
        }

        if (!initialized) {
            return false;
        }

        if (dragLayer.isDragging()) {
            return false;
        }

        if (scroller.isScrolling()) {
            return false;
        }

        return true;

    }

    /**
     * Depth-first search that returns v itself if it is a Workspace, otherwise the first Workspace
     * found among its descendants, or null.
     */
    private Workspace findWorkspace(View v) {
        if (v instanceof Workspace) {
            return (Workspace) v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) v;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                Workspace workspace = findWorkspace(viewGroup.getChildAt(i));
                if (workspace != null) {
                    return workspace;
                }
            }
        }
        return null;
    }

    @Override
    protected void onPause() {
        Logger2.d("DesktopActivity", "onPause");

        super.onPause();
        // dragLayer exists only after setup; a drag still running when the activity pauses is
        // cancelled.
        if (dragLayer != null) {
            dragLayer.cancelDrag();
        }

        OrientationManager.getInstance(this).removeListener(this);
    }

    @Override
    public void bindItem(WidgetTag widget) {
        // Called by the model for each saved widget to recreate it through the host.
        widgetHost.restoreWidget(widget);

    }

    @Override
    public void bindItems(ArrayList<DragTag> infos, int start, int end) {
        // Restores infos from start inclusive to end exclusive; an empty range restores nothing.
        while (start < end) {
            DragTag info = infos.get(start);

            Logger2.d("bbbbbb", "info: id" + info.id);

            widgetHost.restoreTipsView(info);
            start++;
        }
    }

    public DesktopComponent createItem(ComponentTag componentInfo) {
        // Delegates to the host and returns the component it restores.
        return widgetHost.restoreComponent(componentInfo);
    }

    @Override
    public void finishBindingItems() {
        // do nothing
    }

    @Override
    public int getCurrentScreen() {
        // Reverses screenOrder with a linear search: scroller index 4 gives screen 1, index 2
        // gives screen 2; -1 if no entry matches.
        int current = scroller.getCurrentScreenIndex();
        int result = -1;
        for (int i = 0; i < screenOrder.length; i++) {
            if (screenOrder[i] == current) {
                result = i;
                break;
            }
        }
        return result;
    }

    @Override
    public void startBinding() {
        // Starts at screen 1, so the default screen screenOrder[0] keeps all its views.
        for (int i = 1; i < SCREEN_COUNT; i++) {
            Workspace workspace = findWorkspace(scroller.getChildAt(screenOrder[i]));

            for (int j = 0; j < workspace.getChildCount(); j++) {
                View view = workspace.getChildAt(j);

                Object tag = view.getTag(R.id.tag_desktop_component);
                // Views without a component tag are removed; j is decremented so the child that
                // slides into the freed index is not skipped.
                if (tag == null) {
                    workspace.removeViewAt(j);
                    j--;
                }
            }
        }
    }

    public void attachScroller(FlipperNotificator flipperNotificator) {
        flipperNotificator.setScroller(scroller);
    }

    public int getScrollerWidth() {
        return scroller.getWidth();
    }

    public int getScrollerHeight() {
        return scroller.getHeight();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (initialized) {
            // Reapplies the insets chosen in setupDesktop and rotates the wallpaper back to 0 or
            // to 270 degrees.
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                for (int i = 0; i < scroller.getChildCount(); i++) {
                    findWorkspace(scroller.getChildAt(i)).setSpaces(0, topSpace, 0, bottomSpace);
                }
                wallpaper.setBackgroundRotation(0);
            } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                for (int i = 0; i < scroller.getChildCount(); i++) {
                    findWorkspace(scroller.getChildAt(i)).setSpaces(0, topSpace, sideSpace, 0);
                }
                wallpaper.setBackgroundRotation(270);
            }
            // Any orientation other than landscape, including undefined, lays out the delete zone
            // and navigation bar as in portrait.
            updateDeleteZone(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
            updateNavigationBar(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
            // Every restored component gets the new configuration too.
            for (DesktopComponent component : widgetHost.getComponents()) {
                component.applyConfiguration(newConfig);
            }
        }
    }

    private void updateNavigationBar(boolean landscape) {
        navigationBar.setLandscape(landscape);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) navigationBar.getLayoutParams();
        // Portrait docks the bar at the bottom centre, landscape on the right edge, matching the
        // reserved workspace insets.
        if (!landscape) {
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        } else {
            params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;

        }
        navigationBar.requestLayout();
    }

    private void updateDeleteZone(boolean landscape) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) deleteZone.getLayoutParams();
        int dimens = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources()
                .getDisplayMetrics());
        // Portrait makes the zone a 50dp-high strip across the bottom with 5dp bottom padding;
        // landscape makes it a 50dp-wide column on the right with no padding.
        if (!landscape) {
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5,
                    getResources().getDisplayMetrics());
            deleteZone.setPadding(0, 0, 0, padding);
            params.width = FrameLayout.LayoutParams.FILL_PARENT;
            params.height = dimens;
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        } else {
            deleteZone.setPadding(0, 0, 0, 0);
            params.width = dimens;
            params.height = FrameLayout.LayoutParams.FILL_PARENT;
            params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        }
    }

    /**
     * Uses the longer display side as width whatever the current orientation; for 800x1280 pixels
     * with sideSpace 75, topSpace 90 and offset 38 it returns {1205, 672}.
     */
    public int[] getLandscapeWorkspaceSize() {
        int[] size;

        Display display = getWindowManager().getDefaultDisplay();
        if (display.getWidth() > display.getHeight()) {
            size = new int[] {display.getWidth() - sideSpace,
                    display.getHeight() - topSpace - scrollerOffset };
        } else {
            size = new int[] {display.getHeight() - sideSpace,
                    display.getWidth() - topSpace - scrollerOffset };
        }
        return size;
    }

    /**
     * Uses the shorter side as width and subtracts the bottom, top and scroller offset from the
     * longer one; for 800x1280 with bottomSpace 123, topSpace 90 and offset 38 it returns {800,
     * 1029}.
     */
    public int[] getPortraitWorkspaceSize() {
        int[] size;

        Display display = getWindowManager().getDefaultDisplay();
        if (display.getWidth() < display.getHeight()) {
            size = new int[] {display.getWidth(),
                    display.getHeight() - bottomSpace - topSpace - scrollerOffset };
        } else {
            size = new int[] {display.getHeight(),
                    display.getWidth() - bottomSpace - topSpace - scrollerOffset };
        }

        return size;
    }

    /**
     * Adds desktop behaviour to drags: edge buttons that flip screens, the delete zone, and drag
     * mode on every workspace.
     */
    class DesktopDragLayer extends DraggedLayout {

        /**
         * Reused for every hit test so move events do not allocate a new Rect.
         */
        Rect hitRect = new Rect();

        public DesktopDragLayer(Context context) {
            super(context);
        }

        @Override
        protected void onDragMoved(MotionEvent ev) {
            super.onDragMoved(ev);

            // Over the delete zone, the screen-flip buttons are ignored; otherwise the previous
            // button is tested before the next one.
            if (!isOverDeleteZone(ev)) {

                previousScreenButton.getHitRect(hitRect);
                if (hitRect.contains((int) ev.getX(), (int) ev.getY())) {
                    scroller.scrollToPrevious();
                } else {
                    nextScreenButton.getHitRect(hitRect);
                    if (hitRect.contains((int) ev.getX(), (int) ev.getY())) {
                        scroller.scrollToNext();
                    }
                }
            }
        }

        /**
         * A hidden delete zone never counts as a hit.
         */
        private boolean isOverDeleteZone(MotionEvent ev) {
            boolean result;
            if (deleteZone.getVisibility() != View.VISIBLE) {
                result = false;
            } else {
                deleteZone.getHitRect(hitRect);
                result = hitRect.contains((int) ev.getX(), (int) ev.getY());
            }
            return result;
        }

        @Override
        protected void onDragEnded() {
            // Ending and cancelling a drag reset the same state: delete zone hidden, flip buttons
            // invisible, drag mode off on every screen.
            super.onDragEnded();
            deleteZone.hide();

            previousScreenButton.setVisibility(View.INVISIBLE);
            nextScreenButton.setVisibility(View.INVISIBLE);
            // Iterates through screenOrder, which covers each of the seven scroller children once.
            for (int i = 0; i < SCREEN_COUNT; i++) {
                findWorkspace(scroller.getChildAt(screenOrder[i])).setDragMode(false);
            }
        }

        @Override
        public void cancelDrag() {
            super.cancelDrag();
            deleteZone.hide();

            previousScreenButton.setVisibility(View.INVISIBLE);
            nextScreenButton.setVisibility(View.INVISIBLE);
            for (int i = 0; i < SCREEN_COUNT; i++) {
                findWorkspace(scroller.getChildAt(screenOrder[i])).setDragMode(false);
            }
        }

        /**
         * One component class, matched by its full name, is not offered the delete zone; a toast
         * explains instead, while the flip buttons and drag mode are still enabled.
         */
        @Override
        protected void onDragStarted(DragSource dragSource, int x, int y, Point dragPoint) {
            super.onDragStarted(dragSource, x, y, dragPoint);

            // The tag may be null for views that are not components, in which case the delete zone
            // is shown.
            DesktopComponent component = (DesktopComponent) dragSource.getView().getTag(
                    R.id.tag_desktop_component);
            if (component != null
                    && component.getClass().getName().equals("com.tencent.android.pad.im.ui.QQWidget")) {
                Toast.makeText(DesktopActivity.this, R.string.widget_cannot_delete,
                        Toast.LENGTH_SHORT).show();
            } else {
                deleteZone.show(AndroidUtils.isLandscape(DesktopActivity.this));
            }

            previousScreenButton.setVisibility(View.VISIBLE);
            nextScreenButton.setVisibility(View.VISIBLE);
            for (int i = 0; i < SCREEN_COUNT; i++) {
                findWorkspace(scroller.getChildAt(screenOrder[i])).setDragMode(true);
            }

        }

        @Override
        protected void onPickRequested() {
            // A pick request from the drag layer goes through pickWidget, which checks
            // initialization.
            pickWidget();
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            super.dispatchDraw(canvas);

        }

    }

    /**
     * Orders by getOrder ascending and returns -1, 0 or 1 by comparing, so any pair of int values
     * gives the right sign with no subtraction overflow.
     */
    class ItemOrderComparator implements Comparator<DesktopComponent> {

        @Override
        public int compare(DesktopComponent object1, DesktopComponent object2) {
            int order1 = object1.getOrder();
            int order2 = object2.getOrder();
            if (order1 == order2) {
                return 0;
            } else if (order1 > order2) {
                return 1;
            } else {
                return -1;
            }
        }
    }

    /**
     * Registered in setupDesktop on the favorites URI; the handler is created on the thread that
     * builds the activity.
     */
    private final ContentObserver contentObserver = new ContentObserver(new Handler()) {

        @Override
        public void onChange(boolean selfChange) {
        }
    };

    @Override
    public boolean onLongClick(View v) {
        // Opens the picker directly on the host, without the initialized check, statistic or
        // pending flag that pickWidget applies.
        widgetHost.pickWidget(getPackageName());
        return true;
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        boolean result = false;
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            // A long press of back takes a screenshot and consumes the event; other keys use the
            // default handling.
            ScreenSnapper.takeScreenshot(DesktopActivity.this, event.getEventTime());
            result = true;

            break;
        default:
            result = super.onKeyLongPress(keyCode, event);
            break;
        }
        return result;
    }

    @Override
    protected void onNewIntent(Intent intent) {

        // Handles the intent sent by startWithExit: finish, mark the app as not running in front,
        // then kill the process.
        if (intent.getBooleanExtra(EXTRA_EXIT, false)) {
            finish();
            BackRunManager.getInstance().setFrontRunning(false);
            AndroidUtils.killApp();
        }

        // Reloads the skin on every new intent, since settings may have changed while the activity
        // was in the background.
        SkinManager.loadSettings();
        SkinManager.refreshSkin(getWindow().getDecorView());
    }

    @Override
    public void onBackPressed() {
        // The app state gets the first chance to consume back; otherwise full screen is left, and
        // only on the plain desktop is the task moved to the back instead of finishing.
        if (!BaseDesktopApplication.appState.handleBackPressed()) {
            if (fullScreenManager != null && fullScreenManager.isFullScreen()) {
                fullScreenManager.exitCurrentWidget();
            } else {
                // back run
                moveTaskToBack(true);
            }
        }
    }

    @Override
    protected void refreshSkinState() {
        // Skin refresh before setup would touch views that do not yet exist, so it waits until
        // initialized; setupViews calls it once it is set.
        if (initialized) {
            super.refreshSkinState();
        }
    }
}
