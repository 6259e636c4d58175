/*
 * Keeps the desktop's saved items in a content provider, loads them on a background thread and
 * hands them to a registered DesktopCallbacks object through a main-thread task queue. startLoader
 * cancels any running LoaderThread and starts a new one. The new thread first joins its
 * predecessor, then reads the favorites table into two lists (type 4 rows as WidgetTag, type 5
 * rows as DragTag) and deletes rows whose widget provider is gone. Unless it was cancelled, it
 * then enqueues runnables that bind those lists. Callbacks and the current loader are guarded by
 * lock, and startLoader does nothing until setCallbacks has supplied a non-null callbacks. Static
 * helpers write single items back to the same table, and broadcasts about external applications
 * restart loading.
 */
package com.tencent.android.pad.paranoid.desktop;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.BroadcastReceiver;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.os.SystemClock;
import android.view.ViewGroup;

import com.tencent.android.pad.paranoid.ui.Workspace;
import com.tencent.qplus.log.Logger2;

import java.util.ArrayList;

public class DesktopModel extends BroadcastReceiver {
    static final String TAG = "Pandroid.DesktopModel";
    static final boolean DEBUG_LOADERS = false;
    static final boolean DEBUG_RECEIVER = false;

    private Application application;
    /**
     * Monitor guarding callbacks and currentLoader; startLoader, stopLoader, setCallbacks and a
     * loader thread's exit all take it.
     */
    private final Object lock = new Object();
    /**
     * Target of binding; while it is null, startLoader starts no thread.
     */
    DesktopCallbacks callbacks;

    /**
     * Set true when a load begins; reset to false when a load is cancelled before binding or when
     * onReceive handles an external-applications broadcast.
     */
    private boolean loading;
    /**
     * Queue that runs the binding runnables; the loader only enqueues into it and never touches
     * callbacks for binding directly.
     */
    private MainThreadTaskQueue uiPoster = new MainThreadTaskQueue();
    /**
     * The single loader owned by this model; the public startLoader and stopLoader delegate to it.
     */
    private WorkspaceLoader loader = new WorkspaceLoader();

    public DesktopModel(Application application) {
        this.application = application;
    }

    /**
     * Owns the result lists and the reference to the running thread. The lists are reused and
     * cleared at the start of every load.
     */
    public class WorkspaceLoader {
        final DesktopModel model = DesktopModel.this;
        /**
         * Type 4 rows whose container is -100, filled by loadWorkspaceItems.
         */
        final ArrayList<WidgetTag> widgetItems = new ArrayList<WidgetTag>();
        /**
         * Type 5 rows whose container is -100, filled by loadWorkspaceItems.
         */
        final ArrayList<DragTag> items = new ArrayList<DragTag>();
        /**
         * Running thread, or null once it has finished; a thread clears it on exit only while it
         * is still the current one.
         */
        private LoaderThread currentLoader;

        /**
         * The upgrade flag is carried forward: if a loader with reload requested is still running
         * and this call passes false, the new thread still gets true. For example, a call with
         * true followed by one with false starts the second thread with true.
         */
        public void startLoader(Context context, boolean upgrade) {
            synchronized (lock) {
                if (callbacks == null) return;

                if (currentLoader != null) {
                    if (!upgrade) upgrade = currentLoader.isReloadRequested();
                    // The old thread is only flagged here, not awaited; the new thread joins it
                    // before touching the shared lists.
                    currentLoader.cancel();
                }

                // Passing the cancelled thread as previousLoader is what serialises the two loads.
                currentLoader = new LoaderThread(context, currentLoader, upgrade);
                currentLoader.start();
            }
        }

        /**
         * Only flags the thread; it stops at its next check of stopped, either in the cursor loop
         * or before binding. It does not wait for the thread to end.
         */
        public void stopLoader() {
            synchronized (lock) {
                if (currentLoader != null) currentLoader.cancel();
            }
        }

