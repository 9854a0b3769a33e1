/*
 * Searches for users matching a text query and delivers the matches to the connection screen.
 * doInBackground posts the signed-in user_id with the search text on a worker thread. On the UI
 * thread, onPostExecute reads "result" once. When it is "Request Successfull", each element of
 * "data" is mapped to a ConnectionBeans holding the image, location, decoded name, user id and
 * gender. The finished list goes to the callback set through addFunction. Other results are
 * dropped without any message, and this task shows no progress dialog.
 */
package com.zenrozo.AsyncTasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.zenrozo.Beans.ConnectionBeans;
import com.zenrozo.Fragments.ConnectionScreenFragment;
import com.zenrozo.Interfaces.GetConnectionListCallBack;
import com.zenrozo.Preferences.SharedPreference;
import com.zenrozo.Utilities.EncodeDecodeMethod;
import com.zenrozo.Utilities.ServiceHandler;
import com.zenrozo.Utilities.WebUrlsClass;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchUserAsyncTask extends AsyncTask<Void, Void, String> {
	Context current;
	ArrayList<ConnectionBeans> getConnectionList;

	SharedPreference sharedPreference;
	GetConnectionListCallBack getConnectionListCallBack;
	String searchUser;

	/**
	 * The query is sent as given; an empty string is not filtered out here and still goes to the
	 * service.
	 */
	public SearchUserAsyncTask(Context activity, String searchUser) {

		this.current = activity;
		this.searchUser = searchUser;

		sharedPreference = new SharedPreference(current);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		Log.e("wait", "wait....");

	}

	@Override
	protected String doInBackground(Void... arg0) {

		String result = "";
		try {

			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
			nameValuePair.add(new BasicNameValuePair("user_id", SharedPreference.getUserId()));
			nameValuePair.add(new BasicNameValuePair("search", searchUser));

			ServiceHandler serviceHandler = new ServiceHandler();

			result = serviceHandler.makeServiceCall(
					WebUrlsClass.SearchUserWebService, 2,
					nameValuePair);

			Log.e("finish", "finish....");

			Log.i("json To send-----", "" + result);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String response) {

		if (response != null) {
			try {
				JSONObject jsonObject2 = new JSONObject(response);

				// The result is read once into a local and reused below. A reply without "result"
				// throws JSONException, so nothing is delivered.
				String result = jsonObject2.getString("result");

				if (result.equalsIgnoreCase("Request Successfull")) {

					getConnectionList = new ArrayList<ConnectionBeans>();

					JSONArray connectionJsonArray = jsonObject2
							.getJSONArray("data");

					for (int i = 0; i < connectionJsonArray.length(); i++) {
						ConnectionBeans beans = new ConnectionBeans();

						JSONObject connectionJsonObject = connectionJsonArray
								.getJSONObject(i);

						beans.setImageUrl(connectionJsonObject
								.getString("image_url"));
						beans.setLocation(connectionJsonObject
								.getString("location"));

						// Names come back encoded and are decoded before being stored; all other
						// fields are stored exactly as received.
						String decodeName = EncodeDecodeMethod
								.DecodeText(connectionJsonObject
										.getString("name"));

						beans.setName(decodeName);
						beans.setUserId(connectionJsonObject
								.getString("user_id"));

						beans.setGender(connectionJsonObject.getString("gender"));

						getConnectionList.add(beans);
					}

					getConnectionListCallBack
							.setCallBackConnectionList(getConnectionList);

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			Log.i("JSON RESPONSE------------", "" + response);
		}
	}

	public void addFunction(ConnectionScreenFragment connectionScreenFragment) {

		// Must be called before execute().
		this.getConnectionListCallBack = connectionScreenFragment;

	}

}
