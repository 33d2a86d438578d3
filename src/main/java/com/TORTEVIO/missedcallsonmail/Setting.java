/*
 * Settings screen that shows and changes a stored frequency value and opens the login and
 * SMS-message screens. onCreate reads the DBClass frequency table, seeding it with "1" when it is
 * empty, and labels the frequency button with the value found. It also relabels the login button
 * as Profile once the profile table has any row. Picking a value in the frequency dialog relabels
 * the button and writes the value back through update_freqency.
 */
package com.TORTEVIO.missedcallsonmail;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

public class Setting extends Activity implements View.OnClickListener{
	Button btn_login,btn_frequency,btn_sendsms_x;
	DBClass dbclass;
	String set_freq;

	/*********variables for Alert dailog pop up box **************/
	final int FREQUENCY_DIALOG = 1;
	/**
	 * The ten values offered by the dialog: index 0 maps to "1" and index 9 to "10".
	 */
	String[] frequency_arr={"1","2","3","4","5","6","7","8","9","10"};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting);
		LoadUIComponents();
		dbclass = new DBClass(getApplicationContext());
		dbclass.open();
		Cursor c_freq = dbclass.fetch_Freqency_Table();
		Cursor c_data_profile = dbclass.fetech_Table();
		// With any profile row the button still opens LoginSignup but reads Profile.
		if(c_data_profile.getCount() != 0){
			btn_login.setText("Profile");
		}
		c_data_profile.close();
		// First run: insert_frequency closes the connection it uses, so dbclass is reopened before
		// the seeded value is read back.
		if(c_freq.getCount() == 0){
			/*******inserting initial freqency ****************/
			insert_frequency("1");
			dbclass.open();
			Cursor c_freq1 = dbclass.fetch_Freqency_Table();
			while(c_freq1.moveToNext()){
				set_freq = c_freq1.getString(c_freq.getColumnIndex("freq"));
			}
			dbclass.close();
			c_freq1.close();
			c_freq.close();
		}
		else {
			// With several rows the last one read wins.
			while(c_freq.moveToNext()){
				set_freq = c_freq.getString(c_freq.getColumnIndex("freq"));
			}
		}
		btn_frequency.setText(""+set_freq);
		
		/**************on click listener ****************/
		btn_login.setOnClickListener(this);
		btn_frequency.setOnClickListener(this);
		btn_sendsms_x.setOnClickListener(this);
		
		c_freq.close();
		dbclass.close();
	}
	private void LoadUIComponents() {
		btn_login = (Button) findViewById(R.id.btn_login_x);
		btn_frequency = (Button) findViewById(R.id.btn_frequency_x);
		btn_sendsms_x = (Button) findViewById(R.id.btn_sendsms_x);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login_x:
			Intent intt_login = new Intent(getApplicationContext(), LoginSignup.class);
			startActivity(intt_login);
			break;
		case R.id.btn_frequency_x:
			showDialog(FREQUENCY_DIALOG);
			break;
		case R.id.btn_sendsms_x:
			Intent intt_sendsms = new Intent(getApplicationContext(), SendSms.class);
			startActivity(intt_sendsms);
			break;
		default:
			break;
		}
	}
	/***********createDailog*****************/
	@Override
	public Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		AlertDialog.Builder ad_freq;
		switch (id) {
		case FREQUENCY_DIALOG:
			ad_freq = new AlertDialog.Builder(this);
			ad_freq.setTitle("Select Frequency");
			// -1 marks no current choice even when a frequency is already stored; tapping an item
			// acts at once.
			ad_freq.setSingleChoiceItems(frequency_arr, -1, freq_dlg_intrfce);
			dialog = ad_freq.create();
			break;
		}
		return dialog;
	}
	/******AlertDailog button Click ******************/
	DialogInterface.OnClickListener freq_dlg_intrfce = new DialogInterface.OnClickListener(){
		@Override
		public void onClick(DialogInterface dialog, int which) {
			String freq = frequency_arr[which];
			btn_frequency.setText(""+freq);
			update_freqency(freq);
			// removeDialog discards the dialog so the next showDialog rebuilds it.
			removeDialog(FREQUENCY_DIALOG);
		}};
	/***************methods******************/
	public void insert_frequency(String freq){
		dbclass.open();
		dbclass.insert_Frequency_tableinfo(freq);
		dbclass.close();
	}
	protected void update_freqency(String freq){
		dbclass.open();
		dbclass.update_freq_Table_info(freq);
		dbclass.close();
	}
}
