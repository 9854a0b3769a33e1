/*
 * Shows the home news feed in a pull-to-refresh list and routes taps, long-presses and callbacks
 * from dialogs and tasks back into reloading that feed. When online, onCreateView binds the views,
 * shows a progress bar and starts NewsFeedAsyncTask, whose result arrives in getFeedsData, where a
 * new NewsFeedAdapter is built. Post rows open the comment screen; long-presses offer delete on
 * your own posts, or block and report on other users' posts. onResume registers the local badge
 * receiver, which onPause unregisters. A native ad loaded after activity creation is parsed into
 * the static AppConstantsClass.adBeansGlobal, which clicks on non-post rows use.
 */
package com.zenrozo.Fragments;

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
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenrozo.Adapters.NewsFeedAdapter;
import com.zenrozo.AsyncTasks.BlockUserTask;
import com.zenrozo.AsyncTasks.NewsFeedAsyncTask;
import com.zenrozo.AsyncTasks.ReportPostTask;
import com.zenrozo.Beans.NewsFeedBeans;
import com.zenrozo.Beans.adBeans;
import com.zenrozo.Customdialogs.CustomDeletePopUpFragment;
import com.zenrozo.Customdialogs.ShareThoughtsDialog;
import com.zenrozo.Interfaces.BlockClickDetectionInteface;
import com.zenrozo.Interfaces.CallBackReportInterace;
import com.zenrozo.Interfaces.CommentScreenFlagInterface;
import com.zenrozo.Interfaces.DeletePostInterface;
import com.zenrozo.Interfaces.GetNewsFeedInterface;
import com.zenrozo.Interfaces.SharePostInterface;
import com.zenrozo.Interfaces.profileImageClickInterface;
import com.zenrozo.Interfaces.shareThoughtsInterface;
import com.zenrozo.Preferences.SharedPreference;
import com.zenrozo.Utilities.AppConstantsClass;
import com.zenrozo.Utilities.ConnectionDetector;
import com.zenrozo.Utilities.PullToRefreshListView;
import com.zenrozo.Utilities.ToastManagerClass;
import com.zenrozo.clarityapp.R;
import com.zenrozo.clarityapp.TabScreenActivity;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiNative;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each task or dialog created here is handed this fragment as its listener, so the interface
 * methods below are the points where their results come back.
 */
public class HomeScreenFragment extends Fragment implements View.OnClickListener, GetNewsFeedInterface, SharePostInterface, shareThoughtsInterface, CommentScreenFlagInterface, DeletePostInterface, profileImageClickInterface, InMobiNative.NativeAdListener, BlockClickDetectionInteface, CallBackReportInterace {
    private PullToRefreshListView feedsListview;
    private ProgressBar progressBar;
    private ImageView noPostLogo;
    private TextView logoutButton;
    private TextView shareEditBox;
    private Button shareButton;
    private SharedPreference mPrefrence;
    /**
     * Replaced by each getFeedsData result and null until the first one. The click listeners index
     * it with the adapter position they receive.
     */
    ArrayList<NewsFeedBeans> feedsListData;
    TabScreenActivity tabScreenActivity;
    TabHeaderFragment tabHeaderFragment;
    private NewsFeedAdapter newsFeedAdapter;
    private ConnectionDetector cd;
    /**
     * Read once in onCreateView. Connectivity changes after that do not update it.
     */
    private Boolean isInternetPresent = false;
    SharedPreference sharedPreference;
    InMobiNative inMobiNativ;

