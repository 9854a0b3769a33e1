/*
 * Posts a piece of text for the signed-in user to the post upload service and reports the outcome
 * to a share dialog. The constructor shows a progress dialog at once. doInBackground sends user_id
 * and text through ServiceHandler on a worker thread. onPostExecute runs on the UI thread, closes
 * the dialog and reads the JSON "result" field. On success the returned post_id is stored in the
 * static AppConstantsClass.postId and the registered callback is told "success"; every other
 * result becomes a toast.
 */
package com.zenrozo.AsyncTasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.zenrozo.Customdialogs.ShareThoughtsDialog;
import com.zenrozo.Interfaces.SharePostInterface;
import com.zenrozo.Preferences.SharedPreference;
import com.zenrozo.Utilities.AppConstantsClass;
import com.zenrozo.Utilities.ServiceHandler;
import com.zenrozo.Utilities.ToastManagerClass;
import com.zenrozo.Utilities.WebUrlsClass;
import com.zenrozo.clarityapp.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class PostUploadTask extends AsyncTask<Void, Void, String> {

	Activity current;
	private SharePostInterface sharePostInterface;
	private ProgressDialog progressDialog;
	String textTosend;
	SharedPreference preference;

	/**
	 * The dialog is shown here on the calling thread, so it is already visible before execute() is
	 * called. Because it is not cancelable, only onPostExecute can close it.
	 */
	public PostUploadTask(FragmentActivity fragmentActivity, String text) {

		this.current = fragmentActivity;
		this.textTosend=text;
	
		preference=new SharedPreference(current);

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
		// The result starts as an empty string rather than null. If the call throws, onPostExecute
		// still receives a non-null value, so the dialog is dismissed and the parse then fails
		// into the JSONException catch.
		String result = "";
		try {

			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
			nameValuePair.add(new BasicNameValuePair("user_id", SharedPreference.getUserId()));
			nameValuePair.add(new BasicNameValuePair("text", textTosend));
		

			ServiceHandler serviceHandler = new ServiceHandler();

			result = serviceHandler.makeServiceCall(WebUrlsClass.PostUpload, 2,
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
			progressDialog.dismiss();
			try {
				JSONObject jsonObject2 = new JSONObject(response);

				if (jsonObject2.getString("result").equalsIgnoreCase(
						"Request Successfull")) {
					
					// The post id is stored before the callback fires, so the callback can already
					// read the new id.
					AppConstantsClass.postId=jsonObject2.getString("post_id");

				
					sharePostInterface.setCallBackPostUpload("success");

				}else if (jsonObject2.getString("result").equalsIgnoreCase("This account has been blocked by admin. Please sign up again!")) {
					ToastManagerClass.MessageToShow(current,
							"This account has been blocked by admin. Please sign up again!");					
				}
				else if (jsonObject2.getString("result").equalsIgnoreCase("This account has been removed by admin. Please sign up again!")) {
					ToastManagerClass.MessageToShow(current,
							"This account has been removed by admin. Please sign up again!");
				}
				else {
					// Any other result is shown as the server sends it.
					ToastManagerClass.MessageToShow(current, jsonObject2.getString("result"));
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

			Log.i("JSON RESPONSE------------", "" + response);
		}

	}

	/**
	 * The callback is used only in the success branch, so it has to be set before the task
	 * finishes or a successful upload throws a NullPointerException.
	 */
	public void addCallBack(
			ShareThoughtsDialog shareThoughtsDialog) {
		 this.sharePostInterface = shareThoughtsDialog;

	}

}