        /**
         * One load-then-bind pass over the favorites table, run off the main thread.
         */
        class LoaderThread extends Thread {
            private Context mContext;
            private boolean reloadRequested;
            boolean finished;
            private boolean stopped;
            private Thread previousLoader;
            /**
             * Number of DragTag items handed to each ProgressRunnable.
             */
            private static final int BATCH_SIZE = 6;
            final WorkspaceLoader loader = WorkspaceLoader.this;

            LoaderThread(Context context, Thread previousLoader, boolean reloadRequested) {
                super("Android Widget Loader");

                this.mContext = context;
                this.previousLoader = previousLoader;
                this.reloadRequested = reloadRequested;
            }

            boolean isReloadRequested() {
                return reloadRequested;
            }

            /**
             * Interrupts are swallowed and the join is retried, so this returns only after the
             * previous loader has fully ended. The reference is then dropped.
             */
            private void waitForPrevious() {
                if (previousLoader != null) {
                    boolean joined = false;
                    while (!joined) {
                        try {
                            previousLoader.join();
                            joined = true;
                        } catch (InterruptedException e) {
                        }
                    }

                    previousLoader = null;
                }
            }

            /**
             * Marks the model as loading and reads all rows. If the read was cancelled, loading is
             * reset and nothing is bound; otherwise the binding runnables are enqueued.
             */
            private void loadAndBind() {
                synchronized (this) {
                    boolean before = loading;
                    loading = true;
                }

                loadWorkspaceItems();
                if (stopped) {
                    loading = false;
                } else {
                    bindWorkspaceItems();
                }
            }

            /**
             * Blocks on this thread's own monitor until stopped or finished is set. cancel() wakes
             * it with notify, and the enqueued SignalRunnable is given this thread for the same
             * purpose.
             */
            private void waitUntilBound() {
                synchronized (this) {
                    uiPoster.enqueueIdle(new SignalRunnable(this));
                    while (!stopped && !finished) {
                        try {
                            wait();
                        } catch (InterruptedException e) {
                        }
                    }
                }
            }

            @Override
            public void run() {
                waitForPrevious();
                loadAndBind();

                // Drops the Context so the finished thread no longer references it.
                mContext = null;

                synchronized (lock) {
                    // A later startLoader may already have replaced currentLoader; clearing only
                    // when it is still this thread keeps the newer loader registered.
                    if (currentLoader == this) currentLoader = null;
                }

                // Enqueued after all of this thread's binding work.
                uiPoster.enqueue(new GcRunnable(this));
            }

            /**
             * Sets the flag under this thread's monitor, and notify wakes a thread blocked in
             * waitUntilBound.
             */
            public void cancel() {
                synchronized (this) {
                    stopped = true;
                    notify();
                }
            }

