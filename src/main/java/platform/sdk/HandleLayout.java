package platform.sdk;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import java.util.Random;
import java.util.Vector;

public class HandleLayout extends RelativeLayout implements View.OnTouchListener{
	
	/**
	 * This vector is shared by all instances and holds each distinct context once, compared by
	 * identity.
	 */
	public static Vector<Context> vContexts = new Vector<Context>();
	
	static String strBannerLevel;
	public static Context contextAppContext;
	
	final String TAG = "HL";
	final String TAG1 = "in-it";
	final String TAG2 = "UI-H-U-UI";
	final String TAG3 = "U-UI";
	final String TAG4 = "A-View";
	final String TAG5 = "A-View-F";
	final String TAG6 = "ON-T";
	
	ServerCommunication serverComm;
	String strCurrentLogURL;
	String strCurrentClickTrackURL;
	
	private static Context contextCurrent;
	Handler handler;
	
	BackgroundService backService;
	public static String[] strZoneIDArr = new String[2];
	
	public static boolean boolTimeover = false;
	public static boolean boolHeaderSaved = false;
	
	String HTML_FORMAT_IMAGE = "<html><body style=\"text-align: center; " +
	"padding: 0px; margin:0px; background-color: black; vertical-align: center;\">" +
	"<img src = \"%s\" /></body></html>";
	
	String HTML_FORMAT_TEXT = "<html><body style=\"text-align: center; color:grey; " +
			"vertical-align: center;\">%s</body></html>";
	
	static boolean boolCallUpdateUIMethod = false;
	public static boolean boolKeepRunningForUpdatingUI = true;
	
	public HandleLayout(Context context)
	{
		this(context, null);
	}
	
	
	
	
	public HandleLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	
		Log.i(TAG, "constructor");
		
		contextCurrent = context;
		
		
		
		//Adding this HandleLayout into Vector of HandleLayout objects
		SingleT.vHandleLayouts.add(this);
		
