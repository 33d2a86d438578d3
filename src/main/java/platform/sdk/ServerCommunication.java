/*
 * Fetches a response body from a server over HTTP GET, and fires tracking requests whose timings
 * are reported back on the next fetch. fetchData clears the shared instance flags and calls
 * requestToServer. That method reads the body on a new thread into byteArr, while the caller polls
 * boolReadData, szResponse and boolKeepLoading until the data is in or the time budget runs out.
 * openHttpConnection builds the query from timing values it drains out of the SingleT lists, plus
 * device values from Parameter. The tracking methods issue GETs and add each request's duration to
 * those same SingleT lists, so each duration is sent once on a later fetch.
 */
package platform.sdk;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Random;

/**
 * One instance holds the state of one fetch at a time; fetchData and the reader thread it starts
 * both read and write the fields below.
 */
public class ServerCommunication 
{
	/**
	 * Log tag used by every log line in this class.
	 */
	final String TAG = "SC";
	DataInputStream dis = null;
	InputStream is;
	/**
	 * Supplies the device and network values that openHttpConnection appends to the query.
	 */
	Parameter param;
	public ServerCommunication()
	{
		 is = null;
		 param = new Parameter();
		 szResponse = "";
	}
	
	/**
	 * iSetTimeOut is in milliseconds and serves two roles: fetchData's wait budget and the read
	 * time-out on connections. iXmlFailure is static, so it counts across all instances: bodies
	 * under 200 bytes and replies other than 200.
	 */
	static int iSetTimeOut = 4000, iXmlFailure = 0;
	static int iXmlRetryLimit = 3;
	
	/**
	 * Incremented only by openHttpConnectionForRuntimeConfParams, when the reply code is not 200.
	 */
	static int iRuntimeXmlRetryFailure = 0, iRuntimeXmlRetryLimit = 3;
	
	String szUrl = "";
	/**
	 * Static and public; any false value ends fetchData's wait loop. fetchData clears it on
	 * success or time-out, and openHttpConnection clears it on an IOException.
	 */
	public static boolean boolKeepLoading = true;
	
	/**
	 * Number of passes the reader thread makes; with 1, each fetch opens the connection once.
	 */
	int istrHitURLTimes = 1;
	/** Counts requestToServer calls, so a reader thread can tell that a later fetch replaced it. */
	volatile int iRequests = 0;
	/**
	 * Hand-off from the reader thread to fetchData; it stays null until a full body has been read.
	 */
	byte[] byteArr;
	/**
	 * Wait counter kept by fetchData. openHttpConnection sets it to iSetTimeOut on a reply other
	 * than 200, so the next poll ends the wait at once.
	 */
	int iTimeOut = 0;
	/**
	 * boolConnectionOpened is set when the reply is 200, and boolReadData once byteArr is filled.
	 * boolTerminated is set on time-out, so a connection that opens late is not read.
	 */
	boolean boolConnectionOpened = false, boolReadData = false, boolTerminated = false;
	/**
	 * Set to "success" by the reader thread; fetchData clears it again when it sees that value.
	 */
	String szResponse;
	
	
	/**
	 * Requests the given url on a background thread and waits until the data has been read
	 * or the time-out has passed. On time-out boolKeepLoading is set to false and
	 * HandleLayout.boolTimeover is set.
	 * 
	 * @param strURL , Url string
	 * @return the data read from the server, or null
	 */
	public byte[]fetchData(String strURL)
	{
		Log.i(TAG, "fetchData()");
		boolean boolDebug = SingleT.boolDebug;
		
		// All per-fetch state is reset first, so flags or bytes left by an earlier fetch cannot
		// end this wait early or be returned as this answer.
		boolKeepLoading = true;boolTerminated = false;
		boolConnectionOpened = boolReadData = false;
		byteArr = null;
		szResponse = "";
		iTimeOut = 0;
		szUrl = strURL;
		// Starts the reader thread and returns at once; the result arrives through the fields
		// polled below.
		requestToServer(szUrl);
		//Now wait for data to come
		while(boolKeepLoading)
		{
			try
			{
				//Wait for 200 Milliseconds and check
				if(iTimeOut < iSetTimeOut && boolReadData == false)
					iTimeOut += 100;
				else if(iTimeOut >= iSetTimeOut && boolReadData == false)
				{
					//Time is over
					boolTerminated = true;
					boolKeepLoading = false;
					// Takes the time-out path: byteArr is still null here unless the reader stored
					// it in the last 200 ms.
					HandleLayout.boolTimeover = true;
					iTimeOut = 0;
					break;
				}
				else
					iTimeOut = 0;
				
				Thread.sleep(200);
			}catch(Exception e){}
			// Checked after the sleep, so a success is seen at most about 200 ms after the reader
			// sets it.
			if(szResponse.equalsIgnoreCase("success"))
			{
				szResponse = "";
				boolKeepLoading =  false;
			}
		}
		// Returns null when the wait timed out, or when openHttpConnection hit an IOException and
		// cleared boolKeepLoading.
		if(byteArr != null)
			Log.i(TAG, "fetchData(), returning byteArr with length = " + byteArr.length);
		else
			Log.i(TAG, "***************fetchData(), returning byteArr as null from ServerCommunication");
		return byteArr;
	}
	
	
	
