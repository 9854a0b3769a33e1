/*
 * Shows a profile screen: a header with age, gender, location, connections, bio and picture, above
 * a pull-to-refresh list of posts. onCreateView builds the header, disables the edit and
 * connection controls, and starts FetchUserDetailForProfileTask. Its setCallBack stores the post
 * list in userDataList and the profile fields in bundleData, then fills the header and adapter.
 * The edit button, post taps, long-press delete and delete callback all read that stored state.
 * While the fragment is resumed, a local broadcast receiver raises the chat or general badge
 * counters. A native ad loaded in onActivityCreated is stored in AppConstantsClass.adBeansGlobal
 * and opened when an ad row is tapped.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenrozo.Adapters.ProfileScreenAdapter;
import com.zenrozo.AsyncTasks.FetchUserDetailForProfileTask;
import com.zenrozo.Beans.NewsFeedBeans;
import com.zenrozo.Beans.adBeans;
import com.zenrozo.Customdialogs.CustomDeletePopUpFragment;
import com.zenrozo.Interfaces.CommentScreenFlagInterface;
import com.zenrozo.Interfaces.DeletePostInterface;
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
 * Implements the adapter, fetch-task, delete-popup and InMobi native ad callbacks so each reports
 * to this instance.
 */
public class MyProfileScreenFragment extends Fragment implements CommentScreenFlagInterface, UserDetailsInteface, View.OnClickListener, DeletePostInterface, InMobiNative.NativeAdListener {


    private TextView ageText;
    private TextView genderText;
    private TextView locationText;
    private TextView connectionText;
    private TextView aboutMeText;
    /**
     * The host activity, used for fragment switching (SwitchFragment), badge updates and the
     * currentFragment marker.
     */
    TabScreenActivity tabScreenActivity;

    private PullToRefreshListView postsUserListview;
    private Button messageButton;
    private Button blockButton;
    private ImageView profile_pic;
    private ImageView editProfile;
    /**
     * Drives the online flag: set true in onResume and false in onPause.
     */
    private SharedPreference preference;
    private LinearLayout connectionButton;
    private TextView userName;
    private ProgressBar progressBar;
    private DisplayImageOptions options;
    /**
     * The Universal Image Loader singleton; it is initialised in onCreateView before any image is
     * displayed.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Profile fields from the latest fetch. This stays null until setCallBack stores data;
     * setAllInfoProfile and onClick read it.
     */
    private Bundle bundleData;
    /**
     * Posts backing the adapter. Item click, long press and setCallBackDeletePost index into it.
     */
    private ArrayList<NewsFeedBeans> userDataList;
    private ImageView noPostImage;
    ProfileScreenAdapter profileScreenAdapter;
    SharedPreference sharedPreference;

    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View inflaterView = inflater.inflate(R.layout.profile_screen_my, container, false);
        // Besides looking up views, findIds registers the pull-to-refresh and long-press listeners
        // on the list.
        findIds(inflaterView);
        tabScreenActivity = (TabScreenActivity) getActivity();
        sharedPreference = new SharedPreference(tabScreenActivity);
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides any soft keyboard still open when this screen is built.
        imm.hideSoftInputFromWindow(inflaterView.getWindowToken(), 0);
        preference = new SharedPreference(tabScreenActivity);
        postsUserListview.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        noPostImage.setVisibility(View.GONE);
        imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
        tabScreenActivity = (TabScreenActivity) getActivity();

        LayoutInflater inflaterr = getActivity().getLayoutInflater();
        // Inflated with the list as parent for layout params but not attached, then added as a
        // non-selectable header.
        ViewGroup header = (ViewGroup) inflaterr.inflate(R.layout.my_profile_header_view, postsUserListview, false);
        postsUserListview.addHeaderView(header, null, false);

