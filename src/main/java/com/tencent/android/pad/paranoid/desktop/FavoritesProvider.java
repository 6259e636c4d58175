package com.tencent.android.pad.paranoid.desktop;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Xml;

import com.tencent.android.pad.ResourceIds;
import com.tencent.android.pad.iphone5.R;
import com.tencent.qplus.log.Logger2;

import org.xmlpull.v1.XmlPullParser;

/**
 * The favorites table behind LauncherContract: one row per desktop item. The table is seeded on
 * first creation with the desktop widgets of the workspace XML for this screen type.
 * <p>
 * URIs: content://com.tencent.android.pad.iphone5.paranoid/favorites[/&lt;id&gt;][?notify=true|false].
 * Changes are announced unless notify=false. insert returns .../favorites/&lt;id&gt;.
 */
public class FavoritesProvider extends ContentProvider {
	private static final String TAG = "Pandroid.FavoritesProvider";
	public static final String AUTHORITY = "com.tencent.android.pad.iphone5.paranoid";
	static final String TABLE_FAVORITES = "favorites";
	private static final String DATABASE_NAME = "desktop.db";
	private static final int DATABASE_VERSION = 1;
	private static final Uri BASE_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_FAVORITES);

	private DatabaseHelper openHelper;

	@Override
	public boolean onCreate() {
		openHelper = new DatabaseHelper(getContext());
		return true;
	}

	@Override
	public String getType(Uri uri) {
		if (uri.getPathSegments().size() > 1) {
			return "vnd.android.cursor.item/" + TABLE_FAVORITES;
		}
		return "vnd.android.cursor.dir/" + TABLE_FAVORITES;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		SQLiteDatabase db = openHelper.getWritableDatabase();
		Cursor c = db.query(tableOf(uri), projection, whereOf(uri, selection), selectionArgs, null,
				null, sortOrder);
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		SQLiteDatabase db = openHelper.getWritableDatabase();
		long rowId = db.insert(tableOf(uri), null, values);
		if (rowId < 0) {
			return null;
		}
		Uri result = ContentUris.withAppendedId(BASE_URI, rowId);
		notifyChange(uri);
		return result;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		SQLiteDatabase db = openHelper.getWritableDatabase();
		int count = db.delete(tableOf(uri), whereOf(uri, selection), selectionArgs);
		if (count > 0) {
			notifyChange(uri);
		}
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		SQLiteDatabase db = openHelper.getWritableDatabase();
		int count = db.update(tableOf(uri), values, whereOf(uri, selection), selectionArgs);
		if (count > 0) {
			notifyChange(uri);
		}
		return count;
	}

	private static String tableOf(Uri uri) {
		if (uri.getPathSegments().isEmpty() || !TABLE_FAVORITES.equals(uri.getPathSegments().get(0))) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return TABLE_FAVORITES;
	}

	/**
	 * A row URI (.../favorites/42) limits the statement to that row, on top of any selection.
	 */
	private static String whereOf(Uri uri, String selection) {
		if (uri.getPathSegments().size() < 2) {
			return selection;
		}
		String idWhere = "_id=" + ContentUris.parseId(uri);
		if (TextUtils.isEmpty(selection)) {
			return idWhere;
		}
		return idWhere + " AND (" + selection + ")";
	}

	private void notifyChange(Uri uri) {
		if (!"false".equals(uri.getQueryParameter("notify"))) {
			getContext().getContentResolver().notifyChange(BASE_URI, null);
		}
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {
		private final Context context;

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
			this.context = context;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE_FAVORITES + " ("
					+ "_id INTEGER PRIMARY KEY,"
					+ "intent TEXT,"
					+ "title TEXT,"
					+ "iconType INTEGER,"
					+ "icon BLOB,"
					+ "iconPackage TEXT,"
					+ "iconResource TEXT,"
					+ "container INTEGER,"
					+ "itemType INTEGER,"
					+ "appWidgetId INTEGER NOT NULL DEFAULT -1,"
					+ "screen INTEGER,"
					+ "x_coordinate REAL,"
					+ "y_coordinate REAL,"
					+ "width REAL,"
					+ "height REAL,"
					+ "fullscreen INTEGER NOT NULL DEFAULT 0,"
					+ "uri TEXT,"
					+ "displayMode INTEGER"
					+ ");");
			loadDefaultFavorites(db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_FAVORITES);
			onCreate(db);
		}

		/**
		 * Adds a component row (itemType 3, container -100) for every desktopWidget of the
		 * workspace XML that Launcher also reads for this screen type.
		 */
		private void loadDefaultFavorites(SQLiteDatabase db) {
			int r = R.xml.toosmall_workspace;
			switch (BaseDesktopApplication.screenType) {
			case SMALL_PAD:
				r = R.xml.normal_workspace;
				break;
			case PAD:
				r = R.xml.big_workspace;
				break;
			case BIG_PAD:
				r = R.xml.toobig_workspace;
				break;
			}
			XmlResourceParser parser = context.getResources().getXml(r);
			try {
				AttributeSet attrs = Xml.asAttributeSet(parser);
				int type;
				while ((type = parser.next()) != XmlPullParser.END_DOCUMENT) {
					if (type != XmlPullParser.START_TAG || !"desktopWidget".equals(parser.getName())) {
						continue;
					}
					TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.Favorite);
					ContentValues values = new ContentValues();
					values.put("intent", a.getString(ResourceIds.Styleable.Favorite_className));
					values.put("title", a.getString(ResourceIds.Styleable.Favorite_widgetName));
					values.put("container", -100);
					values.put("itemType", 3);
					values.put("screen", a.getInt(ResourceIds.Styleable.Favorite_screen, 0));
					values.put("x_coordinate", a.getFloat(ResourceIds.Styleable.Favorite_x, 0));
					values.put("y_coordinate", a.getFloat(ResourceIds.Styleable.Favorite_y, 0));
					values.put("width", a.getFloat(ResourceIds.Styleable.Favorite_width, 0));
					values.put("height", a.getFloat(ResourceIds.Styleable.Favorite_height, 0));
					values.put("fullscreen", 0);
					a.recycle();
					db.insert(TABLE_FAVORITES, null, values);
				}
			} catch (Exception e) {
				Logger2.logException(TAG, e);
			} finally {
				parser.close();
			}
		}
	}
}
