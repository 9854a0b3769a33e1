/*
 * Requests the comment list for one post on a background thread and turns the JSON reply into
 * GetCommentsBeans objects on the UI thread. doInBackground posts the current user id and the post
 * id to the comments service. onPostExecute then parses the reply and hands a list to the
 * GetCommentsInterface registered through addFunctionCalBackComments. That callback has to be
 * registered before the task completes, because every branch that reports a result calls it
 * directly. Blocked, removed and deleted-post replies show a toast and deliver an empty list, so
 * the screen can clear itself.
 */
package com.zenrozo.AsyncTasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.zenrozo.Beans.GetCommentsBeans;
import com.zenrozo.Fragments.CommentScreenFragment;
import com.zenrozo.Interfaces.GetCommentsInterface;
import com.zenrozo.Preferences.SharedPreference;
import com.zenrozo.Utilities.EncodeDecodeMethod;
import com.zenrozo.Utilities.ServiceHandler;
import com.zenrozo.Utilities.ToastManagerClass;
import com.zenrozo.Utilities.WebUrlsClass;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCommentsAsynTask extends AsyncTask<Void, Void, String>
{	Context current;
	private ProgressDialog progressDialog;
	private GetCommentsInterface getCommentsInterface;
	ArrayList<GetCommentsBeans> getCommentsList;
	
	String postId;
	SharedPreference sharedPreference;

	public GetCommentsAsynTask(FragmentActivity fragmentActivity,String postId) {

		current = fragmentActivity;
		this.postId = postId;
		sharedPreference = new SharedPreference(current);
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();

		Log.e("wait", "wait....");
	}

	@Override
	protected String doInBackground(Void... args) 
	{
		// Stays empty if building the request or the call throws. onPostExecute then fails to
		// parse "" as JSON and ends in its catch block, so no callback fires.
		String result = "";
		try 
		{
			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
			// The user id comes from a static getter on SharedPreference, not from the instance
			// stored in the constructor.
			nameValuePair.add(new BasicNameValuePair("user_id",SharedPreference.getUserId()));
			nameValuePair.add(new BasicNameValuePair("post_id", (postId)));

			ServiceHandler serviceHandler = new ServiceHandler();
			result = serviceHandler.makeServiceCall(WebUrlsClass.FetchCommentsWebservice, 2 ,nameValuePair);
			Log.e("finish", "finish....");
			Log.i("json To send-----", ""+result);

		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String response) 
	{
		JSONObject jsonObject;
		if (response != null) 
		{
			try 
			{
				jsonObject = new JSONObject(response.toString());
				// The value is discarded, but getString throws JSONException when the reply has no
				// result key, so such a reply stops here before any branch runs.
				jsonObject.getString("result");
				// Matching is case-insensitive against fixed server messages; a result that
				// matches none of the four branches produces no toast and no callback.
				if(jsonObject.getString("result").equalsIgnoreCase("Request Successfull"))
				{
					getCommentsList = new ArrayList<GetCommentsBeans>();
					JSONArray commentsJsonArray = jsonObject.getJSONArray("data");

					// Any comment missing one of the keys read below makes getString throw, which
					// abandons the whole list and skips the callback, even for comments already
					// parsed.
					for(int i=0;i<commentsJsonArray.length();i++)
					{
						GetCommentsBeans getCommentsBeans = new GetCommentsBeans();
						JSONObject commentsJsonObject = commentsJsonArray.getJSONObject(i);
						
						getCommentsBeans.setCommentTime(commentsJsonObject.getString("comment_time"));
						
						getCommentsBeans.setPostId(commentsJsonObject.getString("post_id"));
						
						getCommentsBeans.setUserId(commentsJsonObject.getString("user_id"));
						
						getCommentsBeans.setImageUrlofUser(commentsJsonObject.getString("image_url"));
						
						// Only name and comment pass through DecodeText; the other fields are
						// stored exactly as the server sent them.
						String decodeNameString = EncodeDecodeMethod.DecodeText(commentsJsonObject.getString("name"));
						getCommentsBeans.setName(decodeNameString);
						
						String decodeComment = EncodeDecodeMethod.DecodeText(commentsJsonObject.getString("comment"));
						getCommentsBeans.setComment(decodeComment);
						
						getCommentsBeans.setCommentId(commentsJsonObject.getString("comment_id"));
						
						getCommentsBeans.setMyCommentFlag(commentsJsonObject.getString("my_comment"));
						
						getCommentsBeans.setGender(commentsJsonObject.getString("gender"));

						getCommentsBeans.setIsFriend(commentsJsonObject.getString("is_friend"));
						
						getCommentsBeans.setIsRequested(commentsJsonObject.getString("is_requested"));
						
						
						getCommentsList.add(getCommentsBeans);
						
						
					}

					// The list keeps the order of the data array, so the screen receives comments
					// in the server's order.
					getCommentsInterface.setCallBackGetComments(getCommentsList);

				}
				else if(jsonObject.getString("result").equalsIgnoreCase("This account has been blocked by admin. Please sign up again!"))
				{
					ToastManagerClass.MessageToShow(current, "This account has been blocked by admin. Please sign up again!");

					getCommentsList = new ArrayList<GetCommentsBeans>();
					getCommentsInterface.setCallBackGetComments(getCommentsList);

				}
				else if(jsonObject.getString("result").equalsIgnoreCase("This account has been removed by admin. Please sign up again!"))
				{
					ToastManagerClass.MessageToShow(current, "This account has been removed by admin. Please sign up again!");

					getCommentsList = new ArrayList<GetCommentsBeans>();
					getCommentsInterface.setCallBackGetComments(getCommentsList);
				} 
				else if(jsonObject.getString("result").equalsIgnoreCase("java.lang.NullPointerException"))
				{
					ToastManagerClass.MessageToShow(current, "This Post has been removed by admin!");

					getCommentsList = new ArrayList<GetCommentsBeans>();
					getCommentsInterface.setCallBackGetComments(getCommentsList);

				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}

			Log.i("JSON RESPONSE------------", ""+response);

		}
	}
	public void addFunctionCalBackComments(CommentScreenFragment commentScreenFragment) 
	{
		getCommentsInterface=commentScreenFragment;
	}
}