            /**
             * Queries every row of the favorites table with no selection and dispatches on
             * itemType. Rows that are neither 4 nor 5 are skipped.
             */
            private void loadWorkspaceItems() {
                Context context = this.mContext;
                final ContentResolver cr = context.getContentResolver();
                final PackageManager pm = context.getPackageManager();
                final AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
                // In safe mode, widgets with no provider info are kept rather than deleted.
                final boolean isSafeMode = pm.isSafeMode();
                ArrayList<Long> itemsToRemove = new ArrayList<Long>();

                widgetItems.clear();
                items.clear();

                final Cursor c =
                        cr.query(LauncherContract.FavoritesColumns.CONTENT_URI, null, null, null, null);

                try {
                    // getColumnIndexOrThrow throws if a column is absent, so a table missing any
                    // of these columns aborts the whole load before any row is read. The finally
                    // block still closes the cursor.
                    final int idIndex = c.getColumnIndexOrThrow("_id");
                    final int intentIndex = c.getColumnIndexOrThrow("intent");
                    final int titleIndex = c.getColumnIndexOrThrow("title");
                    final int iconTypeIndex =
                            c.getColumnIndexOrThrow("iconType");
                    final int iconIndex = c.getColumnIndexOrThrow("icon");
                    final int iconPackageIndex =
                            c.getColumnIndexOrThrow("iconPackage");
                    final int iconResourceIndex =
                            c.getColumnIndexOrThrow("iconResource");
                    final int containerIndex =
                            c.getColumnIndexOrThrow("container");
                    final int itemTypeIndex =
                            c.getColumnIndexOrThrow("itemType");
                    final int appWidgetIdIndex =
                            c.getColumnIndexOrThrow("appWidgetId");
                    final int screenIndex = c.getColumnIndexOrThrow("screen");
                    final int xIndex = c.getColumnIndexOrThrow("x_coordinate");
                    final int yIndex = c.getColumnIndexOrThrow("y_coordinate");
                    final int spanXIndex =
                            c.getColumnIndexOrThrow("width");
                    final int spanYIndex =
                            c.getColumnIndexOrThrow("height");
                    final int fullscreenIndex =
                            c.getColumnIndexOrThrow("fullscreen");
                    final int uriIndex = c.getColumnIndexOrThrow("uri");
                    final int displayModeIndex =
                            c.getColumnIndexOrThrow("displayMode");

                    DragTag item;

                    // stopped is checked before each row, so a cancel ends the read early and
                    // leaves the lists partly filled. loadAndBind then skips binding.
                    while (!stopped && c.moveToNext()) {
                        try {
                            switch (c.getInt(itemTypeIndex)) {
                                case 4: {
                                    final int appWidgetId = c.getInt(appWidgetIdIndex);
                                    final long id = c.getLong(idIndex);
                                    final AppWidgetProviderInfo provider =
                                            widgetManager.getAppWidgetInfo(appWidgetId);

                                    // Outside safe mode, a widget id with no provider info, no
                                    // provider component or no package name is queued for deletion
                                    // instead of being loaded.
                                    if (!isSafeMode &&
                                            (provider == null || provider.provider == null ||
                                                    provider.provider.getPackageName() == null)) {
                                        Logger2.e(TAG, "Deleting widget that isn't installed anymore: id=" +
                                                id + " appWidgetId="+appWidgetId);
                                        itemsToRemove.add(id);
                                    } else {
                                        WidgetTag widget = new WidgetTag(appWidgetId);
                                        widget.id = c.getLong(idIndex);
                                        widget.screen = c.getInt(screenIndex);
                                        widget.x = c.getFloat(xIndex);
                                        widget.y = c.getFloat(yIndex);
                                        widget.width = c.getFloat(spanXIndex);
                                        widget.height = c.getFloat(spanYIndex);
                                        // Stored as an int; only the value 1 counts as fullscreen.
                                        widget.fullscreen = c.getInt(fullscreenIndex) == 1;

                                        int container2 = c.getInt(containerIndex);
                                        // -100 is the only container accepted. continue skips the
                                        // row before it is added to widgetItems.
                                        if (container2 != -100) {
                                            Logger2.e(TAG, "Widget found where container != CONTAINER_DESKTOP -- ignoring!");
                                            continue;
                                        }
                                        widget.container = c.getInt(containerIndex);

                                        widgetItems.add(widget);
                                    }
                                    break;
                                }
                                case 5: {

                                    item = new DragTag();
                                    item.id = c.getLong(idIndex);
                                    item.itemType = 5;

                                    item.screen = c.getInt(screenIndex);
                                    item.x = c.getFloat(xIndex);
                                    item.y = c.getFloat(yIndex);
                                    item.width = c.getFloat(spanXIndex);
                                    item.height = c.getFloat(spanYIndex);
                                    item.fullscreen = c.getInt(fullscreenIndex) == 1;

                                    final int container2 = c.getInt(containerIndex);
                                    // Same container rule as for widgets; a type 5 row in any
                                    // other container is skipped.
                                    if (container2 != -100) {
                                        Logger2.e(TAG, "Widget found where container != CONTAINER_DESKTOP -- ignoring!");
                                        continue;
                                    }
                                    item.container = c.getInt(containerIndex);

                                    items.add(item);
                                    break;
                                }

                            }
                        } catch (Exception e) {
                            // A failure on one row is logged and the loop moves on to the next
                            // row.
                            Logger2.w(TAG, "Desktop items loading interrupted:", e);
                        }
                    }
                } finally {
                    c.close();
                }

                // Delete the rows of widgets that are no longer installed
                if (itemsToRemove.size() > 0) {
                    // Deletions run after the cursor is closed. Each id is deleted through its own
                    // row URI, and a RemoteException on one id is logged while the rest are still
                    // tried.
                    ContentProviderClient client = cr.acquireContentProviderClient(
                            LauncherContract.FavoritesColumns.CONTENT_URI);

                    for (long id : itemsToRemove) {
                        try {
                            client.delete(LauncherContract.FavoritesColumns.getContentUri(id, false), null, null);
                        } catch (RemoteException e) {
                            Logger2.w(TAG, "Could not remove id = " + id);
                        }
                    }
                }
            }

