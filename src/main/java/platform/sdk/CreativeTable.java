/*
 * Stores creative records (URL, file path, size and created time, all as text) in one SQLite table
 * and lets callers insert, list, update the time of, and delete them. The database handle is
 * static, so all instances share it, while each instance keeps its own helper. openDB and open
 * create that helper lazily and fetch a writable handle when the shared one is null or closed.
 * Insert, query and update call openDB themselves, but both delete methods assume the handle is
 * already open. Most failures are logged and swallowed, so callers get null or false instead of
 * exceptions.
 */
package platform.sdk;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.sql.Blob;

public class CreativeTable
{
	private static final String TAG = "CTab";
	
	private DatabaseHelper mDbHelperCT;
	/**
	 * Static and shared by every instance, so closeDB on any instance closes it for all of them.
	 */
	private static SQLiteDatabase sqliteDBCT;
	private final Context mCtx;
	
	private static final String DATABASE_NAME 	= "Creative_database_6";
	private static final String DATABASE_TABLE 	= "Creative_6";
	private static final int DATABASE_VERSION 	= 6;
	
	public static final String KEY_ROWID = "_id";
	public static final String KEY_ID = "_id";
	public static final String KEY_CREATIVE_URL = "Creative_url";
	public static final String KEY_CREATIVE_FILE_PATH = "Creative_file_path";
	public static final String KEY_CREATIVE_FILE_SIZE = "Creative_file_size";
	public static final String KEY_CREATIVE_CREATED_TIME = "Creative_Created_time";
	
	/**
	 * All four data columns are not null, so a null argument makes SQLiteDatabase.insert fail;
	 * insert reports that by returning -1 rather than throwing.
	 */
	private static final String DATABASE_CREATE 
	= "create table "+DATABASE_TABLE+" (" +
			"_id integer primary key autoincrement, " +
			"Creative_url text not null, "+
			"Creative_file_path text not null," +
			"Creative_file_size text not null," +
			"Creative_Created_time text not null); ";
	
	public static Blob b;
	
	private static class DatabaseHelper extends SQLiteOpenHelper 
	{
		DatabaseHelper(Context context)
		{
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) 
		{
			db.execSQL(DATABASE_CREATE);	
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion,
				int newVersion) 
		{
			Log.w(TAG, "Upgrading database from version " + oldVersion + " to "	+ newVersion + ", which will destroy all old data");
		}	
	}

	public CreativeTable(Context ctx)
	{
		this.mCtx = ctx;
	}    

	/**
	 * Same lazy open as openDB, but returns this for chaining; if opening fails, the error is
	 * logged and this is still returned, leaving the handle possibly null.
	 */
	public CreativeTable open() throws SQLException 
	{		
		try 
		{
			if(sqliteDBCT == null)
			{
				if(mDbHelperCT == null)
				{
					mDbHelperCT = new DatabaseHelper(mCtx);
				}
				sqliteDBCT = mDbHelperCT.getWritableDatabase();
			}
			else if(sqliteDBCT.isOpen() == false)
			{
				if(mDbHelperCT == null)
				{
					mDbHelperCT = new DatabaseHelper(mCtx);
				}
				sqliteDBCT = mDbHelperCT.getWritableDatabase();
			}
		}
		catch (Exception e) 
		{
			Log.i(TAG, "open(),error = " + e.toString());
			e.printStackTrace();
		}	
		return this;
	}
	
	public void Reset()
	{
		openDB();
		// Another instance may have opened the shared handle, leaving this one without a helper.
		if(mDbHelperCT == null)
			mDbHelperCT = new DatabaseHelper(mCtx);
		// Passes 1 and 1 as old and new version on the shared handle, then closes that handle for
		// every instance.
		mDbHelperCT.onUpgrade(sqliteDBCT, 1,1);
		closeDB();
	}
	
	
	public SQLiteDatabase openDB() throws SQLException 
	{	
		try 
		{
			if(sqliteDBCT == null)
			{
				if(mDbHelperCT == null)
				{
					mDbHelperCT = new DatabaseHelper(mCtx);
				}
				sqliteDBCT = mDbHelperCT.getWritableDatabase();
			}
			else if(sqliteDBCT.isOpen() == false)
			{
				Log.i(TAG, "isOpen() == false");
				if(mDbHelperCT == null)
				{
					mDbHelperCT = new DatabaseHelper(mCtx);
				}
				sqliteDBCT = mDbHelperCT.getWritableDatabase();
			}
		}
		catch (Exception e) 
		{
			Log.i(TAG, "error = " + e.toString());
			e.printStackTrace();
		}	
		return sqliteDBCT;
	}
	
