package platform.sdk;

import android.database.Cursor;
import android.util.Log;

import java.io.File;
import java.util.Vector;

/**
 * Background worker that loops while boolKeepRunning. Each pass prunes the cache, then serves a
 * splash banner or the header and footer banners by writing the chosen paths and URLs into shared
 * static fields.
 */
public class ExploringDBForBanners implements Runnable {
	private final static String TAG = "EDBForB";
	private final static String TAG1 = "run()";
	private final static String TAG2 = "C-F-C-D";
	private final static String TAG3 = "A-DB-F-S";
	private final static String TAG4 = "A-DB-F-S-I";	
	private final static String TAG5 = "accessDB";		
	
	private Thread thread;
	
	// variable used for controlling the threads working behavior
	public static int iThreadWaitingTime = 0;
	/**
	 * Milliseconds to wait after a full header and footer round.
	 */
	public static int iRefreshRate = 30000;
	static boolean boolHeaderServed = false;
	public static boolean boolKeepRunning = true;
	public static boolean boolStarted = false;
	public static boolean boolOpputunitySendForHeader = false, boolOpputunitySendForFooter=false;
	
	// path url table and Time table and Total Banner table
	ImagePathUrlTable imgPathUrlTable;
	TimeTable timeTable;
	TotalBannersTable totalBannersTable;
	CreativeTable creativeCachedTable;
	
	// runtime configuration parameters table
	RunTimeConfParamsTable runTimeConfParaTab;
	ServerCommunication serverComm;
	
	boolean boolHeaderActuallyCame = false;
	// variable to get fetched data from the datbase
	String strZoneId [];
	
	public static String strPubID, strlocation;
	
	/**
	 * Splash retry budget and time used so far, both in milliseconds, counted in steps of 500.
	 */
	static int iCounterForSplashHit = 0;
	static int iCounterForSplashHitTemp = 0;
	
	/**
	 * Path of the header served in this round. It is cleared before each header pass.
	 */
	String strServedPath = "";
	
	int iNumSplashRequest = 0;	
	int iNumOfTimeHeaderFetchingFailed = 0;
	/**
	 * Constructor
	 */
	public ExploringDBForBanners() {
		// These statics are shared by every instance, so creating a new instance resets the state
		// left by an earlier one.
		iThreadWaitingTime = 0;
		boolHeaderServed = false;
		boolStarted = true;
		boolKeepRunning = true;
		imgPathUrlTable = new ImagePathUrlTable(HandleLayout.contextAppContext);
		imgPathUrlTable.open();
		timeTable = new TimeTable(HandleLayout.contextAppContext);
		timeTable.open();
		// Runtime parameters are loaded here only when the splash screen has not already set them.
		if(!SplashHandleActivity.boolRuntimeParamsSet)
			setParameters();
		
		totalBannersTable = new TotalBannersTable(HandleLayout.contextAppContext);
		totalBannersTable.open();
		// The thread starts last, after the tables it uses are open.
		thread = new Thread(this);
		thread.start();
	}
	
	/**
	 * Sets the PARAMETERS of expiration for Banner and cache
	 * from runTimeConfTable
	 */
	public void setParameters() {
		try {	
				// retreiving values from runtime configuration parameter table
				// and putting it in memory for later use
				runTimeConfParaTab = new RunTimeConfParamsTable(HandleLayout.contextAppContext);
				runTimeConfParaTab.open();
				Cursor cRunTimeConfTab = runTimeConfParaTab.fetchAllPathEntries();
				// getting the number of rows in runtimeconfiguration table
				int iNumRowsRunTimeConf = cRunTimeConfTab.getCount();
				
				// If there exists a row
				if(iNumRowsRunTimeConf>0) {
					
					// Only the first row is read. Columns 10 and 11 hold hours, stored as
					// milliseconds, and fractions are allowed: "2" gives 7,200,000 and "0.5" gives
					// 1,800,000.
					cRunTimeConfTab.moveToNext();
					// Setting the banner and cache timeout values in the memory
					MemoryCommunication.lBannerTimeout = (long) (Double.parseDouble(cRunTimeConfTab.getString(10))
					  				* 60.0 * 60.0 * 1000.0);
					MemoryCommunication.lCreativeTimeout = (long) (Double.parseDouble(cRunTimeConfTab.getString(11))								 
									* 60.0 * 60.0 * 1000.0);
					// Updating the creative timeout in the timeTable database
					if(timeTable==null) {
						timeTable = new TimeTable(HandleLayout.contextAppContext);
						timeTable.open();
					}
					
					try {
						Cursor cTimeTab = timeTable.fetchAllPathEntries();
						// getting the number of rows in TimeTable
						int iNumRowsTimeTable = cTimeTab.getCount();
						
						// If there exists a row in the Time table
						if(iNumRowsTimeTable > 0) {
							cTimeTab.moveToNext();
							int iRowId = Integer.parseInt(cTimeTab.getString(0));
							// The configured creative timeout is copied into the TimeTable row so
							// checkForCacheDeletion reads the same duration from it.
							timeTable.updateMaxDurationForCreatives(iRowId, "" + MemoryCommunication.lCreativeTimeout);
						}
						
						if(cTimeTab != null) {
							if(!cTimeTab.isClosed())
								cTimeTab.close();
						}
					}catch (Exception e) {
						Log.i(TAG, "setParameters(), [Inner]EEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEE");
						e.printStackTrace();
					}
					
					// Storing the max banner limit of the image and text banner
					MemoryCommunication.iLimitImageBanners = Integer.parseInt(cRunTimeConfTab.getString(14));
					MemoryCommunication.iLimitTextBanners = Integer.parseInt(cRunTimeConfTab.getString(15));
					
					// Storing the limit of sever communication retry
					ServerCommunication.iXmlRetryLimit = Integer.parseInt(cRunTimeConfTab.getString(19));
				}
				
				if(cRunTimeConfTab!=null)
					cRunTimeConfTab.close();
		}catch (Exception e) {
			// Values assigned before a parse failure stay in memory. A bad column 14 leaves both
			// timeouts set but the limits and retry count unchanged.
			Log.i(TAG, "setParameters(), EEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEE");
			e.printStackTrace();
		}
	}
	
