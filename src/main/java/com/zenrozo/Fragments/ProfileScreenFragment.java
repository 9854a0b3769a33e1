/*
 * Shows another user's profile. On view creation the post list is hidden behind a spinner and a
 * background fetch starts for the user id captured in onCreate. When the fetch reaches setCallBack
 * with a non-null list, the header fields are filled from the returned Bundle, the post adapter is
 * set and the three action buttons are enabled. The buttons run delete-connection, send-request or
 * block tasks, or open the messaging screen; delete and send report back through callBack and
 * callBackconnection, which swap the connect icon. A native ad loaded in onActivityCreated is
 * parsed into a shared global list that list item clicks read.
 */
package com.zenrozo.Fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrozo.Adapters.ProfileScreenAdapter;
import com.zenrozo.AsyncTasks.BlockUserTask;
import com.zenrozo.AsyncTasks.DeleteConnectionTask;
import com.zenrozo.AsyncTasks.FetchUserDetailForProfileTask;
import com.zenrozo.AsyncTasks.SendRequestTask;
import com.zenrozo.Beans.NewsFeedBeans;
import com.zenrozo.Beans.adBeans;
import com.zenrozo.Interfaces.CommentScreenFlagInterface;
import com.zenrozo.Interfaces.ConnectionDeleteInterface;
import com.zenrozo.Interfaces.SendConnectionRequestInterface;
import com.zenrozo.Interfaces.UserDetailsInteface;
import com.zenrozo.Preferences.SharedPreference;
import com.zenrozo.Utilities.AppConstantsClass;
import com.zenrozo.Utilities.PullToRefreshListView;
import com.zenrozo.clarityapp.R;
import com.zenrozo.clarityapp.TabScreenActivity;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiNative;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for the profile fetch, comment selection, button clicks, connection delete,
 * connection request and native ad events, so every callback lands on this one instance and works
 * on its fields.
 */
