/*
 * Fetches the users the signed-in user has blocked from a web service off the UI thread and passes
 * them to the blocked-users screen registered through addFunction. doInBackground posts the stored
 * user id. onPostExecute parses the reply on the UI thread into a list with decoded names.
 */
package com.zenrozo.AsyncTasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.zenrozo.Beans.BlockUsersBeans;
import com.zenrozo.Fragments.BlockUserScreenFragment;
import com.zenrozo.Interfaces.BlockUsersArrayInterface;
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

public class GetBlockUsersListTask extends AsyncTask<Void, Void, String>{

	Context current;
	private ProgressDialog progressDialog;
	private SharedPreference sharedPreference;
	/**
	 * Replaced with a fresh list on each successful reply.
	 */
	private ArrayList<BlockUsersBeans> fetchBlockList;
	/**
	 * Set by addFunction, and needed before execute because the success path calls it without a
	 * null check.
	 */
	BlockUsersArrayInterface blockUsersArrayInterface;

	public GetBlockUsersListTask(Context con){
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
		// Stays empty if the request throws. Parsing that empty string then fails, and only a
		// stack trace is printed.
		String result="";
		try {



			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(2);
			nameValuePair.add(new BasicNameValuePair("user_id", SharedPreference.getUserId()));

			ServiceHandler serviceHandler = new ServiceHandler();
			result = serviceHandler.makeServiceCall(WebUrlsClass.GetBlockUsersWebservice, 2, nameValuePair);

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


				// Only the success result is handled here. Any other result, including a blocked
				// or removed account, gets no callback and no redirect.
				if(jsonObject.getString("result").equalsIgnoreCase("Request Successfull")){

					fetchBlockList = new ArrayList<BlockUsersBeans>();

					JSONArray jsonArray=jsonObject.getJSONArray("data");
					for (int i = 0; i < jsonArray.length(); i++) {
						BlockUsersBeans blockUsersBeans=new BlockUsersBeans();
						JSONObject jsonob=jsonArray.getJSONObject(i);
						blockUsersBeans.setGender(jsonob.getString("gender"));

						blockUsersBeans.setImageUrl(jsonob.getString("image_url"));
						blockUsersBeans.setUserId(jsonob.getString("user_id"));
						// Only the name is decoded, while gender, image URL and user id are stored
						// as received.
						String decodeNameString=EncodeDecodeMethod.DecodeText(jsonob.getString("name"));
						blockUsersBeans.setName(decodeNameString);						

						fetchBlockList.add(blockUsersBeans);
					}

					// Reached only when every entry has all four keys. A missing key throws
					// JSONException first, and then nothing is delivered.
					blockUsersArrayInterface.setCallBack(fetchBlockList);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Log.i("JSON RESPONSE------------",response + "");
		}
	}

	public void addFunction(BlockUserScreenFragment blockUserScreenFragment) {
		blockUsersArrayInterface = blockUserScreenFragment;
	}
}
