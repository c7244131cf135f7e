/*
 * Reads and writes the contacts_log, opcode and phone_book tables through the inherited
 * CallLogDatabase methods. Each method opens the database, runs one statement and closes it before
 * returning. The exception is getLogsByHost, which hands back a live cursor and leaves the
 * database open for it. getNoOfTimes, updateNoOfTimes and insertContactLog find contacts_log rows
 * by the same triple of contact_id, flag and loggedHost.
 */
package com.selsafen.calllog;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

public class CallLogHelper extends CallLogDatabase {

	final String tag = "CallLogHelper";
	Context context = null;

	public CallLogHelper(Context c) {
		super(c);
		context = c;
	}

	/**
	 * Shared by getNoOfTimes and getLogsByHost; each assigns it before use, so it holds whichever
	 * query ran last.
	 */
	private String query;

	public int getNoOfTimes(String contact_id, String flag, String loggedHost) {

		// Stays -1 when no row matches. If several rows share the triple, the loop keeps the count
		// from the last row read.
		int result = -1;

		query = "select * from contacts_log where contact_id=? and flag=? and loggedHost=?";

		this.open();

		Cursor c = this.rawQuery(query, new String[] { String.valueOf(contact_id),
				String.valueOf(flag), String.valueOf(loggedHost) });

		if (c.moveToFirst()) {
			do {
				try {

					// Any exception from reading the column, such as one caused by getColumnIndex
					// returning -1 for a missing column, is printed, and result keeps its previous
					// value.
					result = c.getInt(c.getColumnIndex("noOfTimes"));

				} catch (Exception e) {

					e.printStackTrace();
				}

			} while (c.moveToNext());
		}

		c.close();
		close();
		return result;

	}// getNoOfTimes

	public void clearContactsLog() {

		open();

		this.delete("contacts_log", null, null);

		close();
	}// clearContactsLog

	public void saveOpcode(String opcode) {
		ContentValues values = new ContentValues();
		values.put("opcode", opcode);
		values.put("time", System.currentTimeMillis());

		open();

		// Emptying the table first leaves exactly one opcode row: the one inserted next, stamped
		// with the save time in milliseconds.
		this.delete("opcode", null, null);
		this.insert("opcode", null, values);

		close();

	}

	public void updateContactStatus(String phoneNumber, String status) {

		ContentValues values = new ContentValues();
		values.put("status", status);

		open();
		this.update("phone_book", values, "phno=?",
				new String[] { phoneNumber });
		Log.e("Updated contact status", "updated");

		close();

	}// updateContactStatus

	public void updateNoOfTimes(String contact_id, String flag,
			String noOfTimes, String loggedHost) {

		ContentValues values = new ContentValues();
		values.put("noOfTimes", noOfTimes);

		open();
		// Only the row of this contact, flag and host gets the new count.
		this.update("contacts_log", values,
				"contact_id=? and flag=? and loggedHost=?", new String[] { contact_id, flag, loggedHost});

		close();
	}

	public void insertContactLog(String contact_id, String flag,
			String noOfTimes, String contactName, String loggedHost) {

		ContentValues values = new ContentValues();
		values.put("contact_id", contact_id);
		values.put("flag", flag);
		values.put("noOfTimes", noOfTimes);
		values.put("contactName", contactName);
		values.put("time", System.currentTimeMillis());
		values.put("loggedHost", loggedHost);

		open();
		this.insert("contacts_log", null, values);

		close();
	}

	/**
	 * With a null where clause, the same status is written into every phone_book row.
	 */
	public void resetContactStatus(String status) {
		ContentValues values = new ContentValues();
		values.put("status", status);
		open();
		this.update("phone_book", values, null, null);
		close();
	}

	public Cursor getLogsByHost(String loggedHost) {

		query = "select * from contacts_log where loggedHost=? ORDER BY _id DESC";

		// The cursor is ordered newest _id first; the caller closes it and then calls close(),
		// since the database stays open for it.
		open();

		return this.rawQuery(query, new String[] { String.valueOf(loggedHost) });

	}

}