@SuppressLint("NewApi")
public class ProfileScreenFragment extends Fragment implements
UserDetailsInteface, CommentScreenFlagInterface, View.OnClickListener,
ConnectionDeleteInterface, SendConnectionRequestInterface, InMobiNative.NativeAdListener {
	private TextView userName;
	private TextView ageText;
	private TextView genderText;
	private TextView locationText;
	private TextView connectionText;
	private TextView aboutMeText;
	private ImageView profile_pic;
	private PullToRefreshListView postsUserListview;
	private RelativeLayout parentLayout;
	private ProgressBar progressBar;
	private SharedPreference preference;
	private ImageView unfriendButton;
	private ImageView blockButton;
	private ImageView messageButton;
	/**
	 * Assigned in onCreateView from getActivity(); used as the task context, for fragment
	 * switching and for badge updates.
	 */
	TabScreenActivity tabScreenActivity;
	/**
	 * Profile fields from the last successful fetch; setAllInfoProfile and the message button both
	 * read it.
	 */
	private Bundle bundleData;
	private ArrayList<NewsFeedBeans> userDataList;
	ProfileScreenAdapter profileScreenAdapter;
	/**
	 * Id of the profile being shown; every task started here and the messaging screen use it.
	 */
	private String userIdConnection;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	/**
	 * Starts as "friend"; callBack sets it to "unfriend" after a successful delete, which sends
	 * the next unfriend-button tap to a connection request instead of the delete dialog.
	 */
	private String friendFlag="friend";
	
	// Ad Implement
		// initialize inmob ad
		InMobiNative inMobiNativ;
		/**
		 * Placement passed to the native ad constructor in onActivityCreated.
		 */
		private static final Long placementId = 1449916329275L;
		private ArrayList<adBeans> adsList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.profile_screen, container, false);
		// setListeners uses postsUserListview, which findIds assigns, so findIds must run first.
		findIds(view);
		setListeners();

		// The list stays hidden and the spinner shown until setCallBack gets a non-null result.
		postsUserListview.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		// Initialises the shared loader with default settings before setAllInfoProfile calls
		// displayImage.
		imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));

		// Add GLobal refernece the tabscreenActivity
		tabScreenActivity = (TabScreenActivity) getActivity();
		// Preference
		preference = new SharedPreference(tabScreenActivity);

		// Header
		LayoutInflater inflaterr = getActivity().getLayoutInflater();
		// Inflated with the list as layout parent but not attached, so its layout params fit the
		// list.
		ViewGroup header = (ViewGroup) inflaterr.inflate(
				R.layout.profile_screen_header_view, postsUserListview, false);
		// The header is not selectable and is added here, before setPostsOfProfile sets any
		// adapter.
		postsUserListview.addHeaderView(header, null, false);
		// Define ids
		userName = (TextView) view.findViewById(R.id.user_name_profile);
		ageText = (TextView) view.findViewById(R.id.age_value_profile);
		genderText = (TextView) view.findViewById(R.id.gender_value_profile);
		locationText = (TextView) view
				.findViewById(R.id.location_value_profile);
		connectionText = (TextView) view.findViewById(R.id.con_value_profile);
		aboutMeText = (TextView) view.findViewById(R.id.about_me_value);
		profile_pic = (ImageView) view.findViewById(R.id.profile_image_profile);
		unfriendButton = (ImageView) view.findViewById(R.id.unfriend_button);
		blockButton = (ImageView) view.findViewById(R.id.block_button);
		messageButton = (ImageView) view.findViewById(R.id.message_button);
		//Listeners
		unfriendButton.setOnClickListener(this);
		blockButton.setOnClickListener(this);
		messageButton.setOnClickListener(this);
		
		// The buttons stay disabled until setCallBack succeeds, since the message button reads
		// bundleData, which is only set there.
		unfriendButton.setEnabled(false);
		messageButton.setEnabled(false);
		blockButton.setEnabled(false);
		
		// Runs asynchronously; the screen is filled later by setCallBack.
		getProfileInfromation();
		return view;
	}
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A new ad object is built each time the activity is created; load returns at once and the
		// result arrives in onAdLoadSucceeded or onAdLoadFailed.
		inMobiNativ = new InMobiNative(placementId, this);
		inMobiNativ.load();
	}
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the id this profile was opened for, as the global changes with every profile opened.
		userIdConnection = AppConstantsClass.targetIdGlobal;
	}
	
	

	/**
	 * 
	 * Set the add all primary data of the user and his posts
	 */

	private void setAllInfoProfile(ArrayList<NewsFeedBeans> posts) {
		// set all intent data on the screen
		userName.setText(bundleData.getString("name"));
		// Every field comes from bundleData, so this needs a completed fetch to have stored it.
		ageText.setText(bundleData.getString("age"));

		// gender
		if (String.valueOf(bundleData.getInt("gender")).equalsIgnoreCase("0")) {
			// getInt returns 0 for a missing key, so a profile without a gender also shows "M" and
			// the male placeholder.
			genderText.setText("M");

			// The same placeholder is used while loading, for an empty URL and on failure; images
			// are cached in memory and on disk.
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.maleicon)
					.showImageForEmptyUri(R.drawable.maleicon)
					.showImageOnFail(R.drawable.maleicon).cacheInMemory(true)
					.cacheOnDisk(true).considerExifParams(true).build();
		} else {
			// Any nonzero gender value is shown as "F" with the female placeholder.
			genderText.setText("F");

			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.femail_icon)
					.showImageForEmptyUri(R.drawable.femail_icon)
					.showImageOnFail(R.drawable.femail_icon).cacheInMemory(true)
					.cacheOnDisk(true).considerExifParams(true).build();
		}
        // Image set
		imageLoader.displayImage(bundleData.getString("imageUrl"), profile_pic,
				options);
		connectionText.setText(bundleData.getString("connections"));
		locationText.setText(bundleData.getString("location"));
		aboutMeText.setText(bundleData.getString("bio"));
		// The header fields are set first, then the posts.
		setPostsOfProfile(posts);

	}

	/**
	 * 
	 * @param posts
	 *            set the user posts on the screen
	 */

	private void setPostsOfProfile(ArrayList<NewsFeedBeans> posts) {

		// A new adapter is built on each call, so every refresh replaces the whole list contents.
		profileScreenAdapter = new ProfileScreenAdapter(tabScreenActivity,
				posts);
		// Hands this fragment to the adapter as its callback target.
		profileScreenAdapter.addFunction(this);
		postsUserListview.setAdapter(profileScreenAdapter);

	}

	/**
	 * Get the information of the profile from the server
	 */
	private void getProfileInfromation() {
		// Calling Async task
		FetchUserDetailForProfileTask userDetailForProfileTask = new FetchUserDetailForProfileTask(
				tabScreenActivity, userIdConnection);
		// Registers this fragment to receive the task's result in setCallBack.
		userDetailForProfileTask.addFunction(ProfileScreenFragment.this);
		// Called at creation and on each pull-to-refresh; each call starts a new task.
		userDetailForProfileTask.execute();

	}

	/**
	 * 
	 * Set listeners for the ads
	 */

	private void setListeners() {
		postsUserListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				// Only rows whose bean has a non-null type count as ad rows; a tap opens the
				// landing page of the first ad stored by onAdLoadSucceeded, and nothing happens
				// while no ad has loaded.
				if (userDataList.get(pos).getType() != null) {
					if (AppConstantsClass.adBeansGlobal != null) {
						// User will get to the landing page
						Intent browserIntent = new Intent(Intent.ACTION_VIEW,
								Uri.parse(AppConstantsClass.adBeansGlobal
										.get(0).getLandingPage()));
						// ACTION_VIEW with an http URL is handed to whatever app handles web
						// links.
						startActivity(browserIntent);
					}
				}

			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Tells the tab activity which screen is in front.
		tabScreenActivity.currentFragment = "profilefragment";
		Log.i("profile", "onResume" + tabScreenActivity.currentFragment);
		// Marks the user online while this screen is resumed; onPause sets it back to offline.
		preference.setOnline(true);
		// Registered here and unregistered in onPause, so badge counts only change from this
		// receiver while the fragment is resumed.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
				newReq, new IntentFilter("com.zenrozo.notif"));
	}

	// Listen to New Notification while your on this page
	private BroadcastReceiver newReq = new BroadcastReceiver() {
		@Override
		public void onReceive(Context arg0, Intent intent) {

			// A chat_type of "send_message" bumps the chat badge; any other value bumps the
			// general notification badge.
			if (intent.getStringExtra("chat_type").equalsIgnoreCase(
					"send_message")) {
				// Counts are kept as strings, so each is parsed, incremented and stored back; for
				// example "4" becomes "5" before the activity redraws the badge.
				int badgeChatint = Integer
						.parseInt(AppConstantsClass.badgeChatNotification) + 1;
				AppConstantsClass.badgeChatNotification = String
						.valueOf(badgeChatint);
				tabScreenActivity.setBadgeCountChat();
			} else {
				int badgeint = Integer
						.parseInt(AppConstantsClass.badgeCountNotification) + 1;
				AppConstantsClass.badgeCountNotification = String
						.valueOf(badgeint);
				tabScreenActivity.setBadgeCount();
			}
		}
	};

	@Override
	public void onPause() {
		super.onPause();
		// Mirrors onResume so the receiver never outlives the visible fragment.
		preference.setOnline(false);
		LocalBroadcastManager.getInstance(getActivity())
				.unregisterReceiver(newReq);
	}

	/**
	 * 
	 * @param view
	 *            Initialize all the ids
	 */

	private void findIds(View view) {
		userName = (TextView) view.findViewById(R.id.user_name_profile);
		ageText = (TextView) view.findViewById(R.id.age_value_profile);
		genderText = (TextView) view.findViewById(R.id.gender_value_profile);
		locationText = (TextView) view
				.findViewById(R.id.location_value_profile);
		connectionText = (TextView) view.findViewById(R.id.con_value_profile);
		aboutMeText = (TextView) view.findViewById(R.id.about_me_value);
		profile_pic = (ImageView) view.findViewById(R.id.profile_image_profile);
		parentLayout = (RelativeLayout) view
				.findViewById(R.id.profile_parent_conections);
		// Must be assigned here, because onCreateView adds the header to it and setListeners
		// attaches to it.
		postsUserListview = (PullToRefreshListView) view
				.findViewById(R.id.news_feed_list_profile);
		progressBar = (ProgressBar) view.findViewById(R.id.cicular_bar_profile);
		unfriendButton = (ImageView) view.findViewById(R.id.unfriend_button);
		blockButton = (ImageView) view.findViewById(R.id.block_button);
		messageButton = (ImageView) view.findViewById(R.id.message_button);
		
		// A pull starts a fresh fetch; the refresh indicator is closed after a fixed 2000 ms,
		// whether or not the fetch has finished.
		postsUserListview.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {

				// Reload the profile and end the refresh animation after 2 seconds
				getProfileInfromation();
				postsUserListview.postDelayed(new Runnable() {
					@Override
					public void run() {
						postsUserListview.onRefreshComplete();
					}
				}, 2000);
			}
		});

	}

	/**
	 * Calls setContact on the given tab screen activity
	 */

	public void profileFragment(TabScreenActivity tabScreenActivity) {
		// Uses the activity passed in, not the tabScreenActivity field.
		tabScreenActivity.setContact();
	}

	/**
	 * Callback from the profile fetch task
	 */
	@Override
	public void setCallBack(ArrayList<NewsFeedBeans> UserArrayListData,
			Bundle data) {
		// A non-null list means the fetch succeeded; a null list leaves the buttons as they are.
		if (UserArrayListData != null) {
			
			// Flag for to change the icon image
			if (AppConstantsClass.isFriend.equalsIgnoreCase("0")){
				// An isFriend value of "0" shows the connect icon; any other value shows the
				// disconnect icon.
				unfriendButton.setImageResource(R.drawable.connect_new);
			} else {
				unfriendButton.setImageResource(R.drawable.disconect);
			}
			
			postsUserListview.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			
			// The only place the buttons are enabled, which also re-enables the connect button
			// after callBackconnection disabled it.
			unfriendButton.setEnabled(true);
			messageButton.setEnabled(true);
			blockButton.setEnabled(true);
			
			// Stored before setAllInfoProfile, which reads both fields.
			bundleData = data;
			userDataList = UserArrayListData;
			setAllInfoProfile(userDataList);
		} else {
			// Redraws from the bundleData and list kept by an earlier successful call.
			setAllInfoProfile(userDataList);

		}
	}

	/**
	 * Call Back when you select a comment a push to the comment screen page
	 */
	@Override
	public void setCalllBack(String postId, String likeCount, String status,
			String pic, String isLike, String user, String postTime,
			String UserId, String gender) {

		// These keys are the arguments CommentScreenFragment receives.
		Bundle bundle = new Bundle();
		bundle.putString("postId", postId);
		bundle.putString("likecount", likeCount);
		bundle.putString("status", status);
		bundle.putString("pic", pic);
		bundle.putString("islike", isLike);
		bundle.putString("userName", user);
		bundle.putString("postTime", postTime);
		bundle.putString("Userid", UserId);
		bundle.putString("gender", gender);

		CommentScreenFragment commentScreenFragment = new CommentScreenFragment();
		commentScreenFragment.setArguments(bundle);
		// The activity replaces the current screen with the comment screen.
		tabScreenActivity.SwitchFragment(commentScreenFragment);

	}
	
	
	/**
	 * 
	 * @param param
	 *            set the user id connections
	 */
	public void setParams(final String param) {
		// onCreate assigns the global id, so a value set here before onCreate runs is replaced; a
		// value set after onCreate and before onCreateView is the one fetched.
		userIdConnection = param;
	}		
	
	/**
	 * Various operation on Button click
	 */
	@Override
	public void onClick(View v) {
		
		if (v == unfriendButton) {
			// If isFriend is "0", a request is sent. Otherwise a "friend" flag opens the delete
			// dialog, and an "unfriend" flag (after a successful delete) sends a request.
			if (!AppConstantsClass.isFriend.equalsIgnoreCase("0")){
			if (friendFlag.equalsIgnoreCase("friend")) {
				// The dialog is themed through a ContextThemeWrapper with the custom alert style.
				AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AlertDialogCustom));
                alertDialog2.setTitle("Clarity");
                alertDialog2.setMessage("Do you want to delete the connection ?");

                alertDialog2.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    	// The delete runs only on the positive button; its result comes back in
                    	// callBack.
                    	DeleteConnectionTask deleteConnectionTask = new DeleteConnectionTask(getActivity(),
            					userIdConnection);
            			// Interface for call back
            			deleteConnectionTask.addFunction(ProfileScreenFragment.this);
            			deleteConnectionTask.execute();

                    }
                });

                // Cancel only dismisses; nothing changes.
                alertDialog2.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertDialog2.show();
			} else {
				// Send connection Request
				SendRequestTask sendRequestTask = new SendRequestTask(
						getActivity(), userIdConnection, "");
				// The result comes back in callBackconnection; the request is sent with an empty
				// third argument.
				sendRequestTask.addFunction(ProfileScreenFragment.this);
				sendRequestTask.execute();
			}
			} else {
				// Send connection Request
				SendRequestTask sendRequestTask = new SendRequestTask(
						getActivity(), userIdConnection, "");
				sendRequestTask.addFunction(ProfileScreenFragment.this);
				sendRequestTask.execute();
			}

		} else if (v == blockButton) {
			// Blocking always asks for confirmation first.
			AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AlertDialogCustom));
            alertDialog2.setTitle("Message");
            alertDialog2.setMessage("Do you want to block this connection ?");

            alertDialog2.setPositiveButton("Block!", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    BlockUserTask blockUserTask = new BlockUserTask(
        					tabScreenActivity, userIdConnection);
        			// No callback is registered, so the screen does not change after a block.
        			blockUserTask.execute();

                }
            });

            alertDialog2.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alertDialog2.show();

		} else if (v == messageButton) {
			// Instantiate chat message Box Page
			Bundle bundle = new Bundle();
			// Built from the fetched bundleData; gender is turned from an int into a string, so 1
			// becomes "1".
			bundle.putString("connectionname", bundleData.getString("name"));
			bundle.putString("image", bundleData.getString("imageUrl"));
			bundle.putString("targetId", userIdConnection);
			bundle.putString("gender", String.valueOf(bundleData.getInt("gender")));

			MessengingScreenFragment messengingScreenFragment = new MessengingScreenFragment();
			messengingScreenFragment.setArguments(bundle);
			// The activity replaces the current screen with the messaging screen.
			tabScreenActivity.SwitchFragment(messengingScreenFragment);
		}

	}

	/**
	 * Callback after deleting the connection
     */
	@Override
	public void callBack(String param) {
		// Only "success" changes state: the icon becomes connect and friendFlag becomes
		// "unfriend". Any other result leaves both as they were.
		if (param.equalsIgnoreCase("success")) {
			unfriendButton.setImageResource(R.drawable.connect_new);
			friendFlag = "unfriend";
		}
	}

	@Override
	public void callBackconnection(String param) {
		if (param.equalsIgnoreCase("success")) {
          // After a sent request the button shows the connected icon and is disabled, so the
          // request cannot be sent twice until setCallBack enables it again.
          unfriendButton.setImageResource(R.drawable.connected);
          unfriendButton.setEnabled(false);
		} 
	}

	@Override
	public void onAdDismissed(InMobiNative arg0) {
		
	}

	@Override
	public void onAdDisplayed(InMobiNative arg0) {
		
	}

	/**
	 * A failed load changes nothing, so adBeansGlobal keeps any ad stored earlier.
	 */
	@Override
	public void onAdLoadFailed(InMobiNative arg0, InMobiAdRequestStatus arg1) {
		
		
	}

	@Override
	public void onAdLoadSucceeded(InMobiNative nativeAd) {
		// Each successful load builds a new one-item list that replaces the global list.
		adsList = new ArrayList<adBeans>();
		Log.i("SUCCESS", "" + nativeAd.getAdContent());
		JSONObject jsonObj;
		try {

			adBeans adbeans = new adBeans();
			// The ad content is cast to a String and parsed. The keys title, landingURL, icon.url
			// and rating must all be present; a missing key throws JSONException before the global
			// list is replaced.
			jsonObj = new JSONObject((String) nativeAd.getAdContent());
			String title = jsonObj.getString("title");
			String landingPage = jsonObj.getString("landingURL");
			JSONObject imgicon = jsonObj.getJSONObject("icon");
			String imageUrl = imgicon.getString("url");
			String rating = jsonObj.getString("rating");
			adbeans.setRating(rating);
			adbeans.setTitle(title);
			adbeans.setLandingPage(landingPage);
			adbeans.setImageUrlIcon(imageUrl);
			adsList.add(adbeans);
			// Shared through AppConstantsClass so the item click listener can read the landing
			// page.
			AppConstantsClass.adBeansGlobal = adsList;
			Log.i("AraySize----@@@@@@@@@@@@@@@@@@@@@$$$$$$$$$$$$$$$$$$$$", ""
					+ AppConstantsClass.adBeansGlobal.size());

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUserLeftApplication(InMobiNative arg0) {
		
	}

}