            /**
             * Enqueues the binding work in a fixed order: an opening runnable, the DragTag
             * batches, a separator, the widgets on the current screen, the widgets on other
             * screens, then two closing runnables.
             */
            private void bindWorkspaceItems() {
                final long t = SystemClock.uptimeMillis();
                Runnable r;

                // Reads callbacks once, and every batch runnable gets this same snapshot.
                final DesktopCallbacks oldCallbacks = callbacks;
                if (oldCallbacks == null) {
                    Logger2.w(TAG, "LoaderThread running with no launcher");
                    return;
                }

                uiPoster.enqueue(new ItemAddedRunnable(this));

                // Post the items in batches of BATCH_SIZE
                int N = items.size();
                for (int i = 0; i < N; i += BATCH_SIZE) {
                    final int start = i;
                    // The last batch takes the remainder. For 14 items: start 0 count 6, start 6
                    // count 6, start 12 count 2; with no items, no batch runnable is enqueued.
                    final int count = i + BATCH_SIZE <= N ? BATCH_SIZE : N - i;

                    r = new ProgressRunnable(this, oldCallbacks, start, count);
                    uiPoster.enqueue(r);
                }

                uiPoster.enqueue(new NoOpTaskRunnable(this));

                // Bind the widgets, one at a time
                final int currentScreen = oldCallbacks.getCurrentScreen();
                N = widgetItems.size();

                // Widgets on the current screen first
                for (int i = 0; i < N; i++) {
                    final WidgetTag widget = widgetItems.get(i);
                    if (widget.screen == currentScreen) {
                        r = new ItemRemovedRunnable(this, widget);
                        uiPoster.enqueue(r);
                    }
                }

                // Then the widgets on the other screens
                for (int i = 0; i < N; i++) {
                    final WidgetTag widget = widgetItems.get(i);
                    if (widget.screen != currentScreen) {
                        r = new ItemSelectedRunnable(this, widget);
                        uiPoster.enqueue(r);
                    }
                }

                // Closing runnables, enqueued after every widget.
                uiPoster.enqueue(new RefreshRunnable(this));

                r = new NoOpRunnable(this);
                uiPoster.enqueue(r);
            }

        }
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();

        if (Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE.equals(action)) {
            String[] packages = intent.getStringArrayExtra(Intent.EXTRA_CHANGED_PACKAGE_LIST);
            if (packages == null || packages.length == 0) {
                return;
            }

            synchronized (this) {
                loading = false;
            }

            startLoader(context, false);
        } else if (Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE.equals(action)) {
            String[] packages = intent.getStringArrayExtra(Intent.EXTRA_CHANGED_PACKAGE_LIST);
            if (packages == null || packages.length == 0) {
                return;
            }

            synchronized (this) {
                loading = false;
            }
            startLoader(context, false);
        }
    }