	/*
	 * Puts the thread to sleep for iThreadWaitingTime miliseconds and then wakes the thread up,
	 * then the thread is responsible for walking through the DB looking for banners to serve
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		int i=0;
		while(boolKeepRunning) 
		{
			try {
				Log.i(TAG, "run() iThreadWaitingTime = "+iThreadWaitingTime);
				// A wait of exactly 30000 ms, the initial iRefreshRate, marks a new refresh round.
				// Both opportunity flags are cleared so each placement may report again.
				if(iThreadWaitingTime==30000) {
					boolOpputunitySendForHeader = false;
					boolOpputunitySendForFooter = false;
				}
				// The wait runs in 500 ms sleeps and boolKeepRunning is checked only after the
				// whole wait. A value that is not a multiple of 500 rounds up: 100 gives one 500
				// ms sleep, 2000 gives four, and 30000 gives sixty.
				for(i=0;i<iThreadWaitingTime;i+=500){
					Thread.sleep(500);
				}
				// This is the default wait for the next pass. Serving code may replace it before
				// then.
				iThreadWaitingTime = 2000;
			}catch (Exception e) { }
			
			// Pruning runs before every serve attempt, so expired rows are gone before selection
			// reads the table.
			checkForCacheDeletion();
			
			// Looking for Splash Images
			if(SplashHandleActivity.boolLookingForSplash) {
				accessDBForSplash();
				if(SplashHandleActivity.strSingleTBannerPath.equalsIgnoreCase(""))
				{
					boolean boolRepeatCalling = true;
					while(boolRepeatCalling) {	
						try {
							// Retries every 500 ms until the budget iCounterForSplashHit, in
							// milliseconds, is used up: 3000 allows six more lookups, and 0 allows
							// none.
							if(iCounterForSplashHitTemp < iCounterForSplashHit) {
								iCounterForSplashHitTemp +=500;
								Thread.sleep(500);
								accessDBForSplash();
								if(!SplashHandleActivity.strSingleTBannerPath.equalsIgnoreCase("")){
									boolRepeatCalling = false;
									iCounterForSplashHitTemp = 0;
								} else {
									// Do nothing
								}
							} else {
								boolRepeatCalling = false;
								iCounterForSplashHitTemp = 0;
							}
						}catch (Exception e) {
							 Log.i(TAG, "run() Error while calling accessDBForSplash() again");
							 Log.i(TAG, "run() Error = "+e);
							 e.printStackTrace();
							 break;
						}
					}
				} else {
					iCounterForSplashHitTemp = 0;
				}
			}
			
			// strZoneIDArr[0] is the header zone and [1] the footer zone. When [0] is set, [1]
			// must be non-null, since the branches below compare it without a check.
			if(HandleLayout.strZoneIDArr[0] != null) {
				
				// Putting a wait mechanism before sending creative to the UI thread
				if(!HandleLayout.strZoneIDArr[0].equals("") && !boolHeaderServed) {
					HandleLayout.boolHeaderSaved = false;
					strServedPath = "";
					// With placement "OF", the first zone is reported as the "Bottom" location.
					if(SingleT.strHeaderFooterPlacement.equals("OF")) {
						Log.i(TAG, "1.Before sendOppurtunityStatus() case 1");
						if(!boolOpputunitySendForFooter) {
							Log.i(TAG, "1.sendOppurtunityStatus() Only Footer case");
							boolOpputunitySendForFooter = true;
							sendOppurtunityStatus("Bottom", SingleT.strPublisherId);
						}
					}else {
						Log.i(TAG, "2.Before sendOppurtunityStatus() case 2");
						if(!boolOpputunitySendForHeader) {
							Log.i(TAG, "2.sendOppurtunityStatus() else Option");
							boolOpputunitySendForHeader = true;
							sendOppurtunityStatus("Top", SingleT.strPublisherId);
						}
					}
					// boolHeaderSaved is cleared before the header pass. The footer branch runs
					// only once it is true again.
					accessDB(HandleLayout.strZoneIDArr[0]);
				}
				
				else if(!HandleLayout.strZoneIDArr[1].equals("") && HandleLayout.boolHeaderSaved) {
					// Footer pass: the header failure count restarts for the next round.
					HandleLayout.boolHeaderSaved = false;
					iNumOfTimeHeaderFetchingFailed = 0;
					Log.i(TAG, "3.Before sendOppurtunityStatus() case 3");
					if(!boolOpputunitySendForFooter) {
						Log.i(TAG, "3.sendOppurtunityStatus() case 3");
						boolOpputunitySendForFooter = true;
						sendOppurtunityStatus("Bottom", SingleT.strPublisherId);
					}
					accessDB(HandleLayout.strZoneIDArr[1]);
				}
				
				else if(HandleLayout.strZoneIDArr[1].equals("") && HandleLayout.boolHeaderSaved) {
					// No footer zone: after a served header, wait a full refresh, then allow the
					// header again.
					Log.i(TAG, "4.sendOppurtunityStatus() case 4");
					if(boolHeaderServed)
						iThreadWaitingTime = iRefreshRate;
					boolHeaderServed = false;
				}
			}
		}
	}
	
	
	
	/*
	 * Calls the oppurtunity status API of platform to send information
	 * */
	void sendOppurtunityStatus(String loc, String publisherID){
		// The worker thread reads these statics when it runs, not when this method is called, so a
		// later call can change what an earlier thread sends.
		strlocation = loc;
		strPubID = publisherID;
		
		new Thread(){
			public void run() {
				try {	
					String OppurtunityUrl = SingleT.strOppurtunityUrl;
					// The template must contain the exact substrings "id=143" and "bl=launch".
					// Otherwise that part of the URL is sent unchanged.
					OppurtunityUrl = OppurtunityUrl.replace("id=143", "id="+strPubID);
					OppurtunityUrl = OppurtunityUrl.replace("bl=launch", "bl="+strlocation);
					
					if(serverComm == null) {
						serverComm = new ServerCommunication();
					}
					
					// Network failures are ignored and the flags stay set, so no resend happens
					// until the next 30000 ms round.
					serverComm.openHttpConnectionForOppurtunityStatus(OppurtunityUrl);
				}catch (Exception e) {
				}
			}		
		}.start();
	}

