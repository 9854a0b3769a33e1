/*
 * Lists recent conversations with a pull-to-refresh list and places a native ad. onCreateView
 * shows only the spinner and starts GetAllRecentMessagesTask, and setCallBackRecentMessages then
 * shows either the list or the not-found image. onResume fetches again and refreshes both badges,
 * and so does each pull-to-refresh. onResume and onPause work as a pair: they set the online
 * preference and register or unregister a receiver that raises badge counters on notification
 * broadcasts. The ad is requested in onActivityCreated, and onAdLoadSucceeded stores it in
 * AppConstantsClass.adBeansGlobal. Item clicks on rows with a non-null type read that field to
 * open the ad.
 */
package com.zenrozo.Fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.zenrozo.Adapters.ConnectionMessageAdapter;
import com.zenrozo.AsyncTasks.GetAllRecentMessagesTask;
import com.zenrozo.Beans.RecentMessagsBeans;
import com.zenrozo.Beans.adBeans;
import com.zenrozo.Interfaces.GetRecentMesages;
import com.zenrozo.Preferences.SharedPreference;
import com.zenrozo.Utilities.AppConstantsClass;
import com.zenrozo.Utilities.PullToRefreshListView;
import com.zenrozo.clarityapp.R;
import com.zenrozo.clarityapp.TabScreenActivity;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiNative;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 
 * This class is used to display recent messages screen
 * */
