/*
 * Runs a background worker thread that keeps a local ad store filled from a server. Once
 * constructed, the worker polls every second. On a suitable tick it starts a side thread that
 * fetches the runtime settings XML, copies the <pId> values into SingleT fields and saves them to
 * a database table. Whenever memComm reports that banners need refreshing, it fetches the ad XML,
 * parses it into the public static vectors, derives banner ids and hands each zone's values to
 * memComm. The vectors are parallel lists read at one index per zone and shared with other classes
 * through static fields. HandleLayout.contextAppContext and strPublisherID are read by the
 * constructor, which starts the thread at once, so both must be set before an instance is created.
 */
package platform.sdk;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URLDecoder;
import java.util.Vector;

import org.kxml.parser.ParseEvent;
import org.kxml.parser.XmlParser;

/**
 * Constructing an instance starts its own worker thread; the polling state is per instance, while
 * the parsed ad data lives in static fields shared by all instances and other classes.
 */
public class BackgroundService implements Runnable
{	
	// kXML parse event types
	private static final int START_TAG = 64;
	private static final int END_TAG = 16;

	/**
	 * The worker created and started at the end of the constructor; it runs run() until
	 * boolKeepRunning turns false or an exception escapes the loop.
	 */
	private Thread thread;
	private final String TAG = "BS";
	/**
	 * Raw body of the most recent ad XML fetch, replaced on each retrieveData call.
	 */
	private byte[] byteResponse;
	/**
	 * Set by the runtime config side thread to the stream the server call returned; run() clears
	 * it to null at start, and parseRuntimeConf closes it after reading.
	 */
	public static InputStream RuntimeInputStream;
	public static StringBuffer strMD5forBanner; 
    /**
     * These vectors are filled by parse and read by index, so index i of each is meant to describe
     * the same zone; parse clears them before each refill, and retrieveData checks every size
     * before reading index i.
     */
    public static Vector vClickURL = new Vector(); 
    public static Vector vLogURL = new Vector(); 
    public static Vector vBannerURL = new Vector(); 
    public static Vector vZoneId = new Vector(); 
    /**
     * Not filled by parse: storeBannerIds rebuilds it from vClickURL after every parse, so it
     * keeps vClickURL's indices.
     */
    public static Vector vBannerId = new Vector(); 
    public static Vector vType = new Vector();
    public static Vector vContentType = new Vector();
    public static Vector vWidth = new Vector();
    public static Vector vHeight = new Vector();
    /**
     * Holds the decoded text of a vdTrack element placed directly inside a zone; a vdTrack inside
     * snTrack feeds the vdTrack URL lists instead.
     */
    public static Vector vVidTrack = new Vector();
    /**
     * This list and the five vdTrack lists below get one entry per top-level start tag in parse:
     * the zone's URLs, each followed by '|', such as "u1|u2|", or "" when none were found.
     */
    public static Vector vClickTrackURL = new Vector();
    public static Vector vdTrackStartURLs = new Vector();
    public static Vector vdTrackFirstQUrls = new Vector();
    /**
     * Filled from the midpoint element inside snTrack's vdTrack.
     */
    public static Vector vdTrackSecondQUrls = new Vector();
    /**
     * Filled from the thirdQuartile element inside snTrack's vdTrack.
     */
    public static Vector vdTrackMidPointUrls = new Vector();
    public static Vector vdTrackCompleteUrls = new Vector();
    /**
     * One digest per top-level start tag, computed by Parameter.md5 over that zone's collected
     * values, or "" when the zone gave none.
     */
    public static Vector md5Vector = new Vector();

    /**
     * Read by the constructor, which copies it into SingleT and into the ad URL, and later by the
     * side thread that builds the runtime config URL, so it has to be set before an instance is
     * created.
     */
    public static String strPublisherID = "";
	/**
	 * Field initializers run before the constructor body, so both URLs are copied from SingleT
	 * when the instance is created; later changes to SingleT do not reach them.
	 */
	String strBaseURL = SingleT.BaseUrl;
	String strRuntimeConfigURL = SingleT.RuntimeConfigURL;
	/**
	 * Default display size in pixels, read once in the constructor and appended to the ad URL by
	 * retrieveData.
	 */
	private int iScrWidth = 0;
    private int iScrHeight = 0;
	/**
	 * Used only for the hold after the ad XML failure limit is hit, where it is first replaced by
	 * ExploringDBForBanners.iRefreshRate; the regular tick sleeps a fixed 1000 ms.
	 */
	private int iThreadSleepTime = 1000;
    /**
     * Loop condition of run(). Because it is static, clearing it anywhere stops the loop after the
     * current tick, and each new instance sets it back to true.
     */
    public static boolean boolKeepRunning = true;
	public static boolean boolStarted = false;
	Display display;
	RunTimeConfParamsTable runTimeConfParaTab;
	/**
	 * Set true only once a response containing both <sn> and <pId> arrives; after that no further
	 * config fetch starts.
	 */
	public boolean boolRuntimeConfigurationReceived = false;// false means not received for func fetchData.
	/**
	 * True while a runtime config fetch is in flight, so the loop does not start a second side
	 * thread; reset on a null stream or an unexpected response, and left true after a successful
	 * parse.
	 */
	public boolean boolOperationRunning = false;
	/**
	 * Ticks since the last config attempt. It starts at 30 so the first tick passes the > 29 test,
	 * is zeroed when an attempt starts, and is set back to 30 on a null stream so the next tick
	 * retries.
	 */
	int iCounterForRuntimeConfXml = 30;
	/**
	 * Becomes 1 once a response has been parsed, an unexpected response came back, or the retry
	 * limit was hit; while it is 1 the loop starts no config fetch. run() resets it to 0.
	 */
	private static int iRuntimeXMLCount = 0; //0 means not executed.
	/**
	 * Created in the constructor; the loop asks it whether banners need fetching, and retrieveData
	 * hands it each zone's values.
	 */
	MemoryCommunication memComm;
	/**
	 * Does the HTTP work both for the runtime config stream and for the ad XML bytes.
	 */
	ServerCommunication serverComm;
	
