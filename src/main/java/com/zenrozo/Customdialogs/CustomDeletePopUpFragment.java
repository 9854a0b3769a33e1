/*
 * Confirms and runs a delete request for a post, a comment or a connection. A caller first fills
 * the ids, listener and flag with one of the sendParameters methods or
 * sendParametersDeleteConnection, then shows the dialog. Pressing OK picks a DeletePostTask
 * constructor from those fields, starts the task and dismisses the dialog. The task shows a
 * progress dialog and sends the ids to one of three web service URLs off the main thread. On a
 * "Request Successfull" result it notifies the listener held in interfaces.
 */
package com.zenrozo.Customdialogs;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.TextView;

import com.zenrozo.Fragments.CommentScreenFragment;
import com.zenrozo.Fragments.ConnectionScreenFragment;
import com.zenrozo.Fragments.HomeScreenFragment;
import com.zenrozo.Fragments.MyProfileScreenFragment;
import com.zenrozo.Interfaces.DeletePostInterface;
import com.zenrozo.Preferences.SharedPreference;
import com.zenrozo.Utilities.ServiceHandler;
import com.zenrozo.Utilities.WebUrlsClass;
import com.zenrozo.clarityapp.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomDeletePopUpFragment extends DialogFragment {

	private TextView okButton;

	private TextView cancelButton;
	/**
	 * Listener told of a successful delete; DeletePostTask.onPostExecute calls this field
	 * directly, so a sendParameters method must set it before OK is pressed.
	 */
	DeletePostInterface interfaces;
	private String userIdd = "";
	private String postIdd = "";
	private String commentIdd = "";
	/**
	 * Empty means a post or comment delete; sendParametersDeleteConnection sets it to "con", which
	 * routes OK to the connection delete. These fields are only ever set, never cleared, so values
	 * from an earlier call on the same instance carry over.
	 */
	String connectionFlag = "";

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		// Setting dialog no title on top and custom height and width
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		View view = inflater.inflate(R.layout.delete_popup_dialog_fragment, container, false);

		// Finding Ids of Views
		okButton = (TextView) view.findViewById(R.id.ok_button_dialog);
		cancelButton = (TextView) view.findViewById(R.id.cancel_button_dialog);

		// Ok button click Listener
		okButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Delete a post or comment unless this is a request to delete a connection
				if (connectionFlag.equalsIgnoreCase("")) {
					// An empty comment id means a post delete. For example,
					// sendParameters(commentFragment, "7", "12", "30") leaves connectionFlag empty
					// and commentIdd "30", so the else branch builds the five-argument task and
					// the server gets user_id 7, post_id 12, comment_id 30.
					if (commentIdd.equalsIgnoreCase("")) {
						DeletePostTask deletePostTask = new DeletePostTask(getActivity(), userIdd, postIdd, interfaces);
						deletePostTask.execute();
						getDialog().dismiss();
					} else {
						DeletePostTask deletePostTask = new DeletePostTask(getActivity(), userIdd, postIdd, interfaces, commentIdd);
						deletePostTask.execute();
						getDialog().dismiss();
					}
				} else {
					// Only userIdd is passed; the task sends it as the target_id of the connection
					// to remove.
					DeletePostTask deletePostTask = new DeletePostTask(getActivity(), userIdd);
					deletePostTask.execute();
					getDialog().dismiss();
				}
			}
		});

		// Cancel button click Listener
		cancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				getDialog().dismiss();

			}
		});
		return view;
	}

	/*
	 * *This method will set the parameters for Delete Post for Home Screen ** @param HomeScreenFragment
	 * fragment @param String userId @param String Postid
	 */
	public void sendParameters(final HomeScreenFragment fragment, String user_id, String post_id) {
		interfaces = fragment;
		userIdd = user_id;
		postIdd = post_id;
	}

	/*
	 * *This method will set the parameters for Delete Post for Comment Screen ** @param CommentScreenFragment
	 * fragment @param String userId @param String Postid @param String CommentId
	 */
	public void sendParameters(CommentScreenFragment fragment, String user_id, String post_id, String comment_id) {
		interfaces = fragment;
		userIdd = user_id;
		postIdd = post_id;
		commentIdd = comment_id;
	}

	/*
	 * *This method will set the parameters for Delete connection from Connection Screen ** @param
	 * ConnectionScreenFragment fragment @param String userId
	 */
	public void sendParametersDeleteConnection(ConnectionScreenFragment connectionScreenFragment, String user_id) {
		interfaces = connectionScreenFragment;
		userIdd = user_id;
		connectionFlag = "con";
	}

	/*
	 * *This method will set the parameters for Delete Post for MyProfile Screen ** @param MyProfileScreenFragment
	 * fragment @param String userId @param String Postid
	 */
	public void sendParameters(final MyProfileScreenFragment myProfileScreenFragment, String user_id, String post_id) {
		// Same effect as the HomeScreenFragment overload; commentIdd is not touched and is empty
		// on a fresh instance, so OK deletes the post.
		interfaces = myProfileScreenFragment;
		userIdd = user_id;
		postIdd = post_id;
	}

	/*
	 * 
	 * *This class prepares and makes the webservices call on Background Thread** ** *
	 */
	public class DeletePostTask extends AsyncTask<Void, Void, String> {
		/**
		 * Every constructor shows its progress dialog at once, so a task has to be built on the
		 * main thread, and onPostExecute is what dismisses that dialog.
		 */
		Context current;
		private ProgressDialog progressDialog;
		private SharedPreference sharedPreference;
		private String user_id = "";
		private String post_id = "";
		private DeletePostInterface deletePostInterface;
		private String commmentId = "";
		private String conectionFlag = "";

		public DeletePostTask(Context con, String user_id, String post_id, DeletePostInterface interfaces) {
			current = con;
			this.user_id = user_id;
			this.post_id = post_id;
			deletePostInterface = interfaces;
			// Unlike the other two constructors, this one uses a plain ProgressDialog with the
			// dialog_progress layout; setContentView comes after show() because ProgressDialog
			// installs its own content when first shown.
			progressDialog = new ProgressDialog(current);
			progressDialog.show();
			progressDialog.setContentView(R.layout.dialog_progress);
			progressDialog.setCancelable(false);
			sharedPreference = new SharedPreference(current);
		}

		public DeletePostTask(FragmentActivity activity, String userId) {
			current = activity;
			this.user_id = userId;
			conectionFlag = "con";
			sharedPreference = new SharedPreference(current);
			// The dialog uses the enclosing fragment's getActivity(), not the activity argument.
			// deletePostInterface stays unset here, but the result callback goes through the outer
			// interfaces field.
			progressDialog = CustomProgressDialog.showDialog(getActivity());
		}

		public DeletePostTask(FragmentActivity activity, String user_id, String post_id, DeletePostInterface interfaces,
				String commentid) {
			current = activity;
			this.user_id = user_id;
			this.post_id = post_id;
			this.commmentId = commentid;
			deletePostInterface = interfaces;
			sharedPreference = new SharedPreference(current);
			progressDialog = CustomProgressDialog.showDialog(getActivity());
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Log.e("wait", "wait....");
		}

		@Override
		protected String doInBackground(Void... parm) {

			String result = "";

			try {
				// Same three-way choice as the OK click: the connection flag is checked first,
				// then whether a comment id is present.
				if (conectionFlag.equalsIgnoreCase("")) {
					if (commmentId.equalsIgnoreCase("")) {
						List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
						nameValuePair.add(new BasicNameValuePair("user_id", user_id));
						nameValuePair.add(new BasicNameValuePair("post_id", post_id));
						ServiceHandler serviceHandler = new ServiceHandler();
						result = serviceHandler.makeServiceCall(WebUrlsClass.DeletePostWebservice, 2,
								nameValuePair);
						Log.e("finish", "finish....");
						Log.i("json To send-----", "" + result);
					} else {
						List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
						nameValuePair.add(new BasicNameValuePair("user_id", user_id));
						nameValuePair.add(new BasicNameValuePair("post_id", post_id));
						nameValuePair.add(new BasicNameValuePair("comment_id", commmentId));
						ServiceHandler serviceHandler = new ServiceHandler();
						result = serviceHandler.makeServiceCall(WebUrlsClass.DeleteCommentWebservice, 2,
								nameValuePair);
						Log.e("finish", "finish....");
						Log.i("json To send-----", "" + result);
					}
				} else {
					List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
					// The user_id value comes from SharedPreference.getUserId(), not from this
					// task; the id passed to the constructor is sent as target_id.
					nameValuePair.add(new BasicNameValuePair("user_id", SharedPreference.getUserId()));
					nameValuePair.add(new BasicNameValuePair("target_id", user_id));
					ServiceHandler serviceHandler = new ServiceHandler();
					result = serviceHandler.makeServiceCall(WebUrlsClass.DeleteConnectionWebservice, 2,
							nameValuePair);
					Log.e("finish", "finish....");
					Log.i("json To send-----", "" + result);
				}
			} catch (Exception e) {
				// Any failure leaves result as the empty string; onPostExecute cannot parse that
				// as JSON, so no callback fires.
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String response) {

			progressDialog.dismiss();
			try {
				JSONObject jsonobject = new JSONObject(response);
				String result = jsonobject.getString("result");
				// The listener is called only when "result" matches "Request Successfull",
				// ignoring case. Any other value, or a missing key or unparsable response
				// (JSONException), ends with no callback.
				if (result.equalsIgnoreCase("Request Successfull")) {
					// Calls the outer fragment's interfaces field rather than deletePostInterface,
					// so the connection constructor, which never sets deletePostInterface, still
					// reaches the listener.
					interfaces.setCallBackDeletePost("success");
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			Log.i("JSON RESPONSE------------", "" + response);
		}
	}

}