	/**
	 * Resets the two read flags before the thread starts, so fetchData cannot see values from an
	 * earlier request. The thread then opens the connection, reads the whole body, and publishes
	 * it.
	 */
	public void requestToServer(final String requestUrl)
	{
		boolConnectionOpened = false;boolReadData = false;
		// Captured token. The thread compares it with iRequests after reading, to learn whether a
		// newer call has started since.
		final int iRequest = ++iRequests;
		Thread thread = new Thread()
		{
			@Override public void run() 
			{
				// This thread's own streams: a thread left over from a timed-out fetch must not
				// close those of the next one.
				InputStream is = null;
				DataInputStream dis = null;
				// Each pass opens, reads and closes one connection.
				for(int ii = 0; ii < istrHitURLTimes; ii ++)
				{
					try
					{
						long lTime1 = System.currentTimeMillis();
						is = openHttpConnection(requestUrl);
						long lTime2;
						if(is == null)
							Log.i(TAG, "requestToServer(),is = null");
						// Reads only when the reply was 200 and fetchData has not already given up
						// on this request.
						if(boolConnectionOpened && boolTerminated == false && is != null)
						{
							 if(is != null)
								 dis = new DataInputStream(is);
							 ByteArrayOutputStream baos = new ByteArrayOutputStream();
						     // The body is copied in chunks of up to 5000 bytes. Writing only i
						     // bytes keeps short reads correct, and read returns -1 at end of
						     // stream.
						     byte [] byteArrTemp = new byte[5000];
						     int i;
						     while((i = dis.read(byteArrTemp,0,byteArrTemp.length)) != -1)
						     {
						    	 baos.write(byteArrTemp, 0, i);
						    	 byteArrTemp = null;
						    	 byteArrTemp = new byte[5000];
						     }
						     // A later fetch owns the shared fields now; its answer is not this one.
						     if(iRequest != iRequests)
						    	 break;
						     // byteArr is filled before szResponse and boolReadData are set, so
						     // fetchData only sees "success" once the body is in place.
						     byteArr = baos.toByteArray();
						     baos.flush();
						     lTime2 = System.currentTimeMillis();
						     long lDiff = lTime2 - lTime1;
						     // Round-trip time in milliseconds. openHttpConnection sends it as rt
						     // on the next request and then resets it to 0.
						     SingleT.lTimeXml = lDiff;
						     Log.i(TAG, "byteArr.length = "+ byteArr.length);
						     // A body under 200 bytes is counted in iXmlFailure, but it is still
						     // returned as a success.
						     if((byteArr.length)<200){
						    	 Log.i(TAG,"run(), XMLLIMIT REACHED Length less than 200 "); 
						    	 ServerCommunication.iXmlFailure++;
						    	 }
						     if(SingleT.boolDebug)
						    	 Log.i(TAG, "byteArr.length = " + byteArr.length);
						     // fetchData ends its wait when it reads this value.
						     szResponse = "success";
						     boolReadData = true;
						     if(baos != null)
						    	 baos.close();
						}
					}catch(Exception io)
					{
						Log.i(TAG,"requestToServer(), EEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEE");
						Log.i(TAG , "error: " + io.toString());
						io.printStackTrace();
					}
					finally
					{
						// dis wraps is, so closing it closes is too. Both are nulled so a
						// later pass starts clean.
						if(dis != null)
						{
							try
							{
								dis.close();
								dis = null;
							}catch(Exception e){Log.i(TAG, "requestToServer(), error(in finally) = " + e.toString());}
						}
						if(is != null)
						{
							try
							{
								is.close();
								is = null;
							}catch(Exception e){Log.i(TAG, "requestToServer(), error(in finally) = " + e.toString());}
						}
					}
				}
			}
		};
		thread.start();
	}
		
