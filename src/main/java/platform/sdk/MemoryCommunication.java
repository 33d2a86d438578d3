/*
 * Caches downloaded ad creatives (video, "web" images and inline text) on device storage and keeps
 * their bookkeeping in four database tables: per-banner rows with a use counter, per-kind totals,
 * cached creatives by URL, and total bytes in use. checkDBForImagePath is the entry point. It
 * matches an incoming banner by MD5 against cached rows; on a hit it bumps the counters, and on a
 * miss it calls fetchImage, which checks the byte budget and hands "web" and video work to
 * fetchImageFinally. fetchImageFinally downloads the creative, frees zero-counter entries if the 8
 * MiB budget would be exceeded, writes the file and records it. The table fields are created
 * lazily and shared by all methods, so any method may be the first to open a given table.
 */
package platform.sdk;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class MemoryCommunication
{
	final String TAG = "MC";
	/**
	 * Time table; the first row's column 0 is its row id and column 3 holds the bytes currently
	 * used by cached banners.
	 */
	TimeTable timeTable;
	/**
	 * Per-banner table; columns used here are 0 id, 1 use counter, 2 URL, 3 file path or inline
	 * HTML, 4 created time, 5 size and 19 MD5.
	 */
	ImagePathUrlTable imgPathUrlTable;
	 /**
	  * Totals table; its first row holds the video, interstitial, image and text counts in columns
	  * 1 to 4, as decimal strings.
	  */
	 TotalBannersTable totalBannerTable;
	/**
	 * Creative cache keyed by download URL (column 1) with the stored path in column 2;
	 * fetchImageFinally checks it before downloading again.
	 */
	CreativeTable creativeCachedTable;
	// timeout after 7 days
	public static long lCreativeTimeout =7 * 60 * 60 * 24 * 1000;
	// timeout after 1 day
	public static long lBannerTimeout = 60 * 60 * 24 * 1000;
	/**
	 * Byte budget for all cached banners: 8 * 1024 * 1024 = 8,388,608 bytes, checked by both
	 * checkMemoryLeft methods.
	 */
	public static long lMaxMemoryTobeUsed = 8 * 1024 * 1024;
	/**
	 * The four per-kind limits are copied from the SingleT minimums once, when the class is
	 * initialised, and are public static so every instance sees any change.
	 */
	public static int iLimitVideoBanners = SingleT.iminVideoBanners;
	public static int iLimitInterstitialBanners = SingleT.iminInterstitialBanners;
	public static int iLimitImageBanners = SingleT.iminImageBanners;
	public static int iLimitTextBanners = SingleT.iminTextBanners;
	// set when enough memory is left to store a downloaded banner
	boolean boolShouldStoreBanner = false;
	/**
	 * Static, so it is shared by all instances; set to true when fetchImageFinally catches an
	 * exception, and never cleared here.
	 */
	static boolean boolErrorOccured = false;
	/**
	 * Returns the absolute path of the app's private files directory, built onto an empty string;
	 * if the lookup throws, only the error is logged and the initial value is returned.
	 */
	public String getDirectoryPath()
	{
		String strPathTemp= new String();	
try
{
		File cacheDir = HandleLayout.contextAppContext.getFilesDir();
		strPathTemp= strPathTemp+ cacheDir.getAbsolutePath();
}
catch(Exception e)
{
	Log.i(TAG,"getDirectoryPath(), EEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEE");	
	Log.i(TAG,"getDirectoryPath(), EEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEE");
	Log.i(TAG,"getDirectoryPath(), error = "+e.toString());
}
		
		return strPathTemp;
	}

	/**
	 * Decides whether the server should be asked for more banners. An empty totals table means
	 * yes. Otherwise it is yes when any kind is below its limit, unless some kind has already
	 * reached its SingleT maximum, which forces no. Example: video 0 below its limit sets true,
	 * but text equal to imaxTextBanners resets it to false.
	 */
	public boolean checkBannersStatusForRetrievingNewData()
	{
		Log.i(TAG,"checkBannersStatusForRetrievingNewData()");
		boolean boolNeedFetching=false;
		Log.i(TAG,"checkBannersStatusForRetrievingNewData() 1.boolNeedFetching"+boolNeedFetching);		
		// First check, whether we need to take new data from server or not.
		  if (totalBannerTable==null)
		 {
			  Log.i(TAG,"checkBannersStatusForRetrievingNewData() Creating new table"+boolNeedFetching);			  
		 totalBannerTable = new TotalBannersTable(HandleLayout.contextAppContext);
		 }
		// open() is called on every check, not only when the table object is created.
		totalBannerTable.open();
		Cursor cTotalBannerTable = totalBannerTable.fetchAllPathEntries();
		int iNumRowsTotalBannerTable = cTotalBannerTable.getCount();
		if(iNumRowsTotalBannerTable<=0)
		{
			boolNeedFetching=true;
		}
		else
		{
			// Only the first row is read; columns 1 to 4 are parsed as ints, so a non-numeric
			// value throws out of this method, which has no catch.
			cTotalBannerTable.moveToNext();
			int iTotalVideoBanners = Integer
					.parseInt(cTotalBannerTable.getString(1));
			int iTotalInterstitialBanners = Integer.parseInt(cTotalBannerTable
					.getString(2));
			int iTotalImageBanners = Integer.parseInt(cTotalBannerTable
					.getString(3));
			int iTotalTextBanners = Integer.parseInt(cTotalBannerTable
					.getString(4));
			if(iTotalVideoBanners<iLimitVideoBanners||
			iTotalInterstitialBanners<iLimitInterstitialBanners||
			iTotalImageBanners<iLimitImageBanners||
			iTotalTextBanners<iLimitTextBanners)
			{
				boolNeedFetching=true;
			}
			// Runs after the minimum test, so reaching any one maximum overrides a shortage in
			// every other kind.
			if((iTotalVideoBanners==SingleT.imaxVideoBanners)||
			(iTotalInterstitialBanners==SingleT.imaxInterstitialBanners)||
			(iTotalImageBanners==SingleT.imaxImageBanners)||
			(iTotalTextBanners==SingleT.imaxTextBanners))
			{
				boolNeedFetching=false;
			}
		}
		
		if (cTotalBannerTable!=null)
		{
			cTotalBannerTable.close();		
		}
		return boolNeedFetching;
	}
	
	/**
	 * Handles one banner from the server. It opens the tables if needed and first deletes rows
	 * whose counter is "0". It then looks for a cached row with the same MD5 and a type branch
	 * matching strType. On a hit it raises that row's counter and the kind total while the total
	 * is under its limit, then refreshes the created times. On a miss, or when nothing is cached,
	 * it passes every argument on to fetchImage. Exceptions are logged and swallowed.
	 */
	public void checkDBForImagePath(String strURLToMatch,String strType,String strHeight,String  strClickURL,String  strLogURL, String strBannerId,String strZoneId,
			String strVidTrack,String strClickTrackURL,String strStartQURL,String strFirstQURL,String strSecondQURL,String strMidPointQURL,String strCompleteQURL,String strMD5ForBanner)
	{
		try
		{
		boolean boolUrlMatched = false;
		// Lazy creation; the image and creative tables are opened only when created, but the
		// totals table is opened again on every call at the line below.
		if (imgPathUrlTable==null)
		{
			imgPathUrlTable = new ImagePathUrlTable(HandleLayout.contextAppContext);
			imgPathUrlTable.open();
		}
		if (totalBannerTable==null)
		{
			 totalBannerTable = new TotalBannersTable(HandleLayout.contextAppContext);
		}
		
		if (creativeCachedTable==null)
		{
			creativeCachedTable = new CreativeTable(HandleLayout.contextAppContext);
			creativeCachedTable.open();
		}		
		
		totalBannerTable.open();
		
		// delete records whose banner counter is zero before matching
	checkZeroCountBannersInTable();	
		
	// These cursors are taken after the zero-counter purge, so purged rows can never be matched
	// below.
	Cursor cTotalBannerTable = totalBannerTable.fetchAllPathEntries();
	int iNumRowsTotalbannerTable = cTotalBannerTable.getCount();
		Cursor c = imgPathUrlTable.fetchAllPathEntries();
		int iNumRowsImagePathURLTab = c.getCount();
		
		Cursor cCreativeCachedTable = creativeCachedTable.fetchAllPathEntries();
		int iNumRowsCreativeTable= cCreativeCachedTable.getCount();		
		
		Log.i(TAG,"checkDBForImagePath(), iNumRows of ImagePathURLTable = "+iNumRowsImagePathURLTab);
		Log.i(TAG,"checkDBForImagePath2(), iNumRows of iNumRowsCreativeTable = "+iNumRowsCreativeTable);		
		
		int iTotalVideoBanners=0;
		int iTotalInterstitialBanners=0; 
		int iTotalImageBanners=0;
		int iTotalTextBanners=0;
		
		// Creative rows are only walked and logged here; the match below uses the per-banner table
		// alone.
		if(iNumRowsCreativeTable>0)
		{		
			for(int iCreativeRow=0;iCreativeRow<iNumRowsCreativeTable;iCreativeRow++)
			{
				
			cCreativeCachedTable.moveToNext();
			String creativeUrl = cCreativeCachedTable.getString(1);
			String creativePath = cCreativeCachedTable.getString(2);
			Log.i(TAG,"checkDBForImagePath2(), creative url = "+creativeUrl);	
			}
		}

		// Totals stay 0 when the totals table is empty, so every "below limit" test then passes
		// and a matched row is incremented.
		if (iNumRowsImagePathURLTab > 0)
		{
			if (iNumRowsTotalbannerTable > 0)
			{
				cTotalBannerTable.moveToNext();
				iTotalVideoBanners = Integer.parseInt(cTotalBannerTable
						.getString(1));
				Log.i(TAG,"checkDBForImagePath(), iTotalVideoBanners = "+iTotalVideoBanners);
				iTotalInterstitialBanners = Integer.parseInt(cTotalBannerTable
						.getString(2));
				Log.i(TAG,"checkDBForImagePath(), iTotalInterstitialBanners = "+iTotalInterstitialBanners);				
				iTotalImageBanners = Integer.parseInt(cTotalBannerTable
						.getString(3));
				Log.i(TAG,"checkDBForImagePath(), iTotalImageBanners = "+iTotalImageBanners);				
				iTotalTextBanners = Integer.parseInt(cTotalBannerTable
						.getString(4));
				Log.i(TAG,"checkDBForImagePath(), iTotalTextBanners = "+iTotalTextBanners);				
			}

			// The arrays hold one slot per row, but the loop can stop early at the first match,
			// leaving later slots null.
			String[] strArrUrls = new String[iNumRowsImagePathURLTab];
			String[] strArrPaths = new String[iNumRowsImagePathURLTab];
			String[] strArrMD5= new String[iNumRowsImagePathURLTab];			
			String strId=new String();
			for (int iRow = 0; iRow < iNumRowsImagePathURLTab; iRow++)
			{
				c.moveToNext();
				// strId is declared outside the loop, so after a matching break it still holds the
				// matched row's id, which is used for the time refresh below.
				strId = c.getString(0);
				String strCounter = c.getString(1);				
				String strUrlTemp = new String();				
				String strPathTemp = new String();
				String strMD5Temp= new String();					
				strUrlTemp = c.getString(2);
				strPathTemp = c.getString(3);
				// Matching is by the MD5 in column 19, not by URL; a null MD5 in the row makes
				// equalsIgnoreCase throw, and the catch at the end logs it.
				strMD5Temp= c.getString(19);
				strArrUrls[iRow] = strUrlTemp;
				strArrPaths[iRow] = strPathTemp;
				strArrMD5[iRow]=strMD5Temp;
				Log.i("--BroadcastService", "checkDBForImagePath(), strArrMD5["+iRow+"] = "+strArrMD5[iRow]);
				Log.i("--BroadcastService", "checkDBForImagePath(), total rows in db = "+iNumRowsImagePathURLTab);				
						
				// Only "txt", "web" and "video" are handled (case-insensitive); any other type
				// never matches and ends in fetchImage.
				if (strType.equalsIgnoreCase("txt"))
				{					
					if(strArrMD5[iRow].equalsIgnoreCase(strMD5ForBanner))
					{
						Log.i(TAG,"checkDBForImagePath() Matched for txt");
						
						boolUrlMatched = true;
						// Check whether to increase counter and add to list
						// or just add to list
						
						if (iTotalTextBanners < iLimitTextBanners)
						{
							// Not enough txt found even with same url.
							imgPathUrlTable.updateBannerCounter(Integer.parseInt(strId),
									"" + (Integer.parseInt(strCounter) + 1));
							
														
							// The counter is written as counter + 1 in string form, e.g. "2"
							// becomes "3".
							Log.i(TAG,"To enter vupdateTotalBanners() Text already present");
							// increase the txt
							updateTotalBanners("txt",strHeight);
						}
							// Stops at the first MD5 match even when the total was already at its
							// limit, so a duplicate row further on is never touched.
							break;
						}
				}
				else if (strType.equalsIgnoreCase("web"))
				{
					if(strArrMD5[iRow].equalsIgnoreCase(strMD5ForBanner))
					{
						// Height splits "web" banners: above 240 counts as interstitial, 240 or
						// less as image. A non-numeric height throws and skips everything that
						// follows.
						int iBannerHeight = Integer.parseInt(strHeight);
						boolUrlMatched = true;
					if (iBannerHeight > 240)
					{
						if (iTotalInterstitialBanners < iLimitInterstitialBanners)
						{
							imgPathUrlTable.updateBannerCounter(Integer.parseInt(strId),
									"" + (Integer.parseInt(strCounter) + 1));
								// increase the interstitial
							Log.i(TAG,"To enter vupdateTotalBanners() Interstitial already present");
							updateTotalBanners("web",strHeight);
							}
					}
					else if (iBannerHeight <= 240)
					{
						if (iTotalImageBanners < iLimitImageBanners)
						{
								imgPathUrlTable.updateBannerCounter(Integer.parseInt(strId),
									"" + (Integer.parseInt(strCounter) + 1));
							Log.i(TAG,"To enter vupdateTotalBanners() Image already present");
							updateTotalBanners("web",strHeight);							
						} 
					}
							break;
						}
				}
				else if (strType.equalsIgnoreCase("video"))
					{
					if(strArrMD5[iRow].equalsIgnoreCase(strMD5ForBanner))
					{
						boolUrlMatched = true;
						// Video rows use the same pattern: bump the row counter and the video
						// total only while the total is below iLimitVideoBanners.
						if (iTotalVideoBanners < iLimitVideoBanners)
						{
							imgPathUrlTable.updateBannerCounter(Integer.parseInt(strId),
									"" + (Integer.parseInt(strCounter) + 1));
							// increase the video
							Log.i(TAG,"To enter vupdateTotalBanners() Video already present");
							updateTotalBanners("video",strHeight);
						}
							break;
						}
					}
			}

			// A match refreshes the created time even when the counters were not raised because
			// the limit was reached.
			if (boolUrlMatched == true)
			{

				long iCurrentTime = System.currentTimeMillis();

				
				imgPathUrlTable.updateCreatedTime(Integer.parseInt(strId),
						"" + iCurrentTime);
				// The creative table is updated with the per-banner row id, so its entry is found
				// by that same id.
				creativeCachedTable.updateCreatedTimeForCreatives(Integer.parseInt(strId),
						"" + iCurrentTime);				

				// close the cursors
				if (c != null)
				{
					c.close();
					// Setting the cursors to null makes the shared close steps after the if/else
					// skip them instead of closing them twice.
					c =null;
				}
				if (cCreativeCachedTable != null)
				{
					cCreativeCachedTable.close();
					cCreativeCachedTable =null;
				}				
			} else
			{
				// No cached row matched this banner's MD5, so the creative goes through the
				// download path with the same arguments.
				fetchImage(strType, strURLToMatch, strHeight,strClickURL,
						strLogURL, strBannerId, strZoneId,
						 strVidTrack, strClickTrackURL, strStartQURL,
						 strFirstQURL, strSecondQURL, strMidPointQURL,
						 strCompleteQURL,strMD5ForBanner);
			}
		}

		else
		{
			// No cached banners yet
			fetchImage(strType, strURLToMatch, strHeight,strClickURL,
					strLogURL, strBannerId, strZoneId,
					 strVidTrack, strClickTrackURL, strStartQURL,
					 strFirstQURL, strSecondQURL, strMidPointQURL,
					 strCompleteQURL,strMD5ForBanner);
		}

			// Shared clean-up for both branches; it is skipped if an exception is thrown earlier,
			// because the catch does not close the cursors.
			if (c != null)
			{
				c.close();
			}

			if (cTotalBannerTable != null)
			{
				cTotalBannerTable.close();
			}	
			if (cCreativeCachedTable!= null)
			{
				cCreativeCachedTable.close();
			}			
		}
		catch(Exception e)
		{
			Log.i(TAG,"checkDBForImagePath(), EEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEE");	
			Log.i(TAG,"checkDBForImagePath(), EEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEE");
			Log.i(TAG,"checkDBForImagePath(), error = "+e.toString());	
		}		
	}

	/**
	 * Adds one to the total for the banner's kind (video; "web" split by height into interstitial
	 * or image; "txt") unless that total has reached its iLimit value. If the totals table is
	 * empty, it creates the single row with 1 in that kind's column and 0 elsewhere. Unknown types
	 * change nothing.
	 */
	public void updateTotalBanners(String strType,String strHeight)
	{
		Log.i(TAG,"In Entry vupdateTotalBanners()");
		
		Log.i(TAG,"In Entry vupdateTotalBanners() strtype:"+strType);	
		Log.i(TAG,"In Entry vupdateTotalBanners() strHeight:"+strHeight);			
		Log.i(TAG,"In Entry vupdateTotalBanners()");
		
		if (totalBannerTable==null)
		{
			Log.i(TAG,"In Entry vupdateTotalBanners() totalBannerTable is null");
			 totalBannerTable = new TotalBannersTable(HandleLayout.contextAppContext);
		}
		
		totalBannerTable.open();
		
		Cursor cTotalBannerTable = totalBannerTable.fetchAllPathEntries();
		int iNumRowsTotalBannerTable = cTotalBannerTable.getCount();	
		if (strType.equalsIgnoreCase("video"))
		{
			Log.i(TAG,"vupdateTotalBanners() video option");
			if (iNumRowsTotalBannerTable > 0)
			{
				cTotalBannerTable.moveToNext();
				int iTotalVideo = Integer.parseInt(cTotalBannerTable.getString(1));
				Log.i(TAG,"vupdateTotalBanners(), iTotalVideo = "+iTotalVideo);	
				
				if (iTotalVideo < iLimitVideoBanners)
				{
					Log.i(TAG,"in check vupdateTotalBanners(), iTotalVideo = "+iTotalVideo);						
					// The first argument mirrors the column index used when reading: 1 video, 2
					// interstitial, 3 image, 4 text.
					totalBannerTable.updateNumberOfBanners(1,
							"" + (iTotalVideo + 1));
				 	int videobanner = Integer.parseInt(cTotalBannerTable.getString(1));
					Log.i(TAG,"vupdateTotalBanners(), videobanner after updating = "+videobanner);						

				}
			}
			else
			{
				// First banner of any kind: the row is created as video 1, the other three kinds
				// 0.
				totalBannerTable.createPathEntry("1", "0", "0", "0");
			}
		}
		else if (strType.equalsIgnoreCase("web"))
		{
			Log.i(TAG,"In Entry updateTotalBanners() web option");
			if (iNumRowsTotalBannerTable > 0)
			{
				// Height is parsed only when a totals row exists; the empty-table branch parses it
				// again for its own test.
				int iHeight = Integer.parseInt(strHeight);
				cTotalBannerTable.moveToNext();
				if (iHeight > 240)
				{
					int iTotalInterstitial = Integer.parseInt(cTotalBannerTable
							.getString(2));
					
					if (iTotalInterstitial < iLimitInterstitialBanners)
					{

					totalBannerTable.updateNumberOfBanners(2, ""
									+ (iTotalInterstitial + 1));
					}
				}
				else
				{

					int iTotalImage = Integer.parseInt(cTotalBannerTable
							.getString(3));

					if (iTotalImage < iLimitImageBanners)
					{

					totalBannerTable.updateNumberOfBanners(3, ""
									+ (iTotalImage + 1));
					}
				}
			}
			else
			{
				// entering first value
				 if (Integer.parseInt(strHeight) > 240)
					{
					// First entry for a height above 240, e.g. 480, starts the interstitial column
					// at 1; 240 or less starts the image column instead.
					totalBannerTable.createPathEntry("0", "1", "0", "0");
					}
				else
				{
					totalBannerTable.createPathEntry("0", "0", "1", "0");
				}
			}
		}
		else if (strType.equalsIgnoreCase("txt"))
		{

			if (iNumRowsTotalBannerTable > 0)
			{
				cTotalBannerTable.moveToNext();
				// Text uses column 4 and iLimitTextBanners, the same pattern as the other kinds.
				int iTotalText = Integer.parseInt(cTotalBannerTable.getString(4));
				if (iTotalText < iLimitTextBanners)
				{
					totalBannerTable.updateNumberOfBanners(4,
							"" + (iTotalText + 1));
				}
			}
			else
			{
				totalBannerTable.createPathEntry("0", "0", "0", "1");
			}
		}
		if (cTotalBannerTable != null)
		{
			cTotalBannerTable.close();
		}
	}
	/**
	 * Adds iSizeNewImage bytes to the memory-used value in column 3 of the time table's first row.
	 * Nothing happens when the table has no row, so usage is tracked only once that row exists.
	 * Example: 100,000 used plus 20,000 new is written back as "120000".
	 */
	public void increaseAlreadyOccupiedMemory(int iSizeNewImage)
	{
		if(timeTable==null)
		{
	 timeTable = new TimeTable(HandleLayout.contextAppContext);
	timeTable.open();
		}
		 try
			{
		Cursor cTimeTableTemp = timeTable.fetchAllPathEntries();
		int iNumRowsTimeTable = cTimeTableTemp.getCount();
		if (iNumRowsTimeTable > 0)
		{
			cTimeTableTemp.moveToNext();
			// The row id comes from the cursor so the update targets the same first row that was
			// read.
			int iRowId = Integer.parseInt(cTimeTableTemp.getString(0));
			int iMemoryOccupiedAlready = Integer.parseInt(cTimeTableTemp.getString(3));			
			String strMemoryTobeUpdated=""+(iMemoryOccupiedAlready+iSizeNewImage);
			timeTable.updateMemoryOccupied(iRowId,
					strMemoryTobeUpdated);
		}
		// Reached only without an exception; on a parse failure the cursor is left to the catch,
		// which only logs.
		cTimeTableTemp.close();			
	
	} catch (Exception e)
	{
		Log.i(TAG,"updateMemoryOccupied(), EEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEE");	
		Log.i(TAG,"updateMemoryOccupied(), EEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEE");
		Log.i(TAG,"updateMemoryOccupied(), error = "+e.toString());	
	}	
	}
	
	/**
	 * Mirror of increaseAlreadyOccupiedMemory: subtracts the size from column 3 of the first time
	 * row. There is no lower bound, so the stored value can go below zero if larger sizes are
	 * subtracted than were added.
	 */
	public void decreaseAlreadyOccupiedMemory(int iSizeNewImage)
	{
		if(timeTable==null)
		{
	 timeTable = new TimeTable(HandleLayout.contextAppContext);
	timeTable.open();
		}
		 try
			{
		Cursor cTimeTableTemp = timeTable.fetchAllPathEntries();
		int iNumRowsTimeTable = cTimeTableTemp.getCount();
		if (iNumRowsTimeTable > 0)
		{
			cTimeTableTemp.moveToNext();
			int iRowId = Integer.parseInt(cTimeTableTemp.getString(0));
			int iMemoryOccupiedAlready = Integer.parseInt(cTimeTableTemp.getString(3));
			
			// Example: 120,000 used minus a freed 20,000 entry writes "100000".
			String strMemoryTobeUpdated=""+(iMemoryOccupiedAlready-iSizeNewImage);
			timeTable.updateMemoryOccupied(iRowId,
					strMemoryTobeUpdated);
		}
		cTimeTableTemp.close();			
	
	} catch (Exception e)
	{
		Log.i(TAG,"updateMemoryOccupied(), EEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEE");	
		Log.i(TAG,"updateMemoryOccupied(), EEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEE");
		Log.i(TAG,"updateMemoryOccupied(), error = "+e.toString());	
	}	
	}	

	/**
	 * Sets boolShouldStoreBanner for a download of iImageSizeToBeStored bytes. If used + new fits
	 * in lMaxMemoryTobeUsed, the flag becomes true. Otherwise it evicts the first per-banner row
	 * whose counter is 0 or less and calls itself again, until the banner fits or no such row is
	 * left. It needs imgPathUrlTable and creativeCachedTable already open.
	 */
	public void checkMemoryLeft(int iImageSizeToBeStored)
	{
		try
		{
			// With no time table object, nothing runs and the flag keeps the value from the
			// previous call.
			if (timeTable!=null)
			{
		Cursor cTimeTableTemp = timeTable.fetchAllPathEntries();
		int iNumRowsTimeTable = cTimeTableTemp.getCount();
		if (iNumRowsTimeTable > 0)
		{
			cTimeTableTemp.moveToNext();
			long lMemoryOccupiedAlready = Long.parseLong(cTimeTableTemp.getString(3));
			
			// Example: 8,380,000 used + 20,000 new = 8,400,000, which is above 8,388,608, so
			// eviction is tried.
			long lMemoryRequired= iImageSizeToBeStored+lMemoryOccupiedAlready;
			
			if(lMemoryRequired>lMaxMemoryTobeUsed)
			{
				// Stays false unless a freed entry makes room in the call below.
				boolShouldStoreBanner=false;
				Cursor c = imgPathUrlTable.fetchAllPathEntries();
				int iNumRowsPathUrlTable=c.getCount();
				if(iNumRowsPathUrlTable>0)
				{
					int[] iTempArrIds= new int[iNumRowsPathUrlTable];
					long[] iTempCreatedTime= new long[iNumRowsPathUrlTable];
					int[] iTempArrImageSizes= new int[iNumRowsPathUrlTable];
					int[] iTempArrImageCounter= new int[iNumRowsPathUrlTable];	
					String[] strTempImagePath= new String[iNumRowsPathUrlTable];					
					// Ids, counters, paths, created times and sizes are copied into parallel
					// arrays so the cursor can be closed before any row is deleted.
					for(int iTempIndex=0;iTempIndex<iNumRowsPathUrlTable;iTempIndex++)
					{
					c.moveToNext();
					iTempArrIds[iTempIndex]=Integer.parseInt(c.getString(0));
					iTempArrImageCounter[iTempIndex]=Integer.parseInt(c.getString(1));	
					strTempImagePath[iTempIndex]=c.getString(3);
					iTempCreatedTime[iTempIndex]= Long.parseLong(c.getString(4));
					iTempArrImageSizes[iTempIndex]=Integer.parseInt(c.getString(5));	
					}
					c.close();

					int iLenArr= iTempArrImageCounter.length;
					int iDeleteIndex=-1;
					boolean boolImageFound=false;
					// Takes the first row in cursor order with a counter of 0 or less; created
					// time is collected but plays no part in the choice.
					for(int iScan=0;iScan<iLenArr;iScan++)
					{
						if(iTempArrImageCounter[iScan]<=0)
						{
							boolImageFound=true;
							iDeleteIndex=iScan;
							break;
						}
					}
					
					if(boolImageFound==true)
					{
						String strDesiredPathTobeDeleted= strTempImagePath[iDeleteIndex];
						File fileTemp = new File(strDesiredPathTobeDeleted);
						// For a real file, the row is removed only after delete() succeeds; if the
						// file exists but cannot be deleted, the flag stays false and no retry
						// happens.
						if(fileTemp.exists())
						{
						boolean boolResultTemp= fileTemp.delete();
						if(boolResultTemp==true)
						{
							// The per-banner row, every creative row with the same path, and its
							// byte count are all removed, so the next pass sees the freed space.
							imgPathUrlTable.deleteEntry(iTempArrIds[iDeleteIndex]);
							// The creative cache must not offer the deleted file again.
							Cursor cCreative = creativeCachedTable.fetchAllPathEntries();
							while(cCreative.moveToNext())
								if(cCreative.getString(2).equals(strDesiredPathTobeDeleted))
									creativeCachedTable.deleteEntry(cCreative.getLong(0));
							cCreative.close();
							decreaseAlreadyOccupiedMemory(iTempArrImageSizes[iDeleteIndex]);
							// The time cursor is closed and nulled before recursing, so the
							// closing check at the end of this call skips it; each recursive call
							// reads the time table again.
							cTimeTableTemp.close();
							cTimeTableTemp=null;
							
							checkMemoryLeft(iImageSizeToBeStored);
						}
						}
						else
						{
							// text banners are stored inline, not as files
							if(strDesiredPathTobeDeleted.contains("<html><body>"))
							{
			// A missing file whose "path" holds inline HTML is a text banner, so only its row and
			// bytes are freed; any other missing path leaves the flag false.
			imgPathUrlTable.deleteEntry(iTempArrIds[iDeleteIndex]);
			decreaseAlreadyOccupiedMemory(iTempArrImageSizes[iDeleteIndex]);
			cTimeTableTemp.close();
			cTimeTableTemp=null;
			
			checkMemoryLeft(iImageSizeToBeStored);
							}													
						}
						
					}
					else
					{
						// No row has a zero counter, so nothing can be evicted and the banner is
						// not stored.
						boolShouldStoreBanner=false;					
					}
				}
			}
			else
			{
				// Fits within the budget with nothing to evict.
				boolShouldStoreBanner=true;
			}

			
		}
		// Null when eviction closed the cursor earlier; when the time table has no row, the cursor
		// is closed here and the flag keeps its prior value.
		if (cTimeTableTemp!=null)
		{
		cTimeTableTemp.close();	
		}		
			}
		}
		catch(Exception e)
		{
			Log.i(TAG,"checkMemoryLeft(), EEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEE");	
			Log.i(TAG,"checkMemoryLeft(), EEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEE");
			Log.i(TAG,"checkMemoryLeft(), error = "+e.toString());			
		}
	}
	
	// Deletes the entries whose banner counter is zero
	public void checkZeroCountBannersInTable()
	{
		// Requires imgPathUrlTable to be open already; there is no lazy creation here and no
		// catch, so a failure propagates to the caller.
		Log.i(TAG,"Entering checkZeroCountBannersInTable()");		

			Cursor cImagePathUrlTable = imgPathUrlTable.fetchAllPathEntries();		
			int iNumRowsImagePathURLTab = cImagePathUrlTable.getCount();
			if (iNumRowsImagePathURLTab > 0)
			{		
				for (int iRow = 0; iRow < iNumRowsImagePathURLTab; iRow++)
				{
					cImagePathUrlTable.moveToNext();
					String BannerIndex = cImagePathUrlTable.getString(0);
					String BannerCounter = cImagePathUrlTable.getString(1);
					Log.i(TAG,"checkZeroCountBannersInTable(), Banner Index "+BannerIndex+" Banner Count = "+BannerCounter);															
					// Only the exact string "0" is deleted; a negative counter such as "-1" stays,
					// although checkMemoryLeft(int) treats it as evictable.
					if(BannerCounter.equalsIgnoreCase("0"))
					{
						Log.i(TAG,"Bingo checkZeroCountBannersInTable(), Banner Index "+BannerIndex+" Banner Count = "+BannerCounter);
						long l= Long.parseLong(BannerIndex);
						// Only the database row is removed here; any file at the row's path and
						// the byte count in the time table are left as they are.
						imgPathUrlTable.deleteEntry(l);
					}					
				}
			}
			cImagePathUrlTable.close();
		return;
	}

	/**
	 * Routes a banner that is not yet cached by type. Text is stored inline at once when the text
	 * total is below SingleT.iminTextBanners. "web" and video get a local path built from the last
	 * URL segment and are passed to fetchImageFinally only when enough budget is left. Any other
	 * type does nothing. Exceptions are logged and swallowed.
	 */
	public void fetchImage(String strType, final String strURLToHit, String strHeight, String strClickURL,
			String  strLogURL, String strBannerId,String strZoneId,
			String strVidTrack,String strClickTrackURL,String strStartQURL,String strFirstQURL,String strSecondQURL,String strMidPointQURL,String strCompleteQURL,String strMD5)
	{
		try
		{
			
		// Base for file paths; the text branch replaces it entirely with inline HTML.
		String strPath = getDirectoryPath();
		long lCurrentTime = 0;
		if (strType.equalsIgnoreCase("txt"))
		{
			// text creative format
			strPath = "<html><body>" + strURLToHit + "</body></html>";
			// Text banners are never downloaded; the creative text itself becomes the stored
			// "path", which is how checkMemoryLeft(int) recognises them later.
			lCurrentTime = System.currentTimeMillis();	
			if (totalBannerTable==null)
				{
					Log.i(TAG,"In Entry vupdateTotalBanners() totalBannerTable is null");
					 totalBannerTable = new TotalBannersTable(HandleLayout.contextAppContext);
				}
				
				totalBannerTable.open();				
				Cursor cTotalBannerTable = totalBannerTable.fetchAllPathEntries();
				int iNumRowsTotalBannerTable = cTotalBannerTable.getCount();
				int iTotalNumberText=0;
				if (iNumRowsTotalBannerTable > 0)
				{
					cTotalBannerTable.moveToNext();
					iTotalNumberText = Integer.parseInt(cTotalBannerTable.getString(4));
				}
				
				// The text test uses SingleT.iminTextBanners directly, not iLimitTextBanners, so a
				// changed static limit does not affect it.
				if (iTotalNumberText < SingleT.iminTextBanners)
				{
					Log.i(TAG,"Checkondition() text");
		// Counter starts at "1" and the size recorded is the text length in characters, e.g. a
		// 300-character creative counts as 300 bytes of budget.
		imgPathUrlTable.createPathEntry("1", strURLToHit,
						strPath, "" + lCurrentTime, ""
								+ strURLToHit.length(),strHeight,strClickURL,strLogURL,strType,strBannerId,	strZoneId, strVidTrack, strClickTrackURL,  strStartQURL, 
								 strFirstQURL,  strSecondQURL,  strMidPointQURL, strCompleteQURL,strMD5);
	
			Log.i(TAG,"Entering vupdateTotalBanners() text new");
		updateTotalBanners("txt",strHeight);	
		// Uses imgPathUrlTable without lazy creation, so checkDBForImagePath must have opened it
		// first.
		increaseAlreadyOccupiedMemory(strURLToHit.length());
		}
				if (cTotalBannerTable!=null)
				{
					cTotalBannerTable.close();	
				}
			}
		else if (strType.equalsIgnoreCase("web"))
			{
				
				int iIndex = strURLToHit.lastIndexOf("/");
				String strImageName = strURLToHit.substring(iIndex + 1);
				strPath = strPath + "/" + strImageName;
					// The no-argument overload only reports the free budget; eviction happens
					// later, in checkMemoryLeft(int) inside fetchImageFinally.
					long lMemoryLeft= checkMemoryLeft();
							// "web" needs more than 5 * 1024 * 2 = 10,240 bytes free.
							if(lMemoryLeft>5*1024*2)
							{
								Log.i(TAG,"calling vupdateTotalBanners() web memory available");
				fetchImageFinally(strType, strURLToHit, strPath,strHeight,strClickURL,
						strLogURL, strBannerId,strZoneId,
						strVidTrack,strClickTrackURL,strStartQURL,strFirstQURL,strSecondQURL,strMidPointQURL,strCompleteQURL,strMD5);
				}
							else
							{
								Log.i(TAG,"not calling vupdateTotalBanners() web memory full");
							}
			}
		else if (strType.equalsIgnoreCase("video"))
			{

				int iIndex = strURLToHit.lastIndexOf("/");
				String strVideoName= strURLToHit.substring(iIndex+ 1);
				strPath = strPath + "/" + strVideoName;
				long lMemoryLeft= checkMemoryLeft();
				// Video needs more than 5 * 1024 * 20 = 102,400 bytes free.
				if(lMemoryLeft>5*1024*20)
				{
					Log.i(TAG,"calling vupdateTotalBanners() video memory available");
				fetchImageFinally(strType, strURLToHit, strPath,strHeight,strClickURL,
						strLogURL, strBannerId,strZoneId,
						strVidTrack,strClickTrackURL,strStartQURL,strFirstQURL,strSecondQURL,strMidPointQURL,strCompleteQURL,strMD5);
				}
				else
				{
					Log.i(TAG,"not calling vupdateTotalBanners() video memory full");
				}			
		}
		}
		catch(Exception e)
		{
			Log.i(TAG,"fetchImage(), EEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEE");	
			Log.i(TAG,"fetchImage(), EEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEE");
			Log.i(TAG,"fetchImage(), error = "+e.toString());				
		}
	}
	
	//check for memory
	public long checkMemoryLeft()
	{
		// Stays 0 if anything throws, so the caller's thresholds fail and no download starts.
		long lMemoryLeft=0L;
		try
		{
			Cursor cTimeTab=null;
			if (timeTable!=null)
			{
			cTimeTab = timeTable.fetchAllPathEntries();
			}
			else if(timeTable==null)
			{
		timeTable = new TimeTable(HandleLayout.contextAppContext);
		timeTable.open();	
		cTimeTab = timeTable.fetchAllPathEntries();				
			}
			int iNumRowsTimeTable = cTimeTab.getCount();
			if (iNumRowsTimeTable > 0)
			{
				cTimeTab.moveToNext();
				long lCurrentlyOccupiedMemory= Long.parseLong(cTimeTab.getString(3));
			
				// Example: 8,300,000 used leaves 88,608 bytes, enough for "web" (above 10,240) but
				// not for video (above 102,400).
				lMemoryLeft=lMaxMemoryTobeUsed-lCurrentlyOccupiedMemory;
			
			}
			else
			{
				// no memory used yet, all of it is free
				lMemoryLeft=lMaxMemoryTobeUsed;
			}
		if (cTimeTab!=null)
		{
		cTimeTab.close();	
		}
		}catch(Exception e)
		{
			Log.i(TAG,"Error in checkMemoryLeft() for Fetch or Not");
			Log.i(TAG,"Error: "+e.toString());
		}	
		// Can be negative when the stored usage is above the budget, which also fails both
		// thresholds.
		return lMemoryLeft;
	}

	/**
	 * Downloads and records a "web" or video creative. If its URL is already in the creative
	 * cache, it skips the download and only adds a per-banner row using the content length the
	 * server reports. Otherwise it reads the whole body into memory and runs the eviction check.
	 * If there is room, it writes the file and adds both a per-banner row and a creative row. In
	 * both paths a row is added only while that kind's total is below its SingleT minimum.
	 */
	public void fetchImageFinally(String strType,String szUrl, String szPath,String strHeight,String  strClickURL,String  strLogURL, String strBannerId,String strZoneId,
			String strVidTrack,String strClickTrackURL,String strStartQURL,String strFirstQURL,String strSecondQURL,String strMidPointQURL,String strCompleteQURL,String strMD5)
	{
		boolean isCreativePresent=false;
		try
		{
			// Cache the creative info to avoid redundant downloading
			if (creativeCachedTable==null)
			{
				creativeCachedTable = new CreativeTable(HandleLayout.contextAppContext);
				creativeCachedTable.open();
			}
			
			Cursor cCreativeCachedTable = creativeCachedTable.fetchAllPathEntries();
			int iNumRowsCreativeTable= cCreativeCachedTable.getCount();					
			String creativeUrl,creativePath;
			String creativeUrlList[]= new String[iNumRowsCreativeTable];
			isCreativePresent=false;
			Log.i(TAG,"fetchImageFinally3(), iNumRows of iNumRowsCreativeTable = "+iNumRowsCreativeTable);	
			if(iNumRowsCreativeTable>0)
			{		
				for(int iCreativeRow=0;iCreativeRow<iNumRowsCreativeTable;iCreativeRow++)
				{					
				cCreativeCachedTable.moveToNext();
				creativeUrl = cCreativeCachedTable.getString(1);
				creativePath = cCreativeCachedTable.getString(2);
				Log.i(TAG,"fetchImageFinally3(), creative url = "+creativeUrl);
				Log.i(TAG,"fetchImageFinally3(), creative path = "+creativePath);
				creativeUrlList[iCreativeRow]=creativeUrl;
				Log.i(TAG,"fetchImageFinally3(), isCreativePresent= "+isCreativePresent);
				
				// URL comparison ignores case and scans every row; a null URL in the cache makes
				// equalsIgnoreCase throw and the catch abandons the whole call.
				if (creativeUrlList[iCreativeRow].equalsIgnoreCase(szUrl))
				{
					isCreativePresent=true;					
					Log.i(TAG,"fetchImageFinally3(), isCreativePresent= "+isCreativePresent);
				}
				}								
				}
				else
				{
				Log.i(TAG,"fetchImageFinally(), else iNumRows of iNumRowsCreativeTable = "+iNumRowsCreativeTable);
				}
			cCreativeCachedTable.close();
							
			if (isCreativePresent==false)
				{
			// Start time for the download duration stored later in the SingleT timing lists.
			long lTime1 = System.currentTimeMillis();
			URL url = new URL(szUrl);			
			
			URLConnection ucon = url.openConnection();
			// getContentLength() returns -1 when the server sends no length; this is handled at
			// end of stream.
			int iContentLen = ucon.getContentLength();
			Log.i(TAG, "iContentLen = " + iContentLen);

			InputStream is = ucon.getInputStream();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
											  
			DataInputStream dis = new DataInputStream(is);
					
			
			int current =0;
			// The body is read in 25,000-byte chunks into an in-memory buffer, so the whole
			// creative is held in memory before anything is written.
			byte[] byteArrTemp= new byte[25000];
			do
			{
				current=dis.read(byteArrTemp,0,25000);
				// End of stream: all storage work happens here, then the loop breaks.
				if(current==-1)
				{
					// A reply without a length is as long as what was read.
					if(iContentLen==-1)
						iContentLen=baos.size();
					long lCurrentTime = System.currentTimeMillis();
					long lDiff = System.currentTimeMillis() - lTime1;
					// Storage is considered only when the byte count matches the reported length,
					// so a truncated download never updates the flag or writes a file.
					if(baos.size()==iContentLen)
					{
						checkMemoryLeft(baos.size());
					}
					// If the budget check did not run on this call, the flag holds the value from
					// an earlier call, but the size check below still blocks the write.
					if(boolShouldStoreBanner==true)
					{
						Log.i("MemoryCommunication", "boolShouldStoreBanner = "+boolShouldStoreBanner);
						
		if(baos.size()==iContentLen)
		{
						FileOutputStream fos;
						File file;
						if(strType.equals("video"))
						{						
							// Elapsed time in ms from start of download to end of stream is
							// appended to the list for the banner's kind.
							SingleT.arrListTimeVideo.add(lDiff);
							
						 int iServerVideoIndex= szUrl.lastIndexOf("/");
						 String strVideoName= szUrl.substring(iServerVideoIndex+1);
						// openFileOutput writes into the same app files directory that
						// getDirectoryPath returns, so the file matches the szPath fetchImage
						// built for video.
						fos = HandleLayout.contextAppContext.openFileOutput(strVideoName, Context.MODE_PRIVATE);
						}    
						else
						{
						if (Integer.parseInt(strHeight) > 240)
						{
							// Banner of Interstitial type
							SingleT.arrListTimeInter.add(lDiff);
						}
						else
						{
							// Banner is Image
							SingleT.arrListTimeImage.add(lDiff);
						}
						// "web" banners are written straight to szPath, i.e. filesDir + "/" + last
						// URL segment; an existing file with that name is overwritten.
						file = new File(szPath);
						fos = new FileOutputStream(file);					
						}
						// The file is fully written before any database row refers to it.
						fos.write(baos.toByteArray());
						baos.flush();
						fos.flush();
						fos.close();
						
						
											
						Log.i(TAG,"fetchImageFinally(), szUrl = " + szUrl);
						Log.i(TAG,"fetchImageFinally(), szPath = " + szPath);
						Log.i(TAG,"fetchImageFinally(), lCurrentTime = " + lCurrentTime);
									
							Log.i(TAG,"Calllinggggggggggg updateTotalBanners() strtype"+strType);
							// Need to check total banners;
							// the banner counter starts at one because this is a new entry
							Log.i(TAG,"Entering vupdateTotalBanners() Image or video new");
							if (totalBannerTable==null)
								{
									Log.i(TAG,"In Entry vupdateTotalBanners() totalBannerTable is null");
									 totalBannerTable = new TotalBannersTable(HandleLayout.contextAppContext);
								}
								
								totalBannerTable.open();				
								Cursor cTotalBannerTable = totalBannerTable.fetchAllPathEntries();
								int iNumRowsTotalBannerTable = cTotalBannerTable.getCount();
								// Counts default to 0 when the totals table is empty, so the first
								// creative of any kind is always recorded.
								int iTotalNumberVideo=0,iTotalNumberInterstitial=0,iTotalNumberImage=0;
								if (iNumRowsTotalBannerTable > 0)
								{
									cTotalBannerTable.moveToNext();
								 iTotalNumberVideo =  Integer.parseInt(cTotalBannerTable.getString(1));
									 iTotalNumberInterstitial =Integer.parseInt(cTotalBannerTable.getString(2));
									iTotalNumberImage =Integer.parseInt(cTotalBannerTable.getString(3));
								}		
								if (strType.equalsIgnoreCase("video"))
			{
				// A new video is recorded only while the video total is below
				// SingleT.iminVideoBanners; the file is kept even when this test fails.
				if (iTotalNumberVideo < SingleT.iminVideoBanners)
				{	
					Log.i(TAG,"Checkondition() Video");
					// Counter "1", created time taken at end of stream, and the content length as
					// the size, which matches the bytes written.
					imgPathUrlTable.createPathEntry("1", szUrl,
						szPath, "" + lCurrentTime, "" + iContentLen,strHeight,strClickURL,strLogURL,strType,strBannerId,	strZoneId, strVidTrack, strClickTrackURL,  strStartQURL, 
								 strFirstQURL,  strSecondQURL,  strMidPointQURL, strCompleteQURL,strMD5);
				
				//Cache the creative
				creativeCachedTable.createPathEntry(szUrl,
				szPath, "" + iContentLen,""+ lCurrentTime);
				
					updateTotalBanners(strType,strHeight);					
					// Bytes are added to the budget only after both rows are created, so the
					// budget follows recorded creatives.
					increaseAlreadyOccupiedMemory(iContentLen);
				}
				cTotalBannerTable.close();
			}
			else if (strType.equalsIgnoreCase("web"))
			{
				// Height above 240 counts as interstitial. If that total is full, the image branch
				// is not tried either, because it requires 240 or less, and no row is added.
				if (iTotalNumberInterstitial<SingleT.iminInterstitialBanners&& Integer.parseInt(strHeight) > 240)
				{
					Log.i(TAG,"Checkondition() Interstitial");
					imgPathUrlTable.createPathEntry("1", szUrl,
							szPath, "" + lCurrentTime, "" + iContentLen,strHeight,strClickURL,strLogURL,strType,strBannerId,	strZoneId, strVidTrack, strClickTrackURL,  strStartQURL, 
									 strFirstQURL,  strSecondQURL,  strMidPointQURL, strCompleteQURL,strMD5);
					
					//Cache the creative
					creativeCachedTable.createPathEntry(szUrl,
					szPath, "" + iContentLen,""+ lCurrentTime);
				
					updateTotalBanners(strType,strHeight);
					 increaseAlreadyOccupiedMemory(iContentLen);
				}
				else if(iTotalNumberImage<SingleT.iminImageBanners&& Integer.parseInt(strHeight) <= 240)
				{
					// Height 240 or less counts as an image, recorded while the image total is
					// below SingleT.iminImageBanners.
					Log.i(TAG,"Checkondition() Image");
					imgPathUrlTable.createPathEntry("1", szUrl,
							szPath, "" + lCurrentTime, "" + iContentLen,strHeight,strClickURL,strLogURL,strType,strBannerId,	strZoneId, strVidTrack, strClickTrackURL,  strStartQURL, 
									 strFirstQURL,  strSecondQURL,  strMidPointQURL, strCompleteQURL,strMD5);
					
					//Cache the creative
					creativeCachedTable.createPathEntry(szUrl,
					szPath, "" + iContentLen,""+ lCurrentTime);
				
					updateTotalBanners(strType,strHeight);
				increaseAlreadyOccupiedMemory(iContentLen);
				}
				// Closes the totals cursor for the "web" case; the video branch closes its own
				// above.
				if (cTotalBannerTable!=null)
				{
					cTotalBannerTable.close();	
				}
			}
				}
					}
					// Leaves the read loop after end-of-stream handling; the streams are closed
					// after the loop.
					break;
				}
				
				// Appends only the bytes actually read in this chunk; a fresh 25,000-byte buffer
				// is then allocated for the next read.
				baos.write(byteArrTemp,0,current);
				byteArrTemp=null;
	
				byteArrTemp= new byte[25000];
			}
			while(true);
			dis.close();
			if (baos!=null)
			{
				baos.close();	
			}
				}			
				else
				{
					// Cached URL: a connection is still opened, but only for its reported length,
					// which can be -1 and is then stored as the size.
					long lCurrentTime = System.currentTimeMillis();
					URL url = new URL(szUrl);
					URLConnection ucon = url.openConnection();
					// The body is never read on this path, so no file is written and no bytes are
					// checked.
					int iContentLen = ucon.getContentLength();
					Log.i(TAG, "iContentLen = " + iContentLen);
					if (totalBannerTable==null)
					{
						Log.i(TAG,"In Entry vupdateTotalBanners() totalBannerTable is null");
						 totalBannerTable = new TotalBannersTable(HandleLayout.contextAppContext);
					}
					
					totalBannerTable.open();				
					Cursor cTotalBannerTable = totalBannerTable.fetchAllPathEntries();
					int iNumRowsTotalBannerTable = cTotalBannerTable.getCount();
					int iTotalNumberVideo=0,iTotalNumberInterstitial=0,iTotalNumberImage=0;
					if (iNumRowsTotalBannerTable > 0)
					{
						cTotalBannerTable.moveToNext();
					 iTotalNumberVideo =  Integer.parseInt(cTotalBannerTable.getString(1));
						 iTotalNumberInterstitial =Integer.parseInt(cTotalBannerTable.getString(2));
						iTotalNumberImage =Integer.parseInt(cTotalBannerTable.getString(3));
					}		
					if (strType.equalsIgnoreCase("video"))
					{
				if (iTotalNumberVideo < SingleT.iminVideoBanners)
				{	
					Log.i(TAG,"Checkondition() Video");
					// Adds a per-banner row for the already cached file; unlike the download path,
					// no creative row is added and the byte budget is not increased.
					imgPathUrlTable.createPathEntry("1", szUrl,
						szPath, "" + lCurrentTime, "" + iContentLen,strHeight,strClickURL,strLogURL,strType,strBannerId,	strZoneId, strVidTrack, strClickTrackURL,  strStartQURL, 
								 strFirstQURL,  strSecondQURL,  strMidPointQURL, strCompleteQURL,strMD5);
				
					// The kind total rises the same way as for a fresh download.
					updateTotalBanners(strType,strHeight);
				}
				cTotalBannerTable.close();
					}
			else if (strType.equalsIgnoreCase("web"))
			{
				if (iTotalNumberInterstitial<SingleT.iminInterstitialBanners&& Integer.parseInt(strHeight) > 240)
				{
					Log.i(TAG,"Checkondition() Interstitial");
					imgPathUrlTable.createPathEntry("1", szUrl,
							szPath, "" + lCurrentTime, "" + iContentLen,strHeight,strClickURL,strLogURL,strType,strBannerId,	strZoneId, strVidTrack, strClickTrackURL,  strStartQURL, 
									 strFirstQURL,  strSecondQURL,  strMidPointQURL, strCompleteQURL,strMD5);
				
					// The interstitial/image split by height and the SingleT minimum tests are the
					// same as on the download path.
					updateTotalBanners(strType,strHeight);
				}
				else if(iTotalNumberImage<SingleT.iminImageBanners&& Integer.parseInt(strHeight) <= 240)
				{
					Log.i(TAG,"Checkondition() Image");
					imgPathUrlTable.createPathEntry("1", szUrl,
							szPath, "" + lCurrentTime, "" + iContentLen,strHeight,strClickURL,strLogURL,strType,strBannerId,	strZoneId, strVidTrack, strClickTrackURL,  strStartQURL, 
									 strFirstQURL,  strSecondQURL,  strMidPointQURL, strCompleteQURL,strMD5);
				
					updateTotalBanners(strType,strHeight);
				}
				if (cTotalBannerTable!=null)
				{
					cTotalBannerTable.close();	
				}				
				
				}
				}				
		
		}
		catch(Exception e)
		{
			// Any failure in lookup, download, file writing or database work lands here, so a
			// partly written file or partly created rows may remain.
			Log.i(TAG,"fetchImageFinally(), EEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEE");	
			Log.i(TAG,"fetchImageFinally(), EEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEE");
			Log.i(TAG,"fetchImageFinally(), error = "+e.toString());
			e.printStackTrace();
			// The static flag is raised for every instance and is not reset in this class.
			boolErrorOccured=true;
		}	
	}
}