		// A no-argument Handler binds to the Looper of the constructing thread, so updateUI runs
		// there and not on the polling thread started in init().
		if(handler == null)
			handler = new UIHandlerUpdateUI();
		
		
		if(context!=null)
		{
			if(vContexts.size()>0)
			{
				//If the {@code contextCurrent} already exists as an element of {@code Vector<Context> vContexts}
				//then no duplicate instance of {@code contextCurrent} is added
				boolean boolContextMatched = false;
				int iVectorSize = vContexts.size();
				for(int i=0; i<iVectorSize; i++)
				{
					Context contextRegistered = vContexts.get(i);
					if(contextRegistered == contextCurrent)
					{
						boolContextMatched = true;
						break;
					}
				}
				
				if(!boolContextMatched)
				{
					//The context of {@code this} just created is added to the {@code Vector<Context> vContexts}
					boolNew = true;
					vContexts.add(contextCurrent);
				}
				else
				{
					// An already registered context returns here and leaves boolNew unchanged.
					// This layout was still added to SingleT.vHandleLayouts above.
					return;
				}
			}
			else
			{
				//The context of {@code this} just created is added to the {@code Vector<Context> vContexts}
				boolNew = true;
				vContexts.add(contextCurrent);
			}
		}
	}
	
	
	public void init(String ZoneId, String szType, String szLocation)
	{
		SingleT.strHeaderFooterPlacement = szLocation;
		
		//Entries are made for every instance of the class for ZoneId's
		//and are used at ads server request time
		
		ExploringDBForBanners.iThreadWaitingTime = 0;
		boolBannerServed = false;
		
		// The type is matched ignoring case. Any other value changes no zone entries, but the
		// services and the polling thread still start.
		if(szType.equalsIgnoreCase("header"))
		{
			
			strZoneIDArr[0] = ZoneId;
			boolBothHeaderFooter = false;
			strZoneIDArr[1] = "";
			SingleT.vHeaderZoneIds.add("");
			SingleT.vFooterZoneIds.add("");
			// A header call grows both vHeaderZoneIds and vFooterZoneIds by one blank entry and
			// then fills the last header slot. The footer branch below overwrites the last footer
			// slot, and adds the blank entries itself when no header call came first.
			SingleT.vHeaderZoneIds.setElementAt(strZoneIDArr[0], SingleT.vHeaderZoneIds.size()-1);
			
		}
		else if(szType.equalsIgnoreCase("footer"))
		{
			strZoneIDArr[1] = ZoneId;
			boolBothHeaderFooter = true;
			if(SingleT.vFooterZoneIds.isEmpty())
			{
				SingleT.vHeaderZoneIds.add("");
				SingleT.vFooterZoneIds.add("");
			}
			SingleT.vFooterZoneIds.setElementAt(strZoneIDArr[1],SingleT.vFooterZoneIds.size()-1);
		}
				
				// The two services are created only while their static started flags are false.
				if(!ExploringDBForBanners.boolStarted)
				{
					new ExploringDBForBanners();
				}
		
		if(!BackgroundService.boolStarted)
		{
			backService = new BackgroundService();
		}
		
		// Each init() call starts another polling thread. All of them stop when this flag is set
		// to false.
		boolKeepRunningForUpdatingUI = true;
		
		//Separate thread polling every 10 ms whether the UI should be updated
		new Thread(
				
				new Runnable()
				{
					public void run()
					{
						Looper.prepare();
						
						while(boolKeepRunningForUpdatingUI)
						{
							// The flag is cleared before the message is sent, so each request set
							// elsewhere produces one updateUI call.
							if(boolCallUpdateUIMethod==true)
							{
								boolCallUpdateUIMethod = false;
								handler.sendEmptyMessage(0);
							}
							
							
							try
							{
								Thread.sleep(10);
							}
							catch(Exception e)
							{
								Log.i(TAG, "init(), EEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEE");
								Log.i(TAG, "init(), error(1), = " + e.toString());
							}
						}
						
					// This is reached only after boolKeepRunningForUpdatingUI turns false.
					Looper.loop();	
					}
				}
		).start();
		
		
	}
	
	void sendOppurtunityStatus(String loc)
	{
		Log.i(TAG, "Entry sendOppurtunityStatus() loc: " + loc);
	}
	
	
	private void updateUI()
	{
		try
		{
			String strUrl = SingleT.strSingleTImagePath;
			
			if(vContexts.size()>0)
			{			
				// The WebView is built with the most recently registered context.
				WebView webView = new WebView(vContexts.get(vContexts.size()-1));
				
				// Example: "<html><body>Hi</body></html>" becomes "Hi" and is then wrapped in
				// HTML_FORMAT_TEXT. Without the closing tags, indexOf returns -1, substring
				// throws, and the catch below logs it.
				if(strUrl.contains("<html><body>"))
				{
					//The first twelve characters ("<html><body>") and the closing tags are removed
					//and the remaining text is wrapped into a new HTML page
					strUrl = strUrl.substring("<html><body>".length());
					strUrl = strUrl.substring(0, strUrl.indexOf("</body></html>"));
					
					strUrl = String.format(HTML_FORMAT_TEXT, strUrl);
					webView.setBackgroundDrawable(null); 
					webView.loadData(
							strUrl, 
							"text/html", 
							"UTF-8"); 
					
				}
				else
				{
					strUrl = "file://"+strUrl;
					
					
					webView.setBackgroundColor(Color.TRANSPARENT);
					webView.getSettings().setLayoutAlgorithm(
						WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
					
					webView.setVerticalScrollBarEnabled(false);
					webView.setHorizontalScrollBarEnabled(false);
					
					strUrl = String.format(HTML_FORMAT_IMAGE, strUrl);
					webView.loadDataWithBaseURL("", strUrl, "text/html", "UTF-8", "");
				}
				
				appendView(webView);
				
			}
			else
			{
				// With no registered context nothing is shown, and the header is marked as not
				// served.
				ExploringDBForBanners.boolHeaderServed = false;
			}
		}
		catch(Exception e)
		{
			Log.i(TAG, "U-UI, EEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEE error");
			Log.i(TAG, "U-UI, EEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEE error = " + e.toString());
			e.printStackTrace();
		}
	}
	
	
	static boolean boolBothHeaderFooter = false;
	public static boolean boolNew = false;
	public static boolean boolBannerServed = false;
	
	/**
	 * This runs updateUI for any message, and the message content is ignored.
	 */
	class UIHandlerUpdateUI extends Handler
	{

		@Override
		public void handleMessage(Message msg) 
		{
			super.handleMessage(msg);
			updateUI();
		}
	}
	
	public void appendView(final View view)
	{
		try
		{
			// Only WebViews are placed into a layout, but every view passed in gets this touch
			// listener.
			if(view instanceof WebView)
			{
				appendViewFinally(view);
			}
			
			view.setOnTouchListener(this);
		}
		catch(Exception e)
		{
			Log.i(TAG, "A-View, EEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEE error");
			Log.i(TAG, "A-View, EEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEE error = " + e.toString());
			e.printStackTrace();
		}
	}
	
	public void appendViewFinally(final View view)
	{
		try
		{
			int iIndex = -1;
			if(boolBothHeaderFooter)
			{
				if(strBannerLevel!=null)
				{
					if(strBannerLevel.equals("header"))
					{
						// With both banners, the header layout is taken as second to last in
						// vHandleLayouts and the footer as last, so layouts must be constructed
						// header first. For example, with layouts [A, B], index 0 is the header.
						iIndex = SingleT.vHandleLayouts.size() - 2;
						
						if(((HandleLayout)(SingleT.vHandleLayouts.get(iIndex))).getChildCount() <= 0)
						{
							//Adding the View into defined HandleLayout(on UI)
							((HandleLayout)(SingleT.vHandleLayouts.get(iIndex))).addView(view);
							
							//Adding the header View instance into Vector of View objects
							SingleT.vViews.add(view);
							
							//Adding the type of View into Vector for identifying the view
							SingleT.vTypes.add("H");
							
							//Adding the clickURL of the just added view
							SingleT.vClickURL.add(SingleT.strSingleTClickURL);
							
							//Adding the logURL of the just added view
							SingleT.vLogURL.add(SingleT.strSingleTLogURL);
							
							//Adding the clickTrackURL of the just added view
							SingleT.vClickTrackURL.add(SingleT.strSingleTClickTrackURL);
						}
						else if(((HandleLayout)(SingleT.vHandleLayouts.get(iIndex))).getChildCount() > 0)
						{
							((HandleLayout)(SingleT.vHandleLayouts.get(iIndex))).removeAllViews();
							
							((HandleLayout)(SingleT.vHandleLayouts.get(iIndex))).addView(view);
							
							//Header View instance into Vector of View objects
							if(SingleT.vViews.size()-2>=0)
								SingleT.vViews.setElementAt(view, SingleT.vViews.size()-2);
							else
								SingleT.vViews.setElementAt(view, SingleT.vViews.size()-1);
							
							//Clickurl
							if(SingleT.vClickURL.size()-2>=0)
								SingleT.vClickURL.setElementAt(SingleT.strSingleTClickURL, SingleT.vClickURL.size()-2);
							else
								SingleT.vClickURL.setElementAt(SingleT.strSingleTClickURL, SingleT.vClickURL.size()-1);
							
							//Logurl
							if(SingleT.vLogURL.size()-2>=0)
								SingleT.vLogURL.setElementAt(SingleT.strSingleTLogURL, SingleT.vLogURL.size()-2);
							else
								SingleT.vLogURL.setElementAt(SingleT.strSingleTLogURL, SingleT.vLogURL.size()-1);
							
							//Clicktrackurl
							if(SingleT.vClickTrackURL.size()-2>=0)
								SingleT.vClickTrackURL.setElementAt(SingleT.strSingleTClickTrackURL, SingleT.vLogURL.size()-2);
							else
								SingleT.vClickTrackURL.setElementAt(SingleT.strSingleTClickTrackURL, SingleT.vLogURL.size()-1);
						}
					}
					if(strBannerLevel.equals("footer"))
					{
						iIndex = SingleT.vHandleLayouts.size() - 1;
						
							if(((HandleLayout)(SingleT.vHandleLayouts.get(iIndex))).getChildCount() <= 0)
							{
								//Adding the View into defined HandleLayout(on UI)
								((HandleLayout)(SingleT.vHandleLayouts.get(iIndex))).addView(view);
								
								//Adding the footer View instance into Vector of View objects
								SingleT.vViews.add(view);
								
								//Adding the type of View into Vector for identifying the view
								SingleT.vTypes.add("F");
								
								//Clickurl
								SingleT.vClickURL.add(SingleT.strSingleTClickURL);
								
								//Logurl
								SingleT.vLogURL.add(SingleT.strSingleTLogURL);
								
								//Clicktrackurl
								SingleT.vClickTrackURL.add(SingleT.strSingleTClickTrackURL);
							}
							else if(((HandleLayout)(SingleT.vHandleLayouts.get(iIndex))).getChildCount() > 0)
							{
								((HandleLayout)(SingleT.vHandleLayouts.get(iIndex))).removeAllViews();
								
								((HandleLayout)(SingleT.vHandleLayouts.get(iIndex))).addView(view);
								
								//Footer View instance into Vector of View objects and its type
								if(SingleT.vViews.size()-1>=0)
									SingleT.vViews.setElementAt(view, SingleT.vViews.size()-1);
								else
								{
									// This branch is reachable only when vViews is empty, so the
									// type entry is added together with the view to keep the
									// vectors aligned by index.
									SingleT.vViews.add(view);
									SingleT.vTypes.add("F");
								}
								
								//Clickurl
								if(SingleT.vClickURL.size()-1>=0)
									SingleT.vClickURL.setElementAt(SingleT.strSingleTClickURL, SingleT.vClickURL.size()-1);
								else
									SingleT.vClickURL.add(SingleT.strSingleTClickURL);
								
								//Logurl
								if(SingleT.vLogURL.size()-1>=0)
									SingleT.vLogURL.setElementAt(SingleT.strSingleTLogURL, SingleT.vLogURL.size()-1);
								else
									SingleT.vLogURL.add(SingleT.strSingleTLogURL);
								
								//Clicktrackurl
								if(SingleT.vClickTrackURL.size()-1>=0)
									SingleT.vClickTrackURL.setElementAt(SingleT.strSingleTClickTrackURL, SingleT.vClickURL.size()-1);
								else
									SingleT.vClickTrackURL.add(SingleT.strSingleTClickTrackURL);
							}
						
					}
				}
				
			}
			
			// In single-banner mode only a header is handled, and it goes into the last layout.
			if(boolBothHeaderFooter!=true)
			{
					if(strBannerLevel!=null)
					{
						if(strBannerLevel.equals("header"))
						{
							if(SingleT.vHandleLayouts.size()>0)
							{
								iIndex = SingleT.vHandleLayouts.size() - 1;
								
										if(((HandleLayout)(SingleT.vHandleLayouts.get(iIndex))).getChildCount() <= 0)
										{
											//Adding the View into defined HandleLayout(on UI)
											((HandleLayout)(SingleT.vHandleLayouts.get(iIndex))).addView(view);
											
											//Adding the header View instance into Vector of View objects
											SingleT.vViews.add(view);
											
											//Adding the type of View into Vector for identifying the view
											SingleT.vTypes.add("H");
											
											//Clickurl
											SingleT.vClickURL.add(SingleT.strSingleTClickURL);
											
											//Logurl
											SingleT.vLogURL.add(SingleT.strSingleTLogURL);
											
											//Clicktrackurl
											SingleT.vClickTrackURL.add(SingleT.strSingleTClickTrackURL);
										}
										else if(((HandleLayout)(SingleT.vHandleLayouts.get(iIndex))).getChildCount() > 0)
										{
											((HandleLayout)(SingleT.vHandleLayouts.get(iIndex))).removeAllViews();
											
											((HandleLayout)(SingleT.vHandleLayouts.get(iIndex))).addView(view);
											
											//Header View instance into Vector of View objects and its type
											if(SingleT.vViews.size()-1>=0)
												SingleT.vViews.setElementAt(view, SingleT.vViews.size()-1);
											else
											{
												SingleT.vViews.add(view);
												SingleT.vTypes.add("H");
											}
											
											//Clickurl
											if(SingleT.vClickURL.size()-1>=0)
												SingleT.vClickURL.setElementAt(SingleT.strSingleTClickURL, SingleT.vClickURL.size()-1);
											else
												SingleT.vClickURL.add(SingleT.strSingleTClickURL);
											
											//Logurl
											if(SingleT.vLogURL.size()-1>=0)
												SingleT.vLogURL.setElementAt(SingleT.strSingleTLogURL, SingleT.vLogURL.size()-1);
											else
												SingleT.vLogURL.add(SingleT.strSingleTLogURL);
											
											//Clicktrackurl
											if(SingleT.vClickTrackURL.size()-1>=0)
												SingleT.vClickTrackURL.setElementAt(SingleT.strSingleTClickTrackURL, SingleT.vClickURL.size()-1);
											else
												SingleT.vClickTrackURL.add(SingleT.strSingleTClickTrackURL);
										}
							}
						}
					}
			
			}
			// The log URL is copied before the thread starts, so the request uses the banner that
			// was just placed.
			strCurrentLogURL = SingleT.strSingleTLogURL;
			
			boolHeaderSaved = true;
			new Thread(){
				public void run()
				{
					try
					{
						if(serverComm == null)
							serverComm = new ServerCommunication();
						
						String strLocBanner = "";
						
						// A null strBannerLevel throws here inside the thread. The exception is
						// caught and logged, and no log request is sent.
						if(boolBothHeaderFooter && strBannerLevel.equalsIgnoreCase("header"))
							strLocBanner = "top";
						else if(boolBothHeaderFooter && strBannerLevel.equalsIgnoreCase("footer"))
							strLocBanner = "bottom";
						else if(boolBothHeaderFooter!=true && strBannerLevel.equalsIgnoreCase("header"))
							strLocBanner = "top";
						else if(boolBothHeaderFooter!=true && strBannerLevel.equalsIgnoreCase("footer"))
							strLocBanner = "bottom";
						
						serverComm.openHttpConnectionForLogURL(strCurrentLogURL,strLocBanner);
					}
					
					catch(Exception e)
					{
						Log.i(TAG, "appendViewFinally(), EEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEE");
						Log.i(TAG, "appendViewFinally(),error = " + e.toString());
						e.printStackTrace();
					}
				}
			}.start();
		}
		catch(Exception e)
		{
			Log.i(TAG, "appendViewFinally(),EEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEE");
			Log.i(TAG, "appendViewFinally(),error = " + e.toString());
			e.printStackTrace();
		}
		
	}
	
	/**
	 * A tap looks up the touched view's stored URLs by position in SingleT.vViews and sends the
	 * click-track request on a separate thread.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) 
	{
		try
		{
			if(event.getAction()==MotionEvent.ACTION_UP)
			{
				int iIndex = 0;
				
				Context contextClicked = v.getContext();
				
				serverComm = new ServerCommunication();
				
				// If v is not found, iIndex stays 0, so the first banner's URLs and type are used.
				if(SingleT.vViews.size()>=1)
				{
					//Searching the saved URL's for the View triggered
					for(int i=0; i<SingleT.vViews.size(); i++)
					{
						if(SingleT.vViews.get(i) == v)
						{
							iIndex = i;
							break;
						}
					}
					String strCurrentClickURL = ""+SingleT.vClickURL.get(iIndex);
					if(SingleT.vClickTrackURL.get(iIndex)!=null)
					{
						strCurrentClickTrackURL = ""+SingleT.vClickTrackURL.get(iIndex);
					}else
					strCurrentClickTrackURL = "";
					
					new Thread()
					{
						public void run()
						{
							if(serverComm==null)
								serverComm = new ServerCommunication();
							
							Log.i(TAG, "ON-T, strCurrentClickTrackURL = " + strCurrentClickTrackURL);
							serverComm.openHttpConnectionForClickTrackURL(strCurrentClickTrackURL);
						}
						
					}.start();
					
					//Check for the type first, TOP(H) or Bottom(F)
					Log.i(TAG, "ON-T, SingleT.vTypes.size()= " + SingleT.vTypes.size());
					Log.i(TAG, "ON-T, iIndex= " + iIndex);
					
					
					//Random int value used as cache buster
					Random ran = new Random();
					// The value may be negative, since nextInt() covers the full int range.
					int iRan = ran.nextInt();
					
					String strLocBanner = ""+SingleT.vTypes.get(iIndex);
					
					if(strLocBanner.equalsIgnoreCase("H"))
						strLocBanner = "Top";
					else if(strLocBanner.equalsIgnoreCase("F"))
						strLocBanner = "Bottom";
					
				
					// Example: the click URL "x?a=1" with type "H" and a random value of 42
					// becomes "x?a=1__bl=Top__cb=42".
					strCurrentClickURL = strCurrentClickURL + "__bl=" + strLocBanner;
					String url = strCurrentClickURL+"__cb="+iRan;
					Uri uri = Uri.parse(url);
					Intent intentLaunchBrowser = new Intent(Intent.ACTION_VIEW, uri);
					contextClicked.startActivity(intentLaunchBrowser);
					return true;
				}
			}
		}
		catch(Exception e)
		{
			Log.i(TAG, "ON-T, error = " + e.toString());
		}
		// Every touch is consumed, including presses, moves and errors. Only ACTION_UP opens the
		// link.
		return true;
		
		
	}
}