    public void startLoader(Context context, boolean upgrade) {
        loader.startLoader(context, upgrade);
    }

    public void stopLoader() {
        loader.stopLoader();
    }

    /**
     * A container of -1 marks an item with no row yet, so it is inserted without notification; any
     * other container updates the existing row by id.
     */
    static void saveItem(Context context, DragTag item) {
        if (item.container == -1) {
            addItemToDatabase(context, item, false);
        } else {
            updateItemInDatabase(context, item);
        }
    }

    /**
     * notify chooses between the notifying and non-notifying URI. On success the new row id is
     * parsed as an int from the second path segment of the returned URI; when insert returns null,
     * item.id is left unchanged.
     */
    static void addItemToDatabase(Context context, DragTag item, boolean notify) {
        Logger2.d(TAG, "addItemToDatabase");
        ContentValues values = new ContentValues();
        ContentResolver cr = context.getContentResolver();

        item.toContentValues(values);

        Uri result =
                cr.insert(notify ? LauncherContract.FavoritesColumns.CONTENT_URI :
                        LauncherContract.FavoritesColumns.CONTENT_URI_NO_NOTIFY, values);

        if (result != null) {
            item.id = Integer.parseInt(result.getPathSegments().get(1));
        }
    }

    /**
     * Overwrites the row for item.id with every value the item writes into ContentValues.
     */
    static void updateItemInDatabase(Context context, DragTag item) {
        final ContentValues values = new ContentValues();
        final ContentResolver cr = context.getContentResolver();

        item.toContentValues(values);
        cr.update(LauncherContract.FavoritesColumns.getContentUri(item.id, false), values, null, null);
    }

    /**
     * Deletes by item.id, so the item must already hold the id of its row.
     */
    static void deleteItemFromDatabase(Context context, DragTag item) {
        final ContentResolver cr = context.getContentResolver();

        cr.delete(LauncherContract.FavoritesColumns.getContentUri(item.id, false), null, null);
    }

