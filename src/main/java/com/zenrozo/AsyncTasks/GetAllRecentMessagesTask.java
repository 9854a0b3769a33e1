/*
 * Fetches the signed-in user's recent conversations from a web service off the UI thread and hands
 * them to the recent-messages screen registered through addFunction. doInBackground posts the
 * stored user id. onPostExecute parses the reply on the UI thread, stores two badge counts in
 * static fields of AppConstantsClass, and builds the list with ad placeholders spaced every ten
 * entries. A blocked or removed account reply clears stored user data and returns to LoginScreen.
 */
package com.zenrozo.AsyncTasks;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.zenrozo.Beans.RecentMessagsBeans;
import com.zenrozo.Fragments.RecentMessageScreenFragment;
import com.zenrozo.Interfaces.GetRecentMesages;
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

public class GetAllRecentMessagesTask extends AsyncTask<Void, Void, String>{
	Context current;
	/**
	 * Must be set by addFunction before execute, because the success path calls it without a null
	 * check.
	 */
	GetRecentMesages getRecentMesages;
	SharedPreference sharedPreference;
	ArrayList<RecentMessagsBeans> recentMessagsList;

	public GetAllRecentMessagesTask(Context activity){
		current=activity;
		sharedPreference = new SharedPreference(current);
	}

	public void addFunction(RecentMessageScreenFragment recentMessageScreenFragment) {
		getRecentMesages = recentMessageScreenFragment;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		Log.e("wait", "wait....");
	}

	@Override
	protected String doInBackground(Void... arg0) {
		// An exception leaves this empty, which onPostExecute cannot parse, so the screen receives
		// nothing.
		String result="";
		try {
			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(2);

			nameValuePair.add(new BasicNameValuePair("user_id", SharedPreference.getUserId()));		
			ServiceHandler serviceHandler = new ServiceHandler(); 
			result = serviceHandler.makeServiceCall(WebUrlsClass.fetchRecentMessages,
					2, nameValuePair);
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
				String result=jsonObject.getString("result");
				if(result.equalsIgnoreCase("Request Successfull")){	
		
					// Both counts are kept as strings and set before the message array is read, so
					// they update even when a message entry later fails to parse.
					AppConstantsClass.badgeCountNotification=jsonObject.getString("badge_count");
					AppConstantsClass.badgeChatNotification=jsonObject.getString("chat_count");
					recentMessagsList = new ArrayList<RecentMessagsBeans>();

					JSONArray connectionJsonArray=jsonObject.getJSONArray("data");
					for (int i = 0; i < connectionJsonArray.length(); i++) {
						RecentMessagsBeans recentMessagsBeans=new RecentMessagsBeans();
						JSONObject recentMessagsJsonObject=connectionJsonArray.getJSONObject(i);

						recentMessagsBeans.setGender(recentMessagsJsonObject.getString("gender"));
						recentMessagsBeans.setImageConnection(recentMessagsJsonObject.getString("image_url"));
						// Name and message text pass through DecodeText, while ids, times and
						// flags are kept as received.
						String decodeNameString=EncodeDecodeMethod.DecodeText(recentMessagsJsonObject.getString("name"));
						recentMessagsBeans.setName(decodeNameString);
						recentMessagsBeans.setMesageTime(recentMessagsJsonObject.getString("message_time"));
						String decodeMessageString=EncodeDecodeMethod.DecodeText(recentMessagsJsonObject.getString("message"));
						recentMessagsBeans.setMessage(decodeMessageString);
						recentMessagsBeans.setUserId(recentMessagsJsonObject.getString("user_id"));

						recentMessagsBeans.setTargetId(recentMessagsJsonObject.getString("target_id"));

						recentMessagsBeans.setMessageId(recentMessagsJsonObject.getString("id"));
						// my_message is kept as the raw string from the service and is not
						// converted to a boolean.
						recentMessagsBeans.setMyMessageFlag(recentMessagsJsonObject.getString("my_message"));
						// Uses the same spacing as the profile posts. With 12 messages the list
						// holds 13 entries, and the placeholder sits between the messages at
						// indexes 9 and 10.
						if(i!=0 && i%10==0){
							RecentMessagsBeans mbj=new RecentMessagsBeans();
							mbj.setType("ad");
							recentMessagsList.add(mbj);
						}
						recentMessagsList.add(recentMessagsBeans);
					}
					// A missing key in any entry throws before this call, so the screen gets
					// either the full list or none.
					getRecentMesages.setCallBackRecentMessages(recentMessagsList);
				}else if(jsonObject.getString("result").equalsIgnoreCase("This account has been blocked by admin. Please sign up again!")){
					// Shows a toast, clears the stored user, opens LoginScreen, then finishes the
					// current screen. The Context passed in must be an Activity for the cast to
					// work.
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




}
