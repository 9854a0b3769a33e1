/*
 * Shows the signed-in user's connections in a list, lets them search for users, open a
 * connection's profile, long-press a connection to delete it, and tap an ad entry to open its
 * landing page. onCreateView finds the views, wires the listeners and starts a background fetch.
 * The fetch and search tasks report back through setCallBackConnectionList, which switches between
 * the progress bar, the list and the empty-result image. While the screen is resumed, a local
 * broadcast receiver bumps the chat or notification badge counters that are shared through
 * AppConstantsClass. Separately, a native ad is loaded and its parsed content is published to
 * AppConstantsClass.adBeansGlobal.
 */
package com.zenrozo.Fragments;

import android.annotation.SuppressLint;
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.zenrozo.Adapters.ConnectionListAdapter;
import com.zenrozo.AsyncTasks.FetchConnectiosListAysnTask;
import com.zenrozo.AsyncTasks.SearchUserAsyncTask;
import com.zenrozo.Beans.ConnectionBeans;
import com.zenrozo.Beans.adBeans;
import com.zenrozo.Customdialogs.CustomDeletePopUpFragment;
import com.zenrozo.Interfaces.DeletePostInterface;
import com.zenrozo.Interfaces.GetConnectionListCallBack;
import com.zenrozo.Interfaces.profileImageClickInterface;
import com.zenrozo.Preferences.SharedPreference;
import com.zenrozo.Utilities.AppConstantsClass;
import com.zenrozo.clarityapp.R;
import com.zenrozo.clarityapp.TabScreenActivity;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiNative;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class ConnectionScreenFragment extends Fragment implements View.OnClickListener, GetConnectionListCallBack, DeletePostInterface, profileImageClickInterface,InMobiNative.NativeAdListener{
	private ListView connectionList;
	private Button searchButon;
	private EditText searchConnection;
	/**
	 * Replaced only when a non-empty result arrives; both click listeners index into it by
	 * position, and entries whose getType() is non-null are treated as ads.
	 */
	private ArrayList<ConnectionBeans> connectionListArray;
	private ConnectionListAdapter connectionListAdapter;
	/**
	 * Assigned in onCreateView; onResume, the listeners and the callbacks all dereference it, so
	 * they depend on the view having been created.
	 */
	TabScreenActivity tabScreenActivity;
	private LinearLayout connectionParent;
	private ProgressBar progressBar;
	private SharedPreference preference;
	private ImageView noFound;
	private ArrayList<adBeans> adsList;
	
	private static final Long placementId = 1449916329275L;
	InMobiNative inMobiNativ;
	@Override
	public void onAdDisplayed(InMobiNative nativeAd) {
	}

	@Override
	public void onAdDismissed(InMobiNative nativeAd) {
	}

	@Override
	public void onAdLoadFailed(InMobiNative nativeAd, InMobiAdRequestStatus status) {
	}


	@Override
	public void onAdLoadSucceeded(InMobiNative nativeAd) {
		// Each successful load builds a fresh list holding only this ad, so this method always
		// publishes a one-element list, and the ad click handler reads index 0.
		adsList = new ArrayList<adBeans>();
		Log.i("SUCCESS", nativeAd.getAdContent()+"");
		
		// If any of the keys is missing, the JSONException is only logged and adBeansGlobal keeps
		// whatever it held before.
		try {
			adBeans adbeans = new adBeans();
			JSONObject jsonObj = new JSONObject((String) nativeAd.getAdContent());
			String title = jsonObj.getString("title");
			String landingPage = jsonObj.getString("landingURL");
			JSONObject imageJSON = jsonObj.getJSONObject("icon");
			String imageUrl = imageJSON.getString("url");
			String rating = jsonObj.getString("rating");
			
			adbeans.setTitle(title);
			adbeans.setLandingPage(landingPage);
			adbeans.setImageUrlIcon(imageUrl);
			adbeans.setRating(rating);
			
			adsList.add(adbeans);
			AppConstantsClass.adBeansGlobal = adsList;
			Log.i("AraySize----@@@@@@@@@@@@@@@@@@@@@$$$$$$$$$$$$$$$$$$$$", AppConstantsClass.adBeansGlobal.size()+"");
		
			
		}catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUserLeftApplication(InMobiNative nativeAd) {
		
	}


	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		/*Ad Inmobi */
		inMobiNativ = new InMobiNative(placementId, this);
		inMobiNativ.load();
		
	}

	/**
	 * The badge counters are kept as decimal strings, so each one is parsed, incremented and
	 * stored back; for example, "3" becomes "4" before the activity redraws that badge.
	 */
	private BroadcastReceiver newReq = new BroadcastReceiver() {
	    @Override
	    public void onReceive(Context context, Intent intent) {
	    	if(intent.getStringExtra("chat_type").equalsIgnoreCase("send_message")){
				int badgeChatint = Integer.parseInt(AppConstantsClass.badgeChatNotification)+1;
				AppConstantsClass.badgeChatNotification = String.valueOf(badgeChatint);
				tabScreenActivity.setBadgeCountChat();
			}else{
				int badgeint = Integer.parseInt(AppConstantsClass.badgeCountNotification)+1;
				AppConstantsClass.badgeCountNotification = String.valueOf(badgeint);
				tabScreenActivity.setBadgeCount();
			}
	    }
	};
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.connection_screen, container, false);	
		findIds(view);
		setListeners();
		// The cast requires the host activity to be TabScreenActivity.
		tabScreenActivity = (TabScreenActivity)getActivity();
		InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		preference = new SharedPreference(tabScreenActivity);
		// Enters the loading state; setCallBackConnectionList later hides the progress bar and
		// shows either the list or the no-found image.
		progressBar.setVisibility(View.VISIBLE);
		connectionList.setVisibility(View.GONE);
		noFound.setVisibility(View.GONE);
		getConnectionList();
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		tabScreenActivity.currentFragment = "connectionscreen";
		// The online flag is true only between onResume and onPause.
		preference.setOnline(true);
		// Registered here and unregistered in onPause, so badge broadcasts are counted by this
		// receiver only while the screen is in the foreground.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(newReq, new IntentFilter("com.zenrozo.notif"));
		// Reloads on every resume; on the first display this runs after the fetch already started
		// in onCreateView, so two fetches are issued.
		getConnectionList();
		tabScreenActivity.setBadgeCountChat();
		tabScreenActivity.setBadgeCount();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		preference.setOnline(false);
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(newReq);
	}

	private void getConnectionList() {
		// A new task is created on each call because an AsyncTask instance can be executed only
		// once; addFunction(this) routes the result back to this fragment.
		FetchConnectiosListAysnTask connectiosListAysnTask = new FetchConnectiosListAysnTask(tabScreenActivity);
		connectiosListAysnTask.addFunction(this);
		connectiosListAysnTask.execute();
	}

	private void setListeners() {
		searchButon.setOnClickListener(this);
		connectionList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View itemView,int pos, long id) {
				// A long press on an ad entry does nothing and returns false.
				if(!(connectionListArray.get(pos).getType()==null)){
					
				}else{
					CustomDeletePopUpFragment customDeletePopUpFragment = new CustomDeletePopUpFragment();
					// The dialog receives this fragment as its delete callback, so the outcome
					// comes back through setCallBackDeletePost.
					customDeletePopUpFragment.sendParametersDeleteConnection(ConnectionScreenFragment.this, connectionListArray.get(pos).getUserId());
					customDeletePopUpFragment.show(getFragmentManager(), "dialog");
					// Consumed, so the release does not also open the profile.
					return true;
				}
				
				return false;
			}
		});
		
		connectionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,int pos, long id) {
				// Entries with a type are ads; the rest are connections
				if(!(connectionListArray.get(pos).getType()==null)){
					
					// Any ad entry opens the landing page of the first global ad, whatever its
					// position in the list; nothing happens if no ad has loaded yet.
					if(!(AppConstantsClass.adBeansGlobal == null)){
						Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppConstantsClass.adBeansGlobal.get(0).getLandingPage()));
						ConnectionScreenFragment.this.startActivity(browserIntent);
					}
				}else{
					ProfileScreenFragment profileScreenFragment = new ProfileScreenFragment();
					// The selected user's id is handed to the profile screen through this shared
					// global rather than through fragment arguments.
					AppConstantsClass.targetIdGlobal = connectionListArray.get(pos).getUserId();
					tabScreenActivity.SwitchFragment(profileScreenFragment);
				}
			}
			
		});
		
		connectionParent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent ev) {
                // The keyboard is hidden only when the search field has text; returning false lets
                // the touch continue to other handlers.
                if (searchConnection.getText().toString().length() > 0) {
                    View view1 = tabScreenActivity.getCurrentFocus();
                    InputMethodManager imm = (InputMethodManager) tabScreenActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (view1 != null) {
                        imm.hideSoftInputFromWindow(view1.getWindowToken(), 0);
                    }
                }
                return false;
            }
        });
	}

	private void findIds(View view) {
		connectionList=(ListView)view.findViewById(R.id.connection_listview_cscreen);
		searchButon=(Button)view.findViewById(R.id.search_button_connection);
		searchConnection=(EditText)view.findViewById(R.id.search_edit_screen);
		progressBar=(ProgressBar)view.findViewById(R.id.cicular_bar_connection_screen);
		connectionParent = (LinearLayout)view.findViewById(R.id.connection_parent);
		noFound = (ImageView)view.findViewById(R.id.no_found_label_con);
	}

	@Override
	public void onClick(View v) {
		if(v==searchButon){
			// An empty query reloads the full connection list instead of searching; a non-empty
			// one enters the loading state before the search starts.
			if(!searchConnection.getText().toString().equalsIgnoreCase("")){
				progressBar.setVisibility(View.VISIBLE);
				connectionList.setVisibility(View.GONE);
				noFound.setVisibility(View.GONE);
				View view = getActivity().getCurrentFocus();
				InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				if (view != null) {
					imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}
				SearchUserAsyncTask searchUserAsyncTask = new SearchUserAsyncTask(tabScreenActivity, searchConnection.getText().toString());
				searchUserAsyncTask.addFunction(this);
				searchUserAsyncTask.execute();
			}else{
				getConnectionList();
			}
			
		}
	}

	@Override
	public void setCallBackConnectionList(ArrayList<ConnectionBeans> array) {
		// An empty result leaves the previous array and adapter in place but hides the list and
		// shows the no-found image.
		if(!array.isEmpty()){
			connectionListArray = array;
			progressBar.setVisibility(View.GONE);
			noFound.setVisibility(View.GONE);
			connectionList.setVisibility(View.VISIBLE);
			setConnectionListView(array);
		}else{
			noFound.setVisibility(View.VISIBLE);
			connectionList.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
		}
		
	}

	private void setConnectionListView(ArrayList<ConnectionBeans> array) {
		// A new adapter is built for every result instead of updating the existing one, and this
		// fragment is registered with it.
		connectionListAdapter = new ConnectionListAdapter(tabScreenActivity, array);
		connectionListAdapter.addFunction(this);
		connectionList.setAdapter(connectionListAdapter);
	}

	@Override
	public void setCallBackDeletePost(String string) {
		// Only a case-insensitive "success" triggers a reload; any other result leaves the list
		// unchanged.
		if(string.equalsIgnoreCase("success")){
			getConnectionList();
		}
	}

	@Override
	public void addCallBack(String strtype) {
		// Unlike an item click, this does not set targetIdGlobal, so the profile screen receives
		// whichever target id was stored last.
		if(strtype.equalsIgnoreCase("profile")){
			ProfileScreenFragment profileScreenFragment = new ProfileScreenFragment();
			tabScreenActivity.SwitchFragment(profileScreenFragment);
		}
	}

}
