package com.tencent.android.pad.paranoid.desktop;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Column names and content URIs of the launcher's favorites provider.
 */
public interface LauncherContract {	
    /**
     * Columns shared by every item row; BaseColumns adds _id and _count.
     */
    interface ItemColumns extends BaseColumns {

        /**
         * The type of the item.
         * 
         * @see #ITEM_TYPE_APP
         * @see #ITEM_TYPE_SHORTCUT
         */
        static final String ITEM_TYPE_KEY = "itemType";

        /**
         * Values stored in ITEM_TYPE_KEY.
         */
        static final int ITEM_TYPE_APP = 0;

        static final int ITEM_TYPE_SHORTCUT = 1;
        
        /**
         * The type of the icon of the item. 
         * 
         * @see #ICON_TYPE_BITMAP
         * @see #ICON_TYPE_RESOURCE
         */
        static final String ICON_TYPE_KEY = "iconType";
        
        /**
         * Values stored in ICON_TYPE_KEY. Resource icons are read from ICON_PACKAGE and
         * ICON_RESOURCE, bitmap icons from ICON_KEY.
         */
        static final int ICON_TYPE_RESOURCE = 0;

        static final int ICON_TYPE_BITMAP = 1;

        /**
         * The icon bitmap.
         */
        static final String ICON_KEY = "icon";

        /**
         * The package name of an application. Used with icon resource.
         */
        static final String ICON_PACKAGE = "iconPackage";

        /**
         * The name of an icon resource. Used with package name.
         */
        static final String ICON_RESOURCE = "iconResource";

        /**
         * The Intent string of the shortcut.
         */
        static final String INTENT = "intent";

        /**
         * The title of the shortcut.
         */
        static final String TITLE = "title";
        
    }

    /**
     * Both table URIs name the same favorites table and differ only in the notify query parameter.
     */
    final class FavoritesColumns implements ItemColumns {

        /**
         * The content:// style URL for this table
         */
        public static final Uri CONTENT_URI = Uri
                .parse("content://com.tencent.android.pad.iphone5.paranoid/favorites"
                        + "?notify=true");

        /**
         * The content:// style URL for this table, without change notification.
         */
        public static final Uri CONTENT_URI_NO_NOTIFY = Uri
                .parse("content://com.tencent.android.pad.iphone5.paranoid/favorites"
                        + "?notify=false");

        /**
         * The x coordinates of the associated item on its screen.
         */
        static final String X_COORDINATE = "x_coordinate";

        /**
         * The y coordinate of the associated item on its screen.
         */
        static final String Y_COORDINATE = "y_coordinate";

        /**
         * The screen this item lives on, if the container is a screen.
         */
        static final String SCREEN = "screen";

        /**
         * The id of the container of the item: {@link #CONTAINER_DESKTOP} or a
         * folder id.
         */
        static final String CONTAINER = "container";

        /**
         * The id of the container that holds desktop items.
         */
        static final int CONTAINER_DESKTOP = -100;

        /**
         * Type of item row: An application widget. 
         * 
         * <p> This should be stored in the {@link #ITEM_TYPE_KEY} column. </p>
         * 
         * @see #APPWIDGET_ID
         */
        public static final int ITEM_TYPE_APPWIDGET = 3;

        /**
         * These also go in ITEM_TYPE_KEY, next to 0, 1 and 3, so the values must stay distinct.
         */
        public static final int ITEM_TYPE_WIDGET_CLOCK = 4;

        public static final int ITEM_TYPE_WIDGET_SEARCH = 5;

		/**
		 * The id of an application widget, if this item is an appwidget.
		 * 
		 * @see #ITEM_TYPE_APPWIDGET
		 */
		static final String APPWIDGET_ID = "appWidgetId";

		/**
		 * The height of the item. This field is meaningful if the item is a
		 * widget.
		 */
		static final String HEIGHT = "height";

		/**
		 * The width of the item. This field is meaningful if the item is a
		 * widget.
		 */
		static final String WIDTH = "width";

		static final String FULLSCREEN = "fullscreen";
		static final String DISPLAY_MODE = "displayMode";
		static final String URI = "uri";

		/**
		 * Returns the content:// style URI for a given row.
		 * 
		 * @param id
		 *            The row id
		 * @param notify
		 *            True to send a notification is the content changes.
		 * @return The unique content URL for the specified row.
		 */
		static Uri getContentUri(long id, boolean notify) {
			// Example: id 42 with notify false gives ".../favorites/42?notify=false".
			return Uri.parse("content://com.tencent.android.pad.iphone5.paranoid/favorites/"
					+ id
					+ "?"
					+ (notify ? "notify=true" : "notify=false"));
		}
    }
}