	/*
	 * Check For Cache Deletion comprises of managing the banners inside the caches
	 * according to the time specified for
	 *   - Creative Deletion
	 *   - Banner Deletion
	 *   
	 *   - Total Size Allowed for cache
	 */
	public void checkForCacheDeletion() {
		// Two rules: a creative file older than the creative timeout with a counter of 0 or less
		// is deleted; once the banner window has passed, counters are cleared and the window
		// restarts.
		if(SingleT.boolDebug)
			Log.i(TAG, "C-F-C-D");
		Cursor cTimeTab = null;
		Cursor cImagePathUrlTable = null;
		
		try {
			if(timeTable == null) {
				if(SingleT.boolDebug)
					Log.i(TAG, "checkForCacheDeletion(), TimeTable is null");
				timeTable = new TimeTable(HandleLayout.contextAppContext);
				timeTable.open();
			}
			if(timeTable != null) {
				if(SingleT.boolDebug)
					Log.i(TAG, "checkForCacheDeletion(), TimeTable is not null");
				cTimeTab = timeTable.fetchAllPathEntries();
			}
			
			// Opening the Banner table
			if(imgPathUrlTable == null) {
				if(SingleT.boolDebug)
					Log.i(TAG, "checkForCacheDeletion(), ImagePathURLTable is null");
				imgPathUrlTable = new ImagePathUrlTable(HandleLayout.contextAppContext);
				imgPathUrlTable.open();
			}
			if(imgPathUrlTable != null) {
				if(SingleT.boolDebug)
					Log.i(TAG, "checkForCacheDeletion(), ImagePathURLTable is not null");
				cImagePathUrlTable = imgPathUrlTable.fetchAllPathEntries();
			}
		}
		catch (Exception e) {
			Log.i(TAG, "checkForCacheDeletion(), [1]EEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEE" + e.toString());
			e.printStackTrace();
		}

		int iNumRowsTimeTable = 0;
		
		if(cTimeTab != null) {		
			try {
				iNumRowsTimeTable = cTimeTab.getCount();
			}catch (Exception e) {
				Log.i(TAG, "checkForCacheDeletion(), [2]EEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEE"+e.toString());
				e.printStackTrace();
			}	
		}
		
		// If there exists no row in the path table of time
		if(iNumRowsTimeTable<= 0) {
			// Create a row and return
			try {
				// With no TimeTable row, a row is created with the current time and this pass does
				// no pruning.
				long lCurrentTime = System.currentTimeMillis();
				timeTable.createPathEntry(""+MemoryCommunication.lCreativeTimeout, 
												lCurrentTime+"", "0", lCurrentTime+"");
				if(!cTimeTab.isClosed())
					cTimeTab.close();
			}catch (Exception e) {
				Log.i(TAG, "run() error in createPathEntry() = "+e.toString());
			}
		}
		
		else if(iNumRowsTimeTable > 0) {
			
			try {
				String strTemp=null,strId=null, strIdTemp = null;
				String strTimeMilli =null;
				String strSizeInBytes=null;
				String strCreativeType=null;
				String strCreativeHeight = null;
				
				int iSize = 0;
				long lCurrentTime = 0;
				int iCounterCreative=0, iCounterBanner=0;
				
				cTimeTab.moveToNext();
				
				// Getting the current system time
				lCurrentTime = System.currentTimeMillis();
				
				// Getting the time to be lived for caches
				long lTimeSpecifiedByUserForCreatives = Long.parseLong(cTimeTab.getString(1));
				// Column 2 is the start of the current banner window and column 1 is the creative
				// lifetime in milliseconds.
				long lCreatedTimeBanners = Long.parseLong(cTimeTab.getString(2));
				long lTimeDiffResult = lCurrentTime - lCreatedTimeBanners;
				
				// Image path table columns: 0 id, 1 counter, 3 file path, 4 created time, 5 size
				// in bytes, 6 height, 9 type.
				int iNumRowsImagePathURLTable = cImagePathUrlTable.getCount();
				// If there exists entries then
				if(iNumRowsImagePathURLTable > 0) {
					
					long lTimeDiffCreativeResult=0, lCreatedTimeActualCreative=0;					
					long lTotalSizeToBeRemoved = 0;
					long lCurrentlyOccupiedMemory=0, lNewMemoryTobeUpdated=0;
					Cursor cTotalBannerTable = null;					
					// Move to the first row
					cImagePathUrlTable.moveToNext();
					// walk till the end of the table
					for(int i=0;i<iNumRowsImagePathURLTable;i++) {
						// The totals row is fetched again on each row so decrements made for
						// earlier rows are read back; the previous row's cursor is closed first.
						if(cTotalBannerTable != null)
							cTotalBannerTable.close();
						if(totalBannersTable != null) {
							cTotalBannerTable = totalBannersTable.fetchAllPathEntries();
							cTotalBannerTable.moveToNext();
						}
						if(totalBannersTable == null) {
							totalBannersTable = new TotalBannersTable(HandleLayout.contextAppContext);
							cTotalBannerTable = totalBannersTable.fetchAllPathEntries();
							cTotalBannerTable.moveToNext();
						}
						// Getting the time created
						lCreatedTimeActualCreative = Long.parseLong(cImagePathUrlTable.getString(4));
						// Calulating the time difference between current time and actual 
						// created time of creative
						lTimeDiffCreativeResult = lCurrentTime - lCreatedTimeActualCreative;
						
						// If the time specified for creative deletion
						// has elapsed				
						if(lTimeDiffCreativeResult >= lTimeSpecifiedByUserForCreatives) {
							
							// Check for the banner counter it should be zero to get deleted
							iCounterCreative = Integer.parseInt(cImagePathUrlTable.getString(1));
							// Check if the COunter is zero
							if(iCounterCreative <= 0) {
									// Get the all related fields from the table
									strTemp = cImagePathUrlTable.getString(0);
									cImagePathUrlTable.getString(2);
									// Reached only when the creative's age is at least the timeout
									// and its counter is 0 or less. With a 7,200,000 ms timeout, a
									// file created 10,800,000 ms ago qualifies.
									strTimeMilli = cImagePathUrlTable.getString(3);
									strSizeInBytes = cImagePathUrlTable.getString(5);
									strCreativeType = cImagePathUrlTable.getString(9);
									strCreativeHeight = cImagePathUrlTable.getString(6);
									
									// The row, the creative table and the totals change only when
									// the file still exists. A row whose file is already gone is
									// kept.
									iSize = Integer.parseInt(strSizeInBytes);
									// Create a file handler
									File fileTemp = new File(strTimeMilli);
									// If the file exists
									if(fileTemp.exists()) {
										if(SingleT.boolDebug)
											Log.i(TAG, "checkForCacheDeletion(), deleting ------- "+strTimeMilli);
										// Delete the file
										fileTemp.delete();
										// Making memory free
										// Delete the corresponding entry in the table
										imgPathUrlTable.deleteEntry(Long.parseLong(strTemp));
										
										// Delete All the creatives from the creative table
										if(creativeCachedTable == null) {
											creativeCachedTable = new CreativeTable(HandleLayout.contextAppContext);
											creativeCachedTable.open();
										}
										// Every row of the creative table is removed, not only
										// rows tied to this file.
										Cursor cCreativeCachedTable = creativeCachedTable.fetchAllPathEntries();
										int iNumRowsCreativeTable = cCreativeCachedTable.getCount();
										if(iNumRowsCreativeTable > 0) {
											for(int j=0;j<iNumRowsCreativeTable;j++) {
												cCreativeCachedTable.moveToNext();
												String creativeID = cCreativeCachedTable.getString(0);
												creativeCachedTable.deleteEntry(Long.parseLong(creativeID));
											}
										}
										cCreativeCachedTable.close();
										// Updating the total banner table
										// Getting all the creative information for removing
										// corresponding count per creative
										if(strCreativeType.equalsIgnoreCase("video")) {
											// Value of Video Banners
											int iTotalNumBanners = Integer.parseInt(cTotalBannerTable.getString(1));
											// Totals row slots are 1 video, 2 web taller than 240,
											// 3 other web, and 4 txt. A count is never lowered
											// below 0.
											if(iTotalNumBanners > 0) {
												totalBannersTable.updateNumberOfBanners(1, ""+(iTotalNumBanners-1));
											}
										}else if(strCreativeType.equalsIgnoreCase("web")) {
											int iCreativeHeight = Integer.parseInt(strCreativeHeight);
											// A height of exactly 240 counts in slot 3, with image
											// banners.
											if(iCreativeHeight > 240) {
												int iTotalNumBanners = Integer.parseInt(cTotalBannerTable.getString(2));
												if(iTotalNumBanners > 0) {
													totalBannersTable.updateNumberOfBanners(2, ""+(iTotalNumBanners-1));
												}
											}else {
												int iTotalNumBanners = Integer.parseInt(cTotalBannerTable.getString(3));
												if(iTotalNumBanners > 0) {
													totalBannersTable.updateNumberOfBanners(3, ""+(iTotalNumBanners-1));
												}
											}
										}else if(strCreativeType.equalsIgnoreCase("txt")) {
											int iTotalNumBanners = Integer.parseInt(cTotalBannerTable.getString(4));
											if(iTotalNumBanners > 0) {
												totalBannersTable.updateNumberOfBanners(4, ""+(iTotalNumBanners-1));
											}
										}
										// Sizes are summed only for deleted files and subtracted
										// from the stored usage once, after the walk.
										lTotalSizeToBeRemoved += iSize;
									}
									// Move to the next row
									cImagePathUrlTable.moveToNext();
								}
								// If the counter is greater than 0
								else {
									cImagePathUrlTable.moveToNext();
								}
						} else {
							cImagePathUrlTable.moveToNext();
						}
					}
					if(cTotalBannerTable != null)
						if(!cTotalBannerTable.isClosed())
							cTotalBannerTable.close();
					// Updating the memory in the Path table
					if(lTotalSizeToBeRemoved > 0) {
						// Example: 500,000 bytes occupied minus 120,000 removed stores 380,000.
						lCurrentlyOccupiedMemory = Long.parseLong(cTimeTab.getString(3));
						lNewMemoryTobeUpdated = lCurrentlyOccupiedMemory - lTotalSizeToBeRemoved;
						// Updating Memory occupied to the
						timeTable.updateMemoryOccupied( Integer.parseInt(cTimeTab.getString(0))
																			,""+lNewMemoryTobeUpdated);
					}
				} 
				
				
				// The banner window is measured from TimeTable column 2, not from each row's
				// created time.
				if(lTimeDiffResult >= MemoryCommunication.lBannerTimeout) {
					
					int iNumRowsImagePathURLTableForBanners = cImagePathUrlTable.getCount();
					int iTemp=0;
					for(iTemp=0;iTemp<iNumRowsImagePathURLTableForBanners;iTemp++) {
						// The deletion walk leaves the cursor past its last row, so it is
						// repositioned before reading.
						cImagePathUrlTable.moveToPosition(iTemp);
						strIdTemp = cImagePathUrlTable.getString(0);
						iCounterBanner = Integer.parseInt(cImagePathUrlTable.getString(1));
						if(iCounterBanner > 0) {
							if(SingleT.boolDebug)
								Log.i(TAG, "**************Making Counters 0 for Banners***********");
							Log.i(TAG, "**************Making Counters 0 for Banners***********");
							imgPathUrlTable.updateBannerCounter(Integer.parseInt(strIdTemp), "0");
						}else if(iCounterBanner == 0) {
							Log.i(TAG, "**************Deleteing Counters 0 Entry from Banner Table***********");
							imgPathUrlTable.deleteEntry(Long.parseLong(strIdTemp));
						}
					}
					// Start the banner Timeout 
					if(iTemp==iNumRowsImagePathURLTableForBanners &&
							iNumRowsImagePathURLTableForBanners>0) {
						// The loop has no break, so iTemp equals the row count here. The window
						// restarts only when the table had rows.
						strId = cTimeTab.getString(0);
						Log.i(TAG, "*************checkForCacheDeletion(), strId = "+strId);
						timeTable.updateCreatedTimeForBanners(Integer.parseInt(strId), System.currentTimeMillis()+"");
						//Update all the values present in the table with "0"
						if(totalBannersTable == null)
							totalBannersTable = new TotalBannersTable(HandleLayout.contextAppContext);
						if(totalBannersTable != null) {
							// All four totals are reset together with the new banner window.
							totalBannersTable.open();
							totalBannersTable.updateNumberOfBanners(1, "0");
							totalBannersTable.updateNumberOfBanners(2, "0");
							totalBannersTable.updateNumberOfBanners(3, "0");
							totalBannersTable.updateNumberOfBanners(4, "0");
						}
					}
				}
				
				if(cTimeTab != null) {
					if(!cTimeTab.isClosed())
						cTimeTab.close();
				}
				if(cImagePathUrlTable != null)
					cImagePathUrlTable.close();

				
			}catch (Exception e) {
				Log.i(TAG, "C-F-C-D, EEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEE");
				Log.i(TAG, "C-F-C-D, EEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEE");
				Log.i(TAG, "C-F-C-D, error = "+e.toString());
				e.printStackTrace();
			}
		}
		
	}
	
