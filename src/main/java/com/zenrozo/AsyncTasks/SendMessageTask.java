/*
 * Sends a chat message from the signed-in user to a target user and signals the messaging screen
 * when the server accepts it. doInBackground posts user_id, target_id and message on a worker
 * thread. onPostExecute runs on the UI thread and calls the callback with "success" only when
 * "result" is "Request Successfull". Any other result, a parse failure or a null reply produces no
 * callback and no message to the user.
 */
package com.zenrozo.AsyncTasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.zenrozo.Fragments.MessengingScreenFragment;
import com.zenrozo.Interfaces.MessageSentDetectionInterface;
import com.zenrozo.Preferences.SharedPreference;
import com.zenrozo.Utilities.ServiceHandler;
import com.zenrozo.Utilities.WebUrlsClass;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SendMessageTask extends AsyncTask<Void, Void, String> {

	Context current;
	MessageSentDetectionInterface messageSentDetectionInterface;
	private ProgressDialog progressDialog;

	private String targetId, message;
	private SharedPreference sharedPreference;

	/**
	 * The target id and message are captured here and sent unchanged; an empty message is not
	 * checked for before sending.
	 */
	public SendMessageTask(Context con, String targetId, String message) {

		this.current = con;
		this.targetId = targetId;
		this.message = message;
		

		sharedPreference = new SharedPreference(current);

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		Log.e("wait", "wait....");

	}

	@Override
	protected String doInBackground(Void... arg0) {
		// If the call throws, "" is returned. It passes the null check, fails to parse, and ends
		// in the catch block with only a stack trace.
		String result = "";
		try {

			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();

			nameValuePair.add(new BasicNameValuePair("user_id", SharedPreference.getUserId()));
			nameValuePair.add(new BasicNameValuePair("target_id", targetId));
			nameValuePair.add(new BasicNameValuePair("message", message));

			ServiceHandler serviceHandler = new ServiceHandler();

			result = serviceHandler.makeServiceCall(WebUrlsClass.sendMessage,
					2, nameValuePair);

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
				// A reply without "result" throws here, and handling ends with no callback.
				String result = jsonObject2.getString("result");

				if (result.equalsIgnoreCase("Request Successfull")) {

					messageSentDetectionInterface.setCallBack("success");
					
					
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

			Log.i("JSON RESPONSE------------", "" + response);
		}
	}

	public void addFunction(MessengingScreenFragment messengingScreenFragment) {

		// Must be called before execute().
		this.messageSentDetectionInterface = messengingScreenFragment;

	}

}