	/**
	 * Constructor
	 */
	public BackgroundService()
	{
		Log.i(TAG,"constructor");
		// Both flags are static, so a new instance sets the loop flag true again even if an
		// earlier run cleared it.
		boolStarted = true;
		boolKeepRunning = true;
		
        // HandleLayout.contextAppContext is dereferenced here, so it has to be set before any
        // instance is built.
        WindowManager wm = (WindowManager) HandleLayout.contextAppContext.getSystemService(Context.WINDOW_SERVICE);
        display = wm.getDefaultDisplay();
        
        iScrWidth = display.getWidth();
        iScrHeight = display.getHeight();
       
        // Opened later in parseRuntimeConf, before it writes the parsed settings.
        runTimeConfParaTab = new RunTimeConfParamsTable(HandleLayout.contextAppContext);
       
        serverComm = new ServerCommunication();       
        if(memComm ==null)
        {
        	memComm = new MemoryCommunication();
        }
        
        // Replaces every "id=118" in the ad URL with the publisher id: with strPublisherID "55", a
        // URL holding "id=118" ends up holding "id=55". A URL without that text is left as it is.
        SingleT.strPublisherId = strPublisherID;
        strBaseURL = strBaseURL.replace("id=118", "id="+strPublisherID);
        // Started last so every field above is set before run() reads it; the constructor returns
        // at once while the thread polls.
        thread = new Thread(this);
        thread.start();
    }	
	