	/**
	 * Appends the pending timing values and device values to urlStr and sends a GET. It returns
	 * the body stream only on a 200 reply; otherwise it returns null. strFinalData starts with
	 * '&', so it extends a query that urlStr already has.
	 */
	public InputStream openHttpConnection(String urlStr) {
		boolean boolDebug = SingleT.boolDebug;
		Log.i(TAG,"openHttpConnection(),in httpconnection XMLLIMIT  ");
		 InputStream in = null;
		 URLConnection urlConn = null;
		 int resCode = -1;
	      // One builder per timing list, each joined into a single field value below.
	      StringBuilder strTimeVideo = new StringBuilder();
		  StringBuilder strTimeInter = new StringBuilder();
		  StringBuilder strTimeImage = new StringBuilder();
		  StringBuilder strTimeImpre = new StringBuilder();
		  StringBuilder strTimeVidTrack = new StringBuilder();
		  
		try {
			StringBuilder strFinalData = new StringBuilder();
			strFinalData.append("&");
			
			//************Adding Rt values to request url*******************************************
			
			if(SingleT.lTimeXml>0)
			{
				String strTimeXml = ""+SingleT.lTimeXml;
				SingleT.lTimeXml = 0;
				strFinalData.append("rt=");
					strFinalData.append(strTimeXml +"&");
			}		
			//************Adding ct values to request url******************************************
			if(SingleT.arrListTimeVideo.size() >  0 || SingleT.arrListTimeInter.size() >  0 || SingleT.arrListTimeImage.size() >  0)
			{
				
				strFinalData.append("ct=");
			//**************For Video Responce time**************************************************
					int iLen = SingleT.arrListTimeVideo.size();
	
				for(int iCountVideo = 0; iCountVideo<iLen; iCountVideo++)
				{
					if(iCountVideo>0)
						strTimeVideo.append(",");
					
					strTimeVideo.append(""+SingleT.arrListTimeVideo.get(iCountVideo));
				}
				if(iLen>0)
				strFinalData.append(strTimeVideo+",");
				SingleT.arrListTimeVideo.clear();
	//*****************************For interstitials Respnce Time**************************************
				
				iLen = SingleT.arrListTimeInter.size();
			
				for(int iCountInter = 0; iCountInter<iLen; iCountInter++)
				{
					if(iCountInter>0)
						strTimeInter.append(",");
					
					strTimeInter.append(""+SingleT.arrListTimeInter.get(iCountInter));
				}
				if(iLen>0)
				strFinalData.append(strTimeInter+",");
				SingleT.arrListTimeInter.clear();
	
		//****************************For Image Responce Time*****************************************
				iLen = SingleT.arrListTimeImage.size();
				for(int iCountImage = 0; iCountImage<iLen; iCountImage++)
				{
					if(iCountImage>0)
						strTimeImage.append(",");
					
					strTimeImage.append(""+SingleT.arrListTimeImage.get(iCountImage));
				}
				if(iLen>0)
				strFinalData.append(strTimeImage+"&");
				SingleT.arrListTimeImage.clear();
				
				// Fixes the end of ct. Example: video [120], interstitial [80], image empty gives
				// "&ct=120,80,". The trailing ',' becomes '&', giving "&ct=120,80&". With images
				// [40], the builder already ends "40&" and stays as it is.
				String strFinalCopy = strFinalData.toString();
				int  iLengfinalCopuChar =  strFinalCopy.length() -1;
				char y = strFinalCopy.charAt(iLengfinalCopuChar);
				if( y == ',')
				{
					strFinalData.deleteCharAt(strFinalData.length()-1);
					strFinalData.append("&");
				}
				else if(y != '&')
					strFinalData.append("&");				
				if(boolDebug)
					Log.i(TAG, "After clearing, SingleT.arrListTimeVideo.size() = " +SingleT.arrListTimeVideo.size());
			}
			
			//*******************************Adding mt to final url****************************************

			if(SingleT.arrListTimeImpressions.size() > 0 )
			{
				int iLen = SingleT.arrListTimeImpressions.size();				
				strFinalData.append("mt=");
				
				for(int iCountImpre = 0; iCountImpre<iLen; iCountImpre++)
				{
					if(iCountImpre>0)
						strTimeImpre.append(",");
					
					strTimeImpre.append(""+SingleT.arrListTimeImpressions.get(iCountImpre));
				}
				if(iLen>0)
					
				strFinalData.append(strTimeImpre+"&");
				
				SingleT.arrListTimeImpressions.clear();
				if(boolDebug)
					Log.i(TAG, "After clearing, SingleT.arrListTimeImpressions.size() = " +SingleT.arrListTimeImpressions.size());	
			}	
			
			//********************************Adding VT to final Url followed by MT******************************

			if(SingleT.arrListTimeVidTrack.size()>0)
			{
				int iLen = SingleT.arrListTimeVidTrack.size();

				strFinalData.append("vt=");
				
				for(int iCountVidT = 0; iCountVidT<iLen; iCountVidT++)
				{
					if(iCountVidT>0)
						strTimeVidTrack.append("-");
					
					strTimeVidTrack.append(""+SingleT.arrListTimeVidTrack.get(iCountVidT));
				}
				if(iLen>0)
					
						strFinalData.append(strTimeVidTrack);
				SingleT.arrListTimeVidTrack.clear();
				
				if(boolDebug)
					Log.i(TAG, "After clearing, SingleT.arrListTimeVidTrack.size() = " +SingleT.arrListTimeVidTrack.size());	

			}
					
			//*********************************Getting OS Name********************************************
			
			
			String Osname = param.getOSName();
			// A '&' is added before on only when the builder does not already end with one; after
			// the vt block it does not.
			if(Osname!="")
			{
				char cLast = strFinalData.charAt(strFinalData.length()-1);
				if(cLast!='&')
				{
					strFinalData.append("&");
				}
				strFinalData.append("on=");
			    // Each value is escaped with URLEncoder's one-argument form, which uses the
			    // platform default charset.
			    strFinalData.append(URLEncoder.encode(Osname));
			}
			
			//********************************Getting OS version******************************************
			
			String OsVersion =param.getOSversion();
			// From here on, each field adds its own leading '&'.
			if(OsVersion!= "")			
			{
				strFinalData.append("&");
				strFinalData.append("ov=");
			    strFinalData.append(URLEncoder.encode(OsVersion));
			}
			
			// *********************************Getting COnncetion Speed************************************
		
			String connSpeed = param.getConnectionSpeed(HandleLayout.contextAppContext);
			if (connSpeed != "") {
				strFinalData.append("&");
				strFinalData.append("cs=");
				strFinalData.append(URLEncoder.encode(connSpeed));
			}	
			
			//********************************Getting network Type****************************************
		
			String connType = param.getConnectionType(HandleLayout.contextAppContext);
			if (connType != "") {
				strFinalData.append("&");
				strFinalData.append("nc=");
				strFinalData.append(URLEncoder.encode(connType));
			}
			//**********************************Getting package Name***************************************
			
			String packName = param.getPackageName(HandleLayout.contextAppContext);
			if (packName != "") {
				strFinalData.append("&");
				strFinalData.append("pn=");
				strFinalData.append(URLEncoder.encode(packName));
			}
				
			//*********************************Geting User Id Hash Type************************************
			
			String udidHashType = param.getUDIDHashType();
			if (udidHashType != "") {
				strFinalData.append("&");
				strFinalData.append("uidht=");
				strFinalData.append(URLEncoder.encode(udidHashType));
			}
			
						
			//******************************** Getting UDID Type**********************************
			String udidType = param.getUDIDType();
			if (udidType != "") {
				strFinalData.append("&");
				strFinalData.append("uidt=");
				strFinalData.append(URLEncoder.encode(udidType));
			}
						
			//******************************* Getting UDID value***********************************
			String udidValue = param.getUDIDValue(HandleLayout.contextAppContext);
			// The only device value that is also checked for null before use.
			if (udidValue != null && udidValue != "") {
				strFinalData.append("&");
				strFinalData.append("uid=");
				strFinalData.append(URLEncoder.encode(udidValue));
			}
			
			//*********************************Getting version****************************************
			String ApiVersion = param.getApiVersion();
			if (ApiVersion != "") {
				strFinalData.append("&");
				strFinalData.append("v=");
				strFinalData.append(URLEncoder.encode(ApiVersion));
			}
			
			//************************************Getting Carrier Name*************************************
			String CarrierName = param.getCarrierName(HandleLayout.contextAppContext);
			if (CarrierName != "") {
				strFinalData.append("&");
				strFinalData.append("gcr=");
				strFinalData.append(URLEncoder.encode(""+CarrierName));
			}
			
			//***********************************Getting Latitude And Longitude*****************************

			double[] latLongArray=param.getLocationFromCell(HandleLayout.contextAppContext);
			// A location of (0.0, 0.0) counts as no fix, so glt and gln are sent only when either
			// coordinate is non-zero.
			if (latLongArray[0] != 0.0 || latLongArray[1] != 0.0) {
				String latitude = String.valueOf(latLongArray[0]);
				String longitude = String.valueOf(latLongArray[1]);
				
				strFinalData.append("&");
				strFinalData.append("glt=");
				strFinalData.append(URLEncoder.encode(latitude));
				
				strFinalData.append("&");
				strFinalData.append("gln=");
				strFinalData.append(URLEncoder.encode(longitude));
			}
			
			//***************************Getting Country Name And Country Code**************************************
			
			if (latLongArray[0] != 0.0 || latLongArray[1] != 0.0) 
			{
				// Country lookup uses the same coordinates. address[1] goes out as gct and
				// address[2] as gcn, and both are sent when either one is non-empty.
				String[] address = param.getCountryName(HandleLayout.contextAppContext, latLongArray[0], latLongArray[1]);

				if (address[1] != "" || address[2] != "") 
				{
					strFinalData.append("&");
					strFinalData.append("gct=");
					strFinalData.append(URLEncoder.encode(""+address[1]));

					strFinalData.append("&");
					strFinalData.append("gcn=");
					strFinalData.append(URLEncoder.encode(""+address[2]));
				}
			}
			// Each value above is escaped on its own, so the '&' and '=' separators reach the
			// server as they are; the query is appended directly after urlStr.
			String strTemp = urlStr+strFinalData.toString();
			URL url = new URL(strTemp);
			urlConn = url.openConnection();
			// Non-HTTP schemes are turned into an IOException, which takes the catch below that
			// clears boolKeepLoading.
			if(!(urlConn instanceof HttpURLConnection)){
			    throw new IOException ("URL is not an Http URL");
			  }
			HttpURLConnection httpConn = (HttpURLConnection)urlConn; 
			httpConn.setRequestMethod("GET");
			if(boolDebug)
				Log.i(TAG, "strFinalData = " +strTemp.toString());
			httpConn.connect();
			// Limits each later read on this stream to iSetTimeOut milliseconds (4000), the same
			// figure as fetchData's wait budget.
			httpConn.setReadTimeout(iSetTimeOut);
			resCode = httpConn.getResponseCode();
			Log.i(TAG, "openHttpConnection(), resCode = " +resCode);
			if(boolDebug)
				Log.i(TAG, "openHttpConnection(), resCode = " +resCode);
			// Only 200 yields a stream. Any other code counts a failure and pushes iTimeOut to the
			// limit, so fetchData ends on its next poll instead of waiting out the rest.
			if (resCode == HttpURLConnection.HTTP_OK) 
			{
				boolConnectionOpened = true;
				in = httpConn.getInputStream();                      
			}else 
			{
				Log.i(TAG, "run(), XMLLIMIT REACHED Not 200 response code ");
				ServerCommunication.iXmlFailure++;
				iTimeOut = iSetTimeOut;
			}
		
		}catch(MalformedURLException e)
		{
			Log.i(TAG," MalformedURLException Error is = "+e.toString());
			e.printStackTrace();
		}catch(IOException e)
		{
			// Ends fetchData's wait loop at once; byteArr is still null at this point.
			boolKeepLoading = false;
			e.printStackTrace();
		}
		// The caller closes this stream; requestToServer does so in its finally block.
		return in;
	}
	
