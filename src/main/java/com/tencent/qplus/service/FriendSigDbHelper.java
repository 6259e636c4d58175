/*
 * Keeps one row per uin, holding a seq value and signature text, in an SQLite database file named
 * after the owning account's uin. Writes go through saveAll or save, each inside a transaction
 * where replace overwrites any existing row with the same uin. Reads come from listAll and
 * findByUin. Every public method opens the database and closes it before returning, so no handle
 * stays open between calls.
 */
package com.tencent.qplus.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tencent.qplus.data.Pair;
import com.tencent.qplus.log.Logger2;

import java.util.ArrayList;

public class FriendSigDbHelper extends SQLiteOpenHelper {

	/**
	 * Table and column names shared by the schema, writes and queries; COLUMNS_BRIEF fixes the
	 * cursor column order 0 uin, 1 seq, 2 sig.
	 */
	interface FriendSigColumns {
		public String TABLE_NAME = "friendsig";
		public String COLUMN_UIN = "uin";
		public String COLUMN_SEQ = "seq";
		public String COLUMN_SIG = "sig";
		public String COLUMN_EXT1 = "ext1";
		public String COLUMN_EXT2 = "ext2";
		public String[] COLUMNS_BRIEF = new String[] { COLUMN_UIN, COLUMN_SEQ,
				COLUMN_SIG, };
	}

	private static int DB_VERSION = 1;

	/**
	 * Each account gets its own file, so uin "12345" yields "12345_friendSig.db"; DB_VERSION is
	 * the schema version SQLiteOpenHelper compares when it opens that file.
	 */
	public FriendSigDbHelper(Context context, String selfUin) {
		super(context, selfUin + "_friendSig" + ".db", null,
		// NOTE: 更新数据库表结构的时候修改这个值
				DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createTables(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// TODO Handle database upgrades
	}

	private void createTables(SQLiteDatabase db) {
		// uin is the TEXT primary key and seq is required; ext1 and ext2 are created, but no
		// method here writes or reads them.
		String s = String
				.format("CREATE TABLE IF NOT EXISTS friendsig (%s TEXT NOT NULL  PRIMARY KEY,"
						+ "%s NUMERIC NOT NULL,"
						+ "%s TEXT,"
						+ "%s NUMERIC,"
						+ "%s TEXT)",
						FriendSigColumns.COLUMN_UIN,
						FriendSigColumns.COLUMN_SEQ,
						FriendSigColumns.COLUMN_SIG,
						FriendSigColumns.COLUMN_EXT1,
						FriendSigColumns.COLUMN_EXT2);
		Logger2.d("FriendSigDao", "create table:" + s);
		db.execSQL(s);

		// Adds an index on uin once the table exists, since the index statement needs the table.
		db.execSQL("CREATE INDEX uin_index ON friendsig("
				+ FriendSigColumns.COLUMN_UIN + ");");
	}

	/**
	 * Writes every (uin, (seq, sig)) pair in one transaction. If the loop throws, endTransaction
	 * runs without setTransactionSuccessful and rolls back every row. An empty array commits
	 * nothing, and the database is closed in finally either way.
	 */
	public void saveAll(Pair<String, Pair<Long, String>>[] pairlists) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			for (Pair<String, Pair<Long, String>> pair : pairlists) {
				ContentValues values = new ContentValues();
				values.put(FriendSigColumns.COLUMN_UIN, pair.first);
				values.put(FriendSigColumns.COLUMN_SEQ, pair.second.first);
				values.put(FriendSigColumns.COLUMN_SIG, pair.second.second);
				// replace removes any row with the same uin and inserts the new values; the sig
				// column is only the null-column hack argument for empty values.
				db.replace(FriendSigColumns.TABLE_NAME,
						FriendSigColumns.COLUMN_SIG, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			db.close();
		}
	}

	/**
	 * Single-row form of saveAll, with the same replace-by-uin rule and close in finally.
	 */
	public void save(String uin, Long seq, String sig) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			ContentValues values = new ContentValues();
			values.put(FriendSigColumns.COLUMN_UIN, uin);
			values.put(FriendSigColumns.COLUMN_SEQ, seq);
			values.put(FriendSigColumns.COLUMN_SIG, sig);
			db.replace(FriendSigColumns.TABLE_NAME,
					FriendSigColumns.COLUMN_SIG, values);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			db.close();
		}
	}

	/**
	 * Returns (uin, sig) for every row and drops seq. On an empty table moveToFirst fails and
	 * isAfterLast is already true, so the list comes back empty.
	 */
	public ArrayList<Pair<String, String>> listAll() {
		SQLiteDatabase db = getReadableDatabase();
		Cursor c = db.query(FriendSigColumns.TABLE_NAME,
				FriendSigColumns.COLUMNS_BRIEF, null, null, null, null, null, null);
		ArrayList<Pair<String, String>> pairs = new ArrayList<Pair<String, String>>(
				c.getCount());
		try {
			c.moveToFirst();
			while (!c.isAfterLast()) {
				// Indexes follow COLUMNS_BRIEF, so index 1 (seq) is skipped here.
				String uin = c.getString(0);
				String sig = c.getString(2);
				Pair<String, String> pair = new Pair<String, String>(uin, sig);
				pairs.add(pair);
				c.moveToNext();
			}
			return pairs;
		} finally {
			c.close();
			db.close();
		}
	}

	/**
	 * Returns (seq, sig) for the uin, or null when no row matches. Because uin is the primary key,
	 * at most one row comes back, and the loop keeps the last one read.
	 */
	public Pair<Long, String> findByUin(String uin) {
		SQLiteDatabase db = getReadableDatabase();
		Cursor c = db.query(FriendSigColumns.TABLE_NAME,
				FriendSigColumns.COLUMNS_BRIEF, FriendSigColumns.COLUMN_UIN
						+ " == ?", new String[] { uin }, null, null, null, null);
		Pair<Long, String> pair = null;
		try {
			c.moveToFirst();
			while (!c.isAfterLast()) {
				long seq = c.getLong(1);
				String sig = c.getString(2);
				pair = new Pair<Long, String>(seq, sig);
				c.moveToNext();
			}
			return pair;
		} finally {
			c.close();
			db.close();
		}
	}
}
