/*
 * Fetches the signed-in user's notifications from a web service off the UI thread and hands the
 * parsed list to a notification screen. The screen registers itself through addFunction before
 * execute. doInBackground posts the stored user id and returns the raw reply, and onPostExecute
 * parses it on the UI thread. A successful reply also overwrites three status flags held in static
 * fields of AppConstantsClass, which other code can read. A blocked or removed account reply
 * instead clears stored user data and sends the user back to LoginScreen.
 */
package com.zenrozo.AsyncTasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.zenrozo.Beans.NotficationsBeans;
import com.zenrozo.Fragments.NotificationScreenFragment;
import com.zenrozo.Interfaces.FetchNotificationsInterface;
import com.zenrozo.Preferences.SharedPreference;
import com.zenrozo.Utilities.AppConstantsClass;
import com.zenrozo.Utilities.EncodeDecodeMethod;
import com.zenrozo.Utilities.ServiceHandler;
import com.zenrozo.Utilities.ToastManagerClass;
import com.zenrozo.Utilities.WebUrlsClass;
import com.zenrozo.clarityapp.LoginScreen;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FetchNotificationsTask extends AsyncTask<Void, Void, String>{

	Context current;
	private ProgressDialog progressDialog;
	private SharedPreference sharedPreference;
	/**
	 * Receives the parsed list. The success path calls it without a null check, so addFunction has
	 * to be called before execute.
	 */
	FetchNotificationsInterface fetchNotificationsInterface;

	/**
	 * Replaced with a new list on each successful reply, so an earlier result is not merged into a
	 * later one.
	 */
	private ArrayList<NotficationsBeans> notificationList;

	public FetchNotificationsTask(Context con){
		current = con;
		sharedPreference = new SharedPreference(current);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		Log.e("wait", "wait....");
	}


	@Override
	protected String doInBackground(Void... args) {
		// Starts empty, so a request that throws returns an empty string. onPostExecute then fails
		// to parse it, prints the JSONException and calls no callback.
		String result="";
		try {



			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(2);
			nameValuePair.add(new BasicNameValuePair("user_id", SharedPreference.getUserId()));

			ServiceHandler serviceHandler = new ServiceHandler();
			// Runs on the background thread, and the returned body is passed unchanged to
			// onPostExecute.
			result = serviceHandler.makeServiceCall(WebUrlsClass.FetchNotificationsWebservice, 2, nameValuePair);

			Log.e("finish", "finish....");
			Log.i("json To send-----", result + "");


		} catch (final Exception e1) {
			e1.printStackTrace();
		}
		return result;

	}


	@Override
	protected void onPostExecute(String response) { 

		if (null != response) {
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(response);


				// The reply's result text picks the branch and is compared without regard to case.
				// Any text other than the three handled ones leaves the screen and stored data
				// untouched.
				if(jsonObject.getString("result").equalsIgnoreCase("Request Successfull")){

					// These flags are assigned before the data array is read, so they are updated
					// even if a later entry fails to parse and no list is delivered.
					AppConstantsClass.connectionRequestFlag=jsonObject.getString("count");
					AppConstantsClass.isNotifiedFlag=jsonObject.getString("is_notified");
					AppConstantsClass.autoConnectFlag=jsonObject.getString("auto_accept");	

					notificationList = new ArrayList<NotficationsBeans>();

					JSONArray jsonArray=jsonObject.getJSONArray("data");
					// getString throws JSONException when an entry lacks any key, which abandons
					// the whole loop, so the screen gets no list rather than a partial one.
					for (int i = 0; i < jsonArray.length(); i++) {
						NotficationsBeans notficationsBeans=new NotficationsBeans();
						JSONObject jsonob=jsonArray.getJSONObject(i);
						notficationsBeans.setGender(jsonob.getString("gender"));
						notficationsBeans.setId(jsonob.getString("id"));

						notficationsBeans.setImageUrl(jsonob.getString("image_url"));
						notficationsBeans.setIsLike(jsonob.getString("is_like"));
						notficationsBeans.setLikeCount(jsonob.getString("like_count"));
						notficationsBeans.setPostTime(jsonob.getString("post_time"));
						// Only name and text go through DecodeText, and the other fields are
						// stored as they arrived.
						String decodeNameString=EncodeDecodeMethod.DecodeText(jsonob.getString("name"));
						notficationsBeans.setName(decodeNameString);
						notficationsBeans.setPostId(jsonob.getString("post_id"));
						notficationsBeans.setNotificationText(jsonob.getString("notification_text"));
						notficationsBeans.setTargetId(jsonob.getString("target_id"));
						String decodeTextString=EncodeDecodeMethod.DecodeText(jsonob.getString("text"));
						notficationsBeans.setText(decodeTextString);
						notficationsBeans.setTime(jsonob.getString("time"));
						notficationsBeans.setType(jsonob.getString("type"));
						notficationsBeans.setUserId(jsonob.getString("user_id"));
						notificationList.add(notficationsBeans);
					}
					Log.i("SIZE----------",notificationList.size() + "");
					fetchNotificationsInterface.setCall(notificationList);
				}else if(jsonObject.getString("result").equalsIgnoreCase("This account has been blocked by admin. Please sign up again!")){
					// Shows a toast, clears the stored user, opens LoginScreen, then finishes the
					// current screen. The cast means the Context given to the constructor must be
					// an Activity.
					ToastManagerClass.MessageToShow(current, "This account has been blocked by admin. Please sign up again!");
					SharedPreference.clearUserData();
					Intent loginScreen=new Intent(current,LoginScreen.class);
					current.startActivity(loginScreen);
					((Activity)current).finish();
				}else if(jsonObject.getString("result").equalsIgnoreCase("This account has been removed by admin. Please sign up again!")){
					ToastManagerClass.MessageToShow(current, "This account has been removed by admin. Please sign up again!");
					SharedPreference.clearUserData();
					Intent loginScreen=new Intent(current,LoginScreen.class);
					current.startActivity(loginScreen);
					((Activity)current).finish();
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			Log.i("JSON RESPONSE------------",response + "");
		}
	}


	public void addFunction(NotificationScreenFragment notificationScreenFragment) {
		fetchNotificationsInterface = notificationScreenFragment;
	}
}
