/*
 * Hosts the main screen. It reads the saved on/off flag, the stored registration and the
 * missed-call summary through DBClass, fills the labels, and lets the switch start or stop
 * MCMailService after checking the registered email through service.mail_verification.
 * Registration fields are kept in the static data array, which fetch_Table fills. onCheckedChanged
 * reads the email slot of that array, so it must be loaded before the switch is used while a
 * registration exists. The switch state goes to SharedPreferences whenever a registration exists
 * and is read back in onCreate, and onRestart repeats the database load when the activity comes
 * back to the foreground.
 */
package com.TORTEVIO.missedcallsonmail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MainActivity extends Activity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener {
 
    /**
     * Preference key for whether the mail service was last switched on, stored in the preferences
     * file named by PREFS_NAME.
     */
    public static final String Callsenabled = "Callsdataenabled";
    public  static final String PREFS_NAME = "Location";
   TextView tv_name,tv_email,tv_mobile_no,tv_feedback,tv_lastmail,tv_total_num_calls,tv_last_ten_list;
   TextView tv_setting_missed,tv_share,tv_rate;
   MySwitch start_stop_Toggle ;
   TextView tv_start_stop;
   Button btn_cancel , btn_validate;
   EditText  et_email ;
   LinearLayout ll_tv;
   DBClass dbclass;
   /**
    * Dialog ids passed to showDialog and matched in onCreateDialog, so each must stay distinct
    * from the others.
    */
   final int ALERTDIALOG_SIGNUP = 1  ;
   final int EMAIL_VERIFICATION_DIALOG = 2 ;
   final int EMAIL_EXIST_DIALOG = 3 ;
   final int SHARE_DIALOG = 4 ;
   /**
    * Mirrors the switch state: onCreate sets it from preferences and onCheckedChanged changes it.
    */
   public static boolean service_enabled ;
   final int NOT_VERIFIED_DIALOG = 5 ;
   public static int temp_ll_tvs = 0 ;
   String[] share_str = { "e-mail" , "Message" };
   public String total_num_missed = null ;
   public static String date_current ;
   /**
    * Registration fields in the order name, email, phone, filled by fetch_Table. The array is
    * static, so its values outlive any single instance of this activity.
    */
   public static String []data ;
   String app_url = "https://play.google.com/store/apps/details?id=com.TORTEVIO.missedcallsonmail" ;
    
    
   @SuppressLint("NewApi")
@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // Defaults to false when nothing has been saved yet, so a first launch shows the switch
        // off.
        service_enabled =  settings.getBoolean(Callsenabled,false); 
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        LoadUIComponents();

        
        // On API 12 and up, installs a thread policy that permits every operation. This happens
        // before the database reads and the verification call below, which run on this thread.
        if (Build.VERSION.SDK_INT > 11) 
        {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy); 
        }
       
        // Resets the SendSms.toggle_check flag to "no" each time this screen is created.
        SendSms.toggle_check = "no";
         dbclass = new DBClass(getApplicationContext());
         dbclass.open();
         
         // registration details
        Cursor c_datacheck = dbclass.fetech_Table();
         Log.i("c_DataCheck ::" ,""+ c_datacheck.getCount());
          
         // missed calls count and date of the last mail from db
        Cursor c_no_of_calls = dbclass.fetch_no_of_calls_Table();
        
        // Runs only when a registration row exists. It loads data, then shows NOT_VERIFIED_DIALOG
        // for any verification result other than "Valid". If the check throws, no dialog is shown
        // and loading continues.
        if(c_datacheck.getCount() != 0){
        	
        	fetch_Table(); 
        	final String email_verify = data[1];
        	try{
        		service.mail_verification(email_verify); 
        		if(!(service.results.equals("Valid"))){
        			showDialog(NOT_VERIFIED_DIALOG);
        		}
        	}catch(Exception e){}
        }
        
        // Each row overwrites both fields, so the last row wins: rows with no_calls "3" then "5"
        // leave total_num_missed as "5". With no rows, the labels show zero and No Mails Sent.
        if(!(c_no_of_calls.getCount() == 0)){
            while(c_no_of_calls.moveToNext()){
               total_num_missed = c_no_of_calls.getString(c_no_of_calls.getColumnIndex("no_calls"));
               date_current = c_no_of_calls.getString(c_no_of_calls.getColumnIndex("date"));
            }
        } else{
      	  tv_total_num_calls.setText(" "+0);
      	  tv_lastmail.setText("No Mails Sent");
        }
         
        // With a registration, the detail block is shown and visibility_textview fills it. Without
        // one, the block is hidden.
        if(c_datacheck.getCount() != 0){
        	 fetch_Table(); 
         	 ll_tv.setVisibility(1);
         	 while(c_no_of_calls.moveToNext()){
                total_num_missed = c_no_of_calls.getString(c_no_of_calls.getColumnIndex("no_calls"));
                date_current = c_no_of_calls.getString(c_no_of_calls.getColumnIndex("date"));
            }
         	visibility_textview();
            
         }else {    	
        	ll_tv.setVisibility(View.GONE);
        	
         }
         
        
        tv_setting_missed.setOnClickListener(this);
        tv_feedback.setOnClickListener(this);
        tv_lastmail.setOnClickListener(this);
        tv_last_ten_list.setOnClickListener(this);
        tv_share.setOnClickListener(this);
        tv_rate.setOnClickListener(this);
        
        // LoadUIComponents has already attached the listener by the time this restores the saved
        // state.
        if(service_enabled){
           start_stop_Toggle.setChecked(true);
        } else{
     	   start_stop_Toggle.setChecked(false);
        }
        // The cursors are closed before the database they came from.
        c_no_of_calls.close();
        c_datacheck.close();
        dbclass.close();
         
    }



    /**
     * Runs on every switch change. With no stored registration, it forces the switch off and
     * offers signup. Otherwise, switching on starts MCMailService only when the result is "Valid".
     * "Valid But Email Not Verfied" and any other result reset the switch and show the matching
     * dialog. Switching off stops the service. The resulting service_enabled is then committed to
     * preferences.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    	
   
    	 dbclass.open();
    	 Cursor c_datacheck =  dbclass.fetech_Table();
      
    	 // This branch closes the cursor and the database itself, because it skips the closing at
    	 // the end of the method.
    	 if(c_datacheck.getCount() == 0){
    		 buttonView.setChecked(false);
    		 showDialog(ALERTDIALOG_SIGNUP);
    		 c_datacheck.close();
    		 dbclass.close();
    	 } else{
    		
    	
    	 if (isChecked) {
    		 
    		 // Reads the email that fetch_Table loaded, so data must already have been filled in
    		 // onCreate or onRestart.
    		 final String email_verify = data[1];
    		 service.mail_verification(email_verify); 
  		if(service.results.equals("Valid")){
 	       service_enabled = true;
 		   start_stop_Toggle.setChecked(true);
 		   startService(new Intent(getApplicationContext(), MCMailService.class));	   
 		 
 		} else if((service.results.equals("Valid But Email Not Verfied"))){
 			start_stop_Toggle.setChecked(false);
 			showDialog(EMAIL_VERIFICATION_DIALOG);
 		}else{
 			start_stop_Toggle.setChecked(false);
 			showDialog(EMAIL_EXIST_DIALOG);
 		}
    	} else {
    		        start_stop_Toggle.setChecked(false);
    		        service_enabled = false;
    		 		stopService(new Intent(getApplicationContext(), MCMailService.class));
    	}
        
        // Also saved when verification fails; in that case service_enabled keeps its previous
        // value.
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(Callsenabled, service_enabled);
        editor.commit();
        	    	 
        c_datacheck.close();
        dbclass.close(); 
    	 }
    }


     /**
      * Writes the registration fields and the missed-call summary into the labels, using data,
      * total_num_missed and date_current as the caller left them. It then queries the call table
      * again; when that table is empty, it replaces the summary with zero and No Mail Sent.
      */
     private void visibility_textview(){
    	 
    	 dbclass.open();
    	 //registration details 
    	 tv_name.setText("Name         : "+data[0]);
         tv_email.setText("Email         : "+data[1]);
         tv_mobile_no.setText("Phone No : "+data[2]) ;
         tv_lastmail.setText("Last Email Sent On : "+date_current);
         tv_total_num_calls.setText("No Of Missed Calls Sent :  "+total_num_missed);
        
        
         Cursor c_no_of_calls = dbclass.fetch_no_of_calls_Table();
         
         if(c_no_of_calls.getCount() == 0)
         {
       	  tv_total_num_calls.setText("No Of Missed Calls Sent :  "+0+" ");
       	  tv_lastmail.setText("Last Email Sent On : "+"No Mail Sent");
         } else{
       	  tv_total_num_calls.setText("No Of Missed Calls Sent :  "+total_num_missed);
       	  tv_lastmail.setText("Last Email Sent On : "+date_current);
         }
        c_no_of_calls.close();
        dbclass.close();
    }

    private void LoadUIComponents() {
    	tv_setting_missed = (TextView) findViewById(R.id.tv_setting_x);
    	tv_name = (TextView) findViewById(R.id.tv_name_main_x);
    	tv_email = (TextView) findViewById(R.id.tv_email_main_x);
    	tv_mobile_no = (TextView) findViewById(R.id.tv_mobile_main_x);
    	tv_feedback = (TextView) findViewById(R.id.tv_feedback_x);
    	tv_total_num_calls = (TextView) findViewById(R.id.tv_no_of_missed_calls_x);
    	tv_lastmail = (TextView) findViewById(R.id.tv_lastmail_x);
    	tv_last_ten_list = (TextView) findViewById(R.id.tv_last_ten_missedcalls);
    	tv_share = (TextView) findViewById(R.id.tv_share_x);
    	tv_rate = (TextView) findViewById(R.id.tv_rate_x);
    	ll_tv = (LinearLayout)findViewById(R.id.ll_tvs);
    	start_stop_Toggle = (MySwitch) findViewById(R.id.pickup3);
        start_stop_Toggle.setOnCheckedChangeListener(this);
      }

	/**
	 * Replaces data with a fresh four-slot array and copies name, email and phone from each
	 * registration row, so with several rows the last one remains. It expects dbclass to be open
	 * already.
	 */
	private void fetch_Table() {
	       Cursor c = dbclass.fetech_Table();
	       data = new String[4];
	     
	        while(c.moveToNext()){
	     		data[0] = c.getString(c.getColumnIndex("name"));
	     		data[1] = c.getString(c.getColumnIndex("email"));
	     		data[2] = c.getString(c.getColumnIndex("phone_no"));      		
	     	} 
	        c.close();
	      }


	/**
	 * Routes taps on the registered labels: share opens a choice dialog, rate opens the store
	 * page, settings and the list start their activities, and feedback opens an email chooser.
	 * Taps on tv_lastmail fall to the default case and do nothing.
	 */
	@Override
	public void onClick(View v) {
		
	   Intent intee= null;
	   switch(v.getId()){
	       
       case R.id.tv_share_x :
    	   showDialog(SHARE_DIALOG);
    	 break; 
       case R.id.tv_rate_x:
    	   Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(""+app_url));
     	   startActivity(i);
     	 break;
       case R.id.tv_setting_x :
    	   intee= new Intent(getApplicationContext(),Setting.class);
	       startActivity(intee);	   
	      break ;
	      
       case R.id.tv_last_ten_missedcalls :
    	  startActivity(new Intent(getApplicationContext() , MissedCallsList.class));
    	 break;
    	 
      case R.id.tv_feedback_x  :
     	 Intent email = new Intent(Intent.ACTION_SEND);
	     email.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@app.example"});
	     email.putExtra(Intent.EXTRA_SUBJECT, "Feedback : ");
	     email.putExtra(Intent.EXTRA_TEXT, "");
	     // The message/rfc822 type makes the chooser offer apps that handle email.
	     email.setType("message/rfc822");
	     startActivity(Intent.createChooser(email, "Choose an Email client :"));
        break;
      
      
     default :
    	 
    	 break;
    	     
	    }
	}
	
	/**
	 * showDialog calls this to build the dialog for an id the first time it is shown. The buttons
	 * call removeDialog, so the next showDialog builds the dialog again. An unknown id returns
	 * null.
	 */
	@Override
	public Dialog onCreateDialog(int id) {
	  Dialog dialog = null ;
      switch (id) {
        case ALERTDIALOG_SIGNUP:
    	  
    	  AlertDialog.Builder ad = new AlertDialog.Builder(this);
    	  ad.setMessage("Not Yet Registered ! Register now it's free");
    	  // Not cancelable, so the user must choose Signup or Cancel; both choices leave the
    	  // switch off.
    	  ad.setCancelable(false);
    	  ad. setPositiveButton("Signup", new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int id) {   
			start_stop_Toggle.setChecked(false);
			   Intent  intt_signup = new Intent(getApplicationContext(),LoginSignup.class);
			   startActivity(intt_signup);
			  removeDialog(ALERTDIALOG_SIGNUP);
			   }
		   });
    	ad.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,  int which) {
						removeDialog(ALERTDIALOG_SIGNUP);
						start_stop_Toggle.setChecked(false);
					}
   	   });
    	dialog = ad.create();
        break;
        
        case EMAIL_VERIFICATION_DIALOG :
        	AlertDialog.Builder ad_email = new AlertDialog.Builder(this);
      	  ad_email.setMessage("Your Email Not Verfied, Please Check Your Email ");
      	  ad_email. setPositiveButton("OK", new DialogInterface.OnClickListener() {
  		public void onClick(DialogInterface dialog, int id) {   
  			 start_stop_Toggle.setChecked(false);
  			 removeDialog(EMAIL_VERIFICATION_DIALOG);
  			   }
  		   });
      	dialog = ad_email.create();
          break;
          
       case EMAIL_EXIST_DIALOG :
        	AlertDialog.Builder ad_email_exist = new AlertDialog.Builder(this);
      	  ad_email_exist.setMessage("No Such  Email Existed");
      	  ad_email_exist. setPositiveButton("OK", new DialogInterface.OnClickListener() {
  		public void onClick(DialogInterface dialog, int id) {   
  			 
  			 removeDialog(EMAIL_EXIST_DIALOG);
  			   }
  		   });
      	dialog = ad_email_exist.create();
          break;
          
     
        case SHARE_DIALOG :
        	 AlertDialog.Builder builder = new AlertDialog.Builder(this);
        	 // Item positions follow share_str: 0 shares by e-mail, and 1 opens the messaging app
        	 // with sms_body prefilled.
        	 builder.setItems(share_str, new DialogInterface.OnClickListener() {
        	    public void onClick(DialogInterface dialog, int item) {
        	        switch(item){
        	        case 0:
        	        	Intent email_d = new Intent(Intent.ACTION_SEND);
       	        	     email_d.putExtra(Intent.EXTRA_EMAIL, " ");
       	        	     email_d.putExtra(Intent.EXTRA_SUBJECT, "Missed Call On Your Mail");
       	        	     email_d.putExtra(Intent.EXTRA_TEXT,"Hi, Are you work in a secured office where high-end smartphones are not allowed ? Are you forget your phone at Home? Your School, College, university banned mobile phones on Campus? Don't worry ! Never miss a call from today. Get real time email alerts with callers Number, Name (from contact book), Time of call."
     	        			+ "Download New App from Example Apps .. Its Free \n\n"+app_url);
       	        	     email_d.setType("message/rfc822");
       	        	     startActivity(Intent.createChooser(email_d, "Choose an Email client :"));
        	        	
        	        	break;
        	        	
        	        	
        	        case 1 :
        	        	Intent sendIntent = new Intent(Intent.ACTION_VIEW);
        	        	String messagebody = ""+app_url ;
        	        	sendIntent.putExtra("sms_body", "Hi, its really great app for missed calls on ur mail \n"+ messagebody); 
        	        	sendIntent.setType("vnd.android-dir/mms-sms");
        	        	startActivity(sendIntent);
        	        	break;
        	        default :
        	        	
        	        	break;
        	        }
        	    }
        	});
        	dialog = builder.create();
        	break;
        	
        case NOT_VERIFIED_DIALOG :
  
            AlertDialog.Builder ad_t = new AlertDialog.Builder(this);
         	  ad_t.setMessage("Registration completed successfully but not verified please check your inbox or spam folder, the mail sent by support@app.example");
         	  ad_t. setPositiveButton("OK", new DialogInterface.OnClickListener() {
         		public void onClick(DialogInterface dialog, int id) {   
         			removeDialog(NOT_VERIFIED_DIALOG);
         			   }
         		   });
         	dialog = ad_t.create();
        	
        break ;
      }
      return dialog;
 }




    /**
     * When the activity returns from another one and a registration exists, this reloads data and
     * the last call-table row, then refreshes the labels. Otherwise it hides the detail block.
     */
    @Override
    protected void onRestart() {
    	super.onRestart();
    	 dbclass.open();
    	 Cursor c = dbclass.fetech_Table();
    	 
    	 if(c.getCount() == 0){
    		 ll_tv.setVisibility(View.GONE);
    		
    	 } else{
	        fetch_Table(); 
	        Cursor c_no_of_calls = dbclass.fetch_no_of_calls_Table();
	        while(c_no_of_calls.moveToNext()){
	           total_num_missed = c_no_of_calls.getString(c_no_of_calls.getColumnIndex("no_calls"));
	           date_current = c_no_of_calls.getString(c_no_of_calls.getColumnIndex("date"));
	        }
	        c_no_of_calls.close();
    		ll_tv.setVisibility(1);
        	visibility_textview();
    	 }
    	c.close();
    	dbclass.close();
    }



	@Override
	protected void onDestroy() {
		// Calls finish before the superclass teardown and then requests garbage collection.
		finish();
		super.onDestroy();
		
		System.gc();

		
	}

   
}