	/**
	 * Sends one GET to each url in the '|'-separated list, in order, and records each duration in
	 * the impressions list for the next mt field. The pipe is escaped because split takes a
	 * regular expression.
	 */
	public void openHttpConnectionForLogURL(String urlStr, String locBanner)
	{
		Random ran = new Random();
		int iRan;
		        URL url = null;
				URLConnection urlConn = null;
				HttpURLConnection httpConn = null;
			
				Log.i(TAG, "In openHttpConnectionForLogURL(), new urlStr = "+urlStr);
				try
				{
					String logURLs[] =urlStr.split("\\|");
					Log.i(TAG,"openHttpConnectionForLogURL() logURLs.size:"+logURLs.length);
					Log.i(TAG,"openHttpConnectionForLogURL() logURLs [] = "+logURLs);
					// Logging only; the requests are made in the next loop.
					for(int j =0; j<logURLs.length ; j++)
					{

						Log.i(TAG,"openHttpConnectionForLogURL2() logUrl j = "+j);
						Log.i(TAG,"openHttpConnectionForLogURL2() logUrl [j] = "+logURLs [j]);
					}
						for(int i =0; i<logURLs.length ; i++)
						{
							String logStr = logURLs[i];
							Log.i(TAG,"openHttpConnectionForLogURL() logURLs[i] "+logURLs[i]);

							Log.i(TAG,"openHttpConnectionForLogURL() logStr "+logStr);

							// A fresh random cb value is drawn for each url and may be negative.
							// Example: "u?a=1" becomes "u?a=1&cb=-52&bl=" followed by locBanner.
							iRan = ran.nextInt();
							// Only the ad platform's own urls get cb and bl
							if(logStr.contains("adplatform.example"))
								urlStr = logStr+"&cb="+iRan+"&bl="+locBanner;
							else
								urlStr = logStr;
							Log.i(TAG, "In openHttpConnectionForLogURL_(), new urlStr = "+urlStr);
							url = new URL(urlStr);
							int resCode = -1;
							
							// getResponseCode returns -1 when the reply is not valid HTTP, so the
							// request is repeated until a code comes back. Any code, 4xx or 5xx
							// included, ends the loop.
							while(resCode == -1)
							{
							    Log.i(TAG, "In openHttpConnectionForLogURL(), in while()");
							    long lTime1 = System.currentTimeMillis();
							    urlConn = url.openConnection();
							    // Because the try block wraps the whole list, an exception here
							    // ends the method, and the remaining urls are not requested.
							    if(!(urlConn instanceof HttpURLConnection)){
							      throw new IOException ("URL is not an Http URL");
							    }
							    httpConn = (HttpURLConnection)urlConn; 
							    httpConn.setAllowUserInteraction(false);
							    httpConn.setInstanceFollowRedirects(true);
							    httpConn.setRequestMethod("GET");
								httpConn.connect();
								resCode = httpConn.getResponseCode();
								long lTime2 = System.currentTimeMillis();
								long lDiff = lTime2 - lTime1;
								//Save the impression time for pixel tracking........
								SingleT.arrListTimeImpressions.add(lDiff);
							    Log.i(TAG, "openHttpConnectionForLogURL_()  resCode = "+resCode);
							}
				 }
				}catch(MalformedURLException e)
				{
					Log.i(TAG," MalformedURLException Error is = "+e.toString());
					e.printStackTrace();
				}catch(IOException e)
				{
					e.printStackTrace();
				}
	}
	/**
	 * Works like openHttpConnectionForLogURL, but passes location as the bl value.
	 */
	public void openHttpConnectionForLogURLForSplash(String urlStr,String location)
	{
		Random ran = new Random();
		int iRan;
		        URL url = null;
				URLConnection urlConn = null;
				HttpURLConnection httpConn = null;
			
				Log.i(TAG, "In openHttpConnectionForLogURLForSplash(), new urlStr = "+urlStr);
				
				try
				{
					String logURLs[] =urlStr.split("\\|");
					Log.i(TAG,"openHttpConnectionForLogURLForSplash() logURLs.size:"+logURLs.length);
					Log.i(TAG,"openHttpConnectionForLogURLForSplash() logURLs [] = "+logURLs);
					for(int j =0; j<logURLs.length ; j++)
					{

						Log.i(TAG,"openHttpConnectionForLogURLForSplash() logUrl j = "+j);
						Log.i(TAG,"openHttpConnectionForLogURLForSplash() logUrl [j] = "+logURLs [j]);
					}
						for(int i =0; i<logURLs.length ; i++)
						{
							String logStr = logURLs[i];
							Log.i(TAG,"openHttpConnectionForLogURLForSplash() logURLs[i] "+logURLs[i]);

							Log.i(TAG,"openHttpConnectionForLogURLForSplash() logStr "+logStr);

							iRan = ran.nextInt();
							// Only the ad platform's own urls get cb and bl
							if(logStr.contains("adplatform.example"))
								urlStr = logStr+"&cb="+iRan+"&bl="+location;
							else
								urlStr = logStr;
							Log.i(TAG, "In openHttpConnectionForLogURLForSplash(), new urlStr = "+urlStr);
							url = new URL(urlStr);
							int resCode = -1;
							
							while(resCode == -1)
							{
							    Log.i(TAG, "In openHttpConnectionForLogURLForSplash(), in while()");
							    long lTime1 = System.currentTimeMillis();
							    urlConn = url.openConnection();
							    if(!(urlConn instanceof HttpURLConnection)){
							      throw new IOException ("URL is not an Http URL");
							    }
							    httpConn = (HttpURLConnection)urlConn; 
							    httpConn.setAllowUserInteraction(false);
							    httpConn.setInstanceFollowRedirects(true);
							    httpConn.setRequestMethod("GET");
								httpConn.connect();
								resCode = httpConn.getResponseCode();
								long lTime2 = System.currentTimeMillis();
								long lDiff = lTime2 - lTime1;
								//Save the impression time for pixel tracking........
								SingleT.arrListTimeImpressions.add(lDiff);
							    Log.i(TAG, "openHttpConnectionForLogURLForSplash()  resCode = "+resCode+" "+i);
							}
				 }
				}catch(MalformedURLException e)
				{
					Log.i(TAG," MalformedURLException Error is = "+e.toString());
					e.printStackTrace();
				}catch(IOException e)
				{
					e.printStackTrace();
				}
	}
	