    /**
     * Runs synchronously on the caller's thread and reads only itemType 3 rows, building each
     * ComponentTag from the intent column. Rows with a null intent are deleted unless the device
     * is in safe mode, and rows whose container is not -100 are skipped.
     */
    static ArrayList<ComponentTag> loadWidgetItems(Context context) {
        final ArrayList<ComponentTag> widgets = new ArrayList<ComponentTag>();

        final ContentResolver cr = context.getContentResolver();
        final PackageManager pm = context.getPackageManager();
        final boolean isSafeMode = pm.isSafeMode();

        ArrayList<Long> itemsToRemove = new ArrayList<Long>();

        final Cursor c = cr.query(LauncherContract.FavoritesColumns.CONTENT_URI, null,
                "itemType=3", null, null);

        try {
            final int idIndex = c.getColumnIndexOrThrow("_id");
            final int intentIndex = c.getColumnIndexOrThrow("intent");
            final int titleIndex = c.getColumnIndexOrThrow("title");
            final int iconTypeIndex =
                    c.getColumnIndexOrThrow("iconType");
            final int iconIndex = c.getColumnIndexOrThrow("icon");
            final int iconPackageIndex =
                    c.getColumnIndexOrThrow("iconPackage");
            final int iconResourceIndex =
                    c.getColumnIndexOrThrow("iconResource");
            final int containerIndex =
                    c.getColumnIndexOrThrow("container");
            final int itemTypeIndex =
                    c.getColumnIndexOrThrow("itemType");
            final int appWidgetIdIndex =
                    c.getColumnIndexOrThrow("appWidgetId");
            final int screenIndex = c.getColumnIndexOrThrow("screen");
            final int xIndex = c.getColumnIndexOrThrow("x_coordinate");
            final int yIndex = c.getColumnIndexOrThrow("y_coordinate");
            final int spanXIndex =
                    c.getColumnIndexOrThrow("width");
            final int spanYIndex =
                    c.getColumnIndexOrThrow("height");
            final int fullscreenIndex =
                    c.getColumnIndexOrThrow("fullscreen");
            final int uriIndex = c.getColumnIndexOrThrow("uri");
            final int displayModeIndex =
                    c.getColumnIndexOrThrow("displayMode");

            while (c.moveToNext()) {
                try {
                    int type = c.getInt(itemTypeIndex);

                    if (3 == type) {
                        String name = c.getString(intentIndex);
                        final long id = c.getLong(idIndex);

                        // In safe mode a row with a null name is kept and a ComponentTag is built
                        // from null.
                        if (isSafeMode || name != null) {
                            ComponentTag widget = new ComponentTag(name);
                            widget.id = id;
                            widget.screen = c.getInt(screenIndex);
                            widget.x = c.getFloat(xIndex);
                            widget.y = c.getFloat(yIndex);
                            widget.width = c.getFloat(spanXIndex);
                            widget.height = c.getFloat(spanYIndex);
                            widget.fullscreen = c.getInt(fullscreenIndex) == 1;

                            int container = c.getInt(containerIndex);
                            // Only the desktop container is accepted; other rows are logged and
                            // left in the table.
                            if (container != -100) {
                                Logger2.e(TAG, "Widget found where container != CONTAINER_DESKTOP -- ignoring!");
                                continue;
                            }
                            widget.container = container;

                            widgets.add(widget);
                        } else {
                            Logger2.e(TAG, "Deleting widget that isn't installed anymore: name=" + name);
                            itemsToRemove.add(id);
                        }
                    }
                } catch (Exception e) {
                    Logger2.w(TAG, "Desktop items loading interrupted:", e);
                }
            }
        } finally {
            c.close();
        }

        // Delete the rows of widgets that are no longer installed
        if (itemsToRemove.size() > 0) {
            // Same per-id deletion as the loader: a RemoteException on one id does not stop the
            // others.
            ContentProviderClient client = cr.acquireContentProviderClient(
                    LauncherContract.FavoritesColumns.CONTENT_URI);

            for (long id : itemsToRemove) {
                try {
                    client.delete(LauncherContract.FavoritesColumns.getContentUri(id, false), null, null);
                } catch (RemoteException e) {
                    Logger2.w(TAG, "Could not remove id = " + id);
                }
            }
        }

        return widgets;
    }

    /**
     * Interface implemented by the UI side; the loader reads getCurrentScreen to order widget
     * binding.
     */
    public interface DesktopCallbacks {
        public void startBinding();

        public void bindItems(ArrayList<DragTag> items, int start, int end);

        public void bindItem(WidgetTag item);

        public void finishBindingItems();

        public int getCurrentScreen();
    }

    /**
     * Taken under lock so a following startLoader sees the new value; passing null stops later
     * startLoader calls from starting a thread.
     */
    public void setCallbacks(DesktopCallbacks callbacks) {
        synchronized (lock) {
            this.callbacks = callbacks;
        }
    }

    /**
     * Copies the position, size, screen and fullscreen flag of a placed view into the item, in
     * memory only; saveItem persists it. A null item, or params that are not
     * Workspace.LayoutParams, leaves everything unchanged.
     */
    public static void updateItemFromLayout(DragTag item, ViewGroup.LayoutParams params, int screen) {
        if (item == null) {
            return;
        }
        if (params instanceof Workspace.LayoutParams) {
            Workspace.LayoutParams l = (Workspace.LayoutParams) params;
            item.screen = screen;
            item.x = l.x;
            item.y = l.y;
            item.width = l.width;
            item.height = l.height;
            item.fullscreen = l.fullscreen;
        }
    }
}
