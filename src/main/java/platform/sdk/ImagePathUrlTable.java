/*
 * Stores cached banner records in one SQLite table, one row per banner, with every field kept as
 * text: counter, image URL and local path, time, size, click, log and tracking URLs, ids and an
 * MD5 value. All instances share one static database handle and one helper. open() must run first
 * because it is the only place the helper is built. Later methods call openDB(), which reuses the
 * handle or reopens it if it was closed. deleteTable() and Reset() close that shared handle, which
 * affects every instance.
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

public class ImagePathUrlTable
{	
	/**
	 * Both this and KEY_ID name the same autoincrement primary key, so either can be used in the
	 * id-based where clauses below.
	 */
	public static final String KEY_ROWID = "_id";
	public static final String KEY_ID = "_id";
	public static final String KEY_Banner_Counter = "counter";
	public static final String KEY_IMAGE_URL = "image_url";
	public static final String KEY_IMAGE_PATH = "image_path";
	public static final String KEY_CREATED_TIME = "image_created_time";
	public static final String KEY_IMAGE_SIZE = "image_size";
	public static final String KEY_IMAGE_HEIGHT = "image_height";
	public static final String KEY_IMAGE_CLICK_URL = "image_click" ;
	public static final String KEY_IMAGE_LOG_URL = "image_log";
	public static final String KEY_IMAGE_TYPE = "image_type";
	public static final String KEY_IMAGE_BANNER_ID = "image_bannerId";	
	public static final String KEY_IMAGE_ZONE_ID = "image_zoneId";	
	public static final String KEY_IMAGE_VIDEOTRACK_URL = "video_trackurl" ;
	public static final String KEY_IMAGE_CLICK_TRACK_URL = "image_clicktrack" ;
	public static final String KEY_IMAGE_START_TRACK_URL = "image_vdstarttrack" ;
	public static final String KEY_IMAGE_FIRST_TRACK_URL = "image_vdfirsttrack" ;
	public static final String KEY_IMAGE_SECOND_TRACK_URL = "image_vdsecondtrack" ;
	public static final String KEY_IMAGE_MIDPOINT_TRACK_URL = "image_vdmidpointtrack" ;
	public static final String KEY_IMAGE_COMPLETE_TRACK_URL = "image_vdcompletetrack" ;
	public static Blob blob;
    public static final String KEY_MD5_BANNER = "image_Md5_banner";

    private static final String TAG = "ImagePathUrlTable";
	private static final String DATABASE_NAME = "image_database_6";
	private static final String DATABASE_TABLE = "image_6";
	private static final int DATABASE_VERSION = 6;	
    /**
     * Static, so one connection is shared by every instance; closing it through any instance
     * closes it for all of them until openDB() reopens it.
     */
    private static SQLiteDatabase sqliteDB = null;
    /**
     * Built only inside open(), using the Context of whichever instance calls open() first; later
     * instances reuse it.
     */
    private static DatabaseHelper mDbHelper = null;
    private final Context mCtx;
	
	
	/**
	 * Every column is declared text not null, so numeric-looking values such as the counter or
	 * size are stored as strings, and a null argument to createPathEntry breaks the insert.
	 */
	private static final String DATABASE_CREATE =
        "create table "+DATABASE_TABLE+" (_id integer primary key autoincrement, "
        + KEY_Banner_Counter +" text not null, "
        + KEY_IMAGE_URL +" text not null, "
        + KEY_IMAGE_PATH +" text not null, "
        + KEY_CREATED_TIME+ " text not null, " 
        + KEY_IMAGE_SIZE+ " text not null, " 
        + KEY_IMAGE_HEIGHT+ " text not null, " 
        + KEY_IMAGE_CLICK_URL+ " text not null, " 
        + KEY_IMAGE_LOG_URL+ " text not null, " 
        + KEY_IMAGE_TYPE+ " text not null, " 
        + KEY_IMAGE_BANNER_ID+ " text not null, " 
        + KEY_IMAGE_ZONE_ID+ " text not null, " 
        + KEY_IMAGE_VIDEOTRACK_URL+ " text not null, " 
        + KEY_IMAGE_CLICK_TRACK_URL+ " text not null, " 
        + KEY_IMAGE_START_TRACK_URL+ " text not null, " 
        + KEY_IMAGE_FIRST_TRACK_URL+ " text not null, " 
        + KEY_IMAGE_SECOND_TRACK_URL+ " text not null, " 
        + KEY_IMAGE_MIDPOINT_TRACK_URL+ " text not null, " 
        + KEY_IMAGE_COMPLETE_TRACK_URL +" text not null, "
        + KEY_MD5_BANNER +" text not null);";

    /**
     * Names the database file image_database_6 at version 6 and creates the single table the first
     * time the file is opened.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper
    {
        DatabaseHelper(Context context)
        {	
            super(context, DATABASE_NAME, null, DATABASE_VERSION);	
        }
	
        @Override
        public void onCreate(SQLiteDatabase db)
        {
            // Runs only when the database file does not yet exist; an existing file keeps its old
            // schema.
            db.execSQL(DATABASE_CREATE);
        }

        @Override
        public void onUpgrade( SQLiteDatabase db, int oldVersion, int newVersion)
        {    
            // Only writes a warning; no table or row is changed, so existing rows remain after a
            // version change.
            Log.w(TAG, "Upgrading database from version " + oldVersion + " to "  + newVersion + ", which will destroy all old data");
        }

    }    
    
    public ImagePathUrlTable(Context ctx) 
    {
        this.mCtx = ctx;

    }
    
    /**
     * Creates the helper on first use and returns this, so a caller can write new
     * ImagePathUrlTable(ctx).open(). getWritableDatabase can throw if the file cannot be opened.
     */
    public ImagePathUrlTable open() throws SQLException
    {
    	if(sqliteDB == null)
    	{ 	
    		if(mDbHelper == null)
    			mDbHelper = new DatabaseHelper(mCtx);
    		sqliteDB = mDbHelper.getWritableDatabase();
    	}
    	else if(sqliteDB.isOpen() == false)
    	{
    		sqliteDB = mDbHelper.getWritableDatabase();
    	}
        return this;
       
    }
    
	/**
	 * Passes version 1 for both old and new to the helper's upgrade hook on the shared handle,
	 * then closes the handle for all instances.
	 */
	public void Reset()
	{	
		openDB();
		mDbHelper.onUpgrade(sqliteDB,1,1);
		closeDB();
	}
	
	/**
	 * Uses the same reuse-or-reopen logic as open(), but it never builds the helper. If open() was
	 * never called, mDbHelper is null and this throws a NullPointerException. Returns the shared
	 * handle.
	 */
	public SQLiteDatabase openDB()throws SQLException
	{
		if(sqliteDB == null)
	    {
			sqliteDB = mDbHelper.getWritableDatabase();
	       
	    }
	    else if(sqliteDB.isOpen() == false)
	    {
	    	sqliteDB = mDbHelper.getWritableDatabase();
	    }
		    return sqliteDB;
	}
    
    /**
     * Static because the handle is shared; the next openDB() call reopens it through the helper.
     */
    public static void closeDB() 
    {
    	if(sqliteDB != null && sqliteDB.isOpen() == true)
    		sqliteDB.close();
    }
    
    /**
     * Each argument fills one column in the schema's order, with the MD5 value last.
     * SQLiteDatabase.insert reports failures, such as a null in a not-null column, by returning -1
     * instead of throwing, and that result is not checked here.
     */
    public void createPathEntry(String strBannerCounter, String strImgUrl, String strImgPath, String strCreatedTime, 
    String strSize, String strHeight, String strClickURL, String strLogURL,
    String strType,String strBannerId,String strZoneId, String strVidTrack, String strClickTrackURL, String strStartQURL,
    String strFirstQURL,String strSecondQURL, String strMidPointQURL,String strCompleteQURL,String strMD5)
    {
    	openDB();
        ContentValues cv = new ContentValues();
        cv.put(KEY_Banner_Counter, strBannerCounter);
        cv.put(KEY_IMAGE_URL, strImgUrl);
        cv.put(KEY_IMAGE_PATH, strImgPath);
        cv.put(KEY_CREATED_TIME, strCreatedTime);
        cv.put(KEY_IMAGE_SIZE, strSize);
        cv.put(KEY_IMAGE_HEIGHT, strHeight);        
        cv.put(KEY_IMAGE_CLICK_URL, strClickURL);  
        cv.put(KEY_IMAGE_LOG_URL, strLogURL);
        cv.put(KEY_IMAGE_TYPE, strType);     
        cv.put(KEY_IMAGE_BANNER_ID, strBannerId);
        cv.put(KEY_IMAGE_ZONE_ID, strZoneId);
        cv.put(KEY_IMAGE_VIDEOTRACK_URL, strVidTrack);
        cv.put(KEY_IMAGE_CLICK_TRACK_URL, strClickTrackURL);
        cv.put(KEY_IMAGE_START_TRACK_URL, strStartQURL);
        cv.put(KEY_IMAGE_FIRST_TRACK_URL, strFirstQURL);
        cv.put(KEY_IMAGE_SECOND_TRACK_URL, strSecondQURL);
        cv.put(KEY_IMAGE_MIDPOINT_TRACK_URL, strMidPointQURL);
        cv.put(KEY_IMAGE_COMPLETE_TRACK_URL, strCompleteQURL);
        cv.put(KEY_MD5_BANNER,strMD5);
        
        if(sqliteDB != null)
        {
        	sqliteDB.insert(DATABASE_TABLE,null, cv);
        }
    }
    
    /**
     * Removes every row but keeps the table. Because of autoincrement, SQLite keeps the last id it
     * used, so new rows continue numbering after the largest id ever assigned.
     */
    public void deleteTable()
    {
    	openDB();
    	sqliteDB.delete(DATABASE_TABLE, null, null);
    	closeDB();
    }
    

    /**
     * Runs a distinct query over all twenty columns with no filter or ordering, so row order is
     * whatever SQLite returns. Returns null if the query throws. The handle stays open because the
     * cursor reads through it, and the caller must close the cursor.
     */
    public Cursor fetchAllPathEntries() 
    {
    	Cursor cTemp = null;
    	try
    	{	
    		openDB();
    		cTemp =  sqliteDB.query(true,DATABASE_TABLE, new String[] {KEY_ROWID,KEY_Banner_Counter,KEY_IMAGE_URL,KEY_IMAGE_PATH,KEY_CREATED_TIME,KEY_IMAGE_SIZE,KEY_IMAGE_HEIGHT,KEY_IMAGE_CLICK_URL,KEY_IMAGE_LOG_URL,KEY_IMAGE_TYPE,KEY_IMAGE_BANNER_ID,KEY_IMAGE_ZONE_ID,KEY_IMAGE_VIDEOTRACK_URL,KEY_IMAGE_CLICK_TRACK_URL,KEY_IMAGE_START_TRACK_URL,KEY_IMAGE_FIRST_TRACK_URL,KEY_IMAGE_SECOND_TRACK_URL,KEY_IMAGE_MIDPOINT_TRACK_URL,KEY_IMAGE_COMPLETE_TRACK_URL,KEY_MD5_BANNER},null, null, null, null, null, null);
    	}
    	catch(Exception ex)
    	{
    		Log.i(TAG,"EEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEE");
    		ex.printStackTrace();
    	}
    	return cTemp;
    }


    /**
     * Reopens the shared handle first if deleteTable() or Reset() closed it.
     */
    public boolean deleteEntry(long rowId) 
    {
    	openDB();
    	boolean boolEntryDeleted = false;
        // rowId is a long concatenated into the where clause, e.g. "_id=42". Because _id is the
        // primary key, at most one row matches, so the result is true for exactly one deletion and
        // false when no row has that id.
        int iDeleteStatus = sqliteDB.delete(DATABASE_TABLE, KEY_ROWID + "=" + rowId, null);
        
        if(iDeleteStatus > 0)
        	boolEntryDeleted = true;
        	
        else
        	boolEntryDeleted = false;
        	
        Log.i(TAG,"deleteEntry() = " +boolEntryDeleted);
        
        return boolEntryDeleted;
    }
   
    /**
     * Rewrites only the created-time column of the row whose _id equals empId. Returns true when a
     * row changed and false when no row matched.
     */
    public boolean updateCreatedTime(int empId, String strCreatedTime)
    {
        openDB();
        ContentValues args = new ContentValues();
        boolean boolUpdate = false;
        int iUpdate = 0;
        
        args.put(KEY_CREATED_TIME, strCreatedTime);
        if(sqliteDB != null)
        {
        	iUpdate = sqliteDB.update(DATABASE_TABLE, args, KEY_ROWID+"="+empId, null);
        	
        	if(iUpdate > 0)
        		boolUpdate = true;
        	else
        		boolUpdate = false;
        }
        else
        Log.i(TAG,"updateCreatedTime(), sqliteDB == null");
        
      return boolUpdate;
    }
    
    /**
     * Same pattern as updateCreatedTime, applied to the counter column; unlike that method,
     * nothing is logged when the handle is null.
     */
    public boolean updateBannerCounter(int empId, String strBannerCounter)
    {
        openDB();
        ContentValues args = new ContentValues();
        boolean boolUpdate = false;
        int iUpdate = 0;
        
        args.put(KEY_Banner_Counter, strBannerCounter);
        
        if(sqliteDB != null)
        {
        	iUpdate = sqliteDB.update(DATABASE_TABLE, args, KEY_ROWID+"="+empId, null);
        
        	if(iUpdate > 0)
        		boolUpdate = true;
        	else
        		boolUpdate = false;
        }
      return boolUpdate;
    }  
}
