/*
 * Lets the user edit and store an SMS message and switch SMS sending on or off. The switch state
 * is kept in the sndsms shared preferences under smsenabled and mirrored in the public static
 * sms_enabled and toggle_check fields. The message text is kept in the DBClass message table.
 * onCreate loads both from storage, onCheckedChanged saves the switch at once, and the save button
 * writes the text and closes the screen. onBackPressed keeps the screen open while the switch was
 * turned on but no message is stored.
 */
package com.TORTEVIO.missedcallsonmail;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

public class SendSms extends Activity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener{

	Button btn_save_sms,btn_templates;
	EditText edt_sendsms;
	DBClass dbclass;
	String message_sms;
	/**
	 * Only onCheckedChanged sets this, to "activate" or "deactivate"; it stays null until the
	 * switch changes, and onBackPressed treats null like "deactivate". Being static, it keeps its
	 * value across instances in the same process.
	 */
	public static String toggle_check;
	MySwitch tgl_btn;
	public static final String PREFS_SMS="sndsms";
	public static final String Smsenabled="smsenabled";
	/**
	 * Shared across the process; onCreate reloads it from preferences, and each switch change and
	 * each successful save writes it back.
	 */
	public static boolean sms_enabled=false;
	
	
	/*********variables for Alert dailog pop up box **************/
	final int TEMPLATE_DAILOG = 1;
	/**
	 * The six choices of the template dialog; the index passed to dlgintrfc_template picks one of
	 * them.
	 */
	static String[] templat_arry={"I'm In Meeting, call you when free","I'm watching movie. Call you later","I'm Busy ","I'm in office","I'm on journey","I'm sleeping don't disturb"};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sendsms);
		LoadUIComponents();
		dbclass = new DBClass(getApplicationContext());
		SharedPreferences settings = getSharedPreferences(PREFS_SMS,Context.MODE_PRIVATE);
		// Defaults to false when the key has never been written, as on a first launch.
		sms_enabled = settings.getBoolean(Smsenabled,false);
		/**********Retrieving Edit values **********/
		dbclass.open();
		Cursor c_message_edt = dbclass.fetch_message_tableinfo();
		if(c_message_edt.getCount() != 0)
		{
			// If the table holds several rows, each one overwrites the field in turn, so the last
			// row read is shown.
			while (c_message_edt.moveToNext()) {
				edt_sendsms.setText(c_message_edt.getString(c_message_edt.getColumnIndex("message")));
			}
		} 
		c_message_edt.close();

		/***********On click listener ***********/
		btn_save_sms.setOnClickListener(this);
		btn_templates.setOnClickListener(this);
		/*********toggle Button listener ********/
		tgl_btn.setOnCheckedChangeListener(this);
		// Restores the stored state so the switch matches the preference.
		if(sms_enabled)
		  tgl_btn.setChecked(true);
		else 
		  tgl_btn.setChecked(false);
		
		dbclass.close();
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Both branches write the preference immediately and commit synchronously, so the state is
		// kept even if the user leaves without saving a message.
		if(isChecked) {
			toggle_check = "activate";
			sms_enabled=true;
			tgl_btn.setChecked(true);
			SharedPreferences settings=getSharedPreferences(PREFS_SMS, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor=settings.edit();
			editor.putBoolean(Smsenabled, sms_enabled);
			editor.commit();
			}else{
			sms_enabled=false;
			toggle_check = "deactivate";
			tgl_btn.setChecked(false);
			SharedPreferences settings=getSharedPreferences(PREFS_SMS, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor=settings.edit();
			editor.putBoolean(Smsenabled, sms_enabled);
			editor.commit();
			} 
	}
	private void LoadUIComponents() {
		btn_save_sms = (Button) findViewById(R.id.btn_save_sms_x);
		edt_sendsms = (EditText) findViewById(R.id.edt_sendsms_x);
		tgl_btn = (MySwitch) findViewById(R.id.pickup4);
		btn_templates = (Button) findViewById(R.id.btn_templates_x);
	}
	/********* on click listener ******************/

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_save_sms_x:
			dbclass.open();
			message_sms = edt_sendsms.getText().toString(); 
			// An empty message keeps the screen open; nothing is written and the switch preference
			// is not rewritten.
			if(message_sms.equals(""))
			{
				Toast.makeText(getApplicationContext(), "Enter Message", Toast.LENGTH_SHORT).show();
			}else{
				Cursor c_message = dbclass.fetch_message_tableinfo();
				// A row is inserted only when the table is empty, otherwise the existing row is
				// updated, so repeated saves insert no further rows.
				if(c_message.getCount() == 0){
					insert_message(message_sms);
				}else{
					dbclass.update_message_tableinfo(message_sms);
				}
				c_message.close();
				SharedPreferences settings=getSharedPreferences(PREFS_SMS, Context.MODE_PRIVATE);
				SharedPreferences.Editor editor=settings.edit();
				editor.putBoolean(Smsenabled, sms_enabled);
				editor.commit();
				// finish does not end this method, so the close below still runs.
				finish();
			}
			dbclass.close();
			break;
		case R.id.btn_templates_x:
			showDialog(TEMPLATE_DAILOG);
			break;
		default:
			break;
		}
	}
	/**
	 * Opens and closes its own connection around the insert.
	 */
	private void insert_message(String message) {
		dbclass.open();
		dbclass.insert_message_table(message);
		dbclass.close();
	}
	/*******create dailog method **************/
	@Override
	public Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		AlertDialog.Builder ad_template;
		switch (id) {
		case TEMPLATE_DAILOG:
			ad_template = new AlertDialog.Builder(this);
			// -1 leaves no item preselected; tapping an item calls dlgintrfc_template right away,
			// with no OK button.
			ad_template.setSingleChoiceItems(templat_arry, -1, dlgintrfc_template);
			dialog = ad_template.create();
			break;
		}
		return dialog;
	}
	/*************on click method for AlertDailog **************/

	DialogInterface.OnClickListener dlgintrfc_template = new DialogInterface.OnClickListener(){
		@Override
		public void onClick(DialogInterface dialog, int which) {
			edt_sendsms.setText(""+templat_arry[which]);
			// Removing rather than dismissing the dialog makes showDialog build a fresh one next
			// time, again with nothing selected.
			removeDialog(TEMPLATE_DAILOG);
		}};
	@Override
	public void onBackPressed(){
		// Leaving is blocked only when toggle_check is "activate" and the message table is empty;
		// in every other case the activity simply finishes.
		if("activate".equals(toggle_check)){
			dbclass.open();
			Cursor c_message = dbclass.fetch_message_tableinfo();
			if(c_message.getCount() == 0){
				Toast.makeText(getApplicationContext(), "Save Message", Toast.LENGTH_SHORT).show();
			}else{
				finish();
			}
			c_message.close();
			dbclass.close();
		}
		else{
			finish();
		}
	}
}