public class RecentMessageScreenFragment extends Fragment implements
GetRecentMesages,InMobiNative.NativeAdListener{

	private PullToRefreshListView connectionMessagesList;
	/**
	 * This stays null until the first non-empty result arrives; the item click handler indexes it
	 * by the clicked position.
	 */
	private ArrayList<RecentMessagsBeans> recentMessagesList;
	ConnectionMessageAdapter connectionMessageAdapter;
	private ImageView noLabel;
	TabScreenActivity tabScreenActivity;
	private ProgressBar progressBar;
	private SharedPreference mPrefrence;

	//adds
	InMobiNative inMobiNativ;
	// InMobi placement id
	private static final Long placementId = 0L;
	/**
	 * Rebuilt on each successful ad load and holds a single entry.
	 */
	private ArrayList<adBeans> adsList;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.connection_message_screen, container,false);

		findIds(view);
		setListeners();

		// Created here so that the online calls in onResume and onPause have a preference object
		// to use.
		mPrefrence = new SharedPreference(getActivity());

		// Starting state: only the spinner is visible until the fetch callback picks the list or
		// the not-found image.
		connectionMessagesList.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		noLabel.setVisibility(View.GONE);
		tabScreenActivity = (TabScreenActivity) getActivity();

		// onResume also calls this, so on first display two fetches run, and whichever callback
		// arrives last sets the adapter.
		getallConnectionFromServer();


		return view;
	}

	/**
	 * Call AsynkTask to fetch recent message
	 */
	private void getallConnectionFromServer() {

		// The result arrives in setCallBackRecentMessages, because this fragment is registered as
		// the task's callback.
		GetAllRecentMessagesTask allRecentMessagesTask = new GetAllRecentMessagesTask(tabScreenActivity);
		allRecentMessagesTask.addFunction(this);
		allRecentMessagesTask.execute();

	}

	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onResume()
	 */
	@Override
	public void onResume() {
		super.onResume();
		tabScreenActivity.currentFragment = "recentmessages";
		// Paired with setOnline(false) in onPause, so the user counts as online only while this
		// screen is showing.
		mPrefrence.setOnline(true);

		// Registered here and unregistered in onPause, so badge updates from "com.zenrozo.notif"
		// broadcasts are handled only while the screen is visible.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
				newReq, new IntentFilter("com.zenrozo.notif"));

		getallConnectionFromServer();

		// Redraws both tab badges from the shared counters when the screen returns.
		tabScreenActivity.setBadgeCountChat();
		tabScreenActivity.setBadgeCount();
	}


	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);


		// The ad is created with this fragment as its listener; load runs asynchronously and
		// reports back to the onAd callbacks below.
		inMobiNativ = new InMobiNative(placementId, this);
		inMobiNativ.load();
	};

	/**
	 * All listeners for recent chat screen
	 */

	private void setListeners() {
		/*
		 * Clickable on each listview item
		 */
		connectionMessagesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {


				// A null type marks a conversation row; any other value marks an ad row.
				if(recentMessagesList.get(pos).getType()==null) {
					Bundle bundle = new Bundle();

					// Passing receiver receiver details to bundle
					if(recentMessagesList.get(pos).getMyMessageFlag().equalsIgnoreCase("0")) {
						bundle.putString("targetId",
								recentMessagesList.get(pos).getUserId());
						bundle.putString("image", recentMessagesList.get(pos)
								.getImageConnection());
					} else {
						bundle.putString("targetId",
								recentMessagesList.get(pos).getTargetId());
					}

					bundle.putString("connectionname",
							recentMessagesList.get(pos).getName());
					bundle.putString("image", recentMessagesList.get(pos)
							.getImageConnection());
					bundle.putString("gender",
							recentMessagesList.get(pos).getGender());

					String gender = recentMessagesList.get(pos).getGender();
					Log.i("GENDER--------", ""+gender);
					MessengingScreenFragment messengingScreenFragment = new MessengingScreenFragment();
					messengingScreenFragment.setArguments(bundle);
					tabScreenActivity
							.SwitchFragment(messengingScreenFragment);

				} else {
					// Opening the ad landing page when it's clicked

					if (AppConstantsClass.adBeansGlobal!=null){
						
						
						// Opens the landing page of the first stored ad with ACTION_VIEW; nothing
						// happens if no ad has loaded yet.
						Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppConstantsClass.adBeansGlobal.get(0).getLandingPage()));
						startActivity(browserIntent);
					}
				}

			}
		});

		/*
		 * Pull refresh for connections and messages
		 */
		connectionMessagesList.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				getallConnectionFromServer();
				// The refresh indicator is stopped after a fixed 2000 ms, whether or not the fetch
				// has finished.
				connectionMessagesList.postDelayed(new Runnable() {

					@Override
					public void run() {
						// Ending the refresh animation after the delay
						connectionMessagesList.onRefreshComplete();
					}
				}, 2000);

			}
		});

	}

	/*
	 * updating the badge counts when a notification arrives
	 */
	private BroadcastReceiver newReq = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// "send_message" raises the chat badge and any other chat_type raises the general
			// badge. The counters are kept as strings, so "3" is parsed, incremented and stored
			// back as "4".
			if (intent.getStringExtra("chat_type").equalsIgnoreCase("send_message")) {

				int badgeChatint = Integer.parseInt(AppConstantsClass.badgeChatNotification) + 1;
				AppConstantsClass.badgeChatNotification = String.valueOf(badgeChatint);
				tabScreenActivity.setBadgeCountChat();
			} else {
				int badgeint = Integer.parseInt(AppConstantsClass.badgeCountNotification) + 1;
				AppConstantsClass.badgeCountNotification = String.valueOf(badgeint);
				tabScreenActivity.setBadgeCount();
			}

		}
	};

	/*
	 * finding the Ids for recent message screen
	 */
	private void findIds(View view) {

		connectionMessagesList = (PullToRefreshListView) view
				.findViewById(R.id.connection_listview_screen_message);

		noLabel = (ImageView) view.findViewById(R.id.no_found_labelmessage);
		progressBar = (ProgressBar) view.findViewById(R.id.cicular_bar_message);
	}


	/*
	 * Calback for getting recent message from server
	 */

	@Override
	public void setCallBackRecentMessages(
			ArrayList<RecentMessagsBeans> recentMesssagesList) {
		// An empty result keeps the previous recentMessagesList and adapter state and shows the
		// not-found image instead of the list.
		if (!recentMesssagesList.isEmpty()) {

			recentMessagesList = recentMesssagesList;
			connectionMessagesList.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			noLabel.setVisibility(View.GONE);
			// A new adapter is built for every non-empty result, replacing the one shown before.
			connectionMessageAdapter = new ConnectionMessageAdapter(tabScreenActivity, recentMesssagesList );
			connectionMessagesList.setAdapter(connectionMessageAdapter);
		} else {
			connectionMessagesList.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			noLabel.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		mPrefrence.setOnline(false);
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(
				newReq);

	}

	@Override
	public void onAdDismissed(InMobiNative arg0) {

	}

	@Override
	public void onAdDisplayed(InMobiNative arg0) {

	}

	@Override
	public void onAdLoadFailed(InMobiNative arg0, InMobiAdRequestStatus arg1) {

	}

	@Override
	public void onAdLoadSucceeded(InMobiNative nativead) {

		// A fresh list on each success, so the global ad list never holds more than this one ad.
		adsList = new ArrayList<adBeans>();

		Log.i("SUCCESS", ""+nativead.getAdContent());


		try {
			adBeans adbeans = new adBeans();
			// Expects title, landingURL, icon.url and rating; a missing key throws JSONException,
			// which is caught before adBeansGlobal is assigned, so the earlier ad stays in place.
			JSONObject jsonObj = new JSONObject((String) nativead.getAdContent());
			String title = jsonObj.getString("title");
			String landingPage = jsonObj.getString("landingURL");
			JSONObject jsonObj_icon = jsonObj.getJSONObject("icon");
			String imageUrl = jsonObj_icon.getString("url");
			String rating = jsonObj.getString("rating");

			adbeans.setTitle(title);
			adbeans.setLandingPage(landingPage);
			adbeans.setImageUrlIcon(imageUrl);
			adbeans.setRating(rating);

			adsList.add(adbeans);
			AppConstantsClass.adBeansGlobal = adsList;
			Log.i("AraySize----@@@@@@@@@@@@@@@@@@@@@$$$$$$$$$$$$$$$$$$$$", ""+AppConstantsClass.adBeansGlobal.size());

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUserLeftApplication(InMobiNative arg0) {

	}
}
