/*
 * Stores version numbers in a one-column SQLite table and reports the highest one.
 * setLatestVersion adds a row instead of replacing one, and getLatestVersion scans every row for
 * the maximum, so older rows stay but do not change the result.
 */
package com.evvadex.apps.shayari.sher.collection;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class ShayariVersionProvider extends SQLiteOpenHelper {

	private static final String TAG = ShayariVersionProvider.class.getSimpleName();

	private static final String DATABASE_NAME = "smsapp";

	private static final int DATABASE_VERSION = 1;

	private static final String VERSION_TABLE_NAME = "favorites";

	private static final String VERSION_TABLE_CREATE = "CREATE TABLE " + VERSION_TABLE_NAME + " (version INTEGER)";

	private static final String VERSION = "version";

	public ShayariVersionProvider(Context context) {

		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	public void onCreate(SQLiteDatabase pDataBase) {
		Log.i(TAG, "Creating Table");
		pDataBase.execSQL(VERSION_TABLE_CREATE);
	}

	public void onUpgrade(SQLiteDatabase pDataBase, int oldVersion, int newVersion) {

	}

	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
	}

	public void setLatestVersion(String version) {

		try {
			ContentValues values = new ContentValues(1);
			// Long.valueOf throws NumberFormatException for non-numeric text; the catch below logs
			// it and no row is inserted.
			values.put(VERSION, Long.valueOf(version));
			SQLiteDatabase db = getWritableDatabase();
			db.insert(VERSION_TABLE_NAME, null, values);

		} catch (Throwable e) {
			Log.i(TAG, "Error in inserting SMS", e);
		}

	}

	public int getLatestVersion() {

		try {
			SQLiteDatabase db = getReadableDatabase();
			Cursor c = db.query(VERSION_TABLE_NAME, new String[] { VERSION }, null, null, null, null, null);

			int version = 0;
			// Starting at 0 makes an empty table, or one holding only zero or negative versions,
			// return 0.
			int lastID = 0;

			while (c.moveToNext()) {

				// getInt reads the stored INTEGER as a Java int.
				version = c.getInt(0);

				if (version > lastID) {
					lastID = version;
				}

			}
			c.close();

			return lastID;

		} catch (Throwable e) {
			Log.i(TAG, "Error reading latest sms version");
		}

		return 0;
	}

}
