/*
 * Shows a profile form and, on a valid submit, calls the remote signup, then stores or updates the
 * details in the local profile table. onCreate opens DBClass and, when a profile row exists, fills
 * the fields from it, locks them and hides both buttons, so the form can be edited only before the
 * first save. A submit reads the four fields into static strings, checks them in order and starts
 * Signup_Async, which runs service.signup off the main thread and acts on the result string in
 * onPostExecute. Insert_profile_In_Db uses the count of c_detailstable, the cursor opened in
 * onCreate, to choose between an insert and an update.
 */
package com.TORTEVIO.missedcallsonmail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class LoginSignup extends Activity implements View.OnClickListener{
	ProgressDialog pd;
	/**
	 * Ids passed to showDialog; onCreateDialog builds the dialog that matches each one.
	 */
	final int PROGRESS_DIALOG=1; final int VERIFY_EMAIL_DIALOG=2; final int VALID_AND_VERIFIED=3;
	boolean upadte;
	EditText edt_name,edt_email,edt_mobile_no,edt_country;
	TextView tv_profile;
	Button btn_submit,btn_cancel;
	/**
	 * Static, so Signup_Async and the database methods read the last submitted values;
	 * getDataEditText refreshes them on each submit.
	 */
	public static String name,email,mobileno,country;
	DBClass dbclass;
	Cursor c_detailstable;
	String [] data_login ;
	InputMethodManager inputMethodManager;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);		
		setContentView(R.layout.loginsignup);
		
		LoaduiComponents();
		 dbclass = new DBClass(getApplicationContext());
		 dbclass.open();
		 c_detailstable = dbclass.fetech_Table();
		 
		 // A profile table that is not empty means the user has signed up, so the form is shown
		 // read-only.
		 if(c_detailstable.getCount() != 0)
		 {
			 dbclass.open();
			 Cursor c1 =dbclass.fetech_Table();
			 
			 data_login= new String[4];
			 // Each row overwrites data_login, so with several rows the last one is shown; the
			 // array holds name, phone, email and country in that order.
			 while(c1.moveToNext())
				{
					data_login[0]=c1.getString(c1.getColumnIndex(DBClass.NAME));
					data_login[1]=c1.getString(c1.getColumnIndex(DBClass.PHONE_NO));			
					data_login[2]=c1.getString(c1.getColumnIndex(DBClass.EMAIL));			
					data_login[3]=c1.getString(c1.getColumnIndex(DBClass.COUNTRY1));
				}
			 setDataToEditBox();
			 c1.close();
			 c_detailstable.close();
			 dbclass.close();
		 }
		 else{
			 	c_detailstable.close();
			 	dbclass.close();
		 		}
		 
		 btn_submit.setOnClickListener(this);
		 btn_cancel.setOnClickListener(this);
		 
		 // From API level 12 up, this lifts all StrictMode thread checks on the main thread, so
		 // disk or network work done there is not flagged.
		 if(Build.VERSION.SDK_INT>11)
		 {
		 	StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		 	StrictMode.setThreadPolicy(policy);
		 }
	}

	//set data to edittext
	private void setDataToEditBox() {
		//disable all edt boxes
		this.edt_country.setEnabled(false);
		this.edt_name.setEnabled(false);
		this.edt_mobile_no.setEnabled(false);
		this.edt_email.setEnabled(false);
		//set text to edit boxes
		this.edt_name.setText(""+data_login[0]);
		this.edt_email.setText(""+data_login[2]);
		this.edt_mobile_no.setText(""+data_login[1]);
		this.edt_country.setText(""+data_login[3]);
		//hide button
		btn_submit.setVisibility(View.GONE);
		btn_cancel.setVisibility(View.GONE);
		//set profile
		tv_profile.setText("Profile");
		
	}

	private void LoaduiComponents() {
		 btn_submit = (Button) findViewById(R.id.btn_submit_x);
		 btn_cancel = (Button) findViewById(R.id.btn_cancel_x);
		 edt_name = (EditText) findViewById(R.id.edt_name_x);
		 edt_country = (EditText) findViewById(R.id.edt_country_x);
		 edt_mobile_no = (EditText) findViewById(R.id.edt_mobile_no_x);
		 edt_email = (EditText) findViewById(R.id.edt_email_x);
		 tv_profile = (TextView) findViewById(R.id.tv_profile_x);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit_x:
			getDataEditText();
            // Checks stop at the first failure, in field order. A mobile number must be 10 to 13
            // characters long, so '9876543210' (10) passes and '12345' gets an error. An invalid
            // email also clears the email field.
            if(name.equals("")){edt_name.setError("Enter Name");}
            else if(email.equals("")){edt_email.setError(" Enter Email ");}
            else if(!Validator.isValidEmail(email)){Toast.makeText(getApplicationContext(), "Invalid email Address", Toast.LENGTH_SHORT).show();edt_email.setText("");}
            else if(mobileno.equals("")){edt_mobile_no.setError("Enter Mobileno");}
            else if(mobileno.length()<10 || mobileno.length()>13){edt_mobile_no.setError(" Enter Valid Mobile Number ");}
            else if(country.equals("")){edt_country.setError("Enter Country");}
            else{new Signup_Async().execute();}
           
            // Runs after every submit click, whether or not validation passed, and stores
            // frequency "1" only when the frequency table is empty.
            set_default_frequency();
			break;
			
		case R.id.btn_cancel_x:
			// After finish() the case falls through to default, which only breaks.
			finish();
		default:
			break;
			
		}
		

	}

	private void set_default_frequency() {
		dbclass.open();
		Cursor c_freq =dbclass.fetch_Freqency_Table();
		if (c_freq.getCount()==0)
		{
			insert_frequency("1");
		}
		c_freq.close();
		dbclass.close();
		
	}
	public void insert_frequency(String freq)
	{
		dbclass.open();
		dbclass.insert_Frequency_tableinfo(freq);
		dbclass.close();
	}

	private void insert_Table() {
	
		dbclass.open();
		long _id =dbclass.insert_Table_info(name, email, mobileno, country);
		// -1 is the value SQLiteDatabase.insert returns on failure.
		if (_id ==-1)
		{
			Toast.makeText(getApplicationContext(), "Data Inserting Failed", Toast.LENGTH_LONG).show();
		}
	dbclass.close();
		
	}

	private void getDataEditText() {
		name = edt_name.getText().toString();
		email = edt_email.getText().toString();
		mobileno = edt_mobile_no.getText().toString();
		country = edt_country.getText().toString();
		
	}

	@Override
	protected void onDestroy() {		
		super.onDestroy();
		System.gc();
	}
	
	public void insert_no_calls_table(int n, String newdate)
	{
		dbclass.open();
		dbclass.insert_no_of_calls_tableinfo(n,newdate);
		dbclass.close();
		
	}
	
	 //dialog
		@Override
		public Dialog onCreateDialog(int id) {
		
			    	switch (id) {
			    	
			    	case PROGRESS_DIALOG:
						// Indeterminate progress dialog with an empty title, kept in pd.
						pd = ProgressDialog.show(this,"","Loading..",true);
						return pd;
						
						
			    	case VERIFY_EMAIL_DIALOG:
			    		AlertDialog.Builder ad_verify = new AlertDialog.Builder(this);
			    		ad_verify.setMessage("Verify your email to activate the application");
			    		
			    		ad_verify.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	    					@Override
	    					public void onClick(DialogInterface dialog, int which) {
	    						finish();			    						
	    					}
	    				});
			    		// The dialog cannot be cancelled, so the only way out is OK, which closes
			    		// the activity.
			    		ad_verify.setCancelable(false);
			    		return ad_verify.create();
			    		
			    	case VALID_AND_VERIFIED:
			    		AlertDialog.Builder ad_vld_vfd = new AlertDialog.Builder(this);
			    		ad_vld_vfd.setCancelable(false);
		    			ad_vld_vfd.setMessage("Your email is verified and validated.");
		    			ad_vld_vfd.setPositiveButton("OK", new DialogInterface.OnClickListener() {
		    				
		    					@Override
		    					public void onClick(DialogInterface dialog, int id) {
		    						finish();
		    						// Removing the dialog makes it get rebuilt on the next
		    						// showDialog instead of reused from cache.
		    						removeDialog(VALID_AND_VERIFIED);
		    					}
		    				});
		    			return ad_vld_vfd.create();
		    		
			    	}
			return null;
		}
			
			
	public void Insert_profile_In_Db() {
		
		// The count was taken in onCreate, so it reflects the table as it was when the screen
		// opened, not any insert made since.
		if(c_detailstable.getCount() == 0 )//insert
		{				
			insert_Table();
			
		}
		else //update
		{				
			dbclass.open();
			upadte = dbclass.update_Table_info(name, email, mobileno, country);
			dbclass.close();
			
			// A successful update closes the activity; on failure the activity stays open so the
			// user can try again.
			if(upadte==true){
				
				Toast.makeText(getApplicationContext(), "Updated Successfully", Toast.LENGTH_SHORT).show();
				finish();
			}
			else
				Toast.makeText(getApplicationContext(), "Updation Failed", Toast.LENGTH_SHORT).show();
			
		}
				
	}
	
	public class Signup_Async extends AsyncTask<String, String, Void>
	{

		@Override
		protected void onPreExecute() {			
			// Shown on the main thread before doInBackground starts.
			showDialog(PROGRESS_DIALOG);
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(String... params) {
			// Runs on a background thread; onPostExecute reads the outcome from service.results.
			service.signup(email, name, mobileno, country);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);			
			
			// "Already Email Exists" shows the verified dialog and saves the profile locally;
			// "Mail Sent" saves first, then asks the user to verify; "Server Busy" saves nothing.
			// Any other result only closes the progress dialog.
			if (service.results.equals("Already Email Exists"))
			{
				showDialog(VALID_AND_VERIFIED);
					Insert_profile_In_Db();	
			}
			else if(service.results.equals("Mail Sent"))
			{
				Insert_profile_In_Db();	
				
				showDialog(VERIFY_EMAIL_DIALOG);
				
				
			}
			else if(service.results.equals("Server Busy")){
				
				Toast.makeText(getApplicationContext(), "Your Profile not Saved, Try again", Toast.LENGTH_LONG).show();
			}
			
			// Runs in every branch. removeDialog makes the progress dialog get rebuilt on the next
			// showDialog(PROGRESS_DIALOG).
			removeDialog(PROGRESS_DIALOG);			
		}
		
	}

}
