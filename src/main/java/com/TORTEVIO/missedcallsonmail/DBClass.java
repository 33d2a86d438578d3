/*
 * Keeps one SQLite database of six tables: a user profile, an op value, a frequency, a call
 * counter with a date, a missed-call log and a message text. Callers build a DBClass, call open()
 * to set the shared static db handle, run insert, update, fetch or delete methods, then call
 * close(). Because db and DBhelper are static, every instance works on the same handle, and each
 * new instance replaces the helper that close() acts on. The update methods change only the row
 * whose row_id is 1, so these tables are read and written as one-row settings.
 */
package com.TORTEVIO.missedcallsonmail;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBClass {
	/**
	 * Set by open() and shared by all instances; it is null until the first open(), so an insert,
	 * query or delete before that throws a NullPointerException.
	 */
	public static SQLiteDatabase db;
	public static String ROW_ID ="row_id";
	public static String NAME ="name";
	public static String PHONE_NO = "phone_no";
	public static String EMAIL = "email";
	public static String COUNTRY1 = "country1";
	public static String MESSAGE = "message";
	public static String OP = "op";
	public static String FREQUENCY = "freq";
	public static String NO_CALLS = "no_calls";
	public static String DATE = "date";
	
	final Context context;
	/**
	 * Static, so each new DBClass replaces it, and close() on any instance closes the helper built
	 * last.
	 */
	static DataBaseHelper DBhelper;
	 
	static String TABLE_NAME = "tablename";
	static String TABLE_MISSED_NAME = "table_missedcall_name";
	static String TABLE_FREQUENCY_NAME = "table_frequency_name";
	static String TABLE_NO_OF_CALLS_NAME = "table_number_calls";
	static String TABLE_MISSED_CALL_LIST = "table_missedcall_list";
	static String TABLE_MESSAGE = "table_message";
	
	
	static String DATABASE_NAME ="dbname";
	/**
	 * Passed to SQLiteOpenHelper; raising it above the version stored on the device makes
	 * onUpgrade drop and recreate every table.
	 */
	public static int DATABASE_VERSION = 1;
	
	/**
	 * Column names come from the constants above, and onCreate runs only for a new database, so
	 * renaming a constant changes the schema of fresh installs only; existing databases keep the
	 * old columns until onUpgrade rebuilds them.
	 */
	static String CREATE_TABLE = "create table " +TABLE_NAME+ "("+ROW_ID+" integer primary key autoincrement, "
			+NAME +" text not null,  "
			+EMAIL +" text not null, "+
			""+PHONE_NO+ " text not null , "+
			COUNTRY1 +" text not null);";	
	
	static String CREATE_MISSEDCALL_TABLE = "create table " +TABLE_MISSED_NAME+ "("+ROW_ID+" integer primary key autoincrement, "
			+OP +" text not null);";
	
	static String CREATE_FREQUENCY_TABLE = "create table " +TABLE_FREQUENCY_NAME+ "("+ROW_ID+" integer primary key autoincrement, "
			+FREQUENCY +" text not null);";
	
	static String CREATE_NO_OF_CALLS_TABLE = "create table " +TABLE_NO_OF_CALLS_NAME+ "("+ROW_ID+" integer primary key autoincrement, "
			+NO_CALLS +" text not null, "
			+DATE +" text not null);";
	
	/**
	 * NAME has no not-null constraint here, so a missed call can be stored with a null name, while
	 * PHONE_NO and DATE are required.
	 */
	static String CREATE_MISSED_CALL_TABLE = "create table " +TABLE_MISSED_CALL_LIST+ "("+ROW_ID+" integer primary key autoincrement, "
			+NAME +" text ,   "
			+PHONE_NO +" text not null, "
			+DATE +" text not null);";
	static String CREATE_MESSAGE_TABLE = "create table " +TABLE_MESSAGE+ "("+ROW_ID+" integer primary key autoincrement, "
			+MESSAGE+" text);";
	
	public DBClass(Context cont) {
		this.context =cont;
		 DBhelper = new DataBaseHelper(cont);
	}
	
	//open
		 public DBClass open() throws SQLException
		 {
			 // getWritableDatabase runs onCreate when the file is first created, or onUpgrade when
			 // the version rose, and can throw if the database cannot be opened.
			 db = DBhelper.getWritableDatabase();
			 return this;
		 }
		 //close
		 public void close()
		 {
			 // db still points at the closed database, so calls made after close() need a new
			 // open() first.
			 DBhelper.close();
		 }

	public long insert_Table_info(String name, String email, String phone_no, String country) {
		ContentValues args = new ContentValues();
		args.put(NAME, name);
		args.put(EMAIL, email);
		args.put(PHONE_NO, phone_no);
		args.put(COUNTRY1, country);
		// Returns the new row id, or -1 when the insert fails, for example when a not-null column
		// gets null; LoginSignup checks for -1.
		return db.insert(TABLE_NAME, null, args);
		
	}
	
	public long insert_Op_Table_info(String op) {
		
		ContentValues args = new ContentValues();
		args.put(OP, op);
		return db.insert(TABLE_MISSED_NAME, null, args);
	}
	
	public long insert_Frequency_tableinfo(String freq) {
		
		ContentValues args = new ContentValues();
		args.put(FREQUENCY, freq);
		return db.insert(TABLE_FREQUENCY_NAME, null, args);
	}
	
	
	
	
	
	/**
	 * n is an int but NO_CALLS has text affinity, so SQLite stores it as text; 3 is stored as '3',
	 * and readers must parse it back.
	 */
	public long insert_no_of_calls_tableinfo(int n, String newdate) {
		
		ContentValues args = new ContentValues();
		args.put(NO_CALLS, n);
		args.put(DATE, newdate);
		return db.insert(TABLE_NO_OF_CALLS_NAME, null,args);
	}
	
	/**
	 * Adds a counter row that starts at zero calls for the given date.
	 */
	public long insert_no_of_calls_date(String date) {
		
		ContentValues args = new ContentValues();
		args.put(NO_CALLS, 0);
		args.put(DATE, date);
		return db.insert(TABLE_NO_OF_CALLS_NAME, null,args);
	}
	
	public long insert_missed_call_list_table(String mname, String mnumber,String date) {
		ContentValues args = new ContentValues();
		args.put(NAME, mname);
		args.put(PHONE_NO, mnumber);
		args.put(DATE, date);
		return db.insert(TABLE_MISSED_CALL_LIST, null, args);
	}
	
	public long insert_message_table(String message) {
		
		ContentValues args = new ContentValues();
		args.put(MESSAGE, message);
		return db.insert(TABLE_MESSAGE, null,args);
	}

	
	
	/**
	 * Changes only the row with row_id 1, the first row inserted into a fresh table; it returns
	 * false when that row does not exist, so the profile must be inserted before it can be
	 * updated.
	 */
	public boolean update_Table_info(String name, String email, String phone_no, String country) {
		String rid = " row_id =1";
		ContentValues args = new ContentValues();
		args.put(NAME, name);
		args.put(EMAIL, email);
		args.put(PHONE_NO, phone_no);
		args.put(COUNTRY1, country);
		return db.update(TABLE_NAME, args, rid, null)>0;
	}
	
	public boolean update_freq_Table_info(String freq) {
		String rid = "row_id =1";
		ContentValues args = new ContentValues();
		args.put(FREQUENCY, freq);
		return db.update(TABLE_FREQUENCY_NAME, args, rid, null)>0;
	}
	
	public boolean update_message_tableinfo(String message) {
		String rid = "row_id =1";
		ContentValues args = new ContentValues();
		args.put(MESSAGE, message);
		return db.update(TABLE_MESSAGE, args, rid, null)>0;
	}
	
	public Cursor fetech_Table()
	{
		Cursor c =db.query(TABLE_NAME, new String[]{NAME, EMAIL,
				PHONE_NO, COUNTRY1}, null ,null,null,null,null);
		return c;
	}
	
	public Cursor fetch_Missedcall_Table()
	{
		Cursor c =db.query(TABLE_MISSED_NAME, new String[]{OP}, null ,null,null,null,null);
		return c;
	}
	public Cursor fetch_Freqency_Table()
	{
		Cursor c =db.query(TABLE_FREQUENCY_NAME, new String[]{FREQUENCY}, null ,null,null,null,null);
		return c;
	}
	public Cursor fetch_no_of_calls_Table()
	{
		Cursor c =db.query(TABLE_NO_OF_CALLS_NAME, new String[]{NO_CALLS,DATE}, null ,null,null,null,null);
		return c;
	}
	
	public Cursor fetch_missedcall_list_Table()
	{
		Cursor c =db.query(TABLE_MISSED_CALL_LIST, new String[]{NAME, PHONE_NO, DATE}, null ,null,null,null,null);
		return c;
	}
	
	public Cursor fetch_message_tableinfo()
	{
		Cursor c =db.query(TABLE_MESSAGE, new String[]{MESSAGE}, null ,null,null,null,null);
		return c;
	}
	
	/**
	 * Autoincrement ids grow with each insert, so sorting by descending row_id with LIMIT 10 gives
	 * the ten newest missed calls, newest first, with every column including row_id.
	 */
	public Cursor fetch_ten_records()
	{
		 String selectQuery = "select * from table_missedcall_list order by row_id desc LIMIT 10"; 
		 Cursor c = db.rawQuery(selectQuery, null);
		 return c;
	}
	

	/**
	 * A null where clause matches all rows, so TABLE_MISSED_NAME is left empty.
	 */
	public int delete_missedcalldb()
	{
		db.delete(TABLE_MISSED_NAME, null, null);
		return db.delete(TABLE_MISSED_NAME, null, null);
	}

	
	static class DataBaseHelper extends SQLiteOpenHelper
	{

		public DataBaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Runs only when the database file is first created; no table references another, so
			// the order of these statements has no effect.
			db.execSQL(CREATE_TABLE);
			db.execSQL(CREATE_MISSEDCALL_TABLE);
			db.execSQL(CREATE_FREQUENCY_TABLE);
			db.execSQL(CREATE_NO_OF_CALLS_TABLE);
			db.execSQL(CREATE_MISSED_CALL_TABLE);
			db.execSQL(CREATE_MESSAGE_TABLE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Drops all six tables and loses their data, then rebuilds the current schema through
			// onCreate.
			for (String table : new String[]{TABLE_NAME, TABLE_MISSED_NAME, TABLE_FREQUENCY_NAME,
					TABLE_NO_OF_CALLS_NAME, TABLE_MISSED_CALL_LIST, TABLE_MESSAGE})
				db.execSQL("DROP TABLE IF EXISTS "+table);
			onCreate(db);
		}
		
	}
	/**
	 * Like the other updates, this targets row 1 and returns false while the counter table is
	 * empty, so a first row must come from insert_no_of_calls_tableinfo or
	 * insert_no_of_calls_date.
	 */
	public boolean update_no_calls_table(int n, String newdate) {
		String rid = "row_id =1";
		ContentValues args = new ContentValues();
		args.put(NO_CALLS,n);
		args.put(DATE, newdate);
		return db.update(TABLE_NO_OF_CALLS_NAME, args, rid, null)>0;
		
	}
	

}