	/*
	 * Access DB For Splashes
	 */
	public void accessDBForSplash() {
		
		// strZoneId holds the requested splash types and iNumSplashRequest counts those not yet
		// tried. It reloads from the start or end list only when the count is 0.
		try {
			String strTempZoneID = "";
			if(!SplashHandleActivity.boolSplashEnd && iNumSplashRequest == 0) {				
				iNumSplashRequest = SplashHandleActivity.strBannerTypeStartArr.length;
				// strZoneId ends up referring to SplashHandleActivity's array itself, so later
				// changes there are seen here.
				strZoneId = new String[iNumSplashRequest];
				strZoneId = SplashHandleActivity.strBannerTypeStartArr;
			}else if(SplashHandleActivity.boolSplashEnd && iNumSplashRequest == 0) {				
				iNumSplashRequest = SplashHandleActivity.strBannerTypeEndArr.length;
				strZoneId = new String[iNumSplashRequest];
				strZoneId = SplashHandleActivity.strBannerTypeEndArr;
			}
			
			// Taking the next requested banner type from the array
			int iArrayLen = iNumSplashRequest;
			if(iArrayLen > 0 ) {
				// Walks the list from the front: with length 3, remaining counts 3, 2 and 1 give
				// indexes 0, 1 and 2.
				strTempZoneID = strZoneId[strZoneId.length-iNumSplashRequest];
				iNumSplashRequest--;
			}
					
			// Fetching the banner table
			Cursor cImagePathUrlTable = imgPathUrlTable.fetchAllPathEntries();
			
			// Extra columns: 7 click URL, 8 log URL, 10 banner id, 11 zone id, 12 video track, 13
			// click track, and 14 to 18 video progress URLs.
			Vector<String> vIds = new Vector<String>();
			Vector<String> vCounter = new Vector<String>();
			Vector<String> vHeights = new Vector<String>();
			Vector<String> vImagePaths = new Vector<String>();
			Vector<String> vClickURL = new Vector<String>();
			Vector<String> vLogURL = new Vector<String>();
			Vector<String> vCreatedTime = new Vector<String>();
			Vector<String> vBannerId = new Vector<String>();	
			Vector<String> vZoneId = new Vector<String>();	
			Vector<String> vVidTrackUrl = new Vector<String>();
			Vector<String> vClickTrackURL = new Vector<String>();
			Vector<String> vdStartQURLs = new Vector<String>();
			Vector<String> vdFirstQURLs = new Vector<String>();
			Vector<String> vdSecondQURLs = new Vector<String>();			
			Vector<String> vdMidpointQURLs = new Vector<String>();
			Vector<String> vdCompleteQURLs = new Vector<String>();
				
			// Now w'll fetch all the creatives and its related information from the database
			int iNumRowsPathURLTable = cImagePathUrlTable.getCount();
			
			for(int i=0;i<iNumRowsPathURLTable;i++) {
				cImagePathUrlTable.moveToNext();				
				// Collecting the banners matching the requested splash type
				if(strTempZoneID.equalsIgnoreCase("interstitial")) {					
					// Interstitial means a height from 240 to 400 inclusive. Video is chosen by
					// the type in column 9. Any other type collects nothing.
					Log.i(TAG, "accessDBForSplash_(), Before calculating height");
					int iHeight = Integer.parseInt(cImagePathUrlTable.getString(6));
					Log.i(TAG, "accessDBForSplash_(),height is equal to = "+iHeight);
					if(iHeight>=240 && iHeight<=400) {
						Log.i(TAG, "accessDBForSplash_(), After verification calculating height");
						vIds.add(cImagePathUrlTable.getString(0));
						vCounter.add(cImagePathUrlTable.getString(1));
						vImagePaths.add(cImagePathUrlTable.getString(3));	
						vCreatedTime.add(cImagePathUrlTable.getString(4));
						vHeights.add(cImagePathUrlTable.getString(6));
						vClickURL.add(cImagePathUrlTable.getString(7));
						vLogURL.add(cImagePathUrlTable.getString(8));
						vBannerId.add(cImagePathUrlTable.getString(10));
						vZoneId.add(cImagePathUrlTable.getString(11));
						vClickTrackURL.add(cImagePathUrlTable.getString(13));						
					}
				} else if(strTempZoneID.equalsIgnoreCase("video")) {
					String strTypeBanner = cImagePathUrlTable.getString(9);
					if(strTypeBanner.equalsIgnoreCase("video")) {
						vIds.add(cImagePathUrlTable.getString(0));
						vCounter.add(cImagePathUrlTable.getString(1));
						vImagePaths.add(cImagePathUrlTable.getString(3));	
						vCreatedTime.add(cImagePathUrlTable.getString(4));
						vHeights.add(cImagePathUrlTable.getString(6));
						vClickURL.add(cImagePathUrlTable.getString(7));
						vLogURL.add(cImagePathUrlTable.getString(8));
						vBannerId.add(cImagePathUrlTable.getString(10));
						vZoneId.add(cImagePathUrlTable.getString(11));
						vVidTrackUrl.add(cImagePathUrlTable.getString(12));
						vClickTrackURL.add(cImagePathUrlTable.getString(13));
						vdStartQURLs.add(cImagePathUrlTable.getString(14));
						vdFirstQURLs.add(cImagePathUrlTable.getString(15));
						vdSecondQURLs.add(cImagePathUrlTable.getString(16));
						vdMidpointQURLs.add(cImagePathUrlTable.getString(17));
						vdCompleteQURLs.add(cImagePathUrlTable.getString(18));						
					}
				}				
			}
					
			if(vHeights.size()>0) {
				for(int ii=0;ii<vImagePaths.size();ii++) {

				}
				
				
				// Getting all the entries inside the Vector which has count greater than 0
				long [] lRefreshedTime = new long[vHeights.size()];
				int [] iIndexForGreaterCounter = new int[vHeights.size()];
				
				int iNumBannerWithGreaterCounter = 0;
			
				// Walking throught the the rows of array
				for(int jj=0;jj<lRefreshedTime.length;jj++) {

					// Checking if the counter is greater than 0
					int iCounter = Integer.parseInt(""+vCounter.get(jj));
					// Only entries with a positive counter are candidates. lRefreshedTime and
					// iIndexForGreaterCounter fill only up to iNumBannerWithGreaterCounter.
					if( iCounter > 0) {
						lRefreshedTime[iNumBannerWithGreaterCounter] = Long.parseLong(""+vCreatedTime.elementAt(jj));
						iIndexForGreaterCounter[iNumBannerWithGreaterCounter] = jj;
						iNumBannerWithGreaterCounter++;
					}
					
				}
				
				// Now we have entries which has count greater than 0 and 
				// has array which will contain the index of all entries whose count are greater
				if(iNumBannerWithGreaterCounter > 0) {
					// Picking the entry with the oldest created time
					int n = -1;
					// This picks the entry with the smallest created time. Serving stamps the
					// current time on the entry, so banners rotate with the least recently served
					// first. Ties move to the later index: times [500, 300, 300] give n = 2.
					for(int m=0;m<iNumBannerWithGreaterCounter;m++) {
						if(m==0)
							n=0;
						if(iNumBannerWithGreaterCounter==1)
							break;
						if((m+1)<iNumBannerWithGreaterCounter) {
							if(lRefreshedTime[n]>=lRefreshedTime[m+1])
								n=m+1;
						}
					}
					if(n==iNumBannerWithGreaterCounter) {
						n--;
					}
					if(n<0)
						n=0;
					// Getting index in the vector
					int iRequiredBanner = iIndexForGreaterCounter[n];
										
					// Updating the corresponding entry in the database by reducing 
					// the count value by 1
					imgPathUrlTable.updateBannerCounter(Integer.parseInt(""+vIds.get(iRequiredBanner))
							, ""+(Integer.parseInt(""+vCounter.get(iRequiredBanner))-1));
										
					// Each serve lowers the counter by one and refreshes the created time. A
					// counter that reaches 0 takes the banner out of selection and makes it
					// deletable once the creative timeout has passed.
					long lTempCreatedTime = System.currentTimeMillis();
					imgPathUrlTable.updateCreatedTime(Integer.parseInt(""+vIds.get(iRequiredBanner))
							, ""+lTempCreatedTime);
					
					// Updating the total Banners
					if(totalBannersTable==null)
						totalBannersTable = new TotalBannersTable(HandleLayout.contextAppContext);
					Cursor cTotalBannerTable = totalBannersTable.fetchAllPathEntries();
					int iNumRowsTotalbannerTable = cTotalBannerTable.getCount();
					if(iNumRowsTotalbannerTable > 0) {
						cTotalBannerTable.moveToNext();
						if(strTempZoneID.equalsIgnoreCase("video")) {
							int iTotalBanners = Integer.parseInt(cTotalBannerTable.getString(1));
							if(iTotalBanners>0) {
								totalBannersTable.updateNumberOfBanners(1, ""+(iTotalBanners-1));
								iTotalBanners = Integer.parseInt(cTotalBannerTable.getString(1));
							}
						}else if(strTempZoneID.equalsIgnoreCase("interstitial")) {
							int iTotalBanners = Integer.parseInt(cTotalBannerTable.getString(2));
							if(iTotalBanners>0) {
								totalBannersTable.updateNumberOfBanners(2, ""+(iTotalBanners-1));
								iTotalBanners = Integer.parseInt(cTotalBannerTable.getString(2));
							}
						}
					}
					
					// Setting the Other URLS
					if(vClickURL.size()>iRequiredBanner)
						SplashHandleActivity.strSingleTClickURL = ""+vClickURL.get(iRequiredBanner);
					// The video vectors stay empty for interstitials, so those statics keep their
					// earlier values.
					if(vLogURL.size()>iRequiredBanner)
						SplashHandleActivity.strSingleTLogURL = ""+vLogURL.get(iRequiredBanner);
					if(vImagePaths.size()>iRequiredBanner)
						SplashHandleActivity.strSingleTBannerPath = "file://"+vImagePaths.get(iRequiredBanner);
					if(vClickTrackURL.size()>iRequiredBanner)
						SplashHandleActivity.strSingleTClickTrackURL = ""+vClickTrackURL.get(iRequiredBanner);					
					if(vBannerId.size()>iRequiredBanner)
						SplashHandleActivity.strBannerId = ""+vBannerId.get(iRequiredBanner);
					if(vZoneId.size()>iRequiredBanner)
						SplashHandleActivity.strZoneId = ""+vZoneId.get(iRequiredBanner);					
					if(vVidTrackUrl.size()>iRequiredBanner)
						SplashHandleActivity.strVideoTrackURL = ""+vVidTrackUrl.get(iRequiredBanner);
					if(vdStartQURLs.size()>iRequiredBanner)
						SplashHandleActivity.strVdStartTrackURL = ""+vdStartQURLs.get(iRequiredBanner);					
					if(vdFirstQURLs.size()>iRequiredBanner)
						SplashHandleActivity.strVdFirstTrackURL = ""+vdFirstQURLs.get(iRequiredBanner);
					if(vdSecondQURLs.size()>iRequiredBanner)
						SplashHandleActivity.strVdSecondTrackURL = ""+vdSecondQURLs.get(iRequiredBanner);					
					if(vdMidpointQURLs.size()>iRequiredBanner)
						SplashHandleActivity.strVdMidpointTrackURL = ""+vdMidpointQURLs.get(iRequiredBanner);
					if(vdCompleteQURLs.size()>iRequiredBanner)
						SplashHandleActivity.strVdCompleteTrackURL = ""+vdCompleteQURLs.get(iRequiredBanner);
					
					cTotalBannerTable.close();
					
					// We have to tell the splashhandleactivity the banner type od Splash
					if(strTempZoneID.equalsIgnoreCase("interstitial"))
						SplashHandleActivity.strBannerFound =  "interstitial";
					else if(strTempZoneID.equalsIgnoreCase("video"))
						SplashHandleActivity.strBannerFound =  "video";		
				} 
				// No banner found
				else {
					// With nothing eligible, the empty path tells run() and the fallback below
					// that no banner was found.
					SplashHandleActivity.strSingleTBannerPath = "";
					SplashHandleActivity.strSingleTClickURL = "";
					SplashHandleActivity.strSingleTLogURL = "";	
					SplashHandleActivity.strSingleTClickTrackURL = "";
					SplashHandleActivity.strVideoTrackURL = "";
					SplashHandleActivity.strVdStartTrackURL = "";
					SplashHandleActivity.strVdFirstTrackURL = "";
					SplashHandleActivity.strVdSecondTrackURL = "";
					SplashHandleActivity.strVdMidpointTrackURL = "";
					SplashHandleActivity.strVdCompleteTrackURL = "";
				}
			}
			// If No Entry exists
			else {
				SplashHandleActivity.strSingleTBannerPath = "";
				SplashHandleActivity.strSingleTClickURL = "";
				SplashHandleActivity.strSingleTLogURL = "";
				SplashHandleActivity.strSingleTClickTrackURL = "";
				SplashHandleActivity.strVideoTrackURL = "";
				SplashHandleActivity.strVdStartTrackURL = "";
				SplashHandleActivity.strVdFirstTrackURL = "";
				SplashHandleActivity.strVdSecondTrackURL = "";
				SplashHandleActivity.strVdMidpointTrackURL = "";
				SplashHandleActivity.strVdCompleteTrackURL = "";
			}
			cImagePathUrlTable.close();		
			
			// No banner found: try the remaining requested types, the last one as a simple image
			if(SplashHandleActivity.strSingleTBannerPath.equals("")) {
				// Types that remain are tried one at a time. The last one is looked up as a simple
				// image, so recursion depth never exceeds the list length.
				if(iNumSplashRequest>1) {
					accessDBForSplash();
				} else if(iNumSplashRequest == 1) {		
					strTempZoneID = strZoneId[strZoneId.length-iNumSplashRequest];
					iNumSplashRequest--;
					accessDBForSimpleImage(strTempZoneID);
				} else {
					// The search stops only when the retry budget in run() is fully used.
					// Otherwise run() calls again after 500 ms.
					iNumSplashRequest = 0;
					SplashHandleActivity.strBannerFound = "";
					if(iCounterForSplashHitTemp == iCounterForSplashHit)
						SplashHandleActivity.boolLookingForSplash = false;
				}
			} else {				
				// A found banner ends the search and resets the type list for the next splash.
				iNumSplashRequest = 0;
				SplashHandleActivity.boolLookingForSplash = false;
			}
			
			
		} catch (Exception e) {
			Log.i(TAG, "EEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEE");
			Log.i(TAG, TAG3+", error:"+e.toString());
			e.printStackTrace();
		}	
		
	}
	
