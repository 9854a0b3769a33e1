/*
 * Loads one user's profile and posts from a web service off the UI thread and delivers them to
 * whichever profile screen registered through addFunction. doInBackground sends the stored user id
 * together with a target id. onPostExecute then parses the reply on the UI thread into a Bundle of
 * profile fields and a post list with ad placeholders. The friendship flag goes into a static
 * field of AppConstantsClass. A blocked or removed account reply clears stored user data and
 * returns to LoginScreen.
 */
package com.zenrozo.AsyncTasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.zenrozo.Beans.NewsFeedBeans;
import com.zenrozo.Fragments.MyProfileScreenFragment;
import com.zenrozo.Fragments.ProfileScreenFragment;
import com.zenrozo.Fragments.ProfileViewScreenFragment;
import com.zenrozo.Interfaces.UserDetailsInteface;
import com.zenrozo.Interfaces.ViewProfileInterface;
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

public class FetchUserDetailForProfileTask extends AsyncTask<Void, Void, String>{
	ArrayList<NewsFeedBeans> usersPostList;
	Context current;
	/**
	 * Target profile id, where an empty string selects the stored user's own profile. It must not
	 * be null, since doInBackground calls equalsIgnoreCase on it.
	 */
	String userIdConString;
	UserDetailsInteface userDetailsInteface;
	/**
	 * When this is set it takes priority and receives only the Bundle. Otherwise
	 * userDetailsInteface gets both the post list and the Bundle.
	 */
	ViewProfileInterface viewProfileInterface;
	private ProgressDialog progressDialog;
	SharedPreference sharedPreference;
	public FetchUserDetailForProfileTask(Context context,
			String userIdConnection) {
		current = context;
		userIdConString = userIdConnection;
		sharedPreference = new SharedPreference(current);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		Log.e("wait", "wait....");
	}

	@Override
	protected String doInBackground(Void... args) {
		String result="";
		try {

			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(2);
			// For an empty target, both user_id and target_id carry the stored id. Otherwise
			// target_id is the given id and user_id is the stored id.
			if(userIdConString.equalsIgnoreCase("")){
				nameValuePair.add(new BasicNameValuePair("user_id",SharedPreference.getUserId()));
				nameValuePair.add(new BasicNameValuePair("target_id",SharedPreference.getUserId()));
			}else{
				nameValuePair.add(new BasicNameValuePair("target_id",userIdConString));	
				nameValuePair.add(new BasicNameValuePair("user_id",SharedPreference.getUserId()));
			}
			ServiceHandler serviceHandler = new ServiceHandler();
			result = serviceHandler.makeServiceCall(WebUrlsClass.FetchUserDetail,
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
				String result =jsonObject.getString("result");

				if(jsonObject.getString("result").equalsIgnoreCase("Request Successfull")){

					// The service field auto_accept is stored under the key auto_connect. Gender
					// is read with getInt, so a gender value that is not numeric throws
					// JSONException and nothing is delivered.
					Bundle UserDetailBundle = new Bundle();	
					String decodeBioString=EncodeDecodeMethod.DecodeText(jsonObject.getString("bio"));
					UserDetailBundle.putString("bio",decodeBioString	);
					UserDetailBundle.putString("email", jsonObject.getString("email"));
					UserDetailBundle.putString("imageUrl",jsonObject.getString("image_url"));
					String decodeName =EncodeDecodeMethod.DecodeText(jsonObject.getString("name"));
					UserDetailBundle.putString("name", decodeName);
					UserDetailBundle.putString("age", jsonObject.getString("age"));
					UserDetailBundle.putInt("gender", jsonObject.getInt("gender"));
					UserDetailBundle.putString("user_id", jsonObject.getString("user_id"));
					UserDetailBundle.putString("connections", jsonObject.getString("connections"));
					UserDetailBundle.putString("location", jsonObject.getString("location"));
					UserDetailBundle.putString("auto_connect", jsonObject.getString("auto_accept"));
					// Written before the posts are parsed, so it is updated even if a post entry
					// later fails.
					AppConstantsClass.isFriend=jsonObject.getString("is_friend");

					usersPostList= new ArrayList<NewsFeedBeans>();
					JSONArray jsonArray=jsonObject.getJSONArray("post_data");						
					for (int i = 0; i < jsonArray.length(); i++) {	
						NewsFeedBeans usersPostBeans=new NewsFeedBeans();
						JSONObject jsonob=jsonArray.getJSONObject(i);
						usersPostBeans.setCommentCount(jsonob.getString("comment_count"));
						usersPostBeans.setLikeCount(jsonob.getString("like_count"));
						usersPostBeans.setPostId(jsonob.getString("post_id"));
						usersPostBeans.setPostTime(jsonob.getString("post_time"));
						String decodeTextString=EncodeDecodeMethod.DecodeText(jsonob.getString("text"));
						usersPostBeans.setText(decodeTextString);
						usersPostBeans.setUserId(jsonob.getString("user_id"));
						usersPostBeans.setIslike(jsonob.getString("is_like"));
						String decodeNameString=EncodeDecodeMethod.DecodeText(jsonob.getString("name"));
						usersPostBeans.setName(decodeNameString);
						usersPostBeans.setImage_url(jsonob.getString("image_url"));
						usersPostBeans.setGender(jsonob.getString("gender"));
						// Inserts an ad placeholder before each post whose index is a nonzero
						// multiple of ten. For example, 25 posts give 27 entries, with
						// placeholders before posts 10 and 20. A placeholder carries only its
						// type.
						if(i!=0 && i%10==0){
							NewsFeedBeans mbj=new NewsFeedBeans();
							mbj.setType("ad");
							usersPostList.add(mbj);
						}
						usersPostList.add(usersPostBeans);
					}
					// One of the two callbacks must be registered before execute, and
					// viewProfileInterface is checked first. The post list is built either way but
					// is passed on only in the other branch.
					if(viewProfileInterface==null){
						userDetailsInteface.setCallBack(usersPostList,UserDetailBundle);
					}else{
						viewProfileInterface.getCallBack(UserDetailBundle);
					}
				}else if(jsonObject.getString("result").equalsIgnoreCase("This account has been blocked by admin. Please sign up again!")){
					// Shows a toast, clears the stored user, opens LoginScreen and finishes the
					// screen. This requires the constructor's Context to be an Activity.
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

			// Logged after every parse attempt, whether it succeeded or not.
			Log.i("JSON RESPONSE------------",response + "");
		}
	}

	

	/**
	 * These two overloads store the fragment as userDetailsInteface, so each fragment passed here
	 * must implement that interface for the assignment to compile.
	 */
	public void addFunction(
			ProfileScreenFragment profileScreenFragment) {
		userDetailsInteface = profileScreenFragment;
	}

	public void addFunction(
			MyProfileScreenFragment myProfileScreenFragment) {
		userDetailsInteface = myProfileScreenFragment;
	}

	/**
	 * Registers the view-only screen, which then gets the Bundle without the post list even if
	 * another screen was also registered.
	 */
	public void addFunction(
			ProfileViewScreenFragment profileViewScreenFragment) {
		viewProfileInterface = profileViewScreenFragment;
	}

}