	/**
	 * Sends a single GET with no retry, and adds its duration to the impressions list whatever the
	 * reply code.
	 */
	public void openHttpConnectionForOppurtunityStatus(String urlStr)
	{
		        URL url = null;
				URLConnection urlConn = null;
				HttpURLConnection httpConn = null;
			
				Log.i(TAG, "In openHttpConnectionForOppurtunityStatus(), urlStr = "+urlStr);
				
				try
				{
					url = new URL(urlStr);
					long lTime1 = System.currentTimeMillis();
					urlConn = url.openConnection();
					if(!(urlConn instanceof HttpURLConnection)){
						throw new IOException ("URL is not an Http URL");
					}
					httpConn = (HttpURLConnection)urlConn; 
					httpConn.setAllowUserInteraction(false);
					httpConn.setInstanceFollowRedirects(true);
					httpConn.setRequestMethod("GET");
					httpConn.connect();
					int resCode = httpConn.getResponseCode();
					long lTime2 = System.currentTimeMillis();
					long lDiff = lTime2 - lTime1;
					SingleT.arrListTimeImpressions.add(lDiff);
					Log.i(TAG, "openHttpConnectionForOppurtunityStatus()  resCode = "+resCode);
				}catch(MalformedURLException e)
				{
					Log.i(TAG," MalformedURLException Error is = "+e.toString());
					e.printStackTrace();
				}catch(IOException e)
				{
					e.printStackTrace();
				}
		
	}
	/**
	 * Same split-and-repeat loop as the log methods, but each url is requested exactly as given,
	 * with no cb or bl added.
	 */
	public void openHttpConnectionForClickTrackURL(String urlStr)
	{
		
			        URL url = null;
					URLConnection urlConn = null;
					HttpURLConnection httpConn = null;
				
					Log.i(TAG, "In openHttpConnectionForClickTrackURL(), new urlStr = "+urlStr);
					try
					{
						String clickTrackURLs[] =urlStr.split("\\|");
						Log.i(TAG,"openHttpConnectionForClickTrackURL() clickTrackURLs.size:"+clickTrackURLs.length);
						Log.i(TAG,"openHttpConnectionForClickTrackURL() clickTrackURLs [] = "+clickTrackURLs);
						for(int j =0; j<clickTrackURLs.length ; j++)
						{

							Log.i(TAG,"openHttpConnectionForClickTrackURL() clickTrackURLs j = "+j);
							Log.i(TAG,"openHttpConnectionForClickTrackURL() clickTrackURLs [j] = "+clickTrackURLs [j]);
						}
							for(int i =0; i<clickTrackURLs.length ; i++)
							{
								String clickTrackStr = clickTrackURLs[i];
								Log.i(TAG,"openHttpConnectionForClickTrackURL() clickTrackURLs[i] "+clickTrackURLs[i]);
								Log.i(TAG,"openHttpConnectionForClickTrackURL() clickTrackURLs "+clickTrackURLs);
								// A malformed url here aborts the rest of the list.
								url = new URL(clickTrackStr);
								int resCode = -1;
								while(resCode == -1)
								{
								    Log.i(TAG, "In openHttpConnectionForClickTrackURL(), in while()");
								    long lTime1 = System.currentTimeMillis();
									urlConn = url.openConnection();
									if(!(urlConn instanceof HttpURLConnection)){
										throw new IOException ("URL is not an Http URL");
									}
									httpConn = (HttpURLConnection)urlConn; 
									httpConn.setAllowUserInteraction(false);
									httpConn.setInstanceFollowRedirects(true);
									httpConn.setRequestMethod("GET");
									httpConn.connect();
									resCode = httpConn.getResponseCode();
									long lTime2 = System.currentTimeMillis();
									long lDiff = lTime2 - lTime1;
									SingleT.arrListTimeImpressions.add(lDiff);
									Log.i(TAG, "openHttpConnectionForClickTrackURL()  resCode = "+resCode);
								}
							}
					 
					}catch(MalformedURLException e)
					{
						Log.i(TAG," MalformedURLException Error is = "+e.toString());
						e.printStackTrace();
					}catch(IOException e)
					{
						e.printStackTrace();
					}
		
	}
	
	
	/**
	 * Same loop as openHttpConnectionForClickTrackURL: urls are requested unchanged, and durations
	 * go to the impressions list.
	 */
	public void openHttpConnectionForMultipleVdTrackURL(String urlStr)
	{
		
			        URL url = null;
					URLConnection urlConn = null;
					HttpURLConnection httpConn = null;
				
					Log.i(TAG, "In openHttpConnectionForMultipleVdTrackURL(), new urlStr = "+urlStr);
					try
					{
						String multipleVdURLs[] =urlStr.split("\\|");
						Log.i(TAG,"openHttpConnectionForMultipleVdTrackURL() multipleVdURLs.size:"+multipleVdURLs.length);
						Log.i(TAG,"openHttpConnectionForMultipleVdTrackURL() multipleVdURLs [] = "+multipleVdURLs);
						for(int j =0; j<multipleVdURLs.length ; j++)
						{

							Log.i(TAG,"openHttpConnectionForMultipleVdTrackURL() multipleVdURLs j = "+j);
							Log.i(TAG,"openHttpConnectionForMultipleVdTrackURL() multipleVdURLs [j] = "+multipleVdURLs [j]);
						}
							for(int i =0; i<multipleVdURLs.length ; i++)
							{
								String multipleVdStr = multipleVdURLs[i];
								Log.i(TAG,"openHttpConnectionForMultipleVdTrackURL() vdpercent multipleVdURLs[i] "+multipleVdStr);
								Log.i(TAG,"openHttpConnectionForMultipleVdTrackURL() vdpercent multipleVdStr "+multipleVdStr);
								url = new URL(multipleVdStr);
								int resCode = -1;
								while(resCode == -1)
								{
								    Log.i(TAG, "In openHttpConnectionForMultipleVdTrackURL(), in while()");
								    long lTime1 = System.currentTimeMillis();
									urlConn = url.openConnection();
									if(!(urlConn instanceof HttpURLConnection)){
										throw new IOException ("URL is not an Http URL");
									}
									httpConn = (HttpURLConnection)urlConn; 
									httpConn.setAllowUserInteraction(false);
									httpConn.setInstanceFollowRedirects(true);
									httpConn.setRequestMethod("GET");
									httpConn.connect();
									resCode = httpConn.getResponseCode();
									long lTime2 = System.currentTimeMillis();
									long lDiff = lTime2 - lTime1;
									SingleT.arrListTimeImpressions.add(lDiff);
									Log.i(TAG, "openHttpConnectionForMultipleVdTrackURL() vdpercent resCode = "+resCode);
								}
							}
					 
					}catch(MalformedURLException e)
					{
						Log.i(TAG," MalformedURLException Error is = "+e.toString());
						e.printStackTrace();
					}catch(IOException e)
					{
						e.printStackTrace();
					}
		
	}
	
	
	/**
	 * Sends a single GET and records its duration in arrListTimeVidTrack, which the next
	 * openHttpConnection call sends as vt.
	 */
	public void openHttpConnectionForVideoTrack(String urlStr)
	{
		
		        URL url = null;
				URLConnection urlConn = null;
				HttpURLConnection httpConn = null;
			
				Log.i(TAG, "In openHttpConnectionForVideoTrack(), urlStr = "+urlStr);
				try
				{
					url = new URL(urlStr);
				    long lTime1 = System.currentTimeMillis();
					urlConn = url.openConnection();
					if(!(urlConn instanceof HttpURLConnection)){
						throw new IOException ("URL is not an Http URL");
					}
					httpConn = (HttpURLConnection)urlConn; 
					httpConn.setAllowUserInteraction(false);
					httpConn.setInstanceFollowRedirects(true);
					httpConn.setRequestMethod("GET");
					httpConn.connect();
					int resCode = httpConn.getResponseCode();
					httpConn.getHeaderFields();
					long lTime2 = System.currentTimeMillis();
					long lDiff = lTime2 - lTime1;
					SingleT.arrListTimeVidTrack.add(lDiff);
					Log.i(TAG, "openHttpConnectionForVideoTrack()  resCode = "+resCode);
				}catch(MalformedURLException e)
				{
					Log.i(TAG," MalformedURLException Error is = "+e.toString());
					e.printStackTrace();
				}catch(IOException e)
				{
					// ignored
				}
		
	}
	