    private ArrayList<adBeans> adsList;
    /**
     * Passed to the InMobiNative constructor in onActivityCreated.
     */
    private static final Long placementId = 1449916329275L;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The offline branch below returns before findIds, so the list, the header and the click
        // listeners are never set up for that view.
        View view = inflater.inflate(R.layout.home_screen_fragment, container, false);
        mPrefrence = new SharedPreference(getActivity());
        tabScreenActivity = (TabScreenActivity) getActivity();
        cd = new ConnectionDetector(getActivity());
        isInternetPresent = cd.isConnectingToInternet();
        if (isInternetPresent) {
            findIds(view);
            setListeners();
            // Hides any soft keyboard left open by the previous screen.
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            // The list stays hidden behind the progress bar until getFeedsData swaps their
            // visibility.
            feedsListview.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            // An empty argument is used for normal loads; only pull-to-refresh passes "refresh".
            GetNewsFeed("");
        } else {
            ToastManagerClass.MessageToShow(getActivity(), "You don't have internet connection.");
            return view;
        }
        sharedPreference = new SharedPreference(getActivity());
        LayoutInflater inflaterr = getActivity().getLayoutInflater();
        // Inflated with the list as parent only for its layout params, and not attached.
        // addHeaderView with isSelectable false keeps the share box from firing as a list item.
        ViewGroup header = (ViewGroup) inflaterr.inflate(R.layout.header_view_layout, feedsListview, false);
        feedsListview.addHeaderView(header, null, false);
        shareEditBox = (TextView) header.findViewById(R.id.share_edit_box);

        shareEditBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareThoughtsDialog shareThoughtsDialog = new ShareThoughtsDialog();
                // The dialog reports back through setCallBackThoughts, which reloads the feed on
                // "refresh".
                shareThoughtsDialog.setCallBack(HomeScreenFragment.this);

