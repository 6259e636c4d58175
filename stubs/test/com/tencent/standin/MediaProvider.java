package com.tencent.standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the device's media provider (authority "media"), which Robolectric lacks: the host's part, registered
 * by test setup. MediaStore.scanFile (Android calls it when an intent carries a file: EXTRA_OUTPUT) adds the file as a
 * row and answers its content URI; a row's URI opens its file and its query answers the file's path (_data).
 */
public class MediaProvider extends ContentProvider {
	/** The scanned files; a row's id is its index + 1. */
	final List<String> files = new CopyOnWriteArrayList<String>();

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		Bundle out = new Bundle();
		if ("scan_file".equals(method)) {
			files.add(arg);
			out.putParcelable(Intent.EXTRA_STREAM, ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, files.size()));
		}
		return out;
	}

	/** The file of a row's URI. */
	File file(Uri uri) throws FileNotFoundException {
		long id = ContentUris.parseId(uri);
		if (id < 1 || id > files.size()) {
			throw new FileNotFoundException(uri.toString());
		}
		return new File(files.get((int) id - 1));
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode));
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.MediaColumns.DATA });
		try {
			cursor.addRow(new Object[] { file(uri).getPath() });
		} catch (FileNotFoundException e) {
			// no such row: no rows
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return "image/jpeg";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
