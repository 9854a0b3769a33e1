/*
 * Sends a like of a given type for one post to the like service and gives no result back to the
 * caller. The only visible outcome is a toast when the server says the post has been removed. Any
 * other reply, including one that cannot be parsed, is only logged.
 */
package com.zenrozo.AsyncTasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.zenrozo.Preferences.SharedPreference;
import com.zenrozo.Utilities.ServiceHandler;
import com.zenrozo.Utilities.ToastManagerClass;
import com.zenrozo.Utilities.WebUrlsClass;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class LikeTask extends AsyncTask<Void, Void, String>
{	Context current;
	private ProgressDialog progressDialog;
	private String postid,liketype;
	private SharedPreference sharedPreference;
	
	/**
	 * Nothing is sent until execute is called; the constructor only stores the arguments.
	 */
	public LikeTask(Context con,String postid,String like_type) {
		current = con;
		this.postid = postid;
		this.liketype = like_type;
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
			nameValuePair.add(new BasicNameValuePair("user_id",SharedPreference.getUserId()));
			nameValuePair.add(new BasicNameValuePair("post_id", (postid)));
			// like_type is passed through unchanged, so the caller decides its value.
			nameValuePair.add(new BasicNameValuePair("like_type",(liketype)));
			
			ServiceHandler serviceHandler = new ServiceHandler();
			result = serviceHandler.makeServiceCall(WebUrlsClass.LikePostWebservice, 2 ,nameValuePair);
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
				String result=jsonObject.getString("result");
				if(result.equalsIgnoreCase("This post has been removed!"))
				{
					// The toast wording differs from the server text matched above.
					ToastManagerClass.MessageToShow(current, "This Post has been removed by admin!");	
				}

			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}

			Log.i("JSON RESPONSE------------", ""+response);

		}
	}


}
