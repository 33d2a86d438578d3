/*
 * Calls a JSON web service over HTTP GET to send missed-call mails, sign up and check an e-mail
 * address. Each public static method builds a query URL from encoded parameters and fetches and
 * parses it through the shared instance sr. It then stores the result field of the first element
 * of the response's data array in the static results, or an empty string when any step fails.
 * Because results, is, json and jObj are static and shared, one call should finish and its results
 * be read before the next one starts.
 */
package com.TORTEVIO.missedcallsonmail;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class service {
	static Context c;
	static service sr = new service();
	static InputStream is = null;
	static JSONObject jObj = null;
	static String json = "";
	public static String results = null;

    /**
     * Returns the parsed object or null. A failed request leaves is null, so building the reader
     * throws and json stays empty. Parsing the empty string then throws, so jObj stays null.
     */
    public JSONObject getJSONFromUrlcall(String url) {
          
        // Making HTTP request; nothing of an earlier call is kept when this one fails
        is = null;
        json = "";
        jObj = null;
        try {
            // defaultHttpClient
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet(url);
 
            HttpResponse httpResponse = httpClient.execute(httpGet);
            HttpEntity httpEntity = httpResponse.getEntity();
            is = httpEntity.getContent();           
 
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
 
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    is, "iso-8859-1"), 8);
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
            is.close();
            json = sb.toString();
        } catch (Exception e) {
            Log.e("Buffer Error", "Error converting result " + e.toString());
        }
 
        // try parse the string to a JSON object
        try {
            jObj = new JSONObject(json);
        } catch (JSONException e) {
            Log.e("JSON Parser", "Error parsing data " + e.toString());
        }
 
       
        return jObj;
      
    }
    
    public static void opdata(String str_missed_call, String mname,String mnumber,String email) {
	// encodeParam leaves no spaces in the parameters, so the replace below changes only the fixed
	// subject text; for example "Missed Call From " becomes "Missed%20Call%20From%20".
	String url1 = "https://www.missedcallmail.example/app/Service_Json.aspx?catid=mailsend&toid="+encodeParam(email)+"&subject=Missed Call From "+encodeParam(mname)+"("+encodeParam(mnumber)+")&body="+encodeParam(str_missed_call);				
			url1 = url1.replace(" ", "%20");
			Log.i("after url ", ""+"");
			JSONObject json = sr.getJSONFromUrlcall(url1);
			try {
				// A null json, a missing data array or an empty one all throw here and end with
				// results set to the empty string.
				JSONArray custarray = json.getJSONArray("data");
				Log.i("after array ", ""+custarray);
				JSONObject row = custarray.getJSONObject(0);
				results = row.getString("result");
				Log.i("results is : ", ""+results);
			} catch (Exception e) {
				Log.i("", e.toString());	
				results = "";
			}
	}
    
    public static void signup(String tomailid, String name, String mobile_num,String country){
    	String url = "https://missedcallmail.example/app/Service_Json.aspx?catid=validation_mail&toid="+encodeParam(tomailid)+"&name="+encodeParam(name)+"&mobile="+encodeParam(mobile_num)+"&country="+encodeParam(country);
    	Log.i("Signup url",""+url);
    	// The encoded parameters contain no spaces, so this changes only literal spaces in the
    	// fixed text.
    	url = url.replace(" ", "%20");
       JSONObject json = sr.getJSONFromUrlcall(url);
    	try{
    		JSONArray custarry = json.getJSONArray("data");
    		JSONObject row = custarry.getJSONObject(0);
    		results = row.getString("result");
    	}catch (Exception e) {
    		Log.i("", e.toString());
    		results = "";
		}
    }
    
    /**
     * URLEncoder writes a space as '+', which is then turned into %20; a literal plus is already
     * encoded as %2B, so it is not affected. String.valueOf turns a null argument into the text
     * "null". Every Java platform supports UTF-8, so the exception branch is not expected to run.
     */
    private static String encodeParam(String value) {
    	try {
    		return URLEncoder.encode(String.valueOf(value), "UTF-8").replace("+", "%20");
    	} catch (UnsupportedEncodingException e) {
    		throw new IllegalStateException(e);
    	}
    }

    /**
     * Uses the same request and parse steps as signup, with the address as the only parameter.
     */
    public static void mail_verification(String email_verify){
    	String url = "https://missedcallmail.example/app/Service_Json.aspx?catid=check_valid_email&email="+encodeParam(email_verify);
    	url = url.replace(" ","%20");
    	JSONObject json = sr.getJSONFromUrlcall(url);
    	try {
			JSONArray custarry =json.getJSONArray("data");
			JSONObject row = custarry.getJSONObject(0);
			results = row.getString("result");
		} catch (Exception e) {
    		Log.i("", e.toString());
    		results = "";
		}
    }
}
