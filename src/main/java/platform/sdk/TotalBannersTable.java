package platform.sdk;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.sql.Blob;

/**
 * Holds banner counts per type as text. Helper and handle are both static, so all instances share
 * one database. Errors here reach the caller.
 */
public class TotalBannersTable {

	public static final String KEY_ID = "_id";
	public static final String KEY_VIDEO_BANNERS = "video_banners";
	public static final String KEY_INTERSTITIAL_BANNERS = "interstitial_banners";
	public static final String KEY_IMAGE_BANNERS = "image_banners";
	public static final String KEY_TEXT_BANNERS = "text_banners";
	private static final String TAG = "TBTab";
	public static final String KEY_ROWID = "_id";

	private static final String DATABASE_CREATE =

			"create table totalbanners_6 (_id integer primary key autoincrement, "
					+ "video_banners text not null, interstitial_banners text not null, image_banners text not null, text_banners text not null);";

	private static final String DATABASE_NAME = "totalbanners_database_6";
	private static final String DATABASE_TABLE = "totalbanners_6";
	private static final int DATABASE_VERSION = 6;

	private final Context mCtx;
	private static DatabaseHelper mDbHelper = null;
	private static SQLiteDatabase sqliteDB = null;
	public static Blob b;

	public TotalBannersTable(Context ctx) {
		this.mCtx = ctx;
	}

	/**
	 * Opens the shared database, creating the helper on first use.
	 * 
	 * @return this (self reference, allowing this to be chained in an
	 *         initialisation call)
	 * @throws SQLException
	 *             if the database could be neither opened or created
	 */

	public TotalBannersTable open() throws SQLException {
		// Only this method creates the static helper, so it must run on some instance before
		// openDB() or any other method.
		if (sqliteDB == null) {
			if (mDbHelper == null)
				mDbHelper = new DatabaseHelper(mCtx);
			sqliteDB = mDbHelper.getWritableDatabase();
		} else if (sqliteDB != null) {
			if (sqliteDB.isOpen() == false) {
				sqliteDB = mDbHelper.getWritableDatabase();
			}
		}
		return this;
	}

	public void Reset() {
		SQLiteDatabase localDB = openDB();
		mDbHelper.onUpgrade(localDB, 1, 1);
		closeDB();
	}

	/**
	 * Precondition: open() has already created the helper.
	 */
	public SQLiteDatabase openDB() throws SQLException {
		if (sqliteDB == null) {
			sqliteDB = mDbHelper.getWritableDatabase();
		} else if (sqliteDB.isOpen() == false) {
			sqliteDB = mDbHelper.getWritableDatabase();
		}
		return sqliteDB;
	}

	public static void closeDB() {

		try {
			if (sqliteDB != null && sqliteDB.isOpen())
				sqliteDB.close();
		} catch (Exception e) {
			Log.i(TAG, "error = " + e.toString());
			e.printStackTrace();
		}
	}

	public void createPathEntry(String strVideoBanners,
			String strInterstitialBanners, String strImageBanners,
			String strTextBanners) {
		openDB();
		ContentValues cv = new ContentValues();
		cv.put(KEY_VIDEO_BANNERS, strVideoBanners);
		cv.put(KEY_INTERSTITIAL_BANNERS, strInterstitialBanners);
		cv.put(KEY_IMAGE_BANNERS, strImageBanners);
		cv.put(KEY_TEXT_BANNERS, strTextBanners);
		if (sqliteDB != null)
			sqliteDB.insert(DATABASE_TABLE, null, cv);
	}

	/**
	 * Also restarts the autoincrement key, so the next row gets id 1 again, the row that
	 * updateNumberOfBanners changes. Closes the shared handle for all instances.
	 */
	public void deleteTable() {
		openDB();
		sqliteDB.delete(DATABASE_TABLE, null, null);
		sqliteDB.delete("sqlite_sequence", "name = ?", new String[] { DATABASE_TABLE });
		closeDB();
	}

	public Cursor fetchAllPathEntries() {
		openDB();
		// Distinct has no effect because every row has a unique _id.
		return sqliteDB.query(true, DATABASE_TABLE, new String[] { KEY_ID,
				KEY_VIDEO_BANNERS, KEY_INTERSTITIAL_BANNERS, KEY_IMAGE_BANNERS,
				KEY_TEXT_BANNERS }, null, null, null, null, null, null);

	}

	/**
	 * Delete the entry with the given rowId
	 * 
	 * @param rowId
	 *            id of entry to delete
	 * @return true if deleted, false otherwise
	 */
	public boolean deleteEntry(long rowId) {
		// Uses the shared handle as it is, so the database must already be open.
		return sqliteDB.delete(DATABASE_TABLE, KEY_ROWID + "=" + rowId, null) > 0;
	}

	/**
	 * Update the banner count of the given type in the row with id 1
	 * 
	 * @param bannerType
	 *            1 video, 2 interstitial, 3 image, 4 text
	 * @param strNumberOfBanner
	 *            new number of banners
	 * @return true if a row was updated, false otherwise
	 */
	public boolean updateNumberOfBanners(int bannerType, String strNumberOfBanner) {
		openDB();
		boolean boolUpdate = false;
		ContentValues args = new ContentValues();
		// Any other bannerType leaves args empty, and SQLiteDatabase.update throws
		// IllegalArgumentException for empty values.
		switch (bannerType) {
		case 1:
			args.put(KEY_VIDEO_BANNERS, strNumberOfBanner);
			break;
		case 2:
			args.put(KEY_INTERSTITIAL_BANNERS, strNumberOfBanner);
			break;
		case 3:
			args.put(KEY_IMAGE_BANNERS, strNumberOfBanner);
			break;
		case 4:
			args.put(KEY_TEXT_BANNERS, strNumberOfBanner);
			break;
		}

		if (sqliteDB != null) {
			int iUpdate = sqliteDB.update(DATABASE_TABLE, args, KEY_ROWID + "="
					+ 1, null);
			if (iUpdate > 0)
				boolUpdate = true;
			else
				boolUpdate = false;
		}
		return boolUpdate;

	}

	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(DATABASE_CREATE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
					+ newVersion + ", which will destroy all old data");
		}
	}

}
