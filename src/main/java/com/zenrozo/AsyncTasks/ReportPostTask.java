/*
 * Reports a post as spam on behalf of a given user and shows the outcome. The constructor stores
 * the ids and shows a non-cancelable progress dialog. doInBackground sends user_id and post_id to
 * the report service. onPostExecute closes the dialog and checks the JSON "result". Success is
 * confirmed with a toast; any other result string is passed unchanged to the callback registered
 * through addFunctionReport.
 */
package com.zenrozo.AsyncTasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.zenrozo.Fragments.HomeScreenFragment;
import com.zenrozo.Interfaces.CallBackReportInterace;
import com.zenrozo.Preferences.SharedPreference;
import com.zenrozo.Utilities.ServiceHandler;
import com.zenrozo.Utilities.ToastManagerClass;
import com.zenrozo.Utilities.WebUrlsClass;
import com.zenrozo.clarityapp.R;
import com.zenrozo.clarityapp.TabScreenActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportPostTask extends AsyncTask<Void, Void, String> {

	Context current;
	private ProgressDialog progressDialog;

	private String postId, userid;
	private SharedPreference sharedPreference;

	CallBackReportInterace backReportInterace;
	TabScreenActivity tabScreenActivity;

	public ReportPostTask(Context con, String userId, String postId) {

		this.current = con;

		this.userid = userId;
		this.postId = postId;
		sharedPreference = new SharedPreference(current);
		// The context passed in must be a TabScreenActivity; any other Context throws
		// ClassCastException here, before the progress dialog is created.
		tabScreenActivity = (TabScreenActivity) current;

		progressDialog = new ProgressDialog(current);

		progressDialog.show();
		progressDialog.setContentView(R.layout.dialog_progress);
		progressDialog.setCancelable(false);

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		Log.e("wait", "wait....");

	}

	@Override
	protected String doInBackground(Void... arg0) {

		// If the call throws, "" is returned, which is not null. The dialog therefore still
		// closes, and the JSON parse fails into the catch block.
		String result = "";
		try {

			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
			nameValuePair.add(new BasicNameValuePair("user_id", userid));
			nameValuePair.add(new BasicNameValuePair("post_id", postId));

			ServiceHandler serviceHandler = new ServiceHandler();

			result = serviceHandler.makeServiceCall(WebUrlsClass.ReportSpam,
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
			progressDialog.dismiss();
			try {
				JSONObject jsonObject2 = new JSONObject(response);

				if (jsonObject2.getString("result").equalsIgnoreCase(
						"Request Successfull")) {
					ToastManagerClass.MessageToShow(current,
							"This post is reported as spam");

				} else {
					// Only non-success results reach the callback, so it must be set before the
					// task finishes whenever the server can answer with anything other than
					// success.
					backReportInterace.callBackRport(jsonObject2.getString("result"));
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

			Log.i("JSON RESPONSE------------", "" + response);
		}
	}

	public void addFunctionReport(HomeScreenFragment homeScreenFragment) {
		backReportInterace = homeScreenFragment;

	}

}
