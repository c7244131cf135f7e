/*
 * Defines the schema of calllogs.db and creates it through SQLiteOpenHelper, which CallLogDatabase
 * uses for its connection. onCreate builds five tables, each keyed by an autoincrement _id, from
 * the shared column-name constants, and names such as time and status recur across tables. When a
 * stored database has an older version, onUpgrade drops all five tables and runs onCreate again,
 * so every stored row is lost.
 */
package com.selsafen.calllog;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class CallLogOpenHelper extends SQLiteOpenHelper {

	// ----DATABASE DETAILS-----//
	final static String DATABASE_NAME = "calllogs.db";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on the next open of an existing database,
	 * which wipes all five tables.
	 */
	final static int DATABASE_VERSION = 4;

	final static String TABLE_CONTACTSLOG = "contacts_log";

	final static String COLUMN_CONTACT_ID = "contact_id";
	final static String COLUMN_FLAG = "flag"; 
	final static String COLUMN_NO_OF_TIMES = "noOfTimes";
	final static String COLUMN_CONTACTNAME = "contactName";

	final static String PHONE_BOOK_TABLE = "phone_book";

	final static String COLUMN_FNAME = "fname";
	final static String COLUMN_PHNO = "phno";
	final static String COLUMN_STATUS = "status";
	
	
	final static String IM_MESSAGES_TABLE = "im_messages";
	
	final static String COLUMN_FROM_NO = "from_no";
	final static String COLUMN_TO_NO = "to_no";
	final static String COLUMN_TYPE = "type";
	final static String COLUMN_MSG = "msg";
	/**
	 * Same column name as COLUMN_STATUS; im_messages is built with this constant and phone_book
	 * with the other.
	 */
	final static String COMN_STATUS = "status";

	final static String SMS_HISTORY_TABLE  = "sms_history";
	
	
	final static String COLUMN_DELIVERY_STATUS = "delivery_status";
	
	final  static String OPCODE_TABLE = "opcode";
	
	final static String COLUMN_OPCODE = "opcode";
	
	//------USERID
	final static String COLUMN_LOG_HOST = "loggedHost";
	/**
	 * CallLogHelper writes System.currentTimeMillis into this column for contacts_log and opcode
	 * rows.
	 */
	final static String COLUMN_TIME = "time";



	final CallLogDatabase owner;

	CallLogOpenHelper(CallLogDatabase p_owner, Context p_context) {
		super(p_context, DATABASE_NAME, null, DATABASE_VERSION);
		owner = p_owner;
	}

	@Override
	public void onCreate(SQLiteDatabase database) {

		// Under SQLite's rules a declared type of long gets NUMERIC affinity, so millisecond times
		// are stored as integers. flag is declared integer while CallLogHelper binds it as text,
		// so a numeric string such as "1" is stored as 1.
		String queryString = "create table " + TABLE_CONTACTSLOG + " ("
				+ "_id integer primary key autoincrement," 
				+ COLUMN_CONTACT_ID
				+ " text, " + COLUMN_FLAG + " integer, " + COLUMN_NO_OF_TIMES
				+ " integer, " + COLUMN_CONTACTNAME + " text, "
				+ COLUMN_TIME + " long, " + COLUMN_LOG_HOST + " text"
				+ ");";

		database.execSQL(queryString);
		
		
		
		String phoneBook = "create table " + PHONE_BOOK_TABLE + " ("
				+ "_id integer primary key autoincrement," + COLUMN_FNAME
				+ " text, " + COLUMN_PHNO + " text, " + COLUMN_STATUS
				+ " text);";
		database.execSQL(phoneBook);
		
		
		 String imMessageTable = "create table " + IM_MESSAGES_TABLE + " ("  
		 		+ "_id integer primary key autoincrement,"
		  		+ COLUMN_FROM_NO + " text, "
		  		+ COLUMN_TO_NO + " text, "
		  		+ COLUMN_TYPE + " text, "
		  		+ COLUMN_MSG + " text, " 
		  	    + COMN_STATUS + " text);";
		 database.execSQL(imMessageTable);
		 
		 // delivery_status has no declared type, so SQLite applies no affinity and keeps each
		 // value in the type it was written with.
		 String smsHistory ="create table " + SMS_HISTORY_TABLE + "("
		 		+ "_id integer primary key autoincrement, "
		 		+ COLUMN_FROM_NO + " text, "
		 		+ COLUMN_TO_NO + " text, "
		 		+ COLUMN_MSG + " text, "
		 		+ COLUMN_DELIVERY_STATUS + ", " 
		 		+ COLUMN_TIME + " long" + ")";
		 
		 database.execSQL(smsHistory);
		 
		 
		 String opcode = "create table " + OPCODE_TABLE + "("
		 		+ "_id integer primary key autoincrement, "
		 		+ COLUMN_OPCODE + " text, "
		 		+ COLUMN_TIME + " long" + ")";
		 
		 database.execSQL(opcode);
		
		

	}// onCreate

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The tables are dropped first because onCreate's create table statements fail on a name
		// that already exists; IF EXISTS keeps a drop from failing when a table is absent.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_CONTACTSLOG);
		db.execSQL("DROP TABLE IF EXISTS " + PHONE_BOOK_TABLE);
		db.execSQL("DROP TABLE IF EXISTS " + IM_MESSAGES_TABLE);
		db.execSQL("DROP TABLE IF EXISTS " + SMS_HISTORY_TABLE);
		db.execSQL("DROP TABLE IF EXISTS " + OPCODE_TABLE);
		onCreate(db);

	}

}
