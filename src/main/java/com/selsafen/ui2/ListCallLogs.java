/*
 * Reads the call log rows stored for the saved host through CallLogHelper and turns each cursor
 * row into a CallLogItem. It shows them with a CallLogAdapter and a footer that holds a clear
 * button. Rows are loaded synchronously in onCreate into callLogEntries. The adapter built over
 * that list is the one instance given both to the list view and to ClearLogsClickListener. The
 * helper is opened in onCreate and closed in onDestroy.
 */
package com.selsafen.ui2;

import android.app.Activity;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.selsafen.calllog.CallLogHelper;
import com.selsafen.ui2.adapter.CallLogAdapter;
import com.selsafen.ui2.model.CallLogItem;
import com.zeoplus.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ListCallLogs extends Activity {


	public static String userHostKey = "user_host";
	public static String headerTextKey = "header_text";

	ListView listView;
	String passwordMask = "****************";

	CallLogHelper callLogDb;

	SharedPreferences preferences = null;

	private final String hostText = null;

	protected ArrayAdapter adapter = null;

	private final ArrayList pendingEntries = new ArrayList();
	private final ArrayList historyEntries = new ArrayList();

	final ArrayList callLogEntries = new ArrayList();

	CallLogItem currentEntry = null;
	Button clearButton = null;

	String headerText = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		/***********************************************************************************************
		 * Database created *
		 **********************************************************************************************/
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listview);
		listView = findViewById(R.id.list_view);
		Button logo = findViewById(R.id.logo1);

		callLogDb = new CallLogHelper(this);

		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		headerText = pref.getString(ListCallLogs.headerTextKey, null);
		String host = pref.getString(ListCallLogs.userHostKey, "");
		Log.e("HOST", host);
		if (headerText != null)
			logo.setText(headerText);

		// Declared outside the try so the finally block can close the cursor both after a normal
		// read and after a SQLiteException.
		Cursor callLogCursor = null;
		try {
			callLogCursor = callLogDb.getLogsByHost(host);

			if (callLogCursor != null) {

				callLogCursor.getColumnIndex("_id");
				if (callLogCursor.moveToFirst()) {
					do {

						// A per-row try means a row that throws while being read is printed and
						// skipped, and the loop moves on to the next row instead of losing the
						// rest.
						try {

							CallLogItem callLogItem = new CallLogItem();
							callLogItem.setContactId(
									callLogCursor
											.getString(callLogCursor
													.getColumnIndex("contact_id")));
							// flag and noOfTimes are read as integers but stored on the item as
							// their decimal strings, for example 3 becomes "3".
							callLogItem
									.setFlag(String.valueOf(callLogCursor
											.getInt(callLogCursor
													.getColumnIndex("flag"))));
							callLogItem
									.setNoOfTimes(String.valueOf(callLogCursor
											.getInt(callLogCursor
													.getColumnIndex("noOfTimes"))));
							callLogItem
									.setContactName(callLogCursor
											.getString(callLogCursor
													.getColumnIndex("contactName")));
							// The time column is read as epoch milliseconds and formatted in the
							// default time zone as a 12-hour clock, so 14:05 becomes "02:05"
							// followed by the locale's PM marker.
							callLogItem
									.setTime(new SimpleDateFormat(
											"hh:mm a")
											.format(new Date(
													callLogCursor
															.getLong(callLogCursor
																	.getColumnIndex("time")))));

							callLogEntries.add(callLogItem);

						} catch (Exception e) {

							e.printStackTrace();
						}

					} while (callLogCursor.moveToNext());
				}

			}
		} catch (SQLiteException e) {

			Log.e(getClass().getSimpleName(),
					"Could not create or Open the database");
			e.printStackTrace();
		} finally {
			if (callLogCursor != null)
				callLogCursor.close();
		}

		View callLogHeaderView = LayoutInflater.from(getApplicationContext())
				.inflate(R.layout.calllog_header, null);
		// The calllog_header layout is added as a footer, so it appears after the last row, and it
		// is added before setAdapter, as older platform versions require.
		listView.addFooterView(callLogHeaderView);
		listView.setDivider(new ColorDrawable(getApplicationContext()
				.getResources().getColor(R.color.barLightColor)));
		listView.setDividerHeight(1);

		final CallLogAdapter callLogAdapter = new CallLogAdapter(this,
				callLogEntries);

		clearButton = callLogHeaderView.findViewById(R.id.clear);
		// The listener receives the same adapter instance that is set on the list below.
		clearButton.setOnClickListener(new ClearLogsClickListener(this,
				callLogAdapter));
		listView.setAdapter(callLogAdapter);

		listView.setCacheColorHint(Color.rgb(36, 33, 32));
		listView.setOnItemClickListener(new LogItemClickListener(this));

	}

	@Override
	public void onDestroy() {

		// Closes the helper opened in onCreate before the activity is torn down.
		callLogDb.close();
		super.onDestroy();
	};

}
