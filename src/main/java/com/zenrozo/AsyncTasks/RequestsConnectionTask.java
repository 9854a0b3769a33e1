/*
 * Fetches the pending connection requests for the signed-in user and hands them to the requests
 * screen as a list of beans. doInBackground posts user_id and target_id to the fetch service on a
 * worker thread. onPostExecute parses the reply on the UI thread, and only when "result" is
 * "Request Successfull" does it turn each element of the "data" array into a RequestsBeans. Names
 * are passed through EncodeDecodeMethod.DecodeText before being stored. Any other result produces
 * no callback at all.
 */
package com.zenrozo.AsyncTasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.zenrozo.Beans.RequestsBeans;
import com.zenrozo.Fragments.RequestsScreenFragment;
import com.zenrozo.Interfaces.ConnectionRequestsInterface;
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

public class RequestsConnectionTask extends AsyncTask<Void, Void, String> {

	Context current;

	private ConnectionRequestsInterface connectionRequestsInterface;
	private ProgressDialog progressDialog;
	private String targetId;
	private ArrayList<RequestsBeans> requestsConnectionList;
	private SharedPreference sharedPreference;

	public RequestsConnectionTask(Context con) {

		this.current = con;
		
		sharedPreference=new SharedPreference(current);

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		Log.e("wait", "wait....");

	}

	@Override
	protected String doInBackground(Void... arg0) {

		// An exception in the call leaves the result as "", which passes the null check below and
		// then fails to parse, so nothing is delivered.
		String result = "";
		try {

			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
			nameValuePair.add(new BasicNameValuePair("user_id", SharedPreference.getUserId()));
			nameValuePair.add(new BasicNameValuePair("target_id", targetId));

			ServiceHandler serviceHandler = new ServiceHandler();

			result = serviceHandler.makeServiceCall(
					WebUrlsClass.FetchConnectionRequest, 2,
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

				if (jsonObject2.getString("result").equalsIgnoreCase(
						"Request Successfull")) {

					JSONArray array = jsonObject2.getJSONArray("data");


					// A new list is created for each response. An empty "data" array still reaches
					// the callback, as an empty list.
					requestsConnectionList = new ArrayList<RequestsBeans>();
					// A missing key in any element throws JSONException, which abandons the whole
					// loop, so neither a partial list nor the callback is delivered.
					for (int i = 0; i < array.length(); i++) {
						RequestsBeans beans = new RequestsBeans();

						JSONObject jsonObject3 = array.getJSONObject(i);

						beans.setGender(jsonObject3.getString("gender"));
						beans.setImageUrl(jsonObject3.getString("image_url"));

						String decodeNameString = EncodeDecodeMethod
								.DecodeText(jsonObject3.getString("name"));
						beans.setName(decodeNameString);
						
						beans.setUserId(jsonObject3.getString("user_id"));
						
						
						requestsConnectionList.add(beans);

					}

					connectionRequestsInterface
							.setCallBack(requestsConnectionList);

				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

			Log.i("JSON RESPONSE------------", "" + response);
		}
	}

	public void addFunctions(RequestsScreenFragment requestsScreenFragment) {
		// Must be called before execute().
		connectionRequestsInterface = requestsScreenFragment;

	}

}
