/*
 * Watches the call log for new missed calls and records each one in a local database. It can text
 * the caller a stored reply and, once enough calls are queued, hands the joined list to
 * service.opdata while a network is active. startListening remembers the id of the newest missed
 * call and registers an observer. Each observer notification compares the newest missed call's id
 * with that remembered id, so only a changed id counts as a new call. All helpers share one
 * DBClass instance, and each opens and closes it around its own query or write.
 */
package com.TORTEVIO.missedcallsonmail;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.provider.CallLog;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.util.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class MCMailService extends Service implements
		SharedPreferences.OnSharedPreferenceChangeListener {
	public static final String APP_TAG = "MCMail";

	/**
	 * Broadcast actions for the sent and delivery PendingIntents built in send_Sms_To_Caller; each
	 * action has its own request code below.
	 */
	private static final String INTENT_ACTION_SENT = "com.beanie.sendmms.INTENT_ACTION_SENT"; //$NON-NLS-1$

	private static final String INTENT_ACTION_DELIVERY = "com.beanie.sendmms.INTENT_ACTION_DELIVERY"; //$NON-NLS-1$

	private static final int REQUEST_CODE_ACTION_SENT = 1;

	private static final int REQUEST_CODE_ACTION_DELIVERY = 2;

	String mname;
	String mnumber;
	NetworkInfo nwinfo;
	StringBuffer str;
	/**
	 * Id of the newest missed call already handled, or -1 when the log held no missed call when
	 * listening began; onChange compares against it.
	 */
	private long mLastMissedCallId;

	/**
	 * Mirrors the "active" preference so that only a real change starts or stops listening.
	 */
	private boolean mActive;

	private ContentResolver mContentResolver;
	DBClass dbclass;
	
	private MCMailObserver mCallLogObserver;

	private Handler mCallLogHandler = new Handler();

	/**
	 * Selection shared by both call-log queries so they return missed calls only.
	 */
	private String mWhereClause = android.provider.CallLog.Calls.TYPE + "="
			+ android.provider.CallLog.Calls.MISSED_TYPE;

	/**
	 * DEFAULT_SORT_ORDER sorts by date descending, so the first row is the most recent missed
	 * call; remembering its id keeps calls already in the log from being reported as new.
	 */
	private void getLastMissedCallId() {

		Cursor localCursor = mContentResolver.query(
				android.provider.CallLog.Calls.CONTENT_URI, null, mWhereClause,
				null, android.provider.CallLog.Calls.DEFAULT_SORT_ORDER);

		if (!localCursor.moveToFirst()) {
			mLastMissedCallId = -1L;
		} else {
			mLastMissedCallId = localCursor.getLong(localCursor
					.getColumnIndex(android.provider.CallLog.Calls._ID));
		}
		localCursor.close();
	}

	private void startListening() {
		mActive = true;

		// The id is read before the observer is registered, so the first notification is measured
		// against the log as it stood at start.
		getLastMissedCallId();

		// Passing true also reports changes to URIs below the call-log URI; the observer's
		// Handler, created with the service, sets the thread onChange runs on.
		mContentResolver.registerContentObserver(
				android.provider.CallLog.Calls.CONTENT_URI, true,
				mCallLogObserver);

	}

	private void stopListening() {
		stopSelf();
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		dbclass= new DBClass(this);
		mContentResolver = getContentResolver();

		// Notifications are posted through mCallLogHandler rather than delivered on a binder
		// thread.
		mCallLogObserver = new MCMailObserver(mCallLogHandler);

	}

	@Override
	public void onStart(Intent intent, int startId) {
		startListening();
	}

	@Override
	public void onDestroy() {
		// Unregistering stops onChange from running against a destroyed service.
		mContentResolver.unregisterContentObserver(mCallLogObserver);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {

		// Only the "active" key matters, and repeating the current value does nothing because of
		// the comparison with mActive.
		if (key.equals("active")) {
			boolean bool = prefs.getBoolean("active", false);

			if (bool != mActive) {
				mActive = bool;

				if (!bool) {
					stopListening();
				} else {
					startListening();
				}
			}
		}

	}

	private class MCMailObserver extends ContentObserver {
		MCMailObserver(Handler handler) {
			super(handler);
		}

		@SuppressLint("ParserError")
		@Override
		public void onChange(boolean selfChange) {

			super.onChange(selfChange);
			Cursor curmc = mContentResolver.query(
					android.provider.CallLog.Calls.CONTENT_URI, null,
					mWhereClause, null,
					android.provider.CallLog.Calls.DEFAULT_SORT_ORDER);
			// An empty result means there are no missed calls at all, so nothing is recorded.
			if (curmc.moveToFirst()) {

				long l = curmc.getLong(curmc
						.getColumnIndex(android.provider.CallLog.Calls._ID));

				if (l != mLastMissedCallId) { // new missed call

					mLastMissedCallId = l;

					mname = curmc.getString(curmc
							.getColumnIndex(CallLog.Calls.CACHED_NAME));
					mnumber = curmc
							.getString(curmc
									.getColumnIndex(android.provider.CallLog.Calls.NUMBER));

					long date = curmc
							.getLong(curmc
									.getColumnIndex(android.provider.CallLog.Calls.DATE));

					// The call time is in milliseconds and is formatted with the default locale's
					// date and time styles.
					String d = DateFormat.getDateInstance().format(date);
					String t = DateFormat.getTimeInstance().format(date);

					StringBuffer sb_date = new StringBuffer();
					sb_date.append(d).append(" ").append(t);
					String str_date = sb_date.toString();
					
					  // A hidden or unknown caller has no number to reply to.
					  if(SendSms.toggle_check.equals("activate") && !TextUtils.isEmpty(mnumber)){
							send_Sms_To_Caller(mnumber);
						}
					// The readable row keeps the unencoded name, number and date.
					insert_missed_call_list(mname,mnumber,str_date);
					str = new StringBuffer();
					if (mname == null)
						mname = "";
					str.append(mname).append(";");
					str.append(mnumber).append(";");

					str.append(d).append(" ").append(t);

					// Spaces become %20 and commas are dropped. For example, name "A B" and number
					// "123" give "A%20B;123;" followed by the encoded date and time; a null name
					// leaves the first field empty.
					String op = str.toString().replace(" ", "%20");
					String op1 = op.replace(",", "");

					insertopTable(op1);
					dbclass.open();
					String to_email=null;
					
					Cursor c_missed = dbclass.fetch_Missedcall_Table();
					String temp_freq = null;
					
					// When several rows exist, the last row's freq is the one kept as the sending
					// threshold.
					Cursor c_freq = dbclass.fetch_Freqency_Table();
					while(c_freq.moveToNext()){
					temp_freq =  c_freq.getString(c_freq.getColumnIndex("freq"));
					}
					int temp_freq_int = Integer.parseInt(temp_freq);
					c_freq.close();
					
					StringBuffer sb_missedcalls= new StringBuffer();
				// With freq 3, two queued rows skip sending, and the third call's row triggers it.
				if(temp_freq_int<=c_missed.getCount()){
					
					// isOnline stores the active network in nwinfo; when it is null, the rows stay
					// queued for a later call.
					isOnline();
					if (nwinfo!= null) {
						 while(c_missed.moveToNext()){
							String str_missed = c_missed.getString(c_missed.getColumnIndex("op"));
							sb_missedcalls.append(str_missed).append("/");
						 }
						
					
						 // Each row was followed by '/', so the final one is removed: "x/y/"
						 // becomes "x/y".
						 String str_missed_call = sb_missedcalls.deleteCharAt(sb_missedcalls.length() - 1).toString();
			    			String str_missed_call1 = str_missed_call.replace(" ", "%20").replace(",", "");
			    		  
			    			dbclass.open();
					Cursor c_email = dbclass.fetech_Table();
					while(c_email.moveToNext()){	
					// When several rows exist, the last stored email address is used.
					to_email = c_email.getString(c_email.getColumnIndex("email"));
					}
					c_email.close();
					
			    			// After the hand-off, the send time is recorded, the threshold is
			    			// added to the running call count, and the queued rows are cleared so
			    			// counting restarts.
			    			service.opdata(str_missed_call1, mname,mnumber,to_email);
							get_CurentTimeandDate();
							no_of_missedcalls_method(temp_freq_int,MainActivity.date_current);
							deleteMissedCallData();	
			}
					c_missed.close();
					dbclass.close();
				}
				c_missed.close();
				dbclass.close();
				
				}
			}
			curmc.close();
		}
		private void insert_missed_call_list(String mname, String mnumber,String str_date) {
			dbclass.open();
			dbclass.insert_missed_call_list_table(mname,mnumber,str_date);
			dbclass.close();
		}

		private void insertopTable(String op1) {
			dbclass.open();
			dbclass.insert_Op_Table_info(op1);
			dbclass.close();
		}
	}
		
	 /**
	  * Clears the queued rows through delete_missedcalldb so the next threshold check starts from
	  * zero.
	  */
	 public void deleteMissedCallData() {
			dbclass.open();
			dbclass.delete_missedcalldb();
			dbclass.close();
	 		
	 	}

	 	 
			
		/**
		 * Reads the stored reply text and texts it to the caller with sent and delivery
		 * PendingIntents. FLAG_UPDATE_CURRENT reuses a matching PendingIntent and replaces its
		 * extras.
		 */
		public void send_Sms_To_Caller(String number) {
			   Log.i("number is", ""+number);
			   
			   dbclass.open();
			 
			   Cursor c_message = dbclass.fetch_message_tableinfo();
					String send_sms = "";
					// The last stored message is sent; with none stored, no SMS goes out.
					while(c_message.moveToNext()){
						send_sms =  c_message.getString(c_message.getColumnIndex("message"));   
					}
				 Log.i("send sms","" +send_sms );
				 Intent sentIntent = new Intent(INTENT_ACTION_SENT);
					PendingIntent pendingSentIntent = PendingIntent
							.getBroadcast(this, REQUEST_CODE_ACTION_SENT,
									sentIntent, PendingIntent.FLAG_UPDATE_CURRENT);

					Intent deliveryIntent = new Intent(INTENT_ACTION_DELIVERY);
					PendingIntent pendingDeliveryIntent = PendingIntent
							.getBroadcast(this, REQUEST_CODE_ACTION_DELIVERY,
									deliveryIntent, PendingIntent.FLAG_UPDATE_CURRENT);
					

				SmsManager smsManager = SmsManager.getDefault();
					if(!TextUtils.isEmpty(send_sms))
						smsManager.sendTextMessage(number, null, send_sms,pendingSentIntent, pendingDeliveryIntent); 
					c_message.close();
					dbclass.close();

		}
		
		 /**
		  * Formats the current time as HH:mm,dd-MM-yyyy, stores it in MainActivity.date_current,
		  * and returns it.
		  */
		 public String get_CurentTimeandDate()
		    { 
			 	String date = null;
		    	Calendar ci = Calendar.getInstance();
				 date =  (ci.get(Calendar.YEAR)) + "-" + (ci.get(Calendar.MONTH) + 1)
	                    + "-" + ci.get(Calendar.DATE) + " " + ci.get(Calendar.HOUR)
	                    + ":" + (ci.get(Calendar.MINUTE)) + ":"
	                    + (ci.get(Calendar.SECOND));
				
				SimpleDateFormat sdfDateTime=new SimpleDateFormat("HH:mm,dd-MM-yyyy" ,Locale.getDefault());
				Date now=new Date(System.currentTimeMillis());
				MainActivity.date_current=sdfDateTime.format(now);
				return MainActivity.date_current;
		    }	
		 /**
		  * Adds temp_freq_int to the last stored no_calls value, or inserts it when the table is
		  * empty. For example, a stored 5 plus a threshold of 3 is saved as 8 along with newdate.
		  */
		 public  void no_of_missedcalls_method(int  temp_freq_int, String newdate) {
				String n_string = null;
			Cursor c_no_of_calls = dbclass.fetch_no_of_calls_Table();
				if(c_no_of_calls.getCount()!=0){
					while(c_no_of_calls.moveToNext()){
						n_string = c_no_of_calls.getString(c_no_of_calls.getColumnIndex("no_calls"));
					}
					int n=Integer.parseInt(n_string)+temp_freq_int ;
					update_no_calls_table(n,newdate);
					c_no_of_calls.close();
				}
				else{
					insert_no_calls_table(temp_freq_int,newdate);
					c_no_of_calls.close();
				}
		}
		 public void update_no_calls_table(int n,String newdate) {
				dbclass.open();
				dbclass.update_no_calls_table(n,newdate);
				dbclass.close();
		}
		 public void insert_no_calls_table(int n,String newdate) {
				dbclass.open();
				dbclass.insert_no_of_calls_tableinfo(n,newdate);	
				dbclass.close();
		}


	/**
	 * Reports whether an active network exists and caches it in nwinfo, which onChange reads after
	 * this call.
	 */
	boolean isOnline() {
		ConnectivityManager conmanager = 
				(ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		this.nwinfo = conmanager.getActiveNetworkInfo();  //will be null while offline
		return nwinfo != null;
	}
	
	
	service sr=new service();
	
	
}