	/*
	 * Access DB For Simple Images (Non-Splashes) 
	 */
	public void accessDBForSimpleImage(String szBanner) {
		
		// Serves the least recently used image banner between 10 and 240 high. It ends the splash
		// search whether or not one is found.
		try {
								
			Cursor cImagePathTableTemp = imgPathUrlTable.fetchAllPathEntries();
								
			Vector<String> vIds = new Vector<String>();
			Vector<String> vCounter = new Vector<String>();
			Vector<String> vHeights = new Vector<String>();
			Vector<String> vImagePaths = new Vector<String>();
			Vector<String> vClickURL = new Vector<String>();
			Vector<String> vLogURL = new Vector<String>();
			Vector<String> vCreatedTime = new Vector<String>();
			Vector<String> vClickTrackURL = new Vector<String>();
						
			int iNumRowsTimeTable = cImagePathTableTemp.getCount();
			
			for(int i=0;i<iNumRowsTimeTable;i++) {
				cImagePathTableTemp.moveToNext();				
				// Checking for Entries present in Imgaepathurltable
				// if equal to the type of banner requested for
				if(szBanner.equalsIgnoreCase("image")){
					// Only the type "image" collects rows. Any other type clears the fields below.
					int iHeight = Integer.parseInt(cImagePathTableTemp.getString(6));
					if(iHeight>=10 && iHeight<=240) {
						vIds.add(cImagePathTableTemp.getString(0));
						vCounter.add(cImagePathTableTemp.getString(1));
						vImagePaths.add(cImagePathTableTemp.getString(3));	
						vCreatedTime.add(cImagePathTableTemp.getString(4));
						vHeights.add(cImagePathTableTemp.getString(6));
						vClickURL.add(cImagePathTableTemp.getString(7));
						vLogURL.add(cImagePathTableTemp.getString(8));			
						vClickTrackURL.add(cImagePathTableTemp.getString(13));						
					}
				}
			}
			
			if(vHeights.size()>0) {
				for(int ii=0;ii<vImagePaths.size();ii++) {
				}
								
				// Getting all the entries inside the Vector which has count greater than 0
				long [] lRefreshedTime = new long[vHeights.size()];
				int [] iIndexForGreaterCounter = new int[vHeights.size()];
				
				int iNumBannerWithGreaterCounter = 0;
			
				// Walking throught the the rows of array
				for(int jj=0;jj<lRefreshedTime.length;jj++) {

					// Checking if the counter is greater than 0
					int iCounter = Integer.parseInt(""+vCounter.get(jj));
					if( iCounter > 0) {
						lRefreshedTime[iNumBannerWithGreaterCounter] = Long.parseLong(""+vCreatedTime.elementAt(jj));
						iIndexForGreaterCounter[iNumBannerWithGreaterCounter] = jj;
						iNumBannerWithGreaterCounter++;
					}
					
				}
				
				// Now we have entries which has count greater than 0 and 
				// has array which will contain the index of all entries whose count are greater
				if(iNumBannerWithGreaterCounter > 0) {
					// Picking the entry with the oldest created time
					int n = -1;
					for(int m=0;m<iNumBannerWithGreaterCounter;m++) {
						if(m==0)
							n=0;
						if(iNumBannerWithGreaterCounter==1)
							break;
						if((m+1)<iNumBannerWithGreaterCounter) {
							if(lRefreshedTime[n]>=lRefreshedTime[m+1])
								n=m+1;
						}
					}
					if(n==iNumBannerWithGreaterCounter) {
						n--;
					}
					if(n<0)
						n=0;
					// Getting index in the vector
					int iRequiredBanner = iIndexForGreaterCounter[n];
										
					SplashHandleActivity.strSingleTBannerPath = ""+vImagePaths.get(iRequiredBanner);
					SplashHandleActivity.strSingleTClickURL = ""+vClickURL.get(iRequiredBanner);
					SplashHandleActivity.strSingleTLogURL = ""+vLogURL.get(iRequiredBanner);
					SplashHandleActivity.strSingleTClickTrackURL = ""+vClickTrackURL.get(iRequiredBanner);					
					SplashHandleActivity.strBannerFound = "image";
					// Updating the corresponding entry in the database by reducing 
					// the count value by 1
					imgPathUrlTable.updateBannerCounter(Integer.parseInt(""+vIds.get(iRequiredBanner))
							, ""+(Integer.parseInt(""+vCounter.get(iRequiredBanner))-1));
										
					long lTempCreatedTime = System.currentTimeMillis();
					imgPathUrlTable.updateCreatedTime(Integer.parseInt(""+vIds.get(iRequiredBanner))
							, ""+lTempCreatedTime);
					
					// Updating the total Banners
					Cursor cTotalBannerTable = totalBannersTable.fetchAllPathEntries();
					int iNumRowsTotalbannerTable = cTotalBannerTable.getCount();
					if(iNumRowsTotalbannerTable > 0) {
						cTotalBannerTable.moveToNext();
						if(szBanner.equalsIgnoreCase("image")) {
							int iTotalBanners = Integer.parseInt(cTotalBannerTable.getString(3));
							if(iTotalBanners>0) {
								totalBannersTable.updateNumberOfBanners(3, ""+(iTotalBanners-1));
								iTotalBanners = Integer.parseInt(cTotalBannerTable.getString(3));
							}
						}
					}
					cTotalBannerTable.close();
					SplashHandleActivity.boolLookingForSplash = false;
				} else {
					SplashHandleActivity.strBannerFound = "";
					SplashHandleActivity.boolLookingForSplash = false;
					SplashHandleActivity.strSingleTBannerPath = "";
					SplashHandleActivity.strSingleTClickURL = "";
					SplashHandleActivity.strSingleTLogURL = "";
				}
				
			} else {
				SplashHandleActivity.strBannerFound = "";
				SplashHandleActivity.boolLookingForSplash = false;
				SplashHandleActivity.strSingleTBannerPath = "";
				SplashHandleActivity.strSingleTClickURL = "";
				SplashHandleActivity.strSingleTLogURL = "";
			}
			cImagePathTableTemp.close();
		} catch (Exception e) {
			Log.i(TAG, "EEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEE");
			Log.i(TAG, TAG4+", error:"+e.toString());
			e.printStackTrace();
		}
	}
	