                // The box's current text is copied into the shared static field before the dialog
                // is shown.
                AppConstantsClass.thoughtsGlobalVariable = shareEditBox.getText().toString();
                shareThoughtsDialog.show(getFragmentManager(), "dialog");
            }
        });

        feedsListview.setScrollingCacheEnabled(false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The ad result arrives later in onAdLoadSucceeded or onAdLoadFailed; until a success,
        // adBeansGlobal keeps whatever value it already had.
        inMobiNativ = new InMobiNative(placementId, this);
        inMobiNativ.load();
    }

    /**
     * Creates a new task on every call, because an AsyncTask instance can execute only once.
     * Overlapping calls may each deliver to getFeedsData, and the list delivered last is the one
     * shown.
     */
    private void GetNewsFeed(String param) {
        NewsFeedAsyncTask newsFeedAsyncTask = new NewsFeedAsyncTask(tabScreenActivity, param);
        newsFeedAsyncTask.addCalllBackFeeds(this);
        newsFeedAsyncTask.execute();
    }

    private void findIds(View v) {
        feedsListview = (PullToRefreshListView) v.findViewById(R.id.feeds_list);
        progressBar = (ProgressBar) v.findViewById(R.id.cicular_bar);
        noPostLogo = (ImageView) v.findViewById(R.id.no_post_logo);
        // The refresh indicator is closed after a fixed 2000 ms, whether or not the reload has
        // finished by then.
        feedsListview.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                GetNewsFeed("refresh");
                feedsListview.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        feedsListview.onRefreshComplete();
                    }
                }, 2000);
            }
        });

        // Only rows whose type is null (posts) are handled. Other rows return false, so the normal
        // click listener still runs for them.
        feedsListview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int pos, long id) {


                if (feedsListData.get(pos).getType() == null) {
                    // Ownership is decided by comparing the post's user id with the stored user
                    // id, ignoring case.
                    if (feedsListData.get(pos).getUserId().equalsIgnoreCase(mPrefrence.getUserId())) {
                        // The tapped position is kept in a static field alongside the delete
                        // popup.
                        AppConstantsClass.globalListViewPosition = pos;
                        CustomDeletePopUpFragment customDeletePopUpFragment = new CustomDeletePopUpFragment();
                        customDeletePopUpFragment.sendParameters(HomeScreenFragment.this, feedsListData.get(pos).getUserId(), feedsListData.get(pos).getPostId());
                        customDeletePopUpFragment.show(getFragmentManager(), "dialog");
                    } else {
                        AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(
                    new ContextThemeWrapper(getActivity(), R.style.AlertDialogCustom));
                        alertDialog2.setTitle("Message");
                        alertDialog2.setMessage("Choose you action");
                        alertDialog2.setPositiveButton("Block!",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // pos is final so the button listener can capture it.
                                        // feedsListData is read when the button is pressed, so a
                                        // reload in between makes pos point into the new list.
                                        BlockUserTask blockUserTask = new BlockUserTask(tabScreenActivity, feedsListData.get(pos).getUserId(),"home");
                                        // The block result comes back through setCallBack, which
                                        // reloads the feed only on "success".
                                        blockUserTask.addFuntion(HomeScreenFragment.this);
                                        blockUserTask.execute();
                                    }
                                });

                        alertDialog2.setNeutralButton("Report",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The report is sent with the current user's id and the
                                        // post's id. Its result comes back through callBackRport.
                                        ReportPostTask reportPostTask=new ReportPostTask(tabScreenActivity,mPrefrence.getUserId(),feedsListData.get(pos).getPostId());
                                        reportPostTask.addFunctionReport(HomeScreenFragment.this);
                                        reportPostTask.execute();
                                    }
                                });

                        alertDialog2.setNegativeButton("Cancel",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });

                        alertDialog2.show();
                    }
                    // Consumed, so the release does not also open the post's comments.
                    return true;
                }
                return false;
            }
        });

        feedsListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // Post rows pass the same nine Bundle keys that setCalllBack builds, so both
                // routes open the comment screen the same way.
                if (feedsListData.get(pos).getType() == null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("postId", feedsListData.get(pos).getPostId());
                    bundle.putString("likecount", feedsListData.get(pos).getLikeCount());
                    bundle.putString("status", feedsListData.get(pos).getText());
                    bundle.putString("pic", feedsListData.get(pos).getImage_url());
                    bundle.putString("islike", feedsListData.get(pos).getIslike());
                    bundle.putString("userName", feedsListData.get(pos).getName());
                    bundle.putString("postTime", feedsListData.get(pos).getPostTime());
                    bundle.putString("Userid", feedsListData.get(pos).getUserId());
                    bundle.putString("gender", feedsListData.get(pos).getGender());
                    CommentScreenFragment commentScreenFragment = new CommentScreenFragment();
                    commentScreenFragment.setArguments(bundle);
                    tabScreenActivity.SwitchFragment(commentScreenFragment);
                } else if (AppConstantsClass.adBeansGlobal != null) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppConstantsClass.adBeansGlobal.get(0).getLandingPage()));
                    startActivity(browserIntent);
                }
            }
        });
    }

    private void setListeners() {
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void getFeedsData(ArrayList<NewsFeedBeans> feedsListData) {
        this.feedsListData = feedsListData;
        if (feedsListData != null && !feedsListData.isEmpty()) {
            tabScreenActivity.setBadgeCount();
            tabScreenActivity.setBadgeCountChat();
            newsFeedAdapter = new NewsFeedAdapter(tabScreenActivity, feedsListData);
            newsFeedAdapter.addFunctionCommentScreenFlag(this);
            feedsListview.setAdapter(newsFeedAdapter);
            progressBar.setVisibility(View.GONE);
            feedsListview.setVisibility(View.VISIBLE);
            noPostLogo.setVisibility(View.GONE);
        } else {
            feedsListview.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            noPostLogo.setVisibility(View.VISIBLE);
            ArrayList<NewsFeedBeans> feedsListData1 = new ArrayList();
            newsFeedAdapter = new NewsFeedAdapter(tabScreenActivity, feedsListData1);
            feedsListview.setAdapter(newsFeedAdapter);
        }
    }

    @Override
    public void setCallBackPostUpload(String param) {
        // Any reply other than "success", in any letter case, leaves the feed as it is.
        if (param.equalsIgnoreCase("success")) {
            GetNewsFeed("");
        }
    }

    @Override
    public void setCallBackThoughts(String param) {
        // Only a "refresh" reply, matched ignoring case, triggers a reload.
        if (param.equalsIgnoreCase("refresh")) {
            GetNewsFeed("");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onResume, so the online flag and the receiver registration follow the
        // fragment's visible lifetime.
        mPrefrence.setOnline(false);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(newReq);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Marks this tab as the current screen in the hosting activity.
        tabScreenActivity.currentFragment = "homefragment";
        mPrefrence.setOnline(true);
        // Only local broadcasts with the action "com.zenrozo.notif" reach the badge receiver.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
                (newReq), new IntentFilter("com.zenrozo.notif"));
        // Reloads on every resume, so a first show requests the feed twice: once from onCreateView
        // and once here.
        GetNewsFeed("");
        tabScreenActivity.setBadgeCountChat();
        tabScreenActivity.setBadgeCount();
    }

    @Override
    public void setCalllBack(String postId, String likeCount, String status, String pic, String isLike, String user, String postTime, String userId, String gender) {
        // Called from the adapter. A null or empty postId opens nothing.
        if (postId != null && !postId.equalsIgnoreCase("")) {
            Bundle bundle = new Bundle();
            bundle.putString("postId", postId);
            bundle.putString("likecount", likeCount);
            bundle.putString("status", status);
            bundle.putString("pic", pic);
            bundle.putString("islike", isLike);
            bundle.putString("userName", user);
            bundle.putString("postTime", postTime);
            bundle.putString("Userid", userId);
            bundle.putString("gender", gender);
            CommentScreenFragment commentScreenFragment = new CommentScreenFragment();
            commentScreenFragment.setArguments(bundle);
            tabScreenActivity.SwitchFragment(commentScreenFragment);
        }
    }

    @Override
    public void setCallBackDeletePost(String param) {
        if (param.equalsIgnoreCase("success")) {
            GetNewsFeed("");
        }
    }

    // Counts incoming chat and notification broadcasts into the tab badges
    private BroadcastReceiver newReq = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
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

    @Override
    public void addCallBack(String param) {
        // The tapped user id is compared with the stored id, ignoring case. A match opens the
        // own-profile screen; otherwise the id is stored in targetIdGlobal before the other user's
        // profile is switched in.
        if (param.equalsIgnoreCase(mPrefrence.getUserId())) {
            MyProfileScreenFragment myprofileScreenFragment = new MyProfileScreenFragment();
            tabScreenActivity.SwitchFragment(myprofileScreenFragment);
            // Called after SwitchFragment, with the activity passed in directly.
            myprofileScreenFragment.myProfileFragment(tabScreenActivity);

        } else {
            ProfileScreenFragment profileScreenFragment = new ProfileScreenFragment();
            // Set before the switch, so the value is already in place when the profile fragment is
            // shown.
            AppConstantsClass.targetIdGlobal = param;
            tabScreenActivity.SwitchFragment(profileScreenFragment);
            profileScreenFragment.profileFragment(tabScreenActivity);
        }
    }

    @Override
    public void onAdDismissed(InMobiNative nativead) {
        //Called when NativeAd disappears from screen
    }

    @Override
    public void onAdDisplayed(InMobiNative nativead) {
    }

    @Override
    public void onAdLoadFailed(InMobiNative inMobiNative,
                               InMobiAdRequestStatus inMobiAdRequestStatus) {
    }

    @Override
    public void onAdLoadSucceeded(InMobiNative nativead) {
        // Each success builds a new one-item list that replaces the global list, so get(0) in the
        // click handler always sees the latest ad.
        adsList = new ArrayList<adBeans>();
        Log.i("SUCCESS", nativead.getAdContent() + "");
        try {
            adBeans adbeans = new adBeans();
            // The content must be a JSON string with title, landingURL, icon.url and rating. Any
            // missing key throws JSONException before the assignment below, leaving adBeansGlobal
            // unchanged.
            JSONObject jsonObj = new JSONObject((String) nativead.getAdContent());
            String title = jsonObj.getString("title");
            String landingPage = jsonObj.getString("landingURL");
            String imageUrl = jsonObj.getJSONObject("icon").getString("url");
            String rating = jsonObj.getString("rating");
            adbeans.setRating(rating);
            adbeans.setTitle(title);
            adbeans.setLandingPage(landingPage);
            adbeans.setImageUrlIcon(imageUrl);
            adsList.add(adbeans);
            // Published through the static field so the row click listener can read the landing
            // page.
            AppConstantsClass.adBeansGlobal = adsList;
            Log.i("AraySize----@@@@@@@@@@@@@@@@@@@@@$$$$$$$$$$$$$$$$$$$$", AppConstantsClass.adBeansGlobal.size() + "");
        } catch (JSONException e) {

            e.printStackTrace();
        }
    }

    @Override
    public void onUserLeftApplication(InMobiNative nativead) {
    }

    @Override
    public void setCallBack(String param) {
        if(param.equalsIgnoreCase("success")){
            GetNewsFeed("");
        }
    }

    @Override
    public void callBackRport(String param) {
        // Reloads the feed whatever the report task returns.
        GetNewsFeed("");
    }
}
