/*
 * Sends the stored user id and a notification flag to the notification setting service on a
 * background thread. The reply is only parsed and logged on the UI thread.
 */
package com.zenrozo.AsyncTasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.zenrozo.Fragments.SettingScreenFragment;
import com.zenrozo.Interfaces.NotificationSetingInterface;
import com.zenrozo.Preferences.SharedPreference;
import com.zenrozo.Utilities.ServiceHandler;
import com.zenrozo.Utilities.WebUrlsClass;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationSettingTask extends AsyncTask<Void, Void, String>
{	Context current;
	private ProgressDialog progressDialog;
	private String notificationFlag;
	private NotificationSetingInterface notificationSetingInterface;
	
	private SharedPreference sharedPreference;
	
	/**
	 * The flag is stored as given and later sent verbatim as is_notified, so the caller chooses
	 * its encoding.
	 */
	public NotificationSettingTask(Context con,String notificationFlag) {

		current = con;
		this.notificationFlag = notificationFlag;
		
		sharedPreference = new SharedPreference(current);
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		
		Log.e("wait", "wait....");
		
	}

	@Override
	protected String doInBackground(Void... args) 
	{
		// An exception during the call leaves this empty. onPostExecute then fails to parse it and
		// only prints the stack trace.
		String result = "";
		try 
		{
			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
			nameValuePair.add(new BasicNameValuePair("user_id",SharedPreference.getUserId()));
			nameValuePair.add(new BasicNameValuePair("is_notified",(notificationFlag)));
			
			ServiceHandler serviceHandler = new ServiceHandler();
			result = serviceHandler.makeServiceCall(WebUrlsClass.notification_setting, 2 ,nameValuePair);
			Log.e("finish", "finish....");
			Log.i("json To send-----", ""+result);

			
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String response) 
	{
		JSONObject jsonObject;
		if (response != null) 
		{
			try 
			{
				jsonObject = new JSONObject(response.toString());
				if(jsonObject.getString("result").equalsIgnoreCase("Request Successfull"))
				{		
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}

			// The raw reply is logged whether or not it parsed.
			Log.i("JSON RESPONSE------------", ""+response);

		}
	}
	
	public void addFunction(SettingScreenFragment settingScreenFragment) {
		notificationSetingInterface=settingScreenFragment;
	}

}
