/*
 * Signs a user in with email, password and device token, stores the returned profile in
 * SharedPreference on success, and reports the outcome as a message string to the LoginInterface
 * set through addCallBackUserLogin. The progress dialog is shown as soon as the task is
 * constructed, not in onPreExecute, and is closed in onPostExecute. The callback has to be
 * registered before the task finishes, since onPostExecute calls it directly on every path that
 * reaches parsing.
 */
package com.zenrozo.AsyncTasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.zenrozo.Interfaces.LoginInterface;
import com.zenrozo.Preferences.SharedPreference;
import com.zenrozo.Utilities.ServiceHandler;
import com.zenrozo.Utilities.WebUrlsClass;
import com.zenrozo.clarityapp.LoginScreen;
import com.zenrozo.clarityapp.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginTask extends AsyncTask<Void, Void, String>
{	Context current;
	private ProgressDialog progressDialog;
	private String email,password,deviceToken;
	
	private LoginInterface loginInterface;
	private SharedPreference sharedPreference;
	
	
	
	/**
	 * Because the user cannot cancel the dialog, building the task without executing it leaves the
	 * dialog on screen.
	 */
	public LoginTask(Context con,String email,String password,String deviceToken) {

		current = con;
		this.email = email;
		this.password = password;
		this.deviceToken = deviceToken;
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
			nameValuePair.add(new BasicNameValuePair("email",(email)));
			nameValuePair.add(new BasicNameValuePair("password", (password)));
			// The device token travels in the gcm_id field.
			nameValuePair.add(new BasicNameValuePair("gcm_id", (deviceToken)));
			
			ServiceHandler serviceHandler = new ServiceHandler();
			result = serviceHandler.makeServiceCall(WebUrlsClass.loginWebservice, 2 ,nameValuePair);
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
			// Dismissed before parsing, so a malformed reply still closes the dialog; the callback
			// then gets a failure message.
			progressDialog.dismiss();

			try 
			{
				jsonObject = new JSONObject(response.toString());
				if(jsonObject.getString("result").equalsIgnoreCase("Request Successfull"))
				{		
					// Details are stored before the callback so the screen can read them from
					// preferences. Any missing key throws and skips the storing; the catch reports the
					// failure.
					SharedPreference.addUserDetail(jsonObject.getString("timestamp"), 
							jsonObject.getString("lat"),
							jsonObject.getString("lon"), 
							jsonObject.getString("email"),
							jsonObject.getString("age"), 
							jsonObject.getString("name"), 
							jsonObject.getString("gender"), 
							jsonObject.getString("user_id"), 
							jsonObject.getString("image_url"));

							// On success the screen receives the server's own result text, so it
							// has to compare against the same Request Successfull message.
							loginInterface.setCallBackUserData(jsonObject.getString("result"));	
				}
				else
				{
					// Any other reply, such as a rejection message, is forwarded unchanged for the
					// screen to show or act on.
					loginInterface.setCallBackUserData(jsonObject.getString("result"));

				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				// A failed request leaves "" here, so the screen still hears of it.
				loginInterface.setCallBackUserData("Something went wrong. Please try again!");
			}

			Log.i("JSON RESPONSE------------", ""+response);

		}
	}
	public void addCallBackUserLogin(LoginScreen loginScreen) 
	{
		loginInterface=loginScreen;
	}


}
