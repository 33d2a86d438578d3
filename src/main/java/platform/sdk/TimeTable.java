/*
 * Keeps rows of four text values (time difference, banner and creative creation times, occupied
 * memory) in one SQLite table of a private database. Every instance shares one static database
 * handle, while each instance keeps its own helper. open and openDB create the helper lazily and
 * reopen the handle when it is null or closed. Each read and write calls openDB first, so callers
 * need no explicit open. The static closeDB closes the handle for all instances, and the next
 * access reopens it. Most methods catch and log exceptions, reporting failure as a null cursor or
 * a false result.
 */
package platform.sdk;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class TimeTable {
    
	/**
	 * KEY_ID and KEY_ROWID both name the _id column; the query uses KEY_ID and the updates use
	 * KEY_ROWID.
	 */
	public static final String KEY_ID = "_id";
    public static final String TIME_DIFF = "time_difference";
    public static final String KEY_CREATED_TIME_BANNERS = "created_time_banners";
    public static final String KEY_MEMORY = "memory_occupied";
    public static final String KEY_CREATED_TIME_CREATIVES = "created_time_creatives";
    private static final String TAG = "TTab";
    public static final String KEY_ROWID = "_id";

    /**
     * Every value column is text not null, so an insert with a null argument is rejected by SQLite
     * and no row is added.
     */
    private static final String DATABASE_CREATE =
        "create table time_6 (_id integer primary key autoincrement, "
        		+"time_difference text not null, created_time_banners text not null,memory_occupied text not null,created_time_creatives text not null); " 
        		;
    

    private static final String DATABASE_NAME = "time_database_6";
    private static final String DATABASE_TABLE = "time_6";
    /**
     * When a stored database has a lower version, SQLiteOpenHelper calls onUpgrade, which here
     * only logs, so the existing table is kept as it is.
     */
    private static final int DATABASE_VERSION = 6;
    
    private final Context mCtx;
    private DatabaseHelper mDbHelperTT;
    /**
     * Static, so one open or close affects every TimeTable instance.
     */
    private static SQLiteDatabase sqliteDBTT = null;
   
    public TimeTable(Context ctx) {
        this.mCtx = ctx;
    }

    /**
     * Opens the shared database if it is not open yet. Errors are logged
     * and not rethrown.
     * 
     * @return this (self reference, allowing this to be chained in an
     *         initialisation call)
     */
    public TimeTable open() throws SQLException {
    	// Same lazy logic as openDB but returns this for chaining; if getWritableDatabase throws,
    	// the shared handle keeps its previous value, possibly null.
    	try {
    		if(sqliteDBTT == null) {
    		if(mDbHelperTT == null)
    			mDbHelperTT = new DatabaseHelper(mCtx);
    			sqliteDBTT = mDbHelperTT.getWritableDatabase();
    		}else if(sqliteDBTT.isOpen() == false) {
    			if(mDbHelperTT == null)
    				mDbHelperTT = new DatabaseHelper(mCtx);
    			sqliteDBTT = mDbHelperTT.getWritableDatabase();
    		}
    	}catch(Exception e) {
			Log.i(TAG,"open(),error = "+e.toString());
			e.printStackTrace();
		}
    	return this;
	}
    
    public void Reset(){
    	SQLiteDatabase localDB = openDB();
    	// Another instance may have opened the shared handle, leaving this one without a helper.
    	if(mDbHelperTT == null)
    		mDbHelperTT = new DatabaseHelper(mCtx);
    	// The helper's onUpgrade only writes a warning log line, so no rows or schema change here.
    	mDbHelperTT.onUpgrade(localDB,1,1);
    	// Closes the shared handle for all instances; later calls reopen it through openDB.
    	closeDB();
    }
    
    public SQLiteDatabase openDB() throws SQLException {
    	try {
    		if(sqliteDBTT  == null) {
    			if(mDbHelperTT == null)
        			mDbHelperTT = new DatabaseHelper(mCtx);
        		sqliteDBTT = mDbHelperTT.getWritableDatabase();
    		}else if(sqliteDBTT.isOpen() == false) {
    				Log.i(TAG,"isOpen() == false");
    				if(mDbHelperTT == null)
            			mDbHelperTT = new DatabaseHelper(mCtx);
            		sqliteDBTT = mDbHelperTT.getWritableDatabase();
    		}
    	}catch(Exception e) {
			Log.i(TAG,"error = "+e.toString());
			e.printStackTrace();
		}
    	// Can be null when the very first open failed, which is why the writers test the handle
    	// before using it.
    	return sqliteDBTT;
	}
      
    public static void closeDB() {
       
    	try {
    		if(sqliteDBTT != null && sqliteDBTT.isOpen()) 
    				sqliteDBTT.close();
    		
    	}catch(Exception e) {
			Log.i(TAG,"error = "+e.toString());
			e.printStackTrace();
		}
	}

    
    public void close() {
    	try {
    		// Closes this instance's helper; if this instance never created one, the resulting
    		// exception is caught and logged.
    		mDbHelperTT.close();
    	}catch(Exception e) {
			Log.i(TAG,"error = "+e.toString());
			e.printStackTrace();
		}
    }
    
    
	public void createPathEntry(String strTimeDiff,String strCreatedTimeBanners,String strMemoryOccupied,String strCreatedTimeCreatives) {
		try {
			openDB();
		ContentValues cv = new ContentValues();
		cv.put(TIME_DIFF, strTimeDiff);
		cv.put(KEY_CREATED_TIME_BANNERS, strCreatedTimeBanners);
		cv.put(KEY_MEMORY, strMemoryOccupied);
		cv.put(KEY_CREATED_TIME_CREATIVES, strCreatedTimeCreatives);
		// insert returns the new row id, or -1 when SQLite rejects the row, and that result is not
		// checked.
		if(sqliteDBTT != null)
			sqliteDBTT.insert(DATABASE_TABLE, null, cv);
		}catch(Exception e) {
			Log.i(TAG,"error = "+e.toString());
			e.printStackTrace();
		}
	}
	
	 
	public void deleteTable() {
		openDB();
		// No exception handling here, so failures reach the caller; with AUTOINCREMENT the deleted
		// ids are not reused, and new rows continue past the highest id.
		sqliteDBTT.delete(DATABASE_TABLE,null,null);
	}
    

    /**
    * Return a Cursor over all rows of the table
    * 
    * @return Cursor over all entries, or null on error
    */
	public Cursor fetchAllPathEntries() {
		Cursor cTemp = null;
		try {
			openDB();
			// Distinct has no effect because _id is unique; the caller owns the returned cursor
			// and must close it.
			cTemp = sqliteDBTT.query(true, DATABASE_TABLE, new String[] {
					KEY_ID,TIME_DIFF
					,KEY_CREATED_TIME_BANNERS,KEY_MEMORY,KEY_CREATED_TIME_CREATIVES}, null, null, null,
					null, null, null);
		}catch(Exception e) {
			Log.i(TAG,"error = "+e.toString());
			e.printStackTrace();
		}
		return cTemp;
	}

    

	/**
	* Update the banners creation time of the row with the given id
	* 
	* @param iRowId
	*            row id
	* @param strCreatedTime
	*            new creation time
	* @return true if a row was updated, false otherwise
	*/
	public boolean updateCreatedTimeForBanners(int iRowId,String strCreatedTime) {
		Log.i("TimeTable", "*********updateCreatedTime(), sqliteDB != null");
		boolean boolUpdate = false;
		try {
			openDB();
			ContentValues args = new ContentValues();
			args.put(KEY_CREATED_TIME_BANNERS, strCreatedTime);
			if(sqliteDBTT != null) {
				// The id is concatenated as an int, e.g. iRowId 3 gives "_id=3"; one matching row
				// makes update return 1 and the method true, while a missing id gives 0 and false.
				int iUpdate =  sqliteDBTT.update(DATABASE_TABLE, args, KEY_ROWID + "=" + iRowId, null);
				if(iUpdate > 0)
					boolUpdate = true;
				else
					boolUpdate = false;
			}
		}catch(Exception e) {
			Log.i(TAG,"error = "+e.toString());
			e.printStackTrace();
		}
		Log.i("TimeTable", "*********updateCreatedTime(), boolUpdate = "+boolUpdate);
		return boolUpdate;
	}
	
	public boolean updateMaxDurationForCreatives(int iRowId,String strCreatedTime) {
		Log.i("TimeTable", "*********updateMaxDurationForCreatives()");
		boolean boolUpdate = false;
		try {
			openDB();
			ContentValues args = new ContentValues();
			// Writes the time_difference column of the given row.
			args.put(TIME_DIFF, strCreatedTime);
			if(sqliteDBTT != null) {
				int iUpdate =  sqliteDBTT.update(DATABASE_TABLE, args, KEY_ROWID + "=" + iRowId, null);
				if(iUpdate > 0)
					boolUpdate = true;
				else
					boolUpdate = false;
			}
		}catch(Exception e) {
			Log.i(TAG,"error = "+e.toString());
			e.printStackTrace();
		}
		Log.i("TimeTable", "*********updateMaxDurationForCreatives(), boolUpdate = "+boolUpdate);
		return boolUpdate;
		
	}
	
	public boolean updateMemoryOccupied(int iRowId,String strMemoryOccupied) {
		boolean boolUpdate = false;
		Log.i("TimeTable","updateMemoryOccupied(), strMemoryOccupied = "+strMemoryOccupied);
		try {
			openDB();
			ContentValues args = new ContentValues();
			args.put(KEY_MEMORY, strMemoryOccupied);
			if(sqliteDBTT != null) {
				// Same pattern as the other updates: true only when at least one row changed,
				// false when no row matched, the handle is null, or an exception was caught.
				int iUpdate =  sqliteDBTT.update(DATABASE_TABLE, args, KEY_ROWID + "=" + iRowId, null);
				if(iUpdate > 0)
					boolUpdate = true;
				else
					boolUpdate = false;
			}
		}catch(Exception e) {
			Log.i(TAG,"error = "+e.toString());
			e.printStackTrace();
		}
		Log.i("TimeTable","updateMemoryOccupied(), boolUpdate = "+boolUpdate);
		return boolUpdate;
	}
    

   
	private static class DatabaseHelper extends SQLiteOpenHelper {
    	
        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
        	// Runs only when the database file has no schema yet, on the first getWritableDatabase
        	// call.
        	db.execSQL(DATABASE_CREATE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
                    + newVersion + ", which will destroy all old data");
        }
    }
}
