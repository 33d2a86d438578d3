/*
 * Lists the missed calls that dbclass.fetch_ten_records returns. onCreate copies each row into the
 * static details array and then attaches a Missedcall adapter that reads that same array, so the
 * adapter must only be created after details is filled. PGAgent sessions start in onStart and end
 * in onStop.
 */
package com.TORTEVIO.missedcallsonmail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.personagraph.api.PGAgent;

public class MissedCallsList extends Activity {
		
	/**
	 * One entry per record, holding name, phone number and date in slots 0, 1 and 2. Being static
	 * lets the static nested adapter read it.
	 */
	static 	String [][] details ;
	DBClass dbclass;
	ListView lv_missed;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.missedcallslist);
		lv_missed = (ListView) findViewById(R.id.lv_missedcall_list_x);
        dbclass = new DBClass(MissedCallsList.this);
        dbclass.open();
		     
		Cursor c_missed_list  = dbclass.fetch_ten_records();
		   // Sized by the record count: a 4-row cursor gives a 4 by 3 array, and the adapter then
		   // reports 4 items.
		   details = new String[c_missed_list.getCount()][3];
		   
		   if(!(c_missed_list.getCount() == 0)){
			   int i = 0 ; 
			   
			   while(c_missed_list.moveToNext()){
	               	details[i][0] = c_missed_list.getString(c_missed_list.getColumnIndex("name"));
	               	
	               	// A record with no stored contact name is shown as No Name.
	               	if(details[i][0] == null){
	               		details[i][0] = "No Name";
	               	}
	               	
	               	details[i][1] = c_missed_list.getString(c_missed_list.getColumnIndex("phone_no"));
	                details[i][2] = c_missed_list.getString(c_missed_list.getColumnIndex("date"))	;	
	                Log.i("name ",""+details[i][0]); Log.i("number",""+details[i][1]); Log.i("date ",""+details[i][2]);
	            i++;
	            }
	               lv_missed.setCacheColorHint(Color.TRANSPARENT);
	               // The adapter is attached only when there are records; with none, the list gets
	               // no adapter.
	               lv_missed.setAdapter(new Missedcall(MissedCallsList.this));
	         } else{
	               	Log.i(" NO INSERT MISSED CALLS", ""+c_missed_list.getCount());	
	         }
		  
		 c_missed_list.close();
		 dbclass.close();
	    
		 
		 // Here the permissive thread policy is installed only after the database work above has
		 // finished.
		 if (Build.VERSION.SDK_INT > 11) 
	        {
	            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
	            StrictMode.setThreadPolicy(policy); 
	        }
    }
    
	 
	@Override
    protected void onStart() {
        super.onStart();
        PGAgent.startSession(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        PGAgent.endSession(this);
    }
	 
	
	
	/**
	 * Holds no data of its own. Its count and cell text come from details, and getItem and
	 * getItemId both return the position itself.
	 */
	public static class Missedcall extends BaseAdapter{

		private LayoutInflater mlayoutinflator;
		
        public Missedcall(Context applicationContext)
        {
        	
        	mlayoutinflator = LayoutInflater.from(applicationContext);
        	
        }
        
        
		@Override
		public int getCount() {
			
			return details.length;
		}

		@Override
		public Object getItem(int position) {
			
			return position;
		}

		@Override
		public long getItemId(int position) {
			
			return position;
		}

		@Override
		 public View getView(int position, View convertView, ViewGroup parent) {
		        // Reuses a recycled row view when one is passed in, but looks up its three labels
		        // on every call.
		        if(convertView == null)
		            convertView = mlayoutinflator.inflate(R.layout.missedcalllist_customized, null);
		     
		        TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name_missed_x);
		        TextView tv_number = (TextView) convertView.findViewById(R.id.tv_number_missed_x);
		        TextView tv_date = (TextView) convertView.findViewById(R.id.tv_date_missed_x);
		
		        tv_name.setText(""+details[position][0]);
		        tv_number.setText(""+details[position][1]);
		        tv_date.setText(""+details[position][2]);
		     
		        return convertView;
		        }

	}
	
	
}