	/**
	 * Sends a GET to urlStr as given, with no query added. It returns the body stream on 200;
	 * otherwise it returns null and counts the failure in iRuntimeXmlRetryFailure.
	 */
	public InputStream openHttpConnectionForRuntimeConfParams(String urlStr)
	{
		InputStream in = null;
   		        URL url = null;
				URLConnection urlConn = null;
				HttpURLConnection httpConn = null;
			
				try
				{
					url = new URL(urlStr);
				    long lTime1 = System.currentTimeMillis();
				    urlConn = url.openConnection();
					if(!(urlConn instanceof HttpURLConnection)){
						throw new IOException ("URL is not an Http URL");
					}
					httpConn = (HttpURLConnection)urlConn; 
					httpConn.setAllowUserInteraction(false);
				    httpConn.setInstanceFollowRedirects(true);
				    httpConn.setRequestMethod("GET");
					httpConn.connect();
					// Same read limit as in openHttpConnection: iSetTimeOut milliseconds per read.
					httpConn.setReadTimeout(iSetTimeOut);
					int resCode = httpConn.getResponseCode();
					if (resCode == HttpURLConnection.HTTP_OK) 
					{
						  in = httpConn.getInputStream(); 
					}else
					{ 
						 Log.i(TAG, "openHttpConnectionForRuntimeConfParams()  resCode = "+resCode);
						 Log.i(TAG, "openHttpConnectionForRuntimeConfParams()  Failure = "+iRuntimeXmlRetryFailure);
						 iRuntimeXmlRetryFailure++;
					}
				}catch(MalformedURLException e)
				{
					Log.i(TAG," MalformedURLException Error is = "+e.toString());
					e.printStackTrace();
				}catch(IOException e)
				{
					e.printStackTrace();
				}
		// Null after any exception or any reply other than 200; the caller owns and closes a
		// non-null stream.
		return in;
	}
	
}
