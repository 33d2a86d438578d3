/*
 * Shows a full-screen ad before the app's first activity and, after the app returns from a pause,
 * an exit ad, then moves on to the next activity or finishes. onCreate loads runtime settings
 * through setParameters, builds the layout and button sizes, and calls fetchBanner. fetchBanner's
 * waiting thread polls until boolLookingForSplash becomes false, then posts to a handler that runs
 * displayBanner on the UI thread. displayBanner builds either a VideoView or a WebView image page
 * from the static banner fields. Timers and a video progress thread reveal the skip or cross
 * button, report impressions and progress on background threads, and end in launchNextActivity or
 * finish. Much of the state is static and is read by other classes and by later instances, so the
 * order onCreate, setParameters, fetchBanner, display must hold.
 */
package platform.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity is its own click, media and touch listener, so every button, the video and the web
 * view report back to the methods at the end of the class; onClick tells the buttons apart by
 * identity.
 */
public class SplashHandleActivity extends Activity implements OnClickListener,
		OnCompletionListener, OnPreparedListener, OnTouchListener,
		OnErrorListener {

	/**
	 * Root view passed to setContentView; it is cleared and refilled each time a banner is
	 * displayed, and emptied in onPause.
	 */
	RelativeLayout relLayout;
	Button btnCross;
	Button btnSkipSplashStart;
	Button btnSkipSplashEnd;
	/**
	 * The current ad view: a VideoView from displayVideo or a WebView from displayInterstitial.
	 * The instanceof checks on it choose the skip, cross and tracking behaviour.
	 */
	View v;

	ImageView imgViewAd;
	TextView tvAd;
	/**
	 * Text of the small ad label. setParameters overwrites it from column 16 before onCreate puts
	 * it on tvAd.
	 */
	String strAd = "Ad by Example Network";

	/**
	 * Built in onTouch from the static click fields; the background click-track thread reads
	 * strCurrentClickTrackURL when it runs.
	 */
	String strCurrentClickURL;
	String strCurrentClickTrackURL;
	/**
	 * Impression log URL, copied from strSingleTLogURL in displayInterstitial and onPrepared and
	 * read later by the logging threads.
	 */
	String strLogURL;

	PackageInfo packInfo;
	String strPackage;
	String strNextActivity;

	/**
	 * Banner type that displayBanner compares without regard to case against video, interstitial,
	 * image or the empty string; any other value displays nothing.
	 */
	public static String strBannerFound;

	/**
	 * Set only in onTouch, so a second tap cannot start the next activity again; that tap takes
	 * the finish branch instead.
	 */
	Intent intentLaunchnext;

	final String TAG = "SHA";
	final String TAG1 = "On-CR";
	final String TAG2 = "S-VAR";
	final String TAG3 = "On-P";
	final String TAG4 = "On-S";
	final String TAG5 = "F-BAN";
	final String TAG6 = "On-D";
	final String TAG7 = "UI-H-A-F-XML";
	final String TAG8 = "UI-H";

	final String TAG9 = "D-BAN";
	final String TAG10 = "D-VID";
	final String TAG11 = "D-INT";

	final String TAG12 = "S-VID";
	final String TAG13 = "S-V-D";
	final String TAG14 = "ON-PRE";
	final String TAG15 = "ON-CL";
	final String TAG16 = "ON-COMP";
	final String TAG17 = "R-T-2D";
	final String TAG18 = "S-V-V-S";
	final String TAG19 = "ON-T";
	final String TAG20 = "T-K-S-V";
	final String TAG21 = "T-D-S-B-O-V-A-P";
	final String TAG22 = "ON-ERR";
	final String TAG23 = "L-N-A";

	/**
	 * Millisecond settings. iSetTimeOut seeds the fetch counter in onCreate.
	 * iKeepingSplashVisibleTimeOut bounds how long an image splash stays up.
	 * iDisplaySkipButtonOnVideoAfterPeriod delays the skip button.
	 */
	public static int iSetTimeOut = 0;
	public static int iKeepingSplashVisibleTimeOut = 0;
	public static int iDisplaySkipButtonOnVideoAfterPeriod = 0;
	/**
	 * Running counter that both timers raise by 100 on each 100 ms tick and that the click
	 * handlers push past the visible limit. It is shared by the two timers and onClick.
	 */
	int iTimeOut = 0;

	/**
	 * strVideoTrackURL gets the viewed percentage appended in sendVideoViewedStatus. The five
	 * quartile URLs are each sent once per video through sendVideoViewedSlotUrls.
	 */
	static String strVideoTrackURL = "";
	String tempVideoTrackURL = "";
	static String multipleVdUrl = "";
	static String strVdStartTrackURL = "";
	static String strVdFirstTrackURL = "";
	static String strVdSecondTrackURL = "";
	static String strVdMidpointTrackURL = "";
	static String strVdCompleteTrackURL = "";
	static String strSingleTClickURL;
	/**
	 * An empty banner path means there is no ad, and the display methods skip straight to the next
	 * step.
	 */
	static String strSingleTBannerPath;
	static String strSingleTLogURL;
	static String strSingleTClickTrackURL;

	/**
	 * Poll interval in ms for the progress thread; it is set back to 50 on every loop pass.
	 */
	int videoTimer = 0;
	/**
	 * Share of the video played, from 0 to 100, rounded to two decimals and appended to the video
	 * track URL.
	 */
	public static double VideoViewedPercentage = 0;
	
	public static String strVideoPath = "";
	/**
	 * When non-empty, this names the activity to start next; when empty, the third activity
	 * declared in the manifest is used.
	 */
	public static String strFirstActivityPath = "";

	// Boolean Values
	public static boolean boolNeedSplashAtEnd = false;
	/**
	 * False for the launch splash and true for the exit splash. onStart sets it after a pause, and
	 * it selects 'pre' or 'post' in every report sent.
	 */
	static boolean boolSplashEnd = false;
	/**
	 * When true, the corner cross is used instead of a centred skip button. setParameters sets it
	 * when the configured skip text is empty.
	 */
	public static boolean boolCrossSplashStart = false;
	public static boolean boolCrossSplashEnd = false;
	public static boolean boolOrientationLandscape = false;
	/**
	 * The waiting thread loops while this is true; fetchBanner sets it and onDestroy clears it.
	 */
	static boolean boolLookingForSplash = false;
	public static boolean boolLaunchSplashNotClickable = true;
	public static boolean boolExitSplashNotClickable = false;
	/**
	 * Together with boolNeedSplashAtEnd, this selects which opportunities onStart reports and
	 * whether fetchBanner waits or moves straight on.
	 */
	public static boolean boolRequiredOnlySplashEnd = false;
	static boolean boolRuntimeParamsSet = false;
	boolean boolPrepared = false;
	boolean boolKeepLoading = true;
	/**
	 * Keeps the video progress thread looping. It is cleared on completion, on error, when the
	 * viewed status is sent, or on any exception inside the loop.
	 */
	boolean boolRunning = true;
	/**
	 * Set in onPause and read by onStart, which uses it to tell a return to the app from the first
	 * start.
	 */
	boolean boolPaused = false;
	/**
	 * Once a click has launched the next activity, this makes the timer and completion paths skip
	 * their own launch.
	 */
	boolean boolSkipButtonClicked = false;
	boolean boolVideoRunCompleted = false;
	boolean boolAddedOrientation = false;
	/**
	 * Makes repeated onError callbacks act only once for each phase.
	 */
	boolean boolMediaErrorHandledForSplashStart = false;
	boolean boolMediaErrorHandledForSplashEnd = false;
	/**
	 * One-shot flags so each quartile URL is sent once per video; showVideo resets them before
	 * playback starts.
	 */
	static boolean boolStartQuartileStatusSend = false;
	static boolean boolSecondQuartileStatusSend = false;
	static boolean boolthirdQuartileStatusSend = false;
	static boolean boolFourthQuartileStatusSend = false;
	static boolean boolFifthQuartileStatusSend = false;
	/**
	 * Set by launchNextActivity. onDestroy stops the background workers when this is false or when
	 * the exit splash has ended.
	 */
	boolean boolMovedToNextActivity = false;
	/**
	 * Blocks launchNextActivity after onDestroy, so a late timer tick or callback starts nothing.
	 */
	boolean boolOnDestroy = false;

	// Other Variables
	public static String strZoneId;
	public static String strPubID;
	public static String strlocation;

	public static String strBannerId;
	public static int iTimeStart;
	public static String[] strBannerTypeStartArr;
	public static String[] strBannerTypeEndArr;
	public static String strBannerTypeStart = "";
	public static String strBannerTypeEnd = "";
	public static String strButtonSkipText;
	public static String strButtonSkipSplashEndText;

	/**
	 * Milliseconds of playback before the ad label appears. The default is 1000, and setParameters
	 * never sets it below 1000.
	 */
	double dAdDisplayDelay = 1000f;
	// Timer
	Timer timerKeepingSplashVisible;
	/**
	 * Both timers run their tasks on their own Timer threads at a fixed 100 ms rate; they make UI
	 * changes through mHandler.
	 */
	Timer timerDisplaySkipButtonOnVideoAfterPeriod;

	// Handler
	Handler handlerAfterFetchXml;
	/**
	 * Created in fetchBanner on the UI thread, so messages sent from background threads run
	 * handleMessage on that thread.
	 */
	Handler handlerSetAdVisible;

	// Layout Parameters for Video View (Splash Start and End)
	RelativeLayout.LayoutParams lpVideoView;

	// Layout Parameters for RelativeLayout
	RelativeLayout.LayoutParams lpRelLayout;

	// Layout Parameters for Text View
	RelativeLayout.LayoutParams lpAdText;

	// Layout Parameters for Cross Button(Common to WebView and VideoView)
	RelativeLayout.LayoutParams lpCrossButton;

	// Layout Parameters for Splash Skip Button
	RelativeLayout.LayoutParams lpSimpleButton;

	// Shows the skip/cross button
	Handler mHandler;
	RunTimeConfParamsTable runTimeConfParaTab;
	TimeTable timeTable;
	ServerCommunication serverComm;

	long l1, l2;

	BackgroundService backService;

	// Here the splashScreen is called and called ads are prefetched/paused.
	// After then, nextActivity starts.

	public void onCreate(Bundle savedInstanceState) {
		// setParameters runs after this and opens its tables with the application context stored
		// just below.
		super.onCreate(savedInstanceState);

		// Remove Title Bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Seeds the fetch counter. setParameters below overwrites it from column 18 when the
		// settings table has a row.
		ExploringDBForBanners.iCounterForSplashHit = iSetTimeOut;
		l1 = System.currentTimeMillis();
		Display display = ((WindowManager) getSystemService(WINDOW_SERVICE))
				.getDefaultDisplay();

		// Stored statically before setParameters, which opens its tables with this context.
		HandleLayout.contextAppContext = getApplicationContext();

		int iScrWidth = display.getWidth();

		// Must run before the type checks below, which read the strBannerTypeStart and
		// strBannerTypeEnd it loads.
		setParameters();

		Log.i(TAG, "strBannerTypeStart = " + strBannerTypeStart);
		Log.i(TAG, "strBannerTypeEnd = " + strBannerTypeEnd);

		// The configured text sets the order of banner types to try. A text containing 'Video' but
		// not 'else' allows video only. One containing both, such as 'Video else', tries video,
		// interstitial and image. Anything else, including empty, tries interstitial then image.
		// The match is case-sensitive.
		if (strBannerTypeStart.contains("Video") && !strBannerTypeStart.contains("else")) 
		{
			strBannerTypeStartArr = new String[] { "Video" };
		} 
		else if(strBannerTypeStart.contains("Video") && strBannerTypeStart.contains("else"))
		{
			strBannerTypeStartArr = new String[] { "Video", "Interstitial", "Image" };
		}
		else{

			strBannerTypeStartArr = new String[] { "Interstitial", "Image" };

		}

		// Same rule for the exit splash, applied to strBannerTypeEnd.
		if (strBannerTypeEnd.contains("Video") && !strBannerTypeEnd.contains("else")) {
			strBannerTypeEndArr = new String[] { "Video" };
		} 
		else if(strBannerTypeEnd.contains("Video") && strBannerTypeEnd.contains("else"))
		{
			strBannerTypeEndArr = new String[] { "Video", "Interstitial", "Image" };
		}
		else {
			strBannerTypeEndArr = new String[] { "Interstitial", "Image" };

		}

		relLayout = new RelativeLayout(this);

		btnCross = new Button(this);
		tvAd = new TextView(this);
		tvAd.setText(strAd);

		tvAd.setBackgroundColor(Color.TRANSPARENT);

		lpRelLayout = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		lpVideoView = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		lpAdText = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		// Button sizes in pixels depend on screen width. Up to 320 gives a 40 px cross and a
		// 160x60 skip button. Up to 480 gives a 60 px cross. Up to 720 gives an 80 px cross and a
		// 180x80 skip button. Wider screens get 90 px and 200x90. A 600 px wide screen falls in
		// the third band.
		if(iScrWidth<=320)
		{
			lpCrossButton = new RelativeLayout.LayoutParams(40,40);
			lpSimpleButton = new RelativeLayout.LayoutParams(160,60);
		}else if(iScrWidth>320 && iScrWidth<=480)
		{
			lpCrossButton = new RelativeLayout.LayoutParams(60,60);
			lpSimpleButton = new RelativeLayout.LayoutParams(160,60);
		}else if(iScrWidth>480 && iScrWidth<=720)
		{
			lpCrossButton = new RelativeLayout.LayoutParams(80,80);
			lpSimpleButton = new RelativeLayout.LayoutParams(180,80);
		}else
		{
			lpCrossButton = new RelativeLayout.LayoutParams(90,90);
			lpSimpleButton = new RelativeLayout.LayoutParams(200,90);
		}

		// The video and skip button are centred, the ad label sits bottom-right and the cross
		// top-right.
		lpVideoView.addRule(RelativeLayout.CENTER_IN_PARENT);

		lpSimpleButton.addRule(RelativeLayout.CENTER_IN_PARENT);

		lpAdText.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lpAdText.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		
		tvAd.setLayoutParams(lpAdText);

		relLayout.setLayoutParams(lpRelLayout);

		lpCrossButton.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		btnCross.setLayoutParams(lpCrossButton);
		btnCross.setText("x");
		btnCross.setOnClickListener(this);

		// The skip buttons get their text in onStart, after setParameters has loaded it.
		btnSkipSplashStart = new Button(this);
		btnSkipSplashStart
				.setLayoutParams(lpSimpleButton);
		btnSkipSplashStart.setOnClickListener(this);

		// btnSkipSplashEnd gets its layout params later, from the shared lpSimpleButton, when a
		// banner is laid out.
		btnSkipSplashEnd = new Button(this);
		btnSkipSplashEnd.setOnClickListener(this);

		// Any exception while starting the fetch is only logged.
		try {
			fetchBanner();

		} catch (Exception e) {
			Log.i("Error: ", " " + e.toString());
		}
	}

	/**
	 * Copies the first row of the runtime settings table into static fields here and into limits
	 * held by other classes. Columns are read by position from 1 to 19, so the table's column
	 * order must match. A parse failure in any column stops the rest and is only logged, and
	 * fields already set keep their new values. With no rows, the defaults stay and the cursor is
	 * only closed.
	 */
	public void setParameters() {
		try {
			boolRuntimeParamsSet = true;

			runTimeConfParaTab = new RunTimeConfParamsTable(
					HandleLayout.contextAppContext);

			runTimeConfParaTab.open();

			Cursor cRunTimeConfTab = runTimeConfParaTab.fetchAllPathEntries();

			int iNumRowsRunTimeConf = cRunTimeConfTab.getCount();

			if (iNumRowsRunTimeConf > 0) {
				// Only the first row is read; any other rows are ignored.
				cRunTimeConfTab.moveToNext();

				// 2 Param
				iKeepingSplashVisibleTimeOut = Integer
						.parseInt(cRunTimeConfTab.getString(1));

				// 3 Param
				iDisplaySkipButtonOnVideoAfterPeriod = Integer
						.parseInt(cRunTimeConfTab.getString(2));

				// Concatenating with an empty string turns a null column into the text 'null'.
				// That text has length 4, so a null column selects the skip button.
				String strTempSkipStart = "" + cRunTimeConfTab.getString(3);
				String strTempSkipEnd = "" + cRunTimeConfTab.getString(4);

				// Kept globally so the button texts can be set in onStart()
				strButtonSkipText = "" + cRunTimeConfTab.getString(3);
				strButtonSkipSplashEndText = "" + cRunTimeConfTab.getString(4);

				// A non-empty skip text selects the centred skip button; an empty one falls back
				// to the cross.
				if (strTempSkipStart.length() > 0) {
					boolCrossSplashStart = false;
				} else {
					boolCrossSplashStart = true;
				}

				if (strTempSkipEnd.length() > 0) {
					boolCrossSplashEnd = false;
				} else {
					boolCrossSplashEnd = true;
				}

				// 6 Param
				boolLaunchSplashNotClickable = Boolean
						.parseBoolean(cRunTimeConfTab.getString(5));

				// 7 Param
				boolExitSplashNotClickable = Boolean
						.parseBoolean(cRunTimeConfTab.getString(6));

				// 8 Param
				strBannerTypeStart = "" + cRunTimeConfTab.getString(7);

				// 9 Param
				strBannerTypeEnd = "" + cRunTimeConfTab.getString(8);

				// 10 Param
				boolOrientationLandscape = Boolean.parseBoolean(cRunTimeConfTab
						.getString(9));

				// Landscape video always uses the cross. The check matches lowercase 'video' with
				// case-sensitive containment.
				if (strBannerTypeStart.contains("video")
						&& boolOrientationLandscape) {
					boolCrossSplashStart = true;
				}

				if (strBannerTypeEnd.contains("video")
						&& boolOrientationLandscape) {
					boolCrossSplashEnd = true;
				}

				// 11 Param
				MemoryCommunication.lBannerTimeout = (long) (Double
						.parseDouble(cRunTimeConfTab.getString(10)) * 60
								* 60 * 1000);

				// 12 Param
				MemoryCommunication.lCreativeTimeout = (long) (Double
						.parseDouble(cRunTimeConfTab.getString(11)) * 60
								* 60 * 1000);

				// The creative timeout just computed is also written into the first row of the
				// time table. Failures there are ignored, so the settings that follow still load.
				if (timeTable == null) {
					timeTable = new TimeTable(HandleLayout.contextAppContext);
					timeTable.open();
				}

				try {
					Cursor cTimeTab = timeTable.fetchAllPathEntries();

					int iNumRowsTimeTable = cTimeTab.getCount();

					if (iNumRowsTimeTable > 0) {
						cTimeTab.moveToNext();
						int iRowId = Integer.parseInt(cTimeTab.getString(0));
						timeTable.updateMaxDurationForCreatives(iRowId, ""
								+ MemoryCommunication.lCreativeTimeout);
					}

					if (cTimeTab != null && !cTimeTab.isClosed()) {
						cTimeTab.close();
					}
				} catch (Exception e) {
				}

				// 13 Param
				MemoryCommunication.iLimitVideoBanners = Integer
						.parseInt(cRunTimeConfTab.getString(12));

				// 14 Param
				MemoryCommunication.iLimitInterstitialBanners = Integer
						.parseInt(cRunTimeConfTab.getString(13));

				// 15 Param
				MemoryCommunication.iLimitImageBanners = Integer
						.parseInt(cRunTimeConfTab.getString(14));

				// 16 Param
				MemoryCommunication.iLimitTextBanners = Integer
						.parseInt(cRunTimeConfTab.getString(15));

				// 17 Param
				strAd = "" + cRunTimeConfTab.getString(16);

				// 18 Param
				double dAdDelay = Double.parseDouble("" + cRunTimeConfTab.getString(17));

				// Clamped to at least one second: 0.2 becomes 1000 ms, and 2.5 becomes 2500 ms.
				if (dAdDelay < 1) {
					dAdDelay = 1;
				}

				dAdDisplayDelay = dAdDelay * 1000f;

				// 19 Param
				double dAdFetchTimeout = Double.parseDouble("" + cRunTimeConfTab.getString(18));
				// Converts seconds to milliseconds and truncates: 2.75 gives 2750.
				ExploringDBForBanners.iCounterForSplashHit = (int) (dAdFetchTimeout * 1000);

				// 20 Param
				ServerCommunication.iXmlRetryLimit = Integer
						.parseInt(cRunTimeConfTab.getString(19));
			}

			if (cRunTimeConfTab != null)
				cRunTimeConfTab.close();

		} catch (Exception e) {
			Log.i(TAG, "setParameters(), EEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEE");
			e.printStackTrace();
		}

	}

	/**
	 * Lets a caller set the splash options directly. If this runs before onCreate and the table
	 * has a row, setParameters overwrites everything here except boolNeedSplashAtEnd and
	 * strFirstActivityPath.
	 */
	public void setVariables(boolean boolNeedSplaAtEnd,
			boolean boolCroSplaStart, boolean boolCroSplaEnd,
			boolean boolOrienLands, int iSetTimOut,
			int iKeepingSplaVisibleTimOut,
			int iDisplaySkibuttonOnVideAfterPeriod, String strButtonSkiText,
			String strButtonSkiSplaEndText, String str1stActivityPath) 
	{
		boolNeedSplashAtEnd = boolNeedSplaAtEnd;
		boolCrossSplashStart = boolCroSplaStart;
		boolCrossSplashEnd = boolCroSplaEnd;

		boolOrientationLandscape = boolOrienLands;
		iKeepingSplashVisibleTimeOut = iKeepingSplaVisibleTimOut;
		iDisplaySkipButtonOnVideoAfterPeriod = iDisplaySkibuttonOnVideAfterPeriod;
		strButtonSkipText = strButtonSkiText;
		strButtonSkipSplashEndText = strButtonSkiSplaEndText;
		strFirstActivityPath = str1stActivityPath;
	}

	/**
	 * Marks the pause so onStart treats the next start as the exit splash, and drops the current
	 * ad views.
	 */
	public void onPause() {
		super.onPause();
		boolPaused = true;

		if (relLayout != null)
		{
			relLayout.removeAllViews();
			relLayout.invalidate();
		}
	}

	/**
	 * Runs on the first start and on every return. After a pause it reports a 'post' opportunity
	 * whenever boolNeedSplashAtEnd is set. On the first start it reports 'pre' whenever
	 * boolRequiredOnlySplashEnd is clear. Any exception is swallowed.
	 */
	public void onStart() {
		super.onStart();
		try {
			boolRunning = true;

			Log.i(TAG, "onStart() Always called");
			Log.i(TAG, "onStart(),boolPaused = " + boolPaused);

			// If Splash exist at end
			if (boolPaused) 
			{
				if (boolNeedSplashAtEnd && boolRequiredOnlySplashEnd) 
				{
					String strLocBanner = "post";
					sendOppurtunityStatus(strLocBanner, SingleT.strPublisherId);
				}

				// Splash at start and end
				if (boolNeedSplashAtEnd && !boolRequiredOnlySplashEnd) 
				{
					String strLocBanner = "post";
					sendOppurtunityStatus(strLocBanner, SingleT.strPublisherId);
				}

			} 
			else if (!boolPaused) 
			{
				// Only Splash at Start
				if (!boolNeedSplashAtEnd && !boolRequiredOnlySplashEnd) 
				{
					String strLocBanner = "pre";
					sendOppurtunityStatus(strLocBanner, SingleT.strPublisherId);
				}

				// Splash at start and at end
				if (boolNeedSplashAtEnd && !boolRequiredOnlySplashEnd) 
				{
					String strLocBanner = "pre";
					sendOppurtunityStatus(strLocBanner, SingleT.strPublisherId);
				}

			}

			// A return after a pause switches this same instance to the exit splash and fetches
			// again, whatever boolNeedSplashAtEnd holds.
			if (boolPaused) 
			{
				boolPaused = false;
				boolSplashEnd = true;
				if (relLayout != null)
				{
					relLayout.removeAllViews();
				}

				relLayout.invalidate();
				fetchBanner();
			}

			// Set here rather than in onCreate so the texts loaded by setParameters are used on
			// every start.
			btnSkipSplashStart.setText(strButtonSkipText);
			btnSkipSplashEnd.setText(strButtonSkipSplashEndText);

		} catch (Exception e) {
		}
	}

	/**
	 * Stores loc and publisherID in static fields, then sends the opportunity URL on a new thread.
	 * The SingleT template has its literal 'id=143' and 'bl=launch' segments replaced, so loc
	 * 'post' and id 9 give id=9 and bl=post. A template without those exact segments is sent
	 * unchanged. Errors are swallowed.
	 */
	void sendOppurtunityStatus(String loc, String publisherID) 
	{
		strlocation = loc;
		strPubID = publisherID;

		new Thread() {
			public void run() {
				try {
					String OppurtunityUrl = SingleT.strOppurtunityUrl;
					OppurtunityUrl = OppurtunityUrl.replace("id=143", "id="
							+ strPubID);

					OppurtunityUrl = OppurtunityUrl.replace("bl=launch",
							"bl=" + strlocation);

					if (serverComm == null)
						serverComm = new ServerCommunication();

					serverComm
							.openHttpConnectionForOppurtunityStatus(OppurtunityUrl);

					Log.i(TAG, "Entry sendOppurtunityStatus() publisher id: "
							+ strPubID);
					Log.i(TAG, "Entry sendOppurtunityStatus() loc: "
							+ strlocation);
				} catch (Exception e) {
				}
			}
		}.start();
	}

	/**
	 * Starts the banner search. It creates both handlers on the UI thread and constructs the
	 * background service and the database explorer only when their boolStarted flags are false. It
	 * then either waits for a banner or moves straight on.
	 */
	public void fetchBanner() 
	{
		boolLookingForSplash = true;

		if (handlerAfterFetchXml == null) {
			handlerAfterFetchXml = new UIHandlerAfterFetchXML();
		}

		if (handlerSetAdVisible == null) {
			handlerSetAdVisible = new UIHandlerAdSetVisible();
		}

		if (BackgroundService.boolStarted == false) {
			backService = new BackgroundService();
		}

		if (ExploringDBForBanners.boolStarted == false) 
		{
			new ExploringDBForBanners();
		}

		// A launch splash that is not end-only waits with the configured delay. An exit splash,
		// end-only or not, waits with iThreadWaitingTime zeroed. Only an end-only setup on the
		// first start skips the ad and launches the next activity.
		if (boolSplashEnd == false && boolRequiredOnlySplashEnd == false) 
		{
			waitingThread();
		} 
		else if (boolRequiredOnlySplashEnd == true && boolSplashEnd == true) 
		{
			ExploringDBForBanners.iThreadWaitingTime = 0;
			waitingThread();
		} 
		else if (boolRequiredOnlySplashEnd == false) 
		{
			ExploringDBForBanners.iThreadWaitingTime = 0;
			waitingThread();
		} 
		else 
		{
			launchNextActivity();
		}
	}

	/**
	 * Polls every 5 ms on a new thread until boolLookingForSplash becomes false, then signals
	 * handlerAfterFetchXml. The signal runs displayBanner on the UI thread because the handler was
	 * created there. Looper.loop keeps this thread running after the message is sent.
	 */
	public void waitingThread() 
	{		
		new Thread(new Runnable() {
			public void run() {

				Looper.prepare();

				while (boolLookingForSplash) 
				{
					try {
						Thread.sleep(5);
					} catch (Exception e) {
						Log.i(TAG, "fetchBanner(),EEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEE");
						Log.i(TAG, "fetchBanner(), error:"+ e.toString());
					}
				}
				handlerAfterFetchXml.sendEmptyMessage(0);

				Looper.loop();
			}
		}).start();
	}

	/**
	 * Cancels both timers. If the exit splash has ended or no next activity was started, it stops
	 * the background workers, resets their started flags and closes the shared tables, then clears
	 * the splash flags so the next launch starts fresh.
	 */
	public void onDestroy() 
	{
		super.onDestroy();
		boolOnDestroy = true;

		try 
		{
			if (timerDisplaySkipButtonOnVideoAfterPeriod != null) 
			{
				timerDisplaySkipButtonOnVideoAfterPeriod.cancel();
				timerDisplaySkipButtonOnVideoAfterPeriod = null;
				iTimeOut = 0;
			}

			if (timerKeepingSplashVisible != null) 
			{
				iTimeOut = iKeepingSplashVisibleTimeOut + 10;
				timerKeepingSplashVisible.cancel();
				timerKeepingSplashVisible = null;
			}

			// This branch is skipped when the launch splash handed off to the next activity and no
			// exit splash ran, so the workers are left running for that activity.
			if ((boolSplashEnd && boolNeedSplashAtEnd) || !boolMovedToNextActivity) 
			{
				boolMovedToNextActivity = false;

				ExploringDBForBanners.boolKeepRunning = false;
				BackgroundService.boolKeepRunning = false;
				BackgroundService.boolStarted = false;
				ExploringDBForBanners.boolStarted = false;
				ExploringDBForBanners.iThreadWaitingTime = 0;
				ImagePathUrlTable.closeDB();
				TimeTable.closeDB();
				TotalBannersTable.closeDB();

				boolNeedSplashAtEnd = false;
				boolSplashEnd = false;
				boolLookingForSplash = false;
			}
		} 
		catch (Exception e) 
		{
			Log.i(TAG, "EEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEE");
			Log.i(TAG, "onDestroy(), error = " + e.toString());
			e.printStackTrace();
		}
	}


	/**
	 * Dispatches on strBannerFound. 'video' goes to displayVideo. 'interstitial', 'image' or an
	 * empty value go to displayInterstitial, which renders an image page. Any other value shows
	 * nothing.
	 */
	public void displayBanner() {

		if (strBannerFound.equalsIgnoreCase("video")) 
		{
			displayVideo();
		} 
		else if (strBannerFound.equalsIgnoreCase("interstitial")|| strBannerFound.equalsIgnoreCase("image")) 
		{
			displayInterstitial();
		} 
		else if (strBannerFound.equalsIgnoreCase("")) 
		{
			displayInterstitial();
		}
	}

	/**
	 * An empty banner path means nothing to play. On the exit splash the workers are stopped and
	 * the activity finishes. On the launch splash the next activity starts, and this one finishes
	 * unless an exit splash is wanted. Otherwise it builds a VideoView, starts playback, and adds
	 * the button and ad label hidden, for the handlers to reveal later.
	 */
	public void displayVideo() 
	{
		if (strSingleTBannerPath.equals("")) 
		{
			if (boolSplashEnd) 
			{
				SingleT.iCheck = 0;
				ExploringDBForBanners.boolKeepRunning = false;
				BackgroundService.boolKeepRunning = false;

				finish();
			} 
			else if (!boolSplashEnd) 
			{
				launchNextActivity();

				if (!boolNeedSplashAtEnd) 
				{
					finish();
				}
			}

		} 
		else if (!strSingleTBannerPath.equals("")) 
		{
			if (!strSingleTBannerPath.contains("file://")) 
			{
				strSingleTBannerPath = "file://" + strSingleTBannerPath;
			}

			v = new VideoView(this);

			// Landscape and full screen are requested at most once per instance, guarded by
			// boolAddedOrientation.
			if (boolOrientationLandscape) 
			{
				if (!boolAddedOrientation) 
				{
					boolAddedOrientation = true;
					try 
					{
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
						getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
					} catch (Exception e) 
					{
						Log.i(TAG, "displayVideo(),Error:" + e.toString());
					}
				}
			}

			try 
			{
				// Playback starts before the views are added. showVideo also starts the progress
				// thread that reads the field v.
				showVideo();
			} 
			catch (Exception e) 
			{
				Log.i(TAG, "Error:(showVideo):  " + e.toString());
			}
			try {
				packInfo = getApplicationContext().getPackageManager().getPackageInfo(getPackageName(),PackageManager.GET_ACTIVITIES);
			} catch (Exception e) {
				Log.i("Error: packInfo", " " + e.toString());
			}

			ActivityInfo[] actInfo = packInfo.activities;
			strPackage = packInfo.packageName;
			// Takes the third activity declared in the manifest (index 2), by its full class
			// name, which may lie outside the package.
			strNextActivity = actInfo[2].name;
			// Launch splash layout: the cross when configured, a skip button below the video in
			// portrait, and the cross in landscape. All start invisible; UIHandler reveals the
			// button and UIHandlerAdSetVisible the label.
			if (boolSplashEnd == false) 
			{
				if (boolCrossSplashStart) 
				{
					v.setLayoutParams(lpVideoView);
					v.setId(4);
					relLayout.addView(v);

					relLayout.addView(btnCross);
					relLayout.addView(tvAd);

					tvAd.setVisibility(View.INVISIBLE);
					btnCross.setVisibility(View.INVISIBLE);

				} 
				else if (boolOrientationLandscape == false) 
				{
					v.setLayoutParams(lpVideoView);
					v.setId(4);
					// The BELOW rule is added to the shared lpSimpleButton, the params object used
					// by both skip buttons.
					lpSimpleButton.addRule(RelativeLayout.BELOW, v.getId());
					btnSkipSplashStart.setId(5);
					relLayout.addView(v);
					relLayout.addView(btnSkipSplashStart);
					relLayout.addView(tvAd);

					tvAd.setVisibility(View.INVISIBLE);
					btnSkipSplashStart.setVisibility(View.INVISIBLE);
				} 
				else 
				{
					v.setLayoutParams(lpVideoView);
					v.setId(4);
					relLayout.addView(v);

					relLayout.addView(btnCross);
					relLayout.addView(tvAd);

					tvAd.setVisibility(View.INVISIBLE);
					btnCross.setVisibility(View.INVISIBLE);
				}

			} 
			else if (boolSplashEnd == true) 
			{
				if (boolCrossSplashEnd) 
				{
					v.setLayoutParams(lpVideoView);
					relLayout.addView(v);

					relLayout.addView(btnCross);
					relLayout.addView(tvAd);

					tvAd.setVisibility(View.INVISIBLE);
					btnCross.setVisibility(View.INVISIBLE);
				} 
				else if (boolOrientationLandscape == false) 
				{
					v.setLayoutParams(lpVideoView);
					v.setId(4);
					lpSimpleButton.addRule(RelativeLayout.BELOW, v.getId());
					btnSkipSplashEnd.setLayoutParams(lpSimpleButton);
					relLayout.addView(v);
					relLayout.addView(btnSkipSplashEnd);
					relLayout.addView(tvAd);

					tvAd.setVisibility(View.INVISIBLE);
					btnSkipSplashEnd.setVisibility(View.INVISIBLE);
				} 
				else 
				{
					v.setLayoutParams(lpVideoView);
					relLayout.addView(v);

					relLayout.addView(btnCross);
					relLayout.addView(tvAd);

					tvAd.setVisibility(View.INVISIBLE);
					btnCross.setVisibility(View.INVISIBLE);
				}
			}
		}

		// setContentView is called on every path here, including the empty-path ones that just
		// called finish.
		try 
		{
			if (relLayout != null)
				setContentView(relLayout);
		} 
		catch (Exception e) 
		{
			Log.i(TAG, "displayVideo(), EEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEE");
			Log.i(TAG, "displayVideo(), error in setContentView(relLayout)"+ e.toString());
		}
	}

	/**
	 * Handles an empty banner path the same way displayVideo does. Otherwise it renders the image
	 * inside a small HTML page in a WebView and logs the impression on a background thread. It
	 * then starts the 100 ms timer that later reveals the button and ends the splash, lays out the
	 * cross or skip button hidden, and forces portrait.
	 */
	public void displayInterstitial() 
	{
		if (strSingleTBannerPath.equals("")) 
		{
			if (boolSplashEnd) 
			{
				SingleT.iCheck = 0;
				ExploringDBForBanners.boolKeepRunning = false;
				BackgroundService.boolKeepRunning = false;

				finish();
			} 
			else if (!boolSplashEnd) 
			{
				launchNextActivity();

				if (!boolNeedSplashAtEnd) {
					finish();
				}
			}

		} 
		else if (!strSingleTBannerPath.equals("")) 
		{
			if (!strSingleTBannerPath.contains("file://")) 
			{
				strSingleTBannerPath = "file://" + strSingleTBannerPath;
			}

			// Created on the UI thread so the timer thread can post the button reveal to it.
			mHandler = new UIHandler();

			v = new WebView(this);

			// A tap opens the click URL only when this phase is configured as clickable.
			if (boolSplashEnd == false) 
			{
				if (boolLaunchSplashNotClickable == false)
				{
					v.setOnTouchListener(this);
				}
			} 
			else if (boolSplashEnd == true) 
			{
				if (boolExitSplashNotClickable == false)
				{
					v.setOnTouchListener(this);
				}
			}

			v.setBackgroundColor(Color.TRANSPARENT);

			((WebView) v).getSettings().setUseWideViewPort(false);
			((WebView) v).getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			v.setVerticalScrollBarEnabled(false);
			v.setHorizontalScrollBarEnabled(false);

			String HTML_FORMAT_IMAGE = "<html><body style=\"text-align: center; background-color: black; vertical-align: center;\"><img src = \"%s\" /></body></html>";
			String html = String.format(HTML_FORMAT_IMAGE, strSingleTBannerPath);

			((WebView) v).loadDataWithBaseURL("", html, "text/html", "UTF-8", "");

			// Copied into the field before the thread starts; the thread reads strLogURL when it
			// runs.
			strLogURL = strSingleTLogURL;

			try {
				new Thread() {
					public void run() {
						if (serverComm == null)
						{
							serverComm = new ServerCommunication();
						}

						String strLocBanner = "";

						// 'post' for the exit splash and 'pre' for the launch splash, as in every
						// report here.
						if (boolSplashEnd) 
						{
							strLocBanner = "post";
						} 
						else if (!boolSplashEnd) 
						{
							strLocBanner = "pre";
						}
						serverComm.openHttpConnectionForLogURLForSplash(strLogURL,strLocBanner);
					}
				}.start();

			} 
			catch (Exception e) 
			{
				Log.i(TAG, "Error displayInterstitial() = " + e.toString());
			}

			// One Timer per activity. Its task adds 100 to iTimeOut every 100 ms from now, so a
			// 5000 ms limit ends the splash after about 50 ticks.
			if (timerKeepingSplashVisible == null)
				timerKeepingSplashVisible = new Timer();

			timerKeepingSplashVisible.scheduleAtFixedRate(
					new TimerKeepingSplashVisible(), 0, 100);

			// Looked up here so that strNextActivity is ready for onTouch; a failure is only
			// logged.
			try {

				packInfo = getApplicationContext().getPackageManager().getPackageInfo(getPackageName(),PackageManager.GET_ACTIVITIES);

				ActivityInfo[] actInfo = packInfo.activities;
				strPackage = packInfo.packageName;
				strNextActivity = actInfo[2].name;
			} catch (Exception e) {
				Log.i(TAG, "displayInterstitial() (ActivityInfo[] actInfo), error is = "+ e.toString());
			}

			// The views are cleared first because this also runs for the exit splash on the same
			// layout.
			if (boolSplashEnd == false) 
			{
				relLayout.removeAllViews();

				if (boolCrossSplashStart) 
				{
					relLayout.addView(v);
					relLayout.addView(btnCross);

					btnCross.setVisibility(View.INVISIBLE);
				} 
				else 
				{

					v.setId(4);
					lpSimpleButton.addRule(RelativeLayout.BELOW,v.getId());
					btnSkipSplashEnd.setLayoutParams(lpSimpleButton);

					relLayout.addView(v);
					// Button goes down below the webview
					relLayout.addView(btnSkipSplashStart);

					btnSkipSplashStart.setVisibility(View.INVISIBLE);
				}
			} 
			else 
			{
				relLayout.removeAllViews();

				if (boolCrossSplashEnd) 
				{
					relLayout.addView(v);
					btnCross.setVisibility(View.INVISIBLE);
					relLayout.addView(btnCross);
				} 
				else 
				{
					v.setId(4);
					lpSimpleButton.addRule(RelativeLayout.BELOW,v.getId());
					btnSkipSplashEnd.setLayoutParams(lpSimpleButton);

					relLayout.addView(v);
					relLayout.addView(btnSkipSplashEnd);

					btnSkipSplashEnd.setVisibility(View.INVISIBLE);
				}
			}

			// Portrait is forced here, whatever boolOrientationLandscape holds.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

			try 
			{
				setContentView(relLayout);
			} 
			catch (Exception e) 
			{
				Log.i(TAG, "EEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEE");
				Log.i(TAG, "setContentView(relLayout), error:" + e.toString());
			}
		}
	}

	/**
	 * Resets the quartile flags so each quartile of this video is reported once. It then points
	 * the VideoView at the banner path, starts the progress thread, attaches media controls, and
	 * registers this activity for completion, preparation and errors. v must already be a
	 * VideoView; otherwise the cast fails and the exception is only logged.
	 */
	public void showVideo() 
	{
		boolStartQuartileStatusSend=false;
		
		boolSecondQuartileStatusSend=false;
		boolthirdQuartileStatusSend=false;
		boolFourthQuartileStatusSend=false;
		boolFifthQuartileStatusSend=false;
		Log.i(TAG, "showVideo()");
		try 
		{
			Log.i(TAG, "showVideo(), setVideoPath(strImagePath) , strSingleTBannerPath = "+ strSingleTBannerPath);
			
			((VideoView) v).setVideoPath(strSingleTBannerPath);
			
			Log.i(TAG, "showVideo(), setVideoPath(strImagePath) , after strSingleTBannerPath = "+ strSingleTBannerPath);
			
			// The progress thread skips its measurements while the view is not yet playing, so
			// starting it before start() loses no data.
			startVideoDuration();
			MediaController medCont = new MediaController(this);
			medCont.setPadding(0, 0, 0, 50);
			medCont.setAnchorView(v);
			((VideoView) v).setMediaController(medCont);
			v.requestFocus();
			((VideoView) v).start();
			v.setClickable(true);

			if (boolSplashEnd == false) 
			{
				if (boolLaunchSplashNotClickable == false)
				{
					v.setOnTouchListener(this);
				}

			}
			else if (boolSplashEnd == true) 
			{
				if (boolExitSplashNotClickable == false)
				{	
					v.setOnTouchListener(this);
				}

			}

			((VideoView) v).setOnCompletionListener(this);
			((VideoView) v).setOnPreparedListener(this);
			((VideoView) v).setOnErrorListener(this);

		} 
		catch (Exception e) 
		{
			Log.i(TAG, "showVideo(), EEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEE");
			Log.i(TAG, "showVideo(), error:" + e.toString());
		}

	}

	/**
	 * Ticks every 100 ms from onPrepared, adding 100 to iTimeOut until the count reaches
	 * iDisplaySkipButtonOnVideoAfterPeriod. It then asks mHandler to show the button, cancels its
	 * own timer and resets the count. With a 3000 ms period the button appears on the 31st tick.
	 */
	class TimerDisplaySkipButtonOnVideoAfterPeriod extends TimerTask 
	{
		public void run() 
		{
			try 
			{				
				if (iTimeOut < iDisplaySkipButtonOnVideoAfterPeriod) 
				{
					iTimeOut += 100;
				} 
				else 
				{
					// the given period has passed, show the skip button
					mHandler.sendEmptyMessage(0);

					if (timerDisplaySkipButtonOnVideoAfterPeriod != null) 
					{
						timerDisplaySkipButtonOnVideoAfterPeriod.cancel();
						timerDisplaySkipButtonOnVideoAfterPeriod = null;
					}

					iTimeOut = 0;
				}
			} catch (Exception e) {
				Log.i(TAG, "TimerDisSkipButOnVidAfPer() EEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEE");
				e.printStackTrace();
			}
		}
	}

	/**
	 * Called through UIHandlerAdSetVisible so that the visibility change runs on the UI thread.
	 */
	public void setAdVisible() 
	{
		try 
		{
			tvAd.setVisibility(View.VISIBLE);
		} 
		catch (Exception e) 
		{
			Log.i(TAG, "ERROR: setAdVisible()");
			e.printStackTrace();
		}
	}
	
	/**
	 * Sends the video impression log with 'pre' or 'post' on a new thread. strLogURL comes from
	 * onPrepared; the progress thread calls this once, after one second of playback.
	 */
	public void hitImpressionForVideo()
	{
		Log.i(TAG, "*********************** hitImpressionForVideo() ********");
		try 
		{
			new Thread() 
			{
				public void run() 
				{
					if (serverComm == null)
					{
						serverComm = new ServerCommunication();
					}
	
					String strLocBanner = "";
	
					if (boolSplashEnd) 
					{
						strLocBanner = "post";
					} 
					else if (!boolSplashEnd) 
					{
						strLocBanner = "pre";
					}
					
					Log.i(TAG, "hitImpressionForVideo(), *********** strLogURL earlier  = "+ strLogURL);
					Log.i(TAG, "hitImpressionForVideo(), *********** strLogURL = "+ strLogURL);
					serverComm.openHttpConnectionForLogURLForSplash(strLogURL, strLocBanner);
				}
			}.start();
		} 
		catch (Exception e) 
		{
			Log.i(TAG, "Error in on Touching VideoView = " + e.toString());
		}
	}

	/**
	 * Polls the VideoView every 50 ms while boolRunning holds. During playback it shows the ad
	 * label once after dAdDisplayDelay ms and sends the impression once after 1000 ms. It computes
	 * the viewed share as 100 minus the remaining share and passes it to sendVideoStatusOnRuntime.
	 * Any exception, such as v not being a VideoView, ends the loop.
	 */
	public void startVideoDuration() 
	{
		new Thread(new Runnable() 
		{
			
			// Flags kept per thread, so each started thread shows the label and logs the
			// impression at most once.
			boolean boolAdSetVisible = false;
			boolean boolImpressionVideoHit = false;

			public void run() 
			{
				Double playedPercentage;
				Double perInDecimal;
				Double videoViewed;
				Double currentPosition;

				while (boolRunning) 
				{
					try {
						videoTimer = 50;
						Thread.sleep(videoTimer);
						if (((VideoView) v).isPlaying()) {
							currentPosition = Double.parseDouble(""
									+ ((VideoView) v).getCurrentPosition());
							Double totalDuration = Double.parseDouble(""
									+ ((VideoView) v).getDuration());
							if(!boolAdSetVisible && currentPosition>dAdDisplayDelay)
							{
								boolAdSetVisible = true;
								handlerSetAdVisible.sendEmptyMessage(0);
							}
							if(currentPosition>1000 && !boolImpressionVideoHit)
							{
								Log.i(TAG, "*********************** calling hitImpressionForVideo() ********");
								boolImpressionVideoHit = true;
								hitImpressionForVideo();
							}

							// playedPercentage actually holds the remaining milliseconds. With a
							// duration of 20000 and a position of 5000, 15000 remain, which is
							// 75%, so 25% has been viewed.
							playedPercentage = totalDuration - currentPosition;
							perInDecimal = ((playedPercentage) / totalDuration) * 100;
							videoViewed = 100 - perInDecimal;
							// share of the video played so far, 0-100%
							VideoViewedPercentage = RoundTo2Decimals(videoViewed);

							sendVideoStatusOnRuntime(VideoViewedPercentage);
						}
					} catch (Exception e) {
						Log.i(TAG, "20 Error Generated" + e.getLocalizedMessage());
						boolRunning = false;
					}
				}
			}
		}).start();
	}

	/**
	 * Sends each quartile URL once, the first time the percentage exceeds that quartile's
	 * threshold from SingleT. The thresholds are checked independently, so a large jump between
	 * polls can fire several slots in one call. The fifth slot fires only on exact equality with
	 * iFinalVideoValue; onCompletion passes exactly 100.
	 */
	void sendVideoStatusOnRuntime(Double vdPercent) {
		Log.i(TAG, "Entry vdPercent " + vdPercent);
		if (vdPercent > SingleT.iStartVideoValue) {
			Log.i(TAG, "Before Sending 1st quartile status");
			if (!boolStartQuartileStatusSend) {
				Log.i(TAG, "Sending 1st quartile status: vdpercent = "
						+ vdPercent);
				boolStartQuartileStatusSend = true;
				sendVideoViewedSlotUrls(1);
			}
		}

		if (vdPercent > SingleT.iFirstVideoValue) {
			Log.i(TAG, "Before Sending 2nd quartile status");
			if (!boolSecondQuartileStatusSend) {
				Log.i(TAG, "Sending 2nd quartile status: vdpercent = "
						+ vdPercent);
				boolSecondQuartileStatusSend = true;
				sendVideoViewedSlotUrls(2);
			}
		}

		if (vdPercent > SingleT.iSecondVideoValue) {
			Log.i(TAG, "Before Sending 3rd quartile status");
			if (!boolthirdQuartileStatusSend) {
				Log.i(TAG, "Sending 3rd quartile status: vdpercent = "
						+ vdPercent);
				boolthirdQuartileStatusSend = true;
				sendVideoViewedSlotUrls(3);
			}
		}

		if (vdPercent > SingleT.iThirdVideoValue) {
			Log.i(TAG, "Before Sending 4th quartile status");
			if (!boolFourthQuartileStatusSend) {
				Log.i(TAG, "Sending 4th quartile status: vdpercent = "
						+ vdPercent);
				boolFourthQuartileStatusSend = true;
				sendVideoViewedSlotUrls(4);
			}
		}

		if (vdPercent == SingleT.iFinalVideoValue) {
			Log.i(TAG, "Before Sending 5th quartile status");
			if (!boolFifthQuartileStatusSend) {
				Log.i(TAG, "Sending 5th quartile status: vdpercent = "
						+ vdPercent);
				boolFifthQuartileStatusSend = true;
				sendVideoViewedSlotUrls(5);
			}
		}
	}

	/**
	 * Image splash timer. Each 100 ms tick adds 100 to iTimeOut and shows the button when the
	 * count exactly equals iDisplaySkipButtonOnVideoAfterPeriod, so a period of 250 never matches.
	 * Once the count reaches iKeepingSplashVisibleTimeOut, the launch splash moves on unless a
	 * skip click already did, and the exit splash finishes. In both cases the timer cancels
	 * itself.
	 */
	class TimerKeepingSplashVisible extends TimerTask {
		public void run() {
			try {
				if (iTimeOut < iKeepingSplashVisibleTimeOut) 
				{
					iTimeOut += 100;
					
					if (iTimeOut == iDisplaySkipButtonOnVideoAfterPeriod) 
					{
						// the given period has passed, show the skip button
						mHandler.sendEmptyMessage(0);
					}
				} 
				else 
				{
					if (boolSplashEnd == false) 
					{
						if (!boolSkipButtonClicked) 
						{
							launchNextActivity();
							if (!boolNeedSplashAtEnd)
								finish();
						}

						timerKeepingSplashVisible.cancel();
						timerKeepingSplashVisible = null;
						iTimeOut = 0;

					} 
					else 
					{
						timerKeepingSplashVisible.cancel();
						timerKeepingSplashVisible = null;
						iTimeOut = 0;
						finish();
					}
				}

			} catch (Exception e) {
				Log.i(TAG, "class TimerKeepingSplashVisible, Error: "
						+ e.toString());
			}
		}
	}

	/**
	 * Runs displayBanner on its creating thread, the UI thread, when the waiting thread signals.
	 */
	class UIHandlerAfterFetchXML extends Handler {

		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);

			displayBanner();

		}
	}

	/**
	 * Reveals the button laid out for the current phase: the cross when configured, the cross for
	 * landscape video, otherwise that phase's skip button. It mirrors the choices in displayVideo
	 * and displayInterstitial, so a change there must be matched here.
	 */
	class UIHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {

			if (boolSplashEnd == false) 
			{
				if (boolCrossSplashStart) 
				{
					btnCross.setVisibility(View.VISIBLE);
				} 
				else 
				{
					if (v instanceof VideoView) 
					{
						if (boolOrientationLandscape) 
						{
							btnCross.setVisibility(View.VISIBLE);
						} 
						else 
						{
							btnSkipSplashStart.setVisibility(View.VISIBLE);
						}
					} 
					else 
					{
						btnSkipSplashStart.setVisibility(View.VISIBLE);
					}
				}

			} 
			else 
			{
				if (boolCrossSplashEnd) 
				{
					btnCross.setVisibility(View.VISIBLE);
				} 
				else 
				{
					if(v instanceof VideoView)
					{
						if (boolOrientationLandscape) 
						{
							btnCross.setVisibility(View.VISIBLE);
						}
						else 
						{
							btnSkipSplashEnd.setVisibility(View.VISIBLE);
						}
					}
					else
					{
						btnSkipSplashEnd.setVisibility(View.VISIBLE);
					}
				}
			}

			super.handleMessage(msg);
		}
	}

	/**
	 * Lets the progress thread show the ad label on the UI thread.
	 */
	class UIHandlerAdSetVisible extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			setAdVisible();
		}
	}

	/**
	 * Handles the three buttons. On the launch splash, the skip button and the cross end an image
	 * splash by pushing iTimeOut past the limit while its timer runs, or mark a video as skipped
	 * and report its viewed share. Either way they then start the next activity. On the exit
	 * splash, the skip button and the cross report video progress and finish.
	 */
	@Override
	public void onClick(View view) {

		serverComm = new ServerCommunication();

		if (view == btnSkipSplashStart) {
			if ((v instanceof WebView) || (v instanceof TextView)) {
				if (timerKeepingSplashVisible != null
						&& iTimeOut < iKeepingSplashVisibleTimeOut) {
					// The timer's next tick takes its end branch, sees boolSkipButtonClicked, and
					// only cancels itself instead of launching a second time.
					iTimeOut = iKeepingSplashVisibleTimeOut + 100;
					boolSkipButtonClicked = true;
				}
			} else if (v instanceof VideoView) {
				// After completion this stays false, so the click does not launch again, but the
				// viewed status is still sent.
				if (boolVideoRunCompleted == false) {
					boolSkipButtonClicked = true;
				}

				sendVideoViewedStatus();
			}

			if (boolSkipButtonClicked) {
				launchNextActivity();
				if (!boolNeedSplashAtEnd)
					finish();
			}
		} else if (view == btnSkipSplashEnd) {
			iTimeOut = iKeepingSplashVisibleTimeOut + 100;

			if (v instanceof VideoView) {
				sendVideoViewedStatus();
			}
			finish();

		} else if (view == btnCross) {
			if (boolSplashEnd) {
				iTimeOut = iKeepingSplashVisibleTimeOut + 100;

				if (v instanceof VideoView) {
					sendVideoViewedStatus();
				}

				finish();
			} else {
				if ((v instanceof WebView) || (v instanceof TextView)) {
					if (timerKeepingSplashVisible != null
							&& iTimeOut < iKeepingSplashVisibleTimeOut) {
						iTimeOut = iKeepingSplashVisibleTimeOut + 100;
						boolSkipButtonClicked = true;
					}
				} else if (v instanceof VideoView) {
					if (boolVideoRunCompleted == false) {
						boolSkipButtonClicked = true;
					}

					sendVideoViewedStatus();
				}

				if (boolSkipButtonClicked) {
					launchNextActivity();
					if (!boolNeedSplashAtEnd)
						finish();
				}
			}

		}
	}

	/**
	 * Marks the video as fully viewed and sends the viewed status and the final quartile with
	 * exactly 100, then stops the progress thread. It finishes the exit splash or, on the launch
	 * splash, starts the next activity unless a skip click already did.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) 
	{
		Log.i(TAG, "Completed(),Video run Completed");
		if (SingleT.boolDebug) 
		{
			Log.i(TAG, "onCompletion(),Video run Completed");
		}
		VideoViewedPercentage = 100;
		sendVideoViewedStatus();
		sendVideoStatusOnRuntime(VideoViewedPercentage);

		boolRunning = false;
		boolVideoRunCompleted = true;

		if (boolSplashEnd) 
		{
			finish();
		} else {

			if (!boolSkipButtonClicked) 
			{
				launchNextActivity();

				if (!boolNeedSplashAtEnd)
					finish();
			}
		}
	}

	/**
	 * Rounds to at most two decimals through text: 33.3333 formats as '33.33' and parses back as
	 * 33.33. DecimalFormat's default rounding is half-even.
	 */
	double RoundTo2Decimals(double val) {
		// fixed symbols so the formatted text always parses back as a double
		DecimalFormat df2 = new DecimalFormat("###.##", new DecimalFormatSymbols(Locale.US));
		return Double.valueOf(df2.format(val));
	}

	/**
	 * Stops the progress thread, then appends the current viewed percentage to strVideoTrackURL
	 * and requests the result on a new thread: a base ending in 'p=' with 42.5 gives 'p=42.5'. The
	 * slot checks that follow only log.
	 */
	public void sendVideoViewedStatus() 
	{
		Log.i(TAG, "sendVideoViewedStatus(), tempVideoTrackURL = "+ tempVideoTrackURL);

		boolRunning = false;

		new Thread(new Runnable() 
		{

			public void run() 
			{
				try 
				{
					tempVideoTrackURL = strVideoTrackURL;

					if (SingleT.boolDebug) 
					{
						Log.i(TAG, "sendVideoViewedStatus(),tempVideoTrackURL = "+ tempVideoTrackURL);
						Log.i(TAG, "sendVideoViewedStatus(),banner_id = "+ strBannerId);
						Log.i(TAG, "sendVideoViewedStatus(),zone_id = "+ strZoneId);
						Log.i(TAG, "sendVideoViewedStatus(),VideoViewedPercentage = "+ VideoViewedPercentage);
					}

					Log.i(TAG, "sendVideoViewedStatus(),VideoViewedPercentage = "+ VideoViewedPercentage);

					tempVideoTrackURL = tempVideoTrackURL + VideoViewedPercentage;

					if (tempVideoTrackURL != null) 
					{
						if (serverComm == null) 
						{
							serverComm = new ServerCommunication();
						}
						serverComm.openHttpConnectionForVideoTrack(tempVideoTrackURL);

						if (VideoViewedPercentage < SingleT.iStartVideoValue) 
						{
							Log.i(TAG, "sendVideoViewedStatus() Slot range 0"+ VideoViewedPercentage);
						} 
						else if (VideoViewedPercentage > SingleT.iStartVideoValue	&& VideoViewedPercentage < SingleT.iFirstVideoValue) 
						{
							Log.i(TAG, "Slot range 1 " + VideoViewedPercentage);
						} 
						else if (VideoViewedPercentage > SingleT.iFirstVideoValue	&& VideoViewedPercentage < SingleT.iSecondVideoValue) 
						{
							Log.i(TAG, "sendVideoViewedStatus() Slot range 2 "+ VideoViewedPercentage);
						} 
						else if (VideoViewedPercentage > SingleT.iSecondVideoValue && VideoViewedPercentage < SingleT.iThirdVideoValue) 
						{
							Log.i(TAG, "sendVideoViewedStatus() Slot range 3 "+ VideoViewedPercentage);
						} 
						else if (VideoViewedPercentage > SingleT.iThirdVideoValue	&& VideoViewedPercentage < SingleT.iFinalVideoValue)
						{
							Log.i(TAG, "sendVideoViewedStatus() Slot range 4 "+ VideoViewedPercentage);
						} 
						else if (VideoViewedPercentage == SingleT.iFinalVideoValue) 
						{
							Log.i(TAG, "sendVideoViewedStatus() Slot range 5 "+ VideoViewedPercentage);
						}
					}

				} catch (Exception e) 
				{
					Log.i(TAG, "SVVS() 21 Error Generated "+ e.getLocalizedMessage());
					Log.i(TAG, "SVVS() 21 Error Generated "+ e.toString());
				}
			}
		}).start();
	}

	/**
	 * Maps slots 1 to 5 to the start, first, second, midpoint and complete tracking URLs; any
	 * other number sends nothing.
	 */
	void sendVideoViewedSlotUrls(int videoSlot) 
	{
		switch (videoSlot) 
		{
		case 1:
			sendMultipleVdTrackUrls(strVdStartTrackURL);
			break;
		case 2:
			sendMultipleVdTrackUrls(strVdFirstTrackURL);
			break;
		case 3:
			sendMultipleVdTrackUrls(strVdSecondTrackURL);
			break;
		case 4:
			sendMultipleVdTrackUrls(strVdMidpointTrackURL);
			break;
		case 5:
			sendMultipleVdTrackUrls(strVdCompleteTrackURL);
			break;
		}
	}

	/**
	 * Each thread sends the URL of its own call, even when calls come back to back.
	 */
	void sendMultipleVdTrackUrls(final String urlStr) {
		// The static field records only the latest URL; each thread reads its own final urlStr.
		multipleVdUrl = urlStr;
		try {
			new Thread() {
				public void run() {
					if (serverComm == null)
						serverComm = new ServerCommunication();

					serverComm.openHttpConnectionForMultipleVdTrackURL(urlStr);

				}
			}.start();
		} catch (Exception e) {
			Log.i(TAG, "Error in sendMultipleVdTrackUrls = " + e.toString());
		}
	}

	/**
	 * On finger up with a usable click URL, this stops the image timer and reports video progress.
	 * It sends the click track on a new thread, then opens the click URL in a browser with the
	 * phase and a random number appended. It then starts the next activity once for the launch
	 * splash, or finishes. The parameter v shadows the field, so the instanceof check tests the
	 * touched view.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		Log.i(TAG, "onTouch()");

		if (event.getAction() == MotionEvent.ACTION_UP)
		{
			if (strSingleTClickURL != null) {
				strCurrentClickURL = strSingleTClickURL;
			} else {
				strCurrentClickURL = "";
			}

			if (strSingleTClickTrackURL != null) {
				strCurrentClickTrackURL = strSingleTClickTrackURL;
			} else {
				strCurrentClickTrackURL = "";
			}

			// An empty URL or a single space makes the tap do nothing, though the touch is still
			// consumed by the return true below.
			if (!strCurrentClickURL.equalsIgnoreCase("") && !strCurrentClickURL.equalsIgnoreCase(" ")) 
			{
				serverComm = new ServerCommunication();
				if (timerKeepingSplashVisible != null) 
				{
					timerKeepingSplashVisible.cancel();
					timerKeepingSplashVisible = null;
					iTimeOut = 0;
				}

				if (v instanceof VideoView) {
					sendVideoViewedStatus();
				}
				try 
				{
					new Thread() 
					{
						public void run() {
							if (serverComm == null)
								serverComm = new ServerCommunication();

							serverComm
									.openHttpConnectionForClickTrackURL(strCurrentClickTrackURL);
						}
					}.start();
				} catch (Exception e) {
					Log.i(TAG, "Error in clicktracking onTouch() = " + e.toString());
				}

				Random ran = new Random();
				int iRan = ran.nextInt();
				String strLocBanner = "";

				if (boolSplashEnd) {
					strLocBanner = "post";
				} else if (!boolSplashEnd) {
					strLocBanner = "pre";
				}

				// Click URL 'x' on the launch splash with random 77 becomes 'x__bl=pre__cb=77';
				// the random int can also be negative.
				strCurrentClickURL = strCurrentClickURL + "__bl=" + strLocBanner;
				strCurrentClickURL = strCurrentClickURL + "__cb=" + iRan;
				Uri uri = Uri.parse(strCurrentClickURL);
				Intent intentLaunchBrowser = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intentLaunchBrowser);

				// Launch the next activity if the splash was shown at start
				if (intentLaunchnext == null && !boolSplashEnd) {

					intentLaunchnext = new Intent();

					// An explicit first-activity path takes precedence, as in launchNextActivity.
					intentLaunchnext.setClassName(this, strFirstActivityPath.equals("")
							? strNextActivity : strFirstActivityPath);

					startActivity(intentLaunchnext);

					if (!boolNeedSplashAtEnd)
						finish();
				} else {
					finish();
				}

			}
		}

		// Returning true consumes every touch event, not only the finger up.
		return true;
	}

	/**
	 * Treats any media error as a failed ad. It stops the progress thread, hides the label, and
	 * acts once per phase: it moves on to the next activity for the launch splash or finishes for
	 * the exit splash. Returning true marks the error as handled.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra)
	{
		Log.i(TAG, "onEr()----------------------Video not supported");
		
		boolRunning = false;
		tvAd.setVisibility(View.INVISIBLE);
		
		if(boolSplashEnd == false)
		{
			if(boolMediaErrorHandledForSplashStart == false)
			{
				boolMediaErrorHandledForSplashStart = true;
				launchNextActivity();
				if (!boolNeedSplashAtEnd)
					finish();
			}
		}
		else if(boolSplashEnd == true)
		{
			if(boolMediaErrorHandledForSplashEnd == false)
			{
				boolMediaErrorHandledForSplashEnd = true;
				finish();
			}
		}
		return true;
	}

	/**
	 * Runs when the video is ready. It resets iTimeOut, creates mHandler on this thread, and
	 * copies the log URL for the impression thread. It then starts the 100 ms timer that reveals
	 * the skip or cross button after iDisplaySkipButtonOnVideoAfterPeriod.
	 */
	public void onPrepared(MediaPlayer player) {
		Log.i(TAG, "onPrepared() ");
		
		try 
		{
			boolPrepared = true;

			iTimeOut = 0;
			
			if ((v instanceof VideoView) && (boolSplashEnd == false)) 
			{
				mHandler = new UIHandler();
			} 
			else if ((v instanceof VideoView) && boolSplashEnd == true) 
			{
				mHandler = new UIHandler();
			}

			strLogURL = strSingleTLogURL;

			Log.i(TAG, "onPrepared(), strLogURL = "+ strLogURL);
			
			try 
			{
				// This thread only creates serverComm if it is missing; it sends nothing.
				new Thread() 
				{
					public void run() 
					{
						if (serverComm == null) 
						{
							serverComm = new ServerCommunication();
						}
					}
				}.start();
			} catch (Exception e) {
				Log.i(TAG, "Error in on Touching VideoView = " + e.toString());
			}

			timerDisplaySkipButtonOnVideoAfterPeriod = new Timer();
			timerDisplaySkipButtonOnVideoAfterPeriod.scheduleAtFixedRate(
					new TimerDisplaySkipButtonOnVideoAfterPeriod(), 0, 100);

		} 
		catch (Exception e) 
		{
			Log.i(TAG, "onPrepared(), EEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEE");
			Log.i(TAG, "onPrepared(), error:" + e.toString());
		}
	}

	
	/**
	 * Starts the next activity unless onDestroy has run: strFirstActivityPath when set, otherwise
	 * the third activity declared in the manifest. It records the move for onDestroy. Exceptions,
	 * such as a manifest with fewer than three activities, are swallowed and leave
	 * boolMovedToNextActivity false.
	 */
	public void launchNextActivity() 
	{
		Log.i(TAG, "launchNextActivityfxn, strFirstActivityPath = "
				+ strFirstActivityPath);
		try 
		{
			if (!boolOnDestroy) {
				if(!strFirstActivityPath.equals(""))
				{
					Intent intent = new Intent();
					intent.setClassName(this, strFirstActivityPath);
					startActivity(intent);
					boolMovedToNextActivity = true;
					
				}
				else
				{
					try {
						packInfo = getApplicationContext().getPackageManager()
								.getPackageInfo(getPackageName(),
										PackageManager.GET_ACTIVITIES); 
					} catch (Exception e) {
						Log.i(TAG, "displayVideo(), Error: " + e.toString());
					}
					ActivityInfo[] actInfo = packInfo.activities;
					strPackage = packInfo.packageName;
					// Same manifest lookup as in displayVideo: the third declared activity, by its
					// full class name. It is used only when no explicit first-activity path was
					// set.
					strNextActivity = actInfo[2].name;
					Intent intent = new Intent();
					intent.setClassName(this, strNextActivity);
					startActivity(intent);
					boolMovedToNextActivity = true;
				}
			}
		} 
		catch (Exception e) 
		{
		}
	}
}