	/*
	 * Access DB
	 * A - DB - F - D
	 */
	public void accessDB(String szBanner) {
		// "image" selects heights from 10 to 240 and "text" selects rows of type "txt". A run of
		// calls alternates between header and footer through boolHeaderServed.
		try {
			
			Cursor cImagePathTableTemp = imgPathUrlTable.fetchAllPathEntries();
			
			Vector<String> vIds = new Vector<String>();
			Vector<String> vCounter = new Vector<String>();
			Vector<String> vHeights = new Vector<String>();
			Vector<String> vImagePaths = new Vector<String>();
			Vector<String> vClickURL = new Vector<String>();
			Vector<String> vLogURL = new Vector<String>();
			Vector<String> vCreatedTime = new Vector<String>();
			Vector<String> vClickTrackURL = new Vector<String>();
						
			int iNumRowsImagePathTable = cImagePathTableTemp.getCount();
			
			for(int i=0;i<iNumRowsImagePathTable;i++) {
				cImagePathTableTemp.moveToNext();				
				// Checking for Entries present in Imgaepathurltable
				// For Image Banners
				if(szBanner.equalsIgnoreCase("image")){
					int iHeight = Integer.parseInt(cImagePathTableTemp.getString(6));
					if(iHeight>=10 && iHeight<=240) {
						vIds.add(cImagePathTableTemp.getString(0));
						vCounter.add(cImagePathTableTemp.getString(1));
						vImagePaths.add(cImagePathTableTemp.getString(3));	
						vCreatedTime.add(cImagePathTableTemp.getString(4));
						vHeights.add(cImagePathTableTemp.getString(6));
						vClickURL.add(cImagePathTableTemp.getString(7));
						vLogURL.add(cImagePathTableTemp.getString(8));			
						vClickTrackURL.add(cImagePathTableTemp.getString(13));						
					}
				}
				
				// For Text Banners
				else if(szBanner.equalsIgnoreCase("text")){
					Integer.parseInt(cImagePathTableTemp.getString(6));
					String strTypeBanner = cImagePathTableTemp.getString(9);
					if(strTypeBanner.equalsIgnoreCase("txt")) {
						vIds.add(cImagePathTableTemp.getString(0));
						vCounter.add(cImagePathTableTemp.getString(1));
						vImagePaths.add(cImagePathTableTemp.getString(3));	
						vCreatedTime.add(cImagePathTableTemp.getString(4));
						vHeights.add(cImagePathTableTemp.getString(6));
						vClickURL.add(cImagePathTableTemp.getString(7));
						vLogURL.add(cImagePathTableTemp.getString(8));			
						vClickTrackURL.add(cImagePathTableTemp.getString(13));						
					}
				}
			}
			
			if(vHeights.size()>0) {
				for(int ii=0;ii<vImagePaths.size();ii++) {
				}
								
				// Getting all the entries inside the Vector which has count greater than 0
				long [] lRefreshedTime = new long[vHeights.size()];
				int [] iIndexForGreaterCounter = new int[vHeights.size()];
				
				int iNumBannerWithGreaterCounter = 0;
			
				// Walking throught the the rows of array
				for(int jj=0;jj<lRefreshedTime.length;jj++) {

					// Checking if the counter is greater than 0
					int iCounter = Integer.parseInt(""+vCounter.get(jj));
					if( iCounter > 0) {
						lRefreshedTime[iNumBannerWithGreaterCounter] = Long.parseLong(""+vCreatedTime.elementAt(jj));
						iIndexForGreaterCounter[iNumBannerWithGreaterCounter] = jj;
						iNumBannerWithGreaterCounter++;
					}
					
				}
				
				// Now we have entries which has count greater than 0 and 
				// has array which will contain the index of all entries whose count are greater
				if(iNumBannerWithGreaterCounter > 0) {
					// Picking the entry with the oldest created time
					int n = -1;
					for(int m=0;m<iNumBannerWithGreaterCounter;m++) {
						if(m==0)
							n=0;
						if(iNumBannerWithGreaterCounter==1)
							break;
						if((m+1)<iNumBannerWithGreaterCounter) {
							if(lRefreshedTime[n]>=lRefreshedTime[m+1])
								n=m+1;
						}
					}
					if(n==iNumBannerWithGreaterCounter) {
						n--;
					}
					if(n<0)
						n=0;
					// Getting index in the vector
					int iRequiredBanner = iIndexForGreaterCounter[n];
										
					// Updating the corresponding entry in the database by reducing 
					// the count value by 1
					SingleT.strSingleTImagePath = ""+vImagePaths.get(iRequiredBanner);					
					// The header's path is kept in strServedPath. If the footer pick is the same
					// file, no counter is spent and the UI is not flagged, so one creative is not
					// shown in both slots in one round.
					if(!SingleT.strSingleTImagePath.equalsIgnoreCase(strServedPath)) {						
						imgPathUrlTable.updateBannerCounter(Integer.parseInt(""+vIds.get(iRequiredBanner))
								, ""+(Integer.parseInt(""+vCounter.get(iRequiredBanner))-1));											
						long lTempCreatedTime = System.currentTimeMillis();
						imgPathUrlTable.updateCreatedTime(Integer.parseInt(""+vIds.get(iRequiredBanner))
								, ""+lTempCreatedTime);						
						SingleT.strSingleTClickURL = ""+vClickURL.get(iRequiredBanner);
						SingleT.strSingleTLogURL = ""+vLogURL.get(iRequiredBanner);
						SingleT.strSingleTClickTrackURL = ""+vClickTrackURL.get(iRequiredBanner);						
						// Updating the total Banners
						Cursor cTotalBannerTable = totalBannersTable.fetchAllPathEntries();
						int iNumRowsTotalbannerTable = cTotalBannerTable.getCount();
						if(iNumRowsTotalbannerTable > 0) {
							cTotalBannerTable.moveToNext();
							if(szBanner.equalsIgnoreCase("image")) {
								int iTotalBanners = Integer.parseInt(cTotalBannerTable.getString(3));
								if(iTotalBanners>0) {
									totalBannersTable.updateNumberOfBanners(3, ""+(iTotalBanners-1));
									iTotalBanners = Integer.parseInt(cTotalBannerTable.getString(3));
								}
							}else if(szBanner.equalsIgnoreCase("text")) {
								int iTotalBanners = Integer.parseInt(cTotalBannerTable.getString(4));
								if(iTotalBanners>0) {
									totalBannersTable.updateNumberOfBanners(4, ""+(iTotalBanners-1));
									iTotalBanners = Integer.parseInt(cTotalBannerTable.getString(4));
								}								
							}
							else if(szBanner.equalsIgnoreCase("interstitial")) {
								int iTotalBanners = Integer.parseInt(cTotalBannerTable.getString(2));
								if(iTotalBanners>0) {
									totalBannersTable.updateNumberOfBanners(2, ""+(iTotalBanners-1));
									iTotalBanners = Integer.parseInt(cTotalBannerTable.getString(2));
								}
							}
						}
						cTotalBannerTable.close();
						// This flag signals the UI to show the new SingleT fields.
						HandleLayout.boolCallUpdateUIMethod = true;
					}
										
					// The first success marks the header. The next one marks the footer and
					// schedules a full refresh wait.
					if(!boolHeaderServed) {	
						strServedPath = SingleT.strSingleTImagePath;						
						HandleLayout.strBannerLevel = "header";
						boolHeaderServed = true;
						boolHeaderActuallyCame = true;
					}else {						
						HandleLayout.strBannerLevel = "footer";
						boolHeaderServed = false;
						iThreadWaitingTime = iRefreshRate;
					}
					
				} else {
					// A 100 ms wait still sleeps one 500 ms step in run(). It is set before the
					// branch below so a refresh wait set there takes precedence.
					iThreadWaitingTime = 100;
					// With a footer zone, three failed header tries are allowed. The fourth marks
					// the header as done so the next pass goes to the footer.
					if(!HandleLayout.strZoneIDArr[1].equals("")) {
						if(iNumOfTimeHeaderFetchingFailed <3 && !boolHeaderServed) {
							iNumOfTimeHeaderFetchingFailed++;
						} else {
							if(!boolHeaderServed) {
								boolHeaderServed = true;
								HandleLayout.boolHeaderSaved = true;
							} else {
								boolHeaderServed = false;
								if(boolHeaderActuallyCame) {
									boolHeaderActuallyCame = false;
									iThreadWaitingTime = iRefreshRate;
								}								
							}
						}						
					}
				}
			} else {
				
				// This is set before the branch below so a refresh wait set there takes
				// precedence.
				iThreadWaitingTime = 100;
				if(!HandleLayout.strZoneIDArr[1].equals("")) {
					if(iNumOfTimeHeaderFetchingFailed <3 && !boolHeaderServed) {
						iNumOfTimeHeaderFetchingFailed++;
					} else {
						if(!boolHeaderServed) {
							boolHeaderServed = true;
							HandleLayout.boolHeaderSaved = true;
						} else {
							boolHeaderServed = false;
							if(boolHeaderActuallyCame) {
								boolHeaderActuallyCame = false;
								iThreadWaitingTime = iRefreshRate;
							}
						}
					}						
				}
			}
			cImagePathTableTemp.close();
		} catch (Exception e) {
			Log.i(TAG, "EEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEE");
			Log.i(TAG, TAG5+", error:"+e.toString());
			e.printStackTrace();
		}
	}
}
