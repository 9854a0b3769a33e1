/*
 * Posts a comment on a post for the signed-in user and hands the new comment's id to the comment
 * screen. The constructor shows a non-cancelable progress dialog. doInBackground sends user_id,
 * post_id and comment on a worker thread. onPostExecute closes the dialog and examines the JSON
 * "result". Success passes "comment_id" to the callback, and "This post has been removed!" shows a
 * toast; any other result is silently ignored.
 */
package com.zenrozo.AsyncTasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.zenrozo.Fragments.CommentScreenFragment;
import com.zenrozo.Interfaces.commentSendInterface;
import com.zenrozo.Preferences.SharedPreference;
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

public class SendCommentTask extends AsyncTask<Void, Void, String> {

	Activity current;
	

	
	private commentSendInterface commentSendInterface;

	private ProgressDialog progressDialog;
	
	String postId, comment;
	SharedPreference preference;

	public SendCommentTask(FragmentActivity fragmentActivity, String postId,
			String comment) {

		this.current = fragmentActivity;


		this.postId = postId;

		this.comment = comment;

		progressDialog = new ProgressDialog(current);

		progressDialog.show();
		progressDialog.setContentView(R.layout.dialog_progress);
		progressDialog.setCancelable(false);
		
		preference=new SharedPreference(current);

	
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
			nameValuePair.add(new BasicNameValuePair("post_id", postId));
			nameValuePair.add(new BasicNameValuePair("comment", comment));

			ServiceHandler serviceHandler = new ServiceHandler();

			result = serviceHandler.makeServiceCall(
					WebUrlsClass.PostCommentWebservice, 2,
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

		// The dialog is dismissed ahead of the null check, so it closes even when the service
		// returns null.
		progressDialog.dismiss();

		if (response != null) {
			try {
				JSONObject jsonObject2 = new JSONObject(response);

				if (jsonObject2.getString("result").equalsIgnoreCase(
						"Request Successfull")) {

					

					// If "comment_id" is missing, JSONException is thrown before the callback
					// runs, so nothing is delivered and the dialog is already closed.
					commentSendInterface.setCallBackSendComment(jsonObject2
							.getString("comment_id"));

				}
				// This is a separate if rather than an else-if, so it is also evaluated after a
				// success. It cannot match then, because the success string differs from this one.
				if (jsonObject2.getString("result").equalsIgnoreCase(
						"This post has been removed!")) {
					ToastManagerClass.MessageToShow(current,
							"This Post has been removed by admin!");
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

			Log.i("JSON RESPONSE------------", "" + response);
		}

	}

	


	public void addFunctionCommentSend(
			CommentScreenFragment commentScreenFragment) {
		// Must be set before execute().
		this.commentSendInterface = commentScreenFragment;

	}

}
