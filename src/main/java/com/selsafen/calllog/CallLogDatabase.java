/*
 * Wraps one SQLite database obtained from CallLogOpenHelper and passes update, delete, insert and
 * raw queries straight through to it. open() must run first, because the database field stays null
 * until then. close() closes the helper's connection, and a later open() fetches a writable
 * database again. open() returns this so that calls can chain.
 */
package com.selsafen.calllog;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class CallLogDatabase {

	/**
	 * After close() this still points at the closed database until the next open() replaces it.
	 */
	private SQLiteDatabase database;
	private final Context context;
	private final CallLogOpenHelper helper;

	public CallLogDatabase(Context c) {
		context = c;
		helper = new CallLogOpenHelper(this, context);

	}// Constructor

	public int update(String tableName, ContentValues cv, String field,
			String[] value) {
		return database.update(tableName, cv, field, value);
	}

	public int delete(String tableName, String field, String[] value) {
		return database.delete(tableName, field, value);
	}

	public void insert(String tableName, String nullColumnHack, ContentValues cv) {

		database.insert(tableName, nullColumnHack, cv);

	}

	public CallLogDatabase open() {
		database = helper.getWritableDatabase();
		return this;

	}

	public void close() {
		helper.close();
	}

	public Cursor rawQuery(String q) {
		return database.rawQuery(q, null);
	}

	// Runs a query with bound selection arguments
	public Cursor rawQuery(String q, String[] args) {
		return database.rawQuery(q, args);
	}

}