        // editProfile, connectionButton and userName are looked up again here in the header,
        // replacing the references findIds took from the root layout. The listeners below
        // therefore go on the header's views.
        ageText = (TextView) header.findViewById(R.id.age_value_profile);
        genderText = (TextView) header.findViewById(R.id.gender_value_profile);
        locationText = (TextView) header.findViewById(R.id.location_value_profile);
        connectionText = (TextView) header.findViewById(R.id.con_value_profile);
        aboutMeText = (TextView) header.findViewById(R.id.about_me_value);
        profile_pic = (ImageView) header.findViewById(R.id.profile_image_profile);
        editProfile = (ImageView) header.findViewById(R.id.edit_button_profile);
        connectionButton = (LinearLayout) header.findViewById(R.id.connection_button_parent);
        userName = (TextView) header.findViewById(R.id.usernamemy);
        editProfile.setOnClickListener(this);
        // Both controls stay disabled until setCallBack enables them after the fetch answers.
        connectionButton.setEnabled(false);
        editProfile.setEnabled(false);
        connectionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ConnectionScreenFragment connectionScreenFragment = new ConnectionScreenFragment();
                tabScreenActivity.SwitchFragment(connectionScreenFragment);
            }
        });
        // The fetch starts only after the header views exist, because setCallBack writes into
        // them.
        getProfileInfromation();


        postsUserListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
                // Only rows whose bean has a non-null type are treated as ads. A tap opens the
                // first stored ad's landing page in a browser, and does so only once an ad has
                // loaded.
                if (userDataList.get(pos).getType() != null) {
                    if (AppConstantsClass.adBeansGlobal != null) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppConstantsClass.adBeansGlobal.get(0).getLandingPage()));
                        startActivity(browserIntent);
                    }
                }
            }
        });
        return inflaterView;
    }

    /**
     * Delegates to the activity passed in, not to the tabScreenActivity field.
     */
    public void myProfileFragment(TabScreenActivity tabScreenActivity) {
        tabScreenActivity.myProfileTab();

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //Load the Native ad
        inMobiNativ = new InMobiNative(placementId, this);
        inMobiNativ.load();
    }

    /**
     * Needs bundleData to be set. A gender int of 0 gives "M" and the male placeholder; any other
     * value, for example 1, gives "F" and the female placeholder.
     */
    private void setAllInfoProfile(ArrayList<NewsFeedBeans> userDataList) {
        ageText.setText(bundleData.getString("age"));
        if (String.valueOf(bundleData.getInt("gender")).equalsIgnoreCase("0")) {
            genderText.setText("M");
            options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.maleicon)
                    .showImageForEmptyUri(R.drawable.maleicon)
                    .showImageOnFail(R.drawable.maleicon)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();
        } else {
            genderText.setText("F");
            options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.femail_icon)
                    .showImageForEmptyUri(R.drawable.femail_icon)
                    .showImageOnFail(R.drawable.femail_icon)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();
        }
        // The placeholder chosen above is shown while loading, for an empty URL and on failure,
        // and images are cached in memory and on disk.
        imageLoader.displayImage(bundleData.getString("imageUrl"), profile_pic, options);
        connectionText.setText(bundleData.getString("connections"));
        locationText.setText(bundleData.getString("location"));
        aboutMeText.setText(bundleData.getString("bio"));
        userName.setText(bundleData.getString("name"));
        // Posts are bound only for a non-null list; an empty list still gets a new adapter through
        // setPostsOfProfile.
        if (userDataList != null) {
            setPostsOfProfile(userDataList);
        }
    }


    /**
     * Builds a new adapter per fetch. setCallBackDeletePost later removes rows from userDataList
     * and calls notifyDataSetChanged on this adapter.
     */
    private void setPostsOfProfile(ArrayList<NewsFeedBeans> userDataList) {
        profileScreenAdapter = new ProfileScreenAdapter(tabScreenActivity, userDataList);
        profileScreenAdapter.addFunction(this);
        postsUserListview.setAdapter(profileScreenAdapter);
    }


    /**
     * Registered in onResume and unregistered in onPause, so the counters change only while this
     * screen is resumed. A "chat_type" of "send_message" raises the chat badge, and any other
     * value raises the general badge. The counters are strings, so each is parsed, incremented and
     * stored back: "4" becomes "5".
     */
    private BroadcastReceiver newReq = new BroadcastReceiver() {
        @Override
        public void onReceive(Context contetx, Intent intent) {
         if(intent.getStringExtra("chat_type").equalsIgnoreCase("send_message")){
             int badgeChatint = Integer.parseInt(AppConstantsClass.badgeChatNotification) + 1;
             AppConstantsClass.badgeChatNotification = String.valueOf(badgeChatint);
             tabScreenActivity.setBadgeCountChat();
         }else{
             int badgeint = Integer.parseInt(AppConstantsClass.badgeCountNotification) + 1;
             AppConstantsClass.badgeCountNotification = String.valueOf(badgeint);
             tabScreenActivity.setBadgeCount();
         }
        }
    };

    private void getProfileInfromation() {
        // Passes an empty string as the task's second argument; results come back through
        // setCallBack.
        FetchUserDetailForProfileTask fetchUserDetailForProfileTask = new FetchUserDetailForProfileTask(tabScreenActivity, "");
        fetchUserDetailForProfileTask.addFunction(this);
        fetchUserDetailForProfileTask.execute();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records this screen as current in the activity.
        tabScreenActivity.currentFragment = "myprofilefragment";
        preference.setOnline(true);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(newReq, new IntentFilter(
                "com.zenrozo.notif"));

    }

    @Override
    public void onPause() {
        super.onPause();
        preference.setOnline(false);

        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(newReq);

    }

    private void findIds(View inflaterView) {
        postsUserListview = (PullToRefreshListView) inflaterView.findViewById(R.id.news_feed_list_profile);
        progressBar = (ProgressBar) inflaterView.findViewById(R.id.cicular_bar_profile);
        editProfile = (ImageView) inflaterView.findViewById(R.id.edit_button_profile);
        connectionButton = (LinearLayout) inflaterView.findViewById(R.id.connection_button_parent);
        userName = (TextView) inflaterView.findViewById(R.id.usernamemy);
        noPostImage = (ImageView) inflaterView.findViewById(R.id.no_post_logo_myprofile);

        // A pull refetches the profile. The refresh indicator is cleared after 2000 ms whether or
        // not the fetch has answered by then.
        postsUserListview.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getProfileInfromation();
                // Hide the refresh indicator after a short delay
                postsUserListview.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        postsUserListview.onRefreshComplete();
                    }
                }, 2000);
            }
        });

        postsUserListview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
                // Offers deletion only when the post's user id matches the stored user id. The
                // position is saved globally so setCallBackDeletePost knows which row to remove.
                if (SharedPreference.getUserId().equalsIgnoreCase(userDataList.get(pos).getUserId())) {
                    AppConstantsClass.globalListViewPosition = pos;
                    CustomDeletePopUpFragment customDeletePopUpFragment = new CustomDeletePopUpFragment();
                    customDeletePopUpFragment.sendParameters(MyProfileScreenFragment.this,userDataList.get(pos).getUserId(),userDataList.get(pos).getPostId());
                    customDeletePopUpFragment.show(getFragmentManager(), "dialog");
                }
                // Returns false, so the long press is reported as not consumed.
                return false;
            }
        });
    }



    @Override
    public void setCalllBack(String postId, String likeCount, String status, String pic, String isLike, String user, String postTime, String UserId, String gender) {
        // A null or empty postId does nothing; otherwise the post fields are bundled and the
        // comment screen is opened.
        if (postId != null && !postId.equalsIgnoreCase("")) {
            Bundle bundle = new Bundle();
            bundle.putString("postId", postId);
            bundle.putString("likecount", likeCount);
            bundle.putString("status", status);
            bundle.putString("pic", pic);
            bundle.putString("islike", isLike);
            bundle.putString("postTime", postTime);
            bundle.putString("userName", user);
            bundle.putString("Userid", UserId);
            bundle.putString("gender", gender);
            CommentScreenFragment commentScreenFragment = new CommentScreenFragment();
            commentScreenFragment.setArguments(bundle);
            tabScreenActivity.SwitchFragment(commentScreenFragment);
        }
    }

    @Override
    public void setCallBack(ArrayList<NewsFeedBeans> UserArrayListData, Bundle data) {
        Log.i("LOCATION------","here!!!!");
        // A non-empty post list shows the list, enables the controls, stores both results and
        // fills the header and posts.
        if (!UserArrayListData.isEmpty()) {
            postsUserListview.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            noPostImage.setVisibility(View.GONE);
            connectionButton.setEnabled(true);
            editProfile.setEnabled(true);
            bundleData = data;
            userDataList = UserArrayListData;
            setAllInfoProfile(userDataList);
        } else {
            if (UserArrayListData.isEmpty()) {
                progressBar.setVisibility(View.GONE);
                postsUserListview.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                noPostImage.setVisibility(View.VISIBLE);
                connectionButton.setEnabled(true);
                editProfile.setEnabled(true);
                // With no posts, the header is filled only when profile data came back. An empty
                // adapter is set first. setAllInfoProfile gets the new, empty list, so posts
                // deleted since the last fetch do not show again.
                if (data != null) {
                    bundleData = data;
                    ArrayList<NewsFeedBeans> UserArrayListData1 = new ArrayList<NewsFeedBeans>();
                    profileScreenAdapter = new ProfileScreenAdapter(tabScreenActivity, UserArrayListData1);
                    postsUserListview.setAdapter(profileScreenAdapter);
                    setAllInfoProfile(UserArrayListData);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Copies the profile fields under the keys EditProfileFragment reads. "bio" becomes
        // "about", "imageUrl" becomes "imageprofile", and the gender int becomes a string, so 0
        // becomes "0".
        if (v == editProfile) {
            Bundle bundle = new Bundle();
            String gender = String.valueOf(bundleData.getInt("gender"));
            bundle.putString("gender", gender);
            bundle.putString("age", bundleData.getString("age"));
            bundle.putString("name", bundleData.getString("name"));
            bundle.putString("location", bundleData.getString("location"));
            bundle.putString("about", bundleData.getString("bio"));
            bundle.putString("imageprofile", bundleData.getString("imageUrl"));
            EditProfileFragment editProfileFragment = new EditProfileFragment();
            editProfileFragment.setArguments(bundle);
            tabScreenActivity.SwitchFragment(editProfileFragment);
        }
    }


    InMobiNative inMobiNativ;
    private static final Long placementId = 0L;
    /**
     * Rebuilt on each successful ad load and then published through
     * AppConstantsClass.adBeansGlobal.
     */
    private ArrayList<adBeans> adsList;

    @Override
    public void setCallBackDeletePost(String status) {
        // Only "success" removes the row at the globally saved position and refreshes the adapter;
        // other statuses leave the list unchanged.
        if(status.equalsIgnoreCase("success")){
            userDataList.remove(AppConstantsClass.globalListViewPosition);
            profileScreenAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAdDismissed(InMobiNative arg0) {

    }

    @Override
    public void onAdDisplayed(InMobiNative arg0) {

    }

    /**
     * A failed load leaves AppConstantsClass.adBeansGlobal as it was, so ad taps use an earlier ad
     * or do nothing.
     */
    @Override
    public void onAdLoadFailed(InMobiNative arg0, InMobiAdRequestStatus arg1) {
    }



        @Override
    public void onAdLoadSucceeded(InMobiNative nativead) {
        adsList = new ArrayList<adBeans>();
            //Get the Ad Content
            Log.i("SUCCESS",""+nativead.getAdContent());
        try {
            adBeans adbeans = new adBeans();
            // getAdContent is cast to String before being parsed as a JSON object.
            JSONObject jsonObj = new JSONObject((String) nativead.getAdContent());
            String title = jsonObj.getString("title");
            String landingPage = jsonObj.getString("landingURL");
            JSONObject icon = jsonObj.getJSONObject("icon");
            String imageUrl = icon.getString("url");
            String rating = jsonObj.getString("rating");

            adbeans.setTitle(title);
            adbeans.setLandingPage(landingPage);
            adbeans.setImageUrlIcon(imageUrl);
            adbeans.setRating(rating);
            adsList.add(adbeans);
            // Replaces any earlier ad list; item clicks read only index 0.
            AppConstantsClass.adBeansGlobal = adsList;
            Log.i("AraySize----@@@@@@@@@@@@@@@@@@@@@$$$$$$$$$$$$$$$$$$$$", "" + AppConstantsClass.adBeansGlobal.size());

        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUserLeftApplication(InMobiNative arg0) {

    }
}