	/**
	 * Polls once per second: it may launch the runtime config fetch, then fetches ads when memComm
	 * asks for them.
	 */
	public void run(){
		// Resets the shared config state so a fresh run may fetch the runtime config again.
		RuntimeInputStream = null;
		iRuntimeXMLCount = 0;
		try
		{
			while(boolKeepRunning)
			{
				// Asked on every tick before the config check, so the ad fetch below does not wait
				// for the runtime config.
				boolean boolNeedFetching = memComm.checkBannersStatusForRetrievingNewData();
				Log.i(TAG, "run(), boolNeedFetching = "+boolNeedFetching);
				
				// A config fetch starts only when none has succeeded, none is in flight, at least
				// 30 ticks have passed since the last attempt, and no final result or retry limit
				// has been recorded.
				if(!boolRuntimeConfigurationReceived && !boolOperationRunning && iCounterForRuntimeConfXml > 29 && iRuntimeXMLCount==0)
				{
					// The fetch runs on its own thread so a slow network call does not stall the
					// one-second polling; it talks to the loop only through the fields it sets.
					new Thread()
					{

						@Override
						public void run() 
						{
							try 
							{
								// Set first so the next tick, which may come before this thread
								// finishes, does not start another fetch.
								boolOperationRunning = true;
								iCounterForRuntimeConfXml = 0;
								if(!strRuntimeConfigURL.contains("?id="))
					    		{
									strRuntimeConfigURL = strRuntimeConfigURL + "id=" + strPublisherID;
					    		}
								
								// A null result means the connection gave no stream; any other
								// stream is read and closed by parseRuntimeConf.
								RuntimeInputStream = serverComm.openHttpConnectionForRuntimeConfParams(strRuntimeConfigURL); 
								
								if(RuntimeInputStream != null)
								{
									parseRuntimeConf(RuntimeInputStream);
								}
								else if(RuntimeInputStream == null)
								{
									// Counts null streams on a static counter in
									// ServerCommunication that persists across attempts.
									ServerCommunication.iRuntimeXmlRetryFailure++;
									// With the counter at 30, the next tick's increment and test
									// (31 > 29) start a retry about a second later.
									iCounterForRuntimeConfXml = 30;
									boolRuntimeConfigurationReceived = false; // false means not received for func fetchData
									boolOperationRunning = false; // false means operation not executing
									
									// An equality test: with a limit of 3, the third null stream
									// sets iRuntimeXMLCount to 1, and no more attempts are made
									// until run() starts again.
									if(ServerCommunication.iRuntimeXmlRetryFailure == ServerCommunication.iRuntimeXmlRetryLimit)
									{
										boolRuntimeConfigurationReceived = false; // false means not received for func fetchData
										iCounterForRuntimeConfXml = 0;
										iRuntimeXMLCount = 1;
									}
								}
								
							} catch (Exception e) {
							}

						}
						
					}.start();
				}
				
				// Ad fetching runs on this thread, so a slow retrieveData delays the next tick.
				if(boolNeedFetching)
				{
					// ServerCommunication keeps the count of failed ad XML fetches; once it
					// reaches the limit, this tick skips fetching and holds instead.
					if(ServerCommunication.iXmlFailure >= ServerCommunication.iXmlRetryLimit)
					{
						Log.i(TAG,"run(), XMLLIMIT REACHED On HOLD FOR = "+iThreadSleepTime);
						// Cleared before the hold so the fetches after it get a full new set of
						// attempts.
						ServerCommunication.iXmlFailure = 0;
						
						// Thread.sleep takes milliseconds, so a refresh rate of 60000 holds the
						// loop for one minute.
						iThreadSleepTime = ExploringDBForBanners.iRefreshRate;
						
						Log.i(TAG,"run(), On HOLD FOR = "+iThreadSleepTime);
						Thread.sleep(iThreadSleepTime);
					}
					else{
						Log.i(TAG,"run(), XMLLIMIT Not REACHED  = "+iThreadSleepTime);
						retrieveData();
					}
				}
				
									
				// Counts ticks for the config retry spacing and keeps rising while no config fetch
				// is due.
				iCounterForRuntimeConfXml++;
				// Fixed tick; an interrupt here throws and ends the loop through the catch below.
				Thread.sleep(1000);
			}
		}
		catch (Exception e) 
		{
			// Any exception that escapes the loop ends run(), so the worker stops and is not
			// restarted here.
			Log.i(TAG, "EEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEE");					
			Log.i(TAG, "run(), Error = "+e.toString());
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads the whole response into memory, checks it for <sn> and <pId>, then parses it and saves
	 * the settings in the runtime config table.
	 */
	public void parseRuntimeConf(InputStream inTemp)
	{
		Log.i(TAG, "parseRuntimeConf()");
		DataInputStream dis = null;
		ByteArrayOutputStream baos = null;
		
		try
		{
		 	int bytesRead = 0;
			byte byteArrTemp[] = null;
			
			dis = new DataInputStream(inTemp);
			baos = new ByteArrayOutputStream(); 
			// Reads in chunks of up to 5000 bytes; read returns -1 only at end of stream, and a
			// short read just appends fewer bytes.
			byteArrTemp = new byte[5000];
			while(true)
			{
				bytesRead = dis.read(byteArrTemp,0,byteArrTemp.length);
				if(bytesRead==-1)
					break;
								
				baos.write(byteArrTemp,0,bytesRead);
				byteArrTemp = null;
				byteArrTemp = new byte[5000];
			}
			byte byteArr[] = baos.toByteArray();
			baos.flush();
			// Decoded with the platform default charset only for the tag check; the parser gets
			// the raw bytes.
			String strTemp = new String(byteArr);
			// A plain substring check, not an XML check, so any text holding both tags passes.
			if(strTemp.contains("<sn>") && strTemp.contains("<pId>"))
			{
				// Marked received before parsing, so a parse failure further on still stops later
				// config fetches.
				boolRuntimeConfigurationReceived = true;
				iRuntimeXMLCount = 1;
				// The original stream is used up, so the parser reads from a new stream over the
				// saved bytes.
				InputStream byteArrIpStream = new ByteArrayInputStream(byteArr);												
				// Fills the SingleT setting fields that are written to the table just below.
				parseRuntimeConfig(byteArrIpStream);
				
				runTimeConfParaTab.open();
				Cursor cRunTimeConfTab = runTimeConfParaTab.fetchAllPathEntries();
				// An empty table gets a new row; otherwise row 1 is overwritten with the same
				// values.
				if(cRunTimeConfTab.getCount() <= 0)
				{
					runTimeConfParaTab.createPathEntry(SingleT.strAdToCloseAfter, 
							SingleT.strSkipToAppearAfter, SingleT.strSkipTextLaunchSplash,
							SingleT.strSkipTextExitSplash, SingleT.strLaunchSplashNotClick,
							SingleT.strExitSplashNotClick, SingleT.strAdPlacementLaunchSplash,
							SingleT.strAdPlacementExitSplash, SingleT.strVideoLandMode,
							SingleT.strBannerExpTime, SingleT.strCreativeExpTime,
							SingleT.strMaxNumBannersVideo, SingleT.strMaxNumBannersInter,
							SingleT.strMaxNumBannersImage, SingleT.strMaxNumBannerstext,
							SingleT.strAdText, SingleT.strAdTextDelay, SingleT.strAdFetchTimeout,
							SingleT.strXmlRetryLimit);
					
				}
				else
				{
					runTimeConfParaTab.updateRuntimeConfParams(1, SingleT.strAdToCloseAfter, 
							SingleT.strSkipToAppearAfter, SingleT.strSkipTextLaunchSplash,
							SingleT.strSkipTextExitSplash, SingleT.strLaunchSplashNotClick,
							SingleT.strExitSplashNotClick, SingleT.strAdPlacementLaunchSplash,
							SingleT.strAdPlacementExitSplash, SingleT.strVideoLandMode,
							SingleT.strBannerExpTime, SingleT.strCreativeExpTime,
							SingleT.strMaxNumBannersVideo, SingleT.strMaxNumBannersInter,
							SingleT.strMaxNumBannersImage, SingleT.strMaxNumBannerstext,
							SingleT.strAdText, SingleT.strAdTextDelay, SingleT.strAdFetchTimeout,
							SingleT.strXmlRetryLimit);
				}
				
				if(cRunTimeConfTab != null)
				{
					cRunTimeConfTab.close();
				}
			}
			else
			{
				// Without both tags the response still counts as final: iRuntimeXMLCount 1 blocks
				// new fetches, although nothing was saved.
				boolRuntimeConfigurationReceived = false;
				boolOperationRunning = false;
				iRuntimeXMLCount = 1;				
			}
		}
		catch(Exception e)
		{
			Log.i(TAG, "parseRuntimeConf(), 1EEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEE "+e.toString());
			e.printStackTrace();
		}
		finally
		{
			// Closing dis also closes the stream it wraps, which is the server stream passed in.
			try
			{
				if(baos != null)
					baos.close();
				if(dis != null)
					dis.close();
			}
			catch(Exception e)
			{
				Log.i(TAG, "parseRuntimeConf(), 2EEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEE "+e.toString());
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Fetches the ad XML, parses it into the static vectors, derives banner ids, then passes each
	 * complete zone to memComm.
	 */
	public void retrieveData()
	{
		Log.i(TAG, "retrieveData(), In retrieve data XMLLIMIT");
	    try
		{
	    	// The check keeps the screen size from being appended twice: a 480 by 800 display adds
	    	// "&screenWidth=480&screenHeight=800" once, and later calls reuse it.
	    	if(!strBaseURL.contains("&screenWidth="))
            {            
                strBaseURL = strBaseURL + "&screenWidth="+iScrWidth + "&screenHeight="+iScrHeight;
            }
            
			// Response bytes from the ad URL, kept in byteResponse.
			byteResponse = serverComm.fetchData(strBaseURL);
            Log.i(TAG, "retrieveData() myxml, byteResponse = " + new String(byteResponse));
            Log.i(TAG,"retrieveData(), testStream.length = "+byteResponse.length);
            
            // Bodies of 200 bytes or fewer are passed over, and the vectors keep the values from
            // the last parse.
            if(byteResponse != null && byteResponse.length > 200)
            {
                InputStream byteArrIpStream = new ByteArrayInputStream(byteResponse);                
                // parse clears and refills every vector except vBannerId.
                parse(byteArrIpStream);
                
                // Has to follow parse because it reads the freshly filled vClickURL.
                storeBannerIds(vClickURL);
                
				// Loops over the banner URLs, but the vectors can differ in length, so each index
				// is checked against them before use.
				int iVLen = vBannerURL.size();
				for(int i=0; i<iVLen; i++)
				{
					if(i < vBannerURL.size() && i < vType.size() && i < vHeight.size() && i < vClickURL.size() && i < vLogURL.size())
					{
						if(vType.get(i).toString().equalsIgnoreCase("video")){
						}
						
						if(vType.get(i).toString().equalsIgnoreCase("web")){									
						}
						
						if(vType.get(i).toString().equalsIgnoreCase("txt")){								
						} 
						
						// Checking Image is present in DB or not.
						if(vBannerURL.size()>i && vType.size()>i && vHeight.size()>i && vClickURL.size()>i && vLogURL.size()>i && vBannerId.size()>i && vZoneId.size()>i && vVidTrack.size()>i && vClickTrackURL.size()>i && vdTrackStartURLs.size()>i && vdTrackFirstQUrls.size()>i && vdTrackSecondQUrls.size()>i && vdTrackMidPointUrls.size()>i && vdTrackCompleteUrls.size()>i && md5Vector.size()>i)
						{
							// Passes fifteen per-zone values as strings; vWidth and vContentType
							// are not passed, and an index missing from any of the fifteen lists
							// is skipped.
							memComm.checkDBForImagePath(""+vBannerURL.get(i), ""+vType.get(i), ""+vHeight.get(i), ""+vClickURL.get(i), ""+vLogURL.get(i), ""+vBannerId.get(i), ""+vZoneId.get(i), ""+vVidTrack.get(i), ""+vClickTrackURL.get(i),""+vdTrackStartURLs.get(i),""+vdTrackFirstQUrls.get(i),""+vdTrackSecondQUrls.get(i),""+vdTrackMidPointUrls.get(i),""+vdTrackCompleteUrls.get(i),""+md5Vector.get(i));
						}
					}
				}
            }
		}
		catch (Exception e) 
		{
			Log.i(TAG, "EEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEE");
			Log.i(TAG, "retrieveData(), Error = "+e.toString());
			e.printStackTrace();
		}
	}
	
	/**
	 * Rebuilds vBannerId from the click URLs, taking the text between the first "=" and the first
	 * "_" after "bannerid". For example, "...?bannerid=42_7" gives "42". URLs without "bannerid",
	 * or with it at position 0, add "", so vBannerId keeps vClickURL's indices. A match with no
	 * "_" after it throws, and the catch keeps only the ids found before it.
	 */
	public void storeBannerIds(Vector vClickUrl)
	{
		try
		{
			// Cleared first so the ids line up with vClickUrl from index 0 on each call.
			if(vBannerId != null && vBannerId.size() > 0)
				vBannerId.removeAllElements();
				
			for(int i=0; i<vClickUrl.size(); i++)
			{
				String strItem = ""+vClickUrl.get(i);
				int iIndex1 = strItem.indexOf("bannerid");
				if(iIndex1 > 0)
				{
					// Cut at "bannerid" so "=" and "_" are searched after it:
					// "a_b?x=1&bannerid=42_7" becomes "bannerid=42_7", with "=" at 8 and "_" at
					// 11, giving "42".
					strItem = strItem.substring(iIndex1);
					int iIndex2 = strItem.indexOf("=");
					int iIndex3 = strItem.indexOf("_");
					String strBannerId = strItem.substring(iIndex2+1, iIndex3);
					vBannerId.add(strBannerId);
				}
				else
				{
					vBannerId.add("");
				}
			}
		}
		catch (Exception e) 
		{
			Log.i(TAG, "EEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEE, storeBannerIds()");
			Log.i(TAG, "error = "+e.toString());
			e.printStackTrace();
		}
	}
	
	/**
	 * Pull-parses the runtime config and copies each known child of <pId> into a SingleT field;
	 * children of other elements are skipped.
	 */
	public void parseRuntimeConfig(InputStream in)
	{
		try
		{
			Log.i(TAG, "parseRuntimeConfig()");
			int count = 0;
			Reader reader = new InputStreamReader(in);
		    XmlParser parser = new XmlParser(reader);
		    String name;
		    ParseEvent pe;
		    boolean trucking  = true;
		    // Skips the content before the root, then reads the <sn> start tag so the loop starts
		    // inside it.
		    parser.skip();
		    parser.read(START_TAG, null, "sn");
		   
			// Each pass reads one event at the top level of <sn>; a <pId> start tag hands control
			// to the inner loop until its end tag.
			while(trucking)
			{			
				pe = parser.read();					
								
				if (pe.getType() == START_TAG) 
				{		            	
					// parsing values inside pId tag
		            name = pe.getName();	            
		           
		            if (name.equals("pId")) 
		            {
		            	// Runs until </pId>. Each child handled below has its text read right
		            	// after its start tag, and its end tag comes back on the next pass and is
		            	// ignored.
		            	while (true)
		            	{
		                    if (pe.getType() == END_TAG && pe.getName().equals(name))
		                            break;
		
		                    pe = parser.read();
		                    
		                    if (pe.getType() == START_TAG && pe.getName().equals("aa"))
		                    {
		                    	// The event after a child's start tag holds its text; when that
		                    	// event has no text, the field becomes "".
		                    	pe = parser.read();
		                    	if(pe.getText() != null)
		                    	{
		                    		// Seconds become milliseconds, so "5" is stored as "5000".
		                    		// Text that is not an integer throws, and the catch ends
		                    		// parsing with the fields set so far kept.
		                    		SingleT.strAutoRefreshRate=""+Integer.parseInt(pe.getText())*1000;
		                    	}
		                    	else
		                    	{
		                    		SingleT.strAutoRefreshRate="";
		                    	}
		                    }            
		                    else if (pe.getType() == START_TAG && pe.getName().equals("ab")) 
		                    {
		                    	pe = parser.read();
		                    	// Same seconds-to-milliseconds conversion as aa.
		                    	if(pe.getText() != null)
			                    	SingleT.strAdToCloseAfter=""+Integer.parseInt(pe.getText())*1000;
		                    	else
		                    		SingleT.strAdToCloseAfter="";
		                    }
		                    else if (pe.getType() == START_TAG && pe.getName().equals("ac")) 
		                    {
		                    	pe = parser.read();
		                    	if(pe.getText() != null)
		                    	{
		                    		// Also seconds to milliseconds, so "3" gives "3000".
		                    		SingleT.strSkipToAppearAfter=""+Integer.parseInt(pe.getText())*1000;
		                    	}
		                    	else
		                    	{
		                    		SingleT.strSkipToAppearAfter="";
		                    	}
		                    }
		                    else if (pe.getType() == START_TAG && pe.getName().equals("ad"))
		                    {
		                    	pe = parser.read();
		                    	if(pe.getText() != null)
		                    	{
		                    		// From here on the texts are stored as received, with no
		                    		// conversion.
		                    		SingleT.strSkipTextLaunchSplash = pe.getText();
		                    	}
		                    	else
		                    	{
		                    		SingleT.strSkipTextLaunchSplash = "";
		                    	}		                    	
		                    }
		                    else if (pe.getType() == START_TAG && pe.getName().equals("ae"))
		                    {
		                    	pe = parser.read();	                    	
		                    	if(pe.getText() != null)
		                    	{
		                    		SingleT.strSkipTextExitSplash = pe.getText();
		                    	}
		                    	else
		                    	{
		                    		SingleT.strSkipTextExitSplash = "";
		                    	}		                    	
		                    	count++;
		                    }	
		                    else if (pe.getType() == START_TAG && pe.getName().equals("af")) 
		                    {
		                    	pe = parser.read();
		                    	if(pe.getText() != null)
		                    		SingleT.strLaunchSplashNotClick = pe.getText();
		                    	else {
		                    		SingleT.strLaunchSplashNotClick = "";	
		                    	}
		                    }
		                    
		                    else if(pe.getType() == START_TAG && pe.getName().equals("ag")) 
		                   
		                    {
		                    	pe = parser.read();
		                    	if(pe.getText() != null)
		                    		SingleT.strExitSplashNotClick = pe.getText();
		                    	else{
		                    		SingleT.strExitSplashNotClick = "";
		                    	}
		                    }
		                    
		                    else if(pe.getType() == START_TAG && pe.getName().equals("ah")) 
		                   
		                    {
		                    	pe = parser.read();
		                    	if(pe.getText() != null)
		                    		SingleT.strAdPlacementLaunchSplash = pe.getText();
		                    	else{
		                    		SingleT.strAdPlacementLaunchSplash = "";}
		                    }
		                     else if(pe.getType() == START_TAG && pe.getName().equals("ai")) 
		                   
		                    {
		                    	pe = parser.read();
		                    	if(pe.getText() != null)
		                    		SingleT.strAdPlacementExitSplash = pe.getText();
		                    	else{
		                    		SingleT.strAdPlacementExitSplash = "";}
		                    }
		                    else if(pe.getType() == START_TAG && pe.getName().equals("aj")) 
		                   
		                    {
		                    	pe = parser.read();
		                    	if(pe.getText() != null)
		                    		SingleT.strVideoLandMode = pe.getText();
		                    	else{
		                    		SingleT.strVideoLandMode = "";}
		                    }
		                    else if(pe.getType() == START_TAG && pe.getName().equals("ak")) 
		                   
		                    {
		                    	pe = parser.read();
		                    	if(pe.getText() != null)
		                    		SingleT.strBannerExpTime = pe.getText();
		                    	else{
		                    		SingleT.strBannerExpTime = "";}
		                    }
		                    else if(pe.getType() == START_TAG && pe.getName().equals("al")) 		                   
		                    {
		                    	pe = parser.read();
		                    	if(pe.getText() != null)
		                    		SingleT.strCreativeExpTime = pe.getText();
		                    	else{
		                    		SingleT.strCreativeExpTime = "";}
		                    }
		                    else if(pe.getType() == START_TAG && pe.getName().equals("am")) 		                   
		                    {
		                    	pe = parser.read();
		                    	if(pe.getText() != null)
		                    		SingleT.strMaxNumBannersVideo = pe.getText();
		                    	else{
		                    		SingleT.strMaxNumBannersVideo = "";}
		                    }
		                    else if(pe.getType() == START_TAG && pe.getName().equals("an")) 		                   
		                    {
		                    	pe = parser.read();
		                    	if(pe.getText() != null)
		                    		SingleT.strMaxNumBannersInter = pe.getText();
		                    	else{
		                    		SingleT.strMaxNumBannersInter = "";}
		                    }
		                    else if(pe.getType() == START_TAG && pe.getName().equals("ao")) 		                   
		                    {
		                    	pe = parser.read();
		                    	if(pe.getText() != null)
		                    		SingleT.strMaxNumBannersImage = pe.getText();
		                    	else{
		                    		SingleT.strMaxNumBannersImage = "";}
		                    }
		                    else if(pe.getType() == START_TAG && pe.getName().equals("ap")) 		                   
		                    {
		                    	pe = parser.read();
		                    	if(pe.getText() != null)
		                    		SingleT.strMaxNumBannerstext = pe.getText();
		                    	else{
		                    		SingleT.strMaxNumBannerstext = "";}
		                    }
		                    else if(pe.getType() == START_TAG && pe.getName().equals("aq"))
		                    {
		                    	pe = parser.read();
		                    	if(pe.getText() != null)
		                    		SingleT.strAdText = pe.getText();
		                    	else{
		                    		SingleT.strAdText = "";}
		                    }
		                    else if(pe.getType() == START_TAG && pe.getName().equals("ar")) 		                   
		                    {
		                    	pe = parser.read();
		                    	if(pe.getText() != null)
		                    		SingleT.strAdTextDelay = pe.getText();
		                    	else{
		                    		SingleT.strAdTextDelay = "";}
		                    }
		                    else if(pe.getType() == START_TAG && pe.getName().equals("as")) 		                   
		                    {
		                    	pe = parser.read();
		                    	if(pe.getText() != null)
		                    		SingleT.strAdFetchTimeout = pe.getText();
		                    	else{
		                    		SingleT.strAdFetchTimeout = "";}
		                    }
		                    else if(pe.getType() == START_TAG && pe.getName().equals("at")) 		                   
		                    {
		                    	pe = parser.read();
		                    	if(pe.getText() != null)
		                    		SingleT.strXmlRetryLimit = pe.getText();
		                    	else{
		                    		SingleT.strXmlRetryLimit = "";}
		                    }		                    
		                }
		            }
		        }
		        // Checked after each top-level event; </sn> ends parsing, and other end tags keep
		        // the loop going.
		        if(pe.getType() == END_TAG && pe.getName().equals("sn"))
					trucking = false;
		    }
		}
		catch (Exception e)
		{
			Log.i(TAG,"parseRuntimeConfig(), EEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEE = "+e.toString());
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Clears the static vectors, then walks the ad XML under <seventynine> and collects each
	 * zone's values; IOException is declared, but every exception is caught and logged inside.
	 */
	public void parse(InputStream in) throws IOException 
	{
		try 
		{
			int count = 0;
			// Each vector is emptied before refilling, so until parse ends, other readers of these
			// static lists can see them empty or partly filled.
			if(vBannerURL != null && vBannerURL.size() > 0)
            {
				vBannerURL.removeAllElements();
			}
			
			if(vClickURL != null && vClickURL.size() > 0)
            {
				vClickURL.removeAllElements();
			}		
			
			if(vLogURL != null && vLogURL.size() > 0)
            {
				vLogURL.removeAllElements();
			}

			if(vType != null && vType.size() > 0)
			{
				vType.removeAllElements();
			}
			
			if(vContentType != null && vContentType.size() > 0)
			{
				vContentType.removeAllElements();
			}
			
			if(vZoneId != null && vZoneId.size() > 0)
			{
				vZoneId.removeAllElements();
			}
			

			if(vVidTrack != null && vVidTrack.size() > 0)
			{
				vVidTrack.removeAllElements();
			}
			
			if(vHeight != null && vHeight.size() > 0)
			{
				vHeight.removeAllElements();
			}
			
			if(vWidth != null && vWidth.size() > 0)
			{
				vWidth.removeAllElements();
			}
			
			if(vClickTrackURL != null && vClickTrackURL.size() > 0)
			{
				vClickTrackURL.removeAllElements();
			}
			
			if(vdTrackStartURLs != null && vdTrackStartURLs.size() > 0)
			{
				vdTrackStartURLs.removeAllElements();
			}
			
			if(vdTrackFirstQUrls != null && vdTrackFirstQUrls.size() > 0)
			{
				vdTrackFirstQUrls.removeAllElements();
			}
			
			if(vdTrackSecondQUrls != null && vdTrackSecondQUrls.size() > 0)
			{
				vdTrackSecondQUrls.removeAllElements();
			}
			
			if(vdTrackMidPointUrls != null && vdTrackMidPointUrls.size() > 0)
			{
				vdTrackMidPointUrls.removeAllElements();
			}
			
			if(vdTrackCompleteUrls != null && vdTrackCompleteUrls.size() > 0)
			{
				vdTrackCompleteUrls.removeAllElements();
			}
			
			if(md5Vector != null && md5Vector.size() > 0)
			{
				md5Vector.removeAllElements();
			}

			Reader reader = new InputStreamReader(in);
		    XmlParser parser = new XmlParser(reader);
		    String name;
		    ParseEvent pe;
		    boolean trucking  = true;
		    parser.skip();
		    // Moves the parser just inside the <seventynine> root start tag.
		    parser.read(START_TAG, null, "seventynine");
		    // Used only for the per-zone md5 after each top-level tag.
		    Parameter para = new Parameter();	
			
			// Per-zone buffers: URLs gathered inside a zone are joined here with '|', then moved
			// into the vectors and emptied when the zone ends.
			StringBuffer LogURLs = new StringBuffer();
			StringBuffer ClikTrackUrls = new StringBuffer();
			StringBuffer StartUrls = new StringBuffer();
			StringBuffer FirstQuartUrls = new StringBuffer();
			StringBuffer SecondQuartUrls = new StringBuffer();
			StringBuffer MidpointUrls = new StringBuffer();
			StringBuffer CompleteUrls = new StringBuffer();
			// A local buffer for the digest input; each non-empty value of the zone is added
			// followed by '|', in document order.
			StringBuffer strMD5forBanner = new StringBuffer();
			

			 // Reads the top-level events under the root until </seventynine>.
			 while(trucking)
				{
					pe = parser.read();					
					if (pe.getType() == START_TAG) 
					{		            	
						// parsing values inside zone tag
			            name = pe.getName();	            
			            // Only a <zone> start tag enters the inner loop; other top-level start
			            // tags skip it but still reach the per-zone flush below.
			            if (name.equals("zone")) 
			            {
			            	while (true)
			            	{
			                    // Loops until </zone>. Each handled child's text event is read
			                    // right after its start tag, so that child's end tag falls through
			                    // this chain unmatched.
			                    if (pe.getType() == END_TAG && pe.getName().equals(name))
			                            break;
			
			                    pe = parser.read();
			                    
			                    // Each scalar tag adds one entry to its vector, or "" when it has
			                    // no text; empty values are not added to the digest input. A zone
			                    // without the tag adds nothing to that vector.
			                    if (pe.getType() == START_TAG && pe.getName().equals("type"))
			                    {
			                    	pe = parser.read();
			                    	
			                    	if(pe.getText() != null)
			                    	{
			                     		vType.add(pe.getText());
			                     		strMD5forBanner.append(pe.getText()).append("|");
			                     	}
			                    	else
			                    	{
			                    		vType.add("");
			                    	}
			                    }
			                    
			                    else if (pe.getType() == START_TAG && pe.getName().equals("contenttype"))
			                    {
			                    	pe = parser.read();
			                    	if(pe.getText() != null)
			                    	{
			                    		vContentType.add(pe.getText());	
			                    		strMD5forBanner.append(pe.getText()).append("|");
			                    	}
			                    	else
			                    	{
			                    		vContentType.add("");
			                    	}
			                    }   
			                    else if (pe.getType() == START_TAG && pe.getName().equals("width"))
			                    {
			                    	pe = parser.read();			                    	
			                    	if(pe.getText() != null)
			                    	{
			                    		vWidth.add(pe.getText());
			                    		strMD5forBanner.append(pe.getText()).append("|");
			                    	}
			                    	else
			                    	{
			                    		vWidth.add("");
			                    	}
			                    }
			                    else if (pe.getType() == START_TAG && pe.getName().equals("height"))
			                    {
			                    	pe = parser.read();
			                    	if(pe.getText() != null)
			                    	{
			                    		vHeight.add(pe.getText());
			                    		strMD5forBanner.append(pe.getText()).append("|");
			                    	}
			                    	else
			                    	{
			                    		vHeight.add("");
			                    	}		                    	
			                    }
			                    else if (pe.getType() == START_TAG && pe.getName().equals("clickUrl")) 
			                    {			                    	
			                    	pe = parser.read();
			                    	if(pe.getText() != null)
			                    	{
			                    		// URL-decoded before storing, so "a%3Db" is stored as
			                    		// "a=b"; the same decoded text goes into the digest input.
			                    		vClickURL.add(URLDecoder.decode(pe.getText()));
			                    		strMD5forBanner.append(URLDecoder.decode(pe.getText())).append("|");
			                    	}
			                    	else
			                    	{
			                    		vClickURL.add("");
			                    	}
			                    	count++;
			                    }
			                    else if (pe.getType() == START_TAG && pe.getName().equals("logUrl")) 
			                    {
			                    	pe = parser.read();
			                    	if(pe.getText() != null)
			                    	{
			                    		// Not added to vLogURL here: the text waits in LogURLs and
			                    		// becomes one vLogURL entry when the zone ends, joined
			                    		// with any log URLs from snTrack.
			                    		LogURLs.append(URLDecoder.decode(pe.getText())).append('|');
			                    		strMD5forBanner.append(URLDecoder.decode(pe.getText())).append("|");
			                    		Log.i(TAG, " LogUrls: " + LogURLs.toString());
				                    	Log.i(TAG,"&&&&&&&&  parse(),LogURL = "+ URLDecoder.decode(pe.getText()));
			                    	}
			                    	else
			                    	{			                    		
			                    		vLogURL.add("");
			                    	}
			                    }
			                    else if (pe.getType() == START_TAG && pe.getName().equals("bannerContent")) 
			                    {
			                    	pe = parser.read();
			                    	if(pe.getText() != null)
			                    	{
			                    		// The banner content is stored decoded in vBannerURL, the
			                    		// list that retrieveData loops over.
			                    		vBannerURL.add(URLDecoder.decode(pe.getText()));
			                    		strMD5forBanner.append(URLDecoder.decode(pe.getText())).append("|");
			                    	}
			                    	else
			                    	{
			                    		vBannerURL.add("");
			                    	}		                    	
			                    }
			                    else if (pe.getType() == START_TAG && pe.getName().equals("zoneid")) 
			                    {
			                    	pe = parser.read();
			                    	if(pe.getText() != null)
			                    	{
			                    		vZoneId.add(pe.getText());
			                    		strMD5forBanner.append(pe.getText()).append("|");
			                    	}
			                    	else
			                    	{
			                    		vZoneId.add("");
			                    	}		                    	
			                    }
			                    
			       
			                    else if (pe.getType() == START_TAG && pe.getName().equals("vdTrack")) 
			                    {
			                    	pe = parser.read();
			                    	if(pe.getText() != null)
			                    	{
			                    		String strTempUrl = pe.getText();
			                    		// A vdTrack directly in a zone gives one decoded value in
			                    		// vVidTrack; a vdTrack inside snTrack is handled further
			                    		// down.
			                    		vVidTrack.add(URLDecoder.decode(strTempUrl));
			                    		strMD5forBanner.append(URLDecoder.decode(strTempUrl)).append("|");
			                    	}
			                    	else
			                    	{
			                    		vVidTrack.add("");
			                    	}		                    	
			                    }
			                    
			                    // vast xml parsing
			                    else if (pe.getType() == START_TAG && pe.getName().equals("snTrack")) {
			                    	// snTrack groups the tracking lists; each list inside holds
			                    	// <url> children that are gathered into the zone buffers.
			                    	String SntagName = pe.getName();
			          
			                    	if(SingleT.boolDebug)
			                    	{
			                    		Log.i(TAG,"VAST() SntagName Tag = "+SntagName);
			                    		Log.i(TAG,"TEST() in SntagName tag SntagName Text = "+pe.getText());
			                    	}
			          
			                    	// Runs until </snTrack>, dispatching the logUrl, clickTrackurl
			                    	// and vdTrack children.
			                    	while (true) {
			    
			                    		if (pe.getType() == END_TAG && pe.getName().equals(SntagName))break;
			                    	    
			                    	    if(SingleT.boolDebug)
			                    	    	Log.i(TAG,"VAST() in while SntagName Tag = "+SntagName);
			                    	    
			                            pe = parser.read();
			                            //logurl
			                            if (pe.getType() == START_TAG && pe.getName().equals("logUrl")) 
			                            {
			                            	
			                            	// Log URLs here share the LogURLs buffer with a plain
			                            	// logUrl in the same zone, so both end up in one
			                            	// vLogURL entry.
			                            	String tagName = pe.getName();
			                            	Log.i(TAG,"VAST() logurl Tag = "+tagName);
			                            	
			                            	
			                            	// Collects every <url> child until </logUrl>; a url
			                            	// with no text is only logged.
			                            	while(true)
			                            { 
			                            	if (pe.getType() == END_TAG && pe.getName().equals(tagName))break;
			                            	Log.i(TAG,"VAST() in while loop logurl Tag = "+tagName);
			                                	pe = parser.read();
			                                	if (pe.getType() == START_TAG && pe.getName().equals("url")) 
			                                	{
			    
			                                    	pe = parser.read();
			                                    	if(pe.getText() != null)
			                                    	{
			                                    		LogURLs.append(URLDecoder.decode(pe.getText())).append('|');
			                                    		strMD5forBanner.append(URLDecoder.decode(pe.getText())).append("|");
			                                    		
			                                    	}
			                                    	else
			                                    	{
			                                    		Log.i(TAG,"VAST() in url tag Value is null = "+pe.getName());
			                                    	}	
			                                	}
			                                	 
			                            	}
			                            	
			                            } 
			                            
			                      //ClikTrackurl
			                           
			                            else if (pe.getType() == START_TAG && pe.getName().equals("clickTrackurl")) {
			                            	// Gathers each <url> under clickTrackurl into
			                            	// ClikTrackUrls, which later feeds vClickTrackURL.
			                            	String tagName = pe.getName();
			                            	while(true){
			                            		if (pe.getType() == END_TAG && pe.getName().equals(tagName))break;
			                            		pe = parser.read();
			                            		if (pe.getType() == START_TAG && pe.getName().equals("url")) {
			                            			pe = parser.read();
			                            	// A url element with no text adds nothing.
			                            	if(pe.getText() != null)
			                            	{
			                            		ClikTrackUrls.append(URLDecoder.decode(pe.getText())).append('|');
			                            		strMD5forBanner.append(URLDecoder.decode(pe.getText())).append("|");
			                            	}
			                            			}
			                            			}
			                            		}
			                            	
			                    		// vdTrack
			                           
			                            else if (pe.getType() == START_TAG && pe.getName().equals("vdTrack")) {
			                            	
			                            	// The event children below are tested with separate
			                            	// ifs; each inner loop ends on its own end tag, which
			                            	// none of the later tests match.
			                            	String tagName = pe.getName();
			                            	
			                            	while(true){
			                            		
			                            		
			                            		if (pe.getType() == END_TAG && pe.getName().equals(tagName))break;
			                            		pe = parser.read();
			                            		
			                            		 //start
			                            		if (pe.getType() == START_TAG && pe.getName().equals("start")) {
			                            			// start URLs feed vdTrackStartURLs.
			                            			String StartTagName = pe.getName();
			                            			while(true){
			                            				if (pe.getType() == END_TAG && pe.getName().equals(StartTagName)) break;
			                            				pe = parser.read();
			                            				if (pe.getType() == START_TAG && pe.getName().equals("url")) {
			                                    			pe = parser.read();
			                                    			if(pe.getText() != null)
			                                    			{
			                                    				StartUrls.append(URLDecoder.decode(pe.getText())).append('|');
			                                    				strMD5forBanner.append(URLDecoder.decode(pe.getText())).append("|");
			                                    			}
			                            				}
				                            		}
				                            	}
			                            		//firstquartile
				                            	if (pe.getType() == START_TAG && pe.getName().equals("firstQuartile")) {
				                            		// firstQuartile URLs feed vdTrackFirstQUrls.
				                            		String StartTagName = pe.getName();
				                            		while(true){
				                            			if (pe.getType() == END_TAG && pe.getName().equals(StartTagName)) break;
				                            			pe = parser.read();
				                            			if (pe.getType() == START_TAG && pe.getName().equals("url")) {
				                            				pe = parser.read();
				                            				if(pe.getText() != null)
				                            				{
				                            					FirstQuartUrls.append(URLDecoder.decode(pe.getText())).append('|');
				                            					strMD5forBanner.append(URLDecoder.decode(pe.getText())).append("|");
				                            				}
				                            			}
				                            		}
				                            	}
				                            	// midpoint
				                            	
				                            	if (pe.getType() == START_TAG && pe.getName().equals("midpoint")) {
				                            		// midpoint URLs go to SecondQuartUrls, which feeds
				                            		// vdTrackSecondQUrls.
				                            		String StartTagName = pe.getName();
				                            		while(true){
				                            			if (pe.getType() == END_TAG && pe.getName().equals(StartTagName)) break;
				                            			pe = parser.read();
				                            			if (pe.getType() == START_TAG && pe.getName().equals("url")) {
				                            				pe = parser.read();
				                            				if(pe.getText() != null)
				                            				{
				                            					SecondQuartUrls.append(URLDecoder.decode(pe.getText())).append('|');
				                            					strMD5forBanner.append(URLDecoder.decode(pe.getText())).append("|");
				                            				}
				                            			}
				                            		}
				                            	}
				                            	// thirdQuartile
				                            	
				                            	if (pe.getType() == START_TAG && pe.getName().equals("thirdQuartile")) {
				                            		// thirdQuartile URLs go to MidpointUrls, which feeds
				                            		// vdTrackMidPointUrls.
				                            		String StartTagName = pe.getName();
				                            		while(true){
				                            			if (pe.getType() == END_TAG && pe.getName().equals(StartTagName)) break;
				                            			pe = parser.read();
				                            			if (pe.getType() == START_TAG && pe.getName().equals("url")) {
				                            				pe = parser.read();
				                            				if(pe.getText() != null)
				                            				{
				                            					MidpointUrls.append(URLDecoder.decode(pe.getText())).append('|');
				                            					strMD5forBanner.append(URLDecoder.decode(pe.getText())).append("|");
				                            				}
				                            			}
				                            		}
				                            	}
				                            	// complete
				                            	
				                            	if (pe.getType() == START_TAG && pe.getName().equals("complete")) {
				                            		// complete URLs feed vdTrackCompleteUrls.
				                            		String StartTagName = pe.getName();
				                            		while(true){
				                            			if (pe.getType() == END_TAG && pe.getName().equals(StartTagName)) break;
				                            			pe = parser.read();
				                            			if (pe.getType() == START_TAG && pe.getName().equals("url")) {
				                            				pe = parser.read();
				                            				if(pe.getText() != null)
				                            				{
				                            					CompleteUrls.append(URLDecoder.decode(pe.getText())).append('|');
				                            					strMD5forBanner.append(URLDecoder.decode(pe.getText())).append("|");
				                            				}
				                            			}
				                            		}
				                            	}
			                            	} // vdTrack while	                           	
			                            	
			                            } // vdTrack
			                    		
			                    		}  // SntagName While							
			                    	
			                    	}//snTrack	
				                }
			            }
				            
					       	 // Runs after every top-level start tag, zone or not. Each such tag
					       	 // adds one entry, possibly "", to vClickTrackURL, the vdTrack lists
					       	 // and md5Vector, and leaves the buffers empty for the next zone.
					       	 if (LogURLs.length() != 0)
				                {
								   // vLogURL gets its entry here when at least one log URL was
								   // collected. The empty logUrl branch adds "" on its own; else
								   // the branch below adds "", so vLogURL keeps the zone order.
								   vLogURL.add(LogURLs.toString());
								   LogURLs.setLength(0);
								  
				                }
					       	 else if (vLogURL.size() == vClickTrackURL.size())
					       	 {
					       		 // A zone with no log url at all still takes its place.
					       		 vLogURL.add("");
					       	 }
							   // Each buffer moves into its vector with the trailing '|' kept,
							   // such as "c1|c2|", and is then emptied with setLength(0).
							   if (ClikTrackUrls.length() != 0) {
								   vClickTrackURL.add(ClikTrackUrls.toString());
								   ClikTrackUrls.setLength(0);
								   
							   }else
							   {
								   vClickTrackURL.add("");
							   }
								
							   if (StartUrls.length() != 0) {
								   vdTrackStartURLs.add(StartUrls.toString());
								   StartUrls.setLength(0);
								   
							   } else
							   {
								   vdTrackStartURLs.add("");
							   }
							   if (FirstQuartUrls.length() != 0) {
								   vdTrackFirstQUrls.add(FirstQuartUrls.toString());
								   FirstQuartUrls.setLength(0);
							   } else
							   {
								   vdTrackFirstQUrls.add("");
							   }
							   if (SecondQuartUrls.length() != 0) {
								   vdTrackSecondQUrls.add(SecondQuartUrls.toString());
								   SecondQuartUrls.setLength(0);
							   } else
							   {
								   vdTrackSecondQUrls.add("");
							   }
							  
							   if (MidpointUrls.length() != 0) {
								   vdTrackMidPointUrls.add(MidpointUrls.toString());
								   MidpointUrls.setLength(0);
							   }else
							   {
								   vdTrackMidPointUrls.add("");
							   }
							  
			                    //complete
							   if (CompleteUrls.length() != 0) {
								   vdTrackCompleteUrls.add(CompleteUrls.toString());
								   CompleteUrls.setLength(0);
							   }else
							   {
								   vdTrackCompleteUrls.add("");
							   }
							   // The digest input is the zone's values in document order, each
							   // followed by '|'; a zone that has only type "img" and height "50"
							   // gives "img|50|".
							   if (strMD5forBanner.length() != 0) {
								   String md5ForBannerZone = para.md5 (strMD5forBanner.toString());	
								   md5Vector.add(md5ForBannerZone);
								   strMD5forBanner.setLength(0);
							   }else
							   {
								   md5Vector.add("");
							   }
					}
		            			   	
			        // Tested on the last event read, which after a zone is its end tag, so only
			        // </seventynine> ends the walk.
			        if(pe.getType() == END_TAG && pe.getName().equals("seventynine"))
						trucking = false;
					
			    }	 
		}
		catch (Exception e) 
		{
			// On an exception the vectors keep what was parsed up to that point, and retrieveData
			// goes on to use them.
			Log.i(TAG, "parse(), EEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEE" );
	        Log.i(TAG, "parserrr Error: "+e.toString());
	        Log.i(TAG, "parserrr getMessage: "+e.getMessage());
	        Log.i(TAG, "parserrr getLocalizedMessage: "+e.getLocalizedMessage());
	        e.printStackTrace();
		}
		
	}
	
}
