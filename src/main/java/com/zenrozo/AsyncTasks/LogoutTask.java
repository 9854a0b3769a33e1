/*
 * Tells the logout service that the stored user is signing out, with a non-cancelable progress
 * dialog shown from construction until the reply arrives. Only a Request Successfull reply reaches
 * the LogoutInterface registered through addCallBackLogout, as the fixed string success. Any other
 * reply or a parse failure is logged without a callback.
 */
package com.zenrozo.AsyncTasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.zenrozo.Fragments.SettingScreenFragment;
import com.zenrozo.Interfaces.LogoutInterface;
import com.zenrozo.Preferences.SharedPreference;
import com.zenrozo.Utilities.ServiceHandler;
import com.zenrozo.Utilities.WebUrlsClass;
import com.zenrozo.clarityapp.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class LogoutTask extends AsyncTask<Void, Void, String>
{	Context current;
	private ProgressDialog progressDialog;
	private LogoutInterface logoutInterface;
	
	SharedPreference sharedPreference;
	
	public LogoutTask(Context con) {

		current = con;
		progressDialog = new ProgressDialog(current);
		progressDialog.show();
		progressDialog.setContentView(R.layout.dialog_progress);
		progressDialog.setCancelable(false);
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
		String result = "";
		try 
		{
			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
			// The user id is the only field sent; it is read from SharedPreference when the task
			// runs, not when it is built.
			nameValuePair.add(new BasicNameValuePair("user_id",SharedPreference.getUserId()));
			
			
			ServiceHandler serviceHandler = new ServiceHandler();
			result = serviceHandler.makeServiceCall(WebUrlsClass.LogoutWebservice, 2 ,nameValuePair);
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
		// Dismissed before the null check, so the dialog closes whatever the reply is.
		progressDialog.dismiss();
		
		if (response != null) 
		{
			try 
			{
				jsonObject = new JSONObject(response.toString());
				if(jsonObject.getString("result").equalsIgnoreCase("Request Successfull"))
				{		
					
					logoutInterface.addCallBackLogout("success");
				}
				
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}

			Log.i("JSON RESPONSE------------", ""+response);

		}
	}
	
	/**
	 * Must be called before the reply arrives, because the success branch calls the interface
	 * directly.
	 */
	public void addCallBackLogout(SettingScreenFragment settingScreenFragment) {
		logoutInterface=settingScreenFragment;
	}


}
