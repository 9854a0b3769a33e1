/*
 * Loads the news feed for the stored user and turns each feed item into a NewsFeedBeans object,
 * with an ad placeholder after every ten items. The list goes to the GetNewsFeedInterface set
 * through addCalllBackFeeds. On success it also writes the notification and chat badge counts and
 * a user name into static fields of AppConstantsClass. For blocked or removed accounts it clears
 * the stored user data, opens LoginScreen and finishes the current screen, which requires the
 * context to be an Activity.
 */
package com.zenrozo.AsyncTasks;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.zenrozo.Beans.NewsFeedBeans;
import com.zenrozo.Fragments.HomeScreenFragment;
import com.zenrozo.Interfaces.GetNewsFeedInterface;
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

public class NewsFeedAsyncTask extends AsyncTask<Void, Void, String>
{	Context current;
   
	private  GetNewsFeedInterface getNewsFeedInterface;
	ArrayList<NewsFeedBeans> newsFeedList;
	String globalRefresh;
	SharedPreference sharedPreference;

	/**
	 * param must not be null, since it is compared with equalsIgnoreCase here and again in
	 * onPostExecute.
	 */
	public NewsFeedAsyncTask(FragmentActivity fragmentActivity,String param) {

		current = fragmentActivity;
		globalRefresh = param;
		
		if(globalRefresh.equalsIgnoreCase("refresh"))
		{
		
		}
		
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
		String result = "";
		try 
		{
			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
			nameValuePair.add(new BasicNameValuePair("user_id",SharedPreference.getUserId()));
			
			ServiceHandler serviceHandler = new ServiceHandler();
			result = serviceHandler.makeServiceCall(WebUrlsClass.NewsFeed, 2 ,nameValuePair);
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
			if(globalRefresh.equalsIgnoreCase("refresh"))
			{
				
			}
			try 
			{
				jsonObject = new JSONObject(response.toString());
				
				    jsonObject.getString("result");
				
				if(jsonObject.getString("result").equalsIgnoreCase("Request Successfull"))
				{
					// The badge counts are stored before the feed array is read, so they update
					// even when a later item fails to parse.
					AppConstantsClass.badgeCountNotification=jsonObject.getString("badge_count");
                    AppConstantsClass.badgeChatNotification=jsonObject.getString("chat_count");

					newsFeedList = new ArrayList<NewsFeedBeans>();	
					
					JSONArray newsfeedsArray = jsonObject.getJSONArray("data");
					Log.i("JSON LENGTH---", ""+newsfeedsArray.length());

					// A missing key in any item throws JSONException, which drops the whole list
					// and skips the callback.
					for(int i=0;i<newsfeedsArray.length();i++)
					{
						NewsFeedBeans newsFeedBeans = new NewsFeedBeans();
						
						JSONObject feedsJsonObjectt = newsfeedsArray.getJSONObject(i);
						
						newsFeedBeans.setCommentCount(feedsJsonObjectt.getString("comment_count"));
						newsFeedBeans.setLikeCount(feedsJsonObjectt.getString("like_count"));
						newsFeedBeans.setPostId(feedsJsonObjectt.getString("post_id"));
						newsFeedBeans.setPostTime(feedsJsonObjectt.getString("post_time"));
						String decodeTextString = EncodeDecodeMethod.DecodeText(feedsJsonObjectt.getString("text"));
						newsFeedBeans.setText(decodeTextString);
						newsFeedBeans.setUserId(feedsJsonObjectt.getString("user_id"));
						newsFeedBeans.setIslike(feedsJsonObjectt.getString("is_like"));
						
						String decodeNameString = EncodeDecodeMethod.DecodeText(feedsJsonObjectt.getString("name"));
						// Overwritten on every item, so after the loop it holds the decoded name
						// of the last feed item.
						AppConstantsClass.userName=decodeNameString;
						newsFeedBeans.setName(decodeNameString);
						newsFeedBeans.setImage_url(feedsJsonObjectt.getString("image_url"));
						newsFeedBeans.setGender(feedsJsonObjectt.getString("gender"));
						
						// Inserts an ad bean before items 10, 20, 30 and so on. With 25 items the
						// list holds items 0 to 9, an ad, items 10 to 19, an ad, then items 20 to
						// 24: 27 entries in all, and no ad comes first or last.
						if(i != 0 && i % 10 == 0){ 
							// Only the type is set on the ad bean; its other fields keep whatever
							// NewsFeedBeans sets by default.
							NewsFeedBeans adBean = new NewsFeedBeans(); 
							adBean.setType("ad");
							newsFeedList.add(adBean);
						}
						
						newsFeedList.add(newsFeedBeans);
					}
					Log.i("SIZE-----", ""+newsFeedList.size());
					for(int i=0;i<newsFeedList.size();i++)
					{
						Log.i("TYPE----------", i+"  "+newsFeedList.get(i).getType());
					}
					
					
					// The callback has to be registered before the reply arrives, because it is
					// called directly here.
					getNewsFeedInterface.getFeedsData(newsFeedList);
					
				}
				else if(jsonObject.getString("result").equalsIgnoreCase("This account has been blocked by admin. Please sign up again!"))
				{
					ToastManagerClass.MessageToShow(current, "This account has been blocked by admin.Please sign up again!");
					SharedPreference.clearUserData();
					// Starting LoginScreen and then finishing the current activity means the back
					// button cannot return to the feed.
					Intent loginScreen = new Intent(current,LoginScreen.class);
					current.startActivity(loginScreen);
					
					((Activity) current).finish();
				}
				else if(jsonObject.getString("result").equalsIgnoreCase("This account has been removed by admin. Please sign up again!"))
				{
					ToastManagerClass.MessageToShow(current, "This account has been removed by admin. Please sign up again!");
					
   
					SharedPreference.clearUserData();
					Intent loginScreen = new Intent(current,LoginScreen.class);
					current.startActivity(loginScreen);
					
					((Activity) current).finish();
				} 
				
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}

			Log.i("JSON RESPONSE------------", ""+response);

		}
	}

	
	public void addCalllBackFeeds(HomeScreenFragment homeScreenFragment) {

		getNewsFeedInterface=homeScreenFragment;
	}

}
