/*
 * Stores nineteen configuration settings as text columns in rows of one SQLite table, opened
 * through a nested SQLiteOpenHelper. The helper and the open database handle are static, so every
 * instance shares one connection. The helper keeps the context of whichever instance first calls
 * open() while no helper exists. open() must run before openDB() can build a connection, because
 * only open() creates the helper. The insert, update, fetch and delete methods then reach the
 * table through openDB() or the shared handle directly, and every value is written and read as a
 * string with no type checks.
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

public class RunTimeConfParamsTable 
{
	private static final String TAG = "RunTimeConfParamsTable";
	  // for database table of runtimeconfig
	  private static final String DATABASE_CREATE =
		  "create table runtimeconfig_6 (_id integer primary key autoincrement, ad_to_close_after text not null, skip_to_appear_after text not null, skip_text_launch_splash text not null, skip_text_exit_splash text not null, launch_splash_not_click text not null, exit_splash_not_click text not null, ad_placement_launch_splash text not null, ad_placement_exit_splash text not null, video_in_landscape_mode text not null, banner_expiry_time text not null, creative_expiry_time text not null, max_num_banners_video text not null, max_num_banners_inter text not null, max_num_banners_image text not null, max_num_banners_text text not null, ad_text text not null, ad_text_delay text not null, ad_fetch_timeout text not null, xml_retry_limit text not null);";

	  private static final String DATABASE_NAME = "runtimeconfig_database_6";
	  private static final String DATABASE_TABLE = "runtimeconfig_6";
	  /**
	   * SQLiteOpenHelper compares this with the version stored in the file: a new file gets
	   * onCreate, and a lower stored version gets onUpgrade.
	   */
	  private static final int DATABASE_VERSION = 6;

	  /**
	   * Name of the autoincrement primary key; each constant below names one of the nineteen text
	   * columns, all declared not null in DATABASE_CREATE.
	   */
	  public static final String KEY_ID = "_id";
	  public static final String AD_TO_CLOSE_AFTER = "ad_to_close_after";
	  public static final String SKIP_TO_APPEAR_AFTER = "skip_to_appear_after";
	  public static final String SKIP_TEXT_LAUNCH_SPLASH = "skip_text_launch_splash";
	  public static final String SKIP_TEXT_EXIT_SPLASH = "skip_text_exit_splash";
	  public static final String LAUNCH_SPLASH_NOT_CLICK = "launch_splash_not_click";
	  public static final String EXIT_SPLASH_NOT_CLICK = "exit_splash_not_click";
	  public static final String AD_PLACEMENT_LAUNCH_SPLASH = "ad_placement_launch_splash";
	  public static final String AD_PLACEMENT_EXIT_SPLASH = "ad_placement_exit_splash";
	  public static final String VIDEO_IN_LANDSCAPE_MODE = "video_in_landscape_mode";
	  public static final String BANNER_EXPIRY_TIME = "banner_expiry_time";
	  public static final String CREATIVE_EXPIRY_TIME = "creative_expiry_time";
	  public static final String MAX_NUM_BANNERS_VIDEO = "max_num_banners_video";
	  public static final String MAX_NUM_BANNERS_INTER = "max_num_banners_inter";
	  public static final String MAX_NUM_BANNERS_IMAGE = "max_num_banners_image";
	  public static final String MAX_NUM_BANNERS_TEXT = "max_num_banners_text";
	  public static final String AD_TEXT = "ad_text";
	  public static final String AD_TEXT_DELAY = "ad_text_delay";
	  public static final String AD_FETCH_TIMEOUT = "ad_fetch_timeout";
	  public static final String XML_RETRY_LIMIT = "xml_retry_limit";
	
	  /**
	   * Holds the same column name as KEY_ID, so either works in where clauses.
	   */
	  public static final String KEY_ROWID = "_id";
	  
	  public static Blob blob;

	  private final Context mCtx;

	  /**
	   * Shared by all instances; open() is the only place that creates it, so openDB(), Reset()
	   * and the write methods depend on an earlier open() call.
	   */
	  private static DatabaseHelper mDbHelper = null;
	  /**
	   * One handle for the whole process: closeDB() closes it for every instance, and openDB()
	   * reopens it on the next use once isOpen() is false.
	   */
	  private static SQLiteDatabase sqliteDB = null;

	  private static class DatabaseHelper extends SQLiteOpenHelper 
	  {

	    DatabaseHelper(Context context)
	    {
	      super(context, DATABASE_NAME, null, DATABASE_VERSION);
	    }

	    @Override
	    public void onCreate(SQLiteDatabase db)
	    {
	      // Runs only when the database file does not exist yet, so the table and its
	      // autoincrement _id are created once per file.
	      db.execSQL(DATABASE_CREATE);
	    }

	    // Only logs; the existing table is kept as it is
	    @Override
	    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	   	{
	      Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
	          + newVersion + ", which will destroy all old data");
	   	}
	  }

	  /**
	   * The context is used only to build the shared helper in open(); once a helper exists, the
	   * contexts of later instances are not used.
	   */
	  public RunTimeConfParamsTable(Context ctx) 
	  {
	    this.mCtx = ctx;
	  }

	  public RunTimeConfParamsTable open() throws SQLException 
	  {
		  // Three cases: with no handle yet, create the helper if needed and open; with a closed
		  // handle, reopen from the existing helper; with an open handle, do nothing. Returning
		  // this allows new RunTimeConfParamsTable(ctx).open() in one expression.
		  if (sqliteDB == null) {
	      if (mDbHelper == null)
	        mDbHelper = new DatabaseHelper(mCtx);
		    sqliteDB = mDbHelper.getWritableDatabase();
	    }
		  else if (!sqliteDB.isOpen())
		    sqliteDB = mDbHelper.getWritableDatabase();
		  return this;
	  }
	  
	  /**
	   * Opens the handle and hands it to onUpgrade with versions 1 and 1, so the log reads "from
	   * version 1 to 1". It then closes the shared handle for every instance.
	   */
	  public void Reset(){
			openDB();
			mDbHelper.onUpgrade(sqliteDB, 1, 1);
			closeDB();
	  }

	  
	  /**
	   * Unlike open(), this never creates the helper. Any exception, including a null helper
	   * before open() has run, is caught and logged, and the current handle is returned, possibly
	   * null.
	   */
	  public SQLiteDatabase openDB() throws SQLException {	
		  	Log.i(TAG, "OPening DataBase Connection....");
	      try {
		if (sqliteDB == null) {
	          sqliteDB = mDbHelper.getWritableDatabase();
        }
		else if (!sqliteDB.isOpen())
	          sqliteDB = mDbHelper.getWritableDatabase();
	      }
	      catch(Exception e) {
	    	  Log.i(TAG, "openDB(), EEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEE");
			e.printStackTrace();
	      }
	     return sqliteDB;
	    }

	  /**
	   * Static and null-safe: it does nothing when no handle was opened or the handle is already
	   * closed. The object stays in sqliteDB, so a later openDB() sees isOpen() false and reopens
	   * it.
	   */
	  public static void closeDB()
	  {
	    if (sqliteDB != null) {
		if (sqliteDB.isOpen())
	        sqliteDB.close();
	    }
	  }

	  public void createPathEntry( 
			  					   String strAdToCloseAfter, 
			  					   String strSkipToAppearAfter, 
			  					   String strSkipTextLaunchSplash, 
			  					   String strSkipTextExitSplash, 
			  					   String strLaunchSplashNotClick, 
			  					   String strExitSplashNotClick, 
			  					   String strAdPlacementLaunchSplash, 
			  					   String strAdPlacementExitSplash, 
			  					   String strVideoInLandscapeMode, 
			  					   String strBannerExpiryTime, 
			  					   String strCreativeExpiryTime, 
			  					   String strMaxNumBannersVideo, 
			  					   String strMaxNumBannersInter, 
			  					   String strMaxNumBannersImage, 
			  					   String strMaxNumBannersText, 
			  					   String strAdText, 
			  					   String strAdTextDelay, 
			  					   String strAdFetchTimeout, 
			  					   String strXmlRetryLimit
			  					  )
	  {
	    // The handle is left open after the insert; closeDB() has to be called separately.
	    this.openDB();
	    // Keys match the column constants one to one. A null argument is stored as SQL NULL, which
	    // the not-null columns reject, so insert returns -1 and the error branch logs it.
	    ContentValues cv = new ContentValues();
	    
	    cv.put(AD_TO_CLOSE_AFTER, strAdToCloseAfter);
	    cv.put(SKIP_TO_APPEAR_AFTER, strSkipToAppearAfter);
	    cv.put(SKIP_TEXT_LAUNCH_SPLASH, strSkipTextLaunchSplash);
	    cv.put(SKIP_TEXT_EXIT_SPLASH, strSkipTextExitSplash);
	    cv.put(LAUNCH_SPLASH_NOT_CLICK, strLaunchSplashNotClick);
	    cv.put(EXIT_SPLASH_NOT_CLICK, strExitSplashNotClick);
	    cv.put(AD_PLACEMENT_LAUNCH_SPLASH, strAdPlacementLaunchSplash);
	    cv.put(AD_PLACEMENT_EXIT_SPLASH, strAdPlacementExitSplash);
	    cv.put(VIDEO_IN_LANDSCAPE_MODE, strVideoInLandscapeMode);
	    cv.put(BANNER_EXPIRY_TIME, strBannerExpiryTime);
	    cv.put(CREATIVE_EXPIRY_TIME, strCreativeExpiryTime);
	    cv.put(MAX_NUM_BANNERS_VIDEO, strMaxNumBannersVideo);
	    cv.put(MAX_NUM_BANNERS_INTER, strMaxNumBannersInter);
	    cv.put(MAX_NUM_BANNERS_IMAGE, strMaxNumBannersImage);
	    cv.put(MAX_NUM_BANNERS_TEXT, strMaxNumBannersText);
	    cv.put(AD_TEXT, strAdText);
	    cv.put(AD_TEXT_DELAY, strAdTextDelay);
	    cv.put(AD_FETCH_TIMEOUT, strAdFetchTimeout);
	    cv.put(XML_RETRY_LIMIT, strXmlRetryLimit);

	    // openDB() can return with sqliteDB still null; the insert is then skipped and only the
	    // finish line is logged.
	    if (sqliteDB != null)
	    {
		    // Each call adds a new row with a fresh _id. Existing rows are not replaced, so
		    // repeated calls build up entries that fetchAllPathEntries() returns together.
		    long lValue = sqliteDB.insert(DATABASE_TABLE, null, cv);
	      if (lValue == -1){
			Log.i(TAG, "EEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEE");
	    	Log.i(TAG, "createPathEntry(), row didn't get entered");
	      }
	      else{
	    	Log.i(TAG, "Configuration data inserted");
	      }
	    }
	    Log.i(TAG, "************************** createPathEntry() FINISHED *******************");
	  }
	  
	  
	  /**
	   * Removes every row but keeps the table, because a null where clause matches all rows. The
	   * shared handle is closed afterwards.
	   */
	  public void deleteTable()
	  {
		this.openDB();
		sqliteDB.delete(DATABASE_TABLE, null, null);
		closeDB();
	  }

	  public Cursor fetchAllPathEntries()
	  {
		  Log.i(TAG, "fetchAllPathEntries()");
        Cursor cTemp = null;
		 try 
	    {
			 openDB();
			Log.i(TAG, "fetchAllPathEntries(), after openDB()");
	    // The true argument asks for distinct rows, but _id is in the projection, so every row is
	    // distinct anyway. No selection, grouping or ordering is passed, so rows come in SQLite's
	    // default order.
	    cTemp =  sqliteDB.query(true, DATABASE_TABLE, new String[] {
	    		    KEY_ID,
	    		    AD_TO_CLOSE_AFTER,
	    		    SKIP_TO_APPEAR_AFTER,
	    		    SKIP_TEXT_LAUNCH_SPLASH,
	    		    SKIP_TEXT_EXIT_SPLASH,
	    		    LAUNCH_SPLASH_NOT_CLICK,
	    		    EXIT_SPLASH_NOT_CLICK,
	    		    AD_PLACEMENT_LAUNCH_SPLASH,
	    		    AD_PLACEMENT_EXIT_SPLASH,
	    		    VIDEO_IN_LANDSCAPE_MODE,
	    		    BANNER_EXPIRY_TIME,
	    		    CREATIVE_EXPIRY_TIME,
	    		    MAX_NUM_BANNERS_VIDEO,
	    		    MAX_NUM_BANNERS_INTER,
	    		    MAX_NUM_BANNERS_IMAGE,
	    		    MAX_NUM_BANNERS_TEXT,
	    		    AD_TEXT,
	    		    AD_TEXT_DELAY,
	    		    AD_FETCH_TIMEOUT,
	    		    XML_RETRY_LIMIT
	    		    }, null, null, null, null, null, null);
		    }
		    catch(Exception e) 
		    {
		    	Log.i(TAG, "EEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEE");
		    	e.printStackTrace();
		    }
		    // This is null when opening or querying threw, so the cursor must be checked before
		    // use. The handle is left open so the cursor can be read.
		    return cTemp;
	  }

	  public boolean deleteEntry(long rowId) {
		// The where clause is built by concatenation: rowId 4 gives "_id=4". The shared handle is
		// used as it is, without calling openDB() first, and the result is true only when at least
		// one row was removed.
		boolean boolEntryDeleted = sqliteDB.delete(DATABASE_TABLE, KEY_ID + '=' + rowId, null) > 0;
		Log.i(TAG, "deleteEntry() = "+ boolEntryDeleted);
		return (boolEntryDeleted);
	  }

	  /**
	   * Overwrites all nineteen columns of the row whose _id equals empId; for example, empId 1
	   * builds "_id=1". It returns false both when no row matches and when the handle could not be
	   * opened, and the handle is left open.
	   */
	  public boolean updateRuntimeConfParams(
	    int empId, 
		String strAdToCloseAfter, 
		String strSkipToAppearAfter, 
		String strSkipTextLaunchSplash, 
		String strSkipTextExitSplash, 
		String strLaunchSplashNotClick, 
		String strExitSplashNotClick, 
		String strAdPlacementLaunchSplash, 
		String strAdPlacementExitSplash, 
		String strVideoInLandscapeMode, 
		String strBannerExpiryTime, 
		String strCreativeExpiryTime, 
		String strMaxNumBannersVideo, 
		String strMaxNumBannersInter, 
		String strMaxNumBannersImage, 
		String strMaxNumBannersText, 
		String strAdText, 
		String strAdTextDelay, 
		String strAdFetchTimeout, 
		String strXmlRetryLimit
      ) {
		openDB();
		boolean boolUpdate = false;
		ContentValues args = new ContentValues();
		args.put(AD_TO_CLOSE_AFTER, strAdToCloseAfter);
		args.put(SKIP_TO_APPEAR_AFTER, strSkipToAppearAfter);
		args.put(SKIP_TEXT_LAUNCH_SPLASH, strSkipTextLaunchSplash);
		args.put(SKIP_TEXT_EXIT_SPLASH, strSkipTextExitSplash);
		args.put(LAUNCH_SPLASH_NOT_CLICK, strLaunchSplashNotClick);
		args.put(EXIT_SPLASH_NOT_CLICK, strExitSplashNotClick);
		args.put(AD_PLACEMENT_LAUNCH_SPLASH, strAdPlacementLaunchSplash);
		args.put(AD_PLACEMENT_EXIT_SPLASH, strAdPlacementExitSplash);
		args.put(VIDEO_IN_LANDSCAPE_MODE, strVideoInLandscapeMode);
		args.put(BANNER_EXPIRY_TIME, strBannerExpiryTime);
		args.put(CREATIVE_EXPIRY_TIME, strCreativeExpiryTime);
		args.put(MAX_NUM_BANNERS_VIDEO, strMaxNumBannersVideo);
		args.put(MAX_NUM_BANNERS_INTER, strMaxNumBannersInter);
		args.put(MAX_NUM_BANNERS_IMAGE, strMaxNumBannersImage);
		args.put(MAX_NUM_BANNERS_TEXT, strMaxNumBannersText);
		args.put(AD_TEXT, strAdText);
		args.put(AD_TEXT_DELAY, strAdTextDelay);
		args.put(AD_FETCH_TIMEOUT, strAdFetchTimeout);
		args.put(XML_RETRY_LIMIT, strXmlRetryLimit);
		if (sqliteDB != null) {
			int iUpdate = sqliteDB.update(DATABASE_TABLE, args,
					KEY_ID + '=' + empId, null);
			if (iUpdate > 0)
				boolUpdate = true;
			else
				boolUpdate = false;
		}
		Log.i(TAG, "updateRuntimeConfParams(), boolUpdate = " + boolUpdate);
		return (boolUpdate);
	}
}
