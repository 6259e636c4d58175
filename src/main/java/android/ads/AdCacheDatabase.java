/*
 * Caches ad records in an SQLite table named adcache and reads the rows of a second table named
 * sign. saveAds inserts a batch inside one transaction, clearAds deletes every cached ad, loadAds
 * rebuilds AdInfo objects from the rows, and loadSigns turns each sign row into an
 * InstalledAppInfo through its loadFromCursor. All four methods lock on the helper and close the
 * database when they finish, so calls from different threads run one after another and each call
 * reopens the database. A schema upgrade drops both tables and stores -1 under "version" in the
 * AdConfig preferences.
 */
package android.ads;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class AdCacheDatabase extends SQLiteOpenHelper {
	/**
	 * Kept so that onUpgrade can reach the AdConfig preferences.
	 */
	private Context context;

	public AdCacheDatabase(Context context) {
		// Schema version 253; any other stored version makes the framework call onUpgrade, which
		// wipes both tables.
		super(context, "adcache.db", null, 253);
		this.context = context;
	}

	public void onCreate(SQLiteDatabase db) {
		// The column names here must match the keys used in saveAds and loadAds exactly, spelling
		// included.
		db.execSQL("CREATE TABLE adcache (_id INTEGER PRIMARY KEY,adId INTEGER,logo TEXT,caption TEXT,packagName TEXT,title TEXT,link TEXT,memo TEXT,point INTEGER,netType INTEGER,bmp BLOB);");
		// pkg is the primary key, so each package has at most one sign row.
		db.execSQL("CREATE TABLE sign (pkg TEXT PRIMARY KEY,logo TEXT,date INTEGER, date2 INTEGER,sign INTEGER);"); 
	}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Logger.w(AdCacheDatabase.class, "Upgrading database from version "
				+ oldVersion + " to " + newVersion + ", which will destroy all old data");
		// Failures while dropping are swallowed so that onCreate and the preference reset still
		// run.
		try{
		db.execSQL("DROP TABLE IF EXISTS adcache");
		db.execSQL("DROP TABLE IF EXISTS sign");
		}catch(Exception e){}
		onCreate(db);
		// The preference reset is committed synchronously, so it is stored before the upgrade
		// returns.
		SharedPreferences sp = context.getSharedPreferences("AdConfig", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
	    editor.putInt("version", -1);
	    editor.commit();
	}
	
	/**
	 * Appends rows and never replaces them: _id is generated, so saving the same AdInfo twice
	 * gives two rows, and a caller that wants a fresh set calls clearAds first. Every element must
	 * be an AdInfo, or the cast throws ClassCastException.
	 */
	public final void saveAds(List ads){
		synchronized(this){
		try{
			SQLiteDatabase db = getWritableDatabase();
			db.beginTransaction();
			try{
				for(Iterator iter=ads.iterator();iter.hasNext();){
					AdInfo info = (AdInfo)iter.next();
					ContentValues values = new ContentValues();
					values.put("adId", info.adId);
					values.put("logo", info.logo);
					values.put("caption", info.caption);
					values.put("packagName", info.packageName);
					values.put("title", info.title);
					values.put("link", info.link);
					values.put("memo", info.memo);
					values.put("point", info.point);
					values.put("netType", info.netType);
					db.insert("adcache", null, values);
				}
				// This is reached only if the whole loop finishes; an exception inside the loop
				// leaves it unset, so endTransaction rolls back the whole batch.
				db.setTransactionSuccessful();
			}finally{
				db.endTransaction();
			}
			db.close();
		}catch(SQLException exp){
			Logger.e(exp.getMessage());
		}
		}
	}
	
	public final void clearAds(){
		synchronized(this){
		try{
			SQLiteDatabase db = getWritableDatabase();
			db.delete("adcache", null, null);
			db.close();
		}catch(SQLException exp){
			Logger.e(exp.getMessage());
		}
		}
	}
	
	/**
	 * Returns an empty list when the table is empty or an SQLException is caught. The bmp column
	 * is not read.
	 */
	public final List loadAds(){
		synchronized(this){
		List ads = new ArrayList();
		try{
			SQLiteDatabase db = getReadableDatabase();
			Cursor cursor = db.query("adcache", null, null, null, null, null, null);
			if(cursor!=null){
				// On an empty cursor moveToFirst leaves isAfterLast true, so the loop body never
				// runs.
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {  
					int index0 = cursor.getColumnIndex("adId");
					int index1 = cursor.getColumnIndex("logo");
					int index2 = cursor.getColumnIndex("caption");
					int index3 = cursor.getColumnIndex("packagName");
					int index4 = cursor.getColumnIndex("title");
					int index5 = cursor.getColumnIndex("link");
					int index6 = cursor.getColumnIndex("memo");
					int index7 = cursor.getColumnIndex("point");
					int index8 = cursor.getColumnIndex("netType");
					AdInfo info = new AdInfo();
					info.adId = cursor.getInt(index0);
					info.logo = cursor.getString(index1);
					info.caption = cursor.getString(index2);
					info.packageName = cursor.getString(index3);
					info.title = cursor.getString(index4);
					info.link = cursor.getString(index5);
					info.memo = cursor.getString(index6);
					info.point = cursor.getInt(index7);
					info.netType = cursor.getInt(index8);
					ads.add(info);
					cursor.moveToNext();
				}
				cursor.close();
			}
			db.close();
		}catch(SQLException exp){
			Logger.e(exp.getMessage());
		}
		return ads;
		}
	}
	
	/**
	 * Same cursor walk as loadAds, but each row is decoded by InstalledAppInfo itself. Returns an
	 * empty list on an empty table or an SQLException.
	 */
	public final List loadSigns(){
		synchronized(this){
		List ads = new ArrayList();
		try{
			SQLiteDatabase db = getReadableDatabase();
			Cursor cursor = db.query("sign", null, null, null, null, null, null);
			if(cursor!=null){
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {					
					InstalledAppInfo info = new InstalledAppInfo();
					info.loadFromCursor(cursor);
					ads.add(info);
					cursor.moveToNext();
				}
				cursor.close();
			}
			db.close();
		}catch(SQLException exp){
			Logger.e(exp.getMessage());
		}
		return ads;
		}
	}
}