	public static void closeDB() 
	{
		try 
		{
			if ((sqliteDBCT!= null) && (sqliteDBCT.isOpen() == true))
			{
				sqliteDBCT.close();
			}
		} 
		catch (Exception e) 
		{
			Log.i(TAG, "error = " + e.toString());
			e.printStackTrace();
		}
	}

	public void close() 
	{
		try 
		{
			// Closes only this instance's helper; if this instance never created one, the
			// resulting exception is caught and logged.
			mDbHelperCT.close();
		} 
		catch (Exception e) 
		{
			Log.i(TAG, "error = " + e.toString());
			e.printStackTrace();
		}
	}

	public void createPathEntry(String creativeURL, String creativeFilePath,
			String creativeFileSize, String creativeCreatedTime) 
	{
		try 
		{
			openDB();
			ContentValues cv = new ContentValues();
			cv.put(KEY_CREATIVE_URL,creativeURL);
			cv.put(KEY_CREATIVE_FILE_PATH,creativeFilePath);
			cv.put(KEY_CREATIVE_FILE_SIZE,creativeFileSize);				
			cv.put(KEY_CREATIVE_CREATED_TIME,creativeCreatedTime);

			if(sqliteDBCT != null)
			{
				sqliteDBCT.insert(DATABASE_TABLE, null, cv);
			}
		}
		catch (Exception e)
		{	
			Log.i(TAG, "error = " + e.toString());
			e.printStackTrace();
		}
	}

	public void deleteTable() 
	{
		// Removes every row; the shared handle must already be open, since neither delete method
		// calls openDB.
		sqliteDBCT.delete(DATABASE_TABLE, null,null);
	}

	public boolean deleteEntry(long id)
	{
		boolean boolEntryDeleted = false;
		// The id is concatenated into the where clause, so id 5 gives _id=5; the result is true
		// only when at least one row was removed.
		if (sqliteDBCT.delete(DATABASE_TABLE, (KEY_ROWID + "=" + (id)),null)>0)
		{ 
			boolEntryDeleted = true;
		}
		else
		{
			boolEntryDeleted = false;
		}		
		Log.i(TAG, "deleteEntry() = " + boolEntryDeleted);
		return boolEntryDeleted;
	}


	public Cursor fetchAllPathEntries() 
	{
		Cursor  cTemp = null;		

		try 
		{
			openDB();			
			// Distinct query over all five columns with no filter or order; returns null if an
			// exception is caught, and the caller owns and must close the cursor.
			cTemp = sqliteDBCT.query(true, DATABASE_TABLE, new String[] {
					KEY_ROWID,
					KEY_CREATIVE_URL,
					KEY_CREATIVE_FILE_PATH,
					KEY_CREATIVE_FILE_SIZE,
					KEY_CREATIVE_CREATED_TIME
			}, null, null, null, null, null, null);
		} 
		catch (Exception e) 
		{
			Log.i(TAG,"error = "+e.toString());	
			e.printStackTrace();
		}

		return  cTemp;

	}

	// Updates the created time of the creative with the given row id.
	public boolean updateCreatedTimeForCreatives(int id, String strCreatedTime)
	{
		boolean boolUpdate = false;
		try 
		{
			openDB();

			ContentValues args = new ContentValues();
			args.put(KEY_CREATIVE_CREATED_TIME, strCreatedTime);
			if(sqliteDBCT != null)
			{
				// For id 3 the clause is _id=3; the result stays false when no row matches, the
				// handle is null, or an exception is caught.
				int iUpdate = sqliteDBCT.update(DATABASE_TABLE, args, KEY_ID + "=" + id, null);
				if(iUpdate > 0)
				{
					boolUpdate = true;
				}
				else
				{
					boolUpdate = false;
				}			
			}
			else
			{
				Log.i("CreativeTable", "updateCreatedTimeForCreatives(), sqliteDB == null");
			}
		}
		catch (Exception e)
		{
			Log.i(TAG, "error = "+e.toString());
			e.printStackTrace();
		}

		return boolUpdate;
	}
}
