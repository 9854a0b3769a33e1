/*
 * Shows the user's notifications in a tab screen and sends taps on them to the comment, profile,
 * settings or connection-request screens. onCreateView shows a spinner and starts a
 * FetchNotificationsTask. The result comes back through setCall, which replaces the spinner with
 * either the list or an empty-state image. onResume fetches again and registers a local broadcast
 * receiver that onPause unregisters. The receiver raises the chat or notification badge counters,
 * kept as strings in AppConstantsClass, and refetches for non-chat events.
 */
package com.zenrozo.Fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrozo.Adapters.NotificationsAdapter;
import com.zenrozo.AsyncTasks.FetchNotificationsTask;
import com.zenrozo.Beans.NotficationsBeans;
import com.zenrozo.Interfaces.FetchNotificationsInterface;
import com.zenrozo.Preferences.SharedPreference;
import com.zenrozo.Utilities.AppConstantsClass;
import com.zenrozo.clarityapp.R;
import com.zenrozo.clarityapp.TabScreenActivity;

import java.util.ArrayList;

public class NotificationScreenFragment extends Fragment implements View.OnClickListener, FetchNotificationsInterface {
    private RelativeLayout connectionRequestArea;
    private ImageView    settingsIcon;
    private TextView     badgeView;
    private ImageView    noNotificationImage;
    private ProgressBar  progressBar;
    private SharedPreference        preference;
    private ListView                notificationList;
    private NotificationsAdapter    notificationsAdapter;
    /**
     * Set only by setCall, to the same list handed to the adapter, so a row position from
     * onItemClick indexes straight into it; it stays null until a non-empty result arrives, which
     * is also the only time the list is shown.
     */
    private ArrayList<NotficationsBeans> globalNotificationList;
    /**
     * Assigned in onCreateView and used for navigation, badge updates and new fetches, so the
     * click handlers, the receiver and setCall all depend on onCreateView having run.
     */
    TabScreenActivity  tabScreenActivity;

    // ************ on create ************
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.notification_screen, container, false);
        // findIds must come before setListeners, because setListeners dereferences the view fields
        // it fills.
        findIds(view);
        setListeners();
        // Settings stays disabled until setCall enables it: always on a non-empty result, but on
        // an empty one only when both autoConnectFlag and isNotifiedFlag are non-empty.
        settingsIcon.setEnabled(false);
        tabScreenActivity = (TabScreenActivity) getActivity();
        InputMethodManager imm = (InputMethodManager) this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        preference = new SharedPreference(tabScreenActivity);
        // Loading state: both result views are hidden and the spinner shown until setCall picks
        // one of them.
        noNotificationImage.setVisibility(View.GONE);
        notificationList.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        // onResume also starts a fetch, so the first display issues two; each result goes through
        // setCall, and the later one replaces the adapter.
        FetchNotificationsTask fetchNotificationsTask = new FetchNotificationsTask(tabScreenActivity);
        // Hands this fragment to the task as its FetchNotificationsInterface, whose setCall takes
        // the fetched list.
        fetchNotificationsTask.addFunction(NotificationScreenFragment.this);
        fetchNotificationsTask.execute();
        return view;

    }

    // ************* set listeners ****
    private void setListeners() {
        settingsIcon.setOnClickListener(this);
        connectionRequestArea.setOnClickListener(this);
        notificationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos,	long arg3) {
                // Dispatch is on the row's type string, compared case-insensitively; getType must
                // be non-null. "comment", "like_post" and "also_commented" each open
                // CommentScreenFragment with the same nine post fields.
                if (globalNotificationList.get(pos).getType().equalsIgnoreCase("comment")){

                    // Bundle keys are case-sensitive and mixed in style ("userName" next to
                    // "Userid"), so a renamed key must match what the receiving fragment looks up.
                    Bundle bundle = new Bundle();
                    bundle.putString("postId", globalNotificationList.get(pos).getPostId());
                    bundle.putString("likecount", globalNotificationList.get(pos).getLikeCount());
                    bundle.putString("status", globalNotificationList.get(pos).getText());
                    bundle.putString("pic", globalNotificationList.get(pos).getImageUrl());
                    bundle.putString("islike", globalNotificationList.get(pos).getIsLike());
                    bundle.putString("userName",globalNotificationList.get(pos).getName());
                    Log.i("UserName", ""+globalNotificationList.get(pos).getName());
                    bundle.putString("postTime", globalNotificationList.get(pos).getPostTime());
                    bundle.putString("gender", globalNotificationList.get(pos).getGender());
                    bundle.putString("Userid", globalNotificationList.get(pos).getUserId());
                    CommentScreenFragment commentScreenFragment = new CommentScreenFragment();
                    commentScreenFragment.setArguments(bundle);
                    // The tag given through addFunction is the only real difference between the
                    // three comment branches: "notification" here and for likes,
                    // "notificationalso" for also_commented.
                    commentScreenFragment.addFunction("notification");
                    tabScreenActivity.SwitchFragment(commentScreenFragment);
                }else if(globalNotificationList.get(pos).getType().equalsIgnoreCase("like_post")){

                    Bundle bundle = new Bundle();
                    bundle.putString("postId", globalNotificationList.get(pos).getPostId());
                    bundle.putString("likecount", globalNotificationList.get(pos).getLikeCount());
                    bundle.putString("status", globalNotificationList.get(pos).getText());
                    bundle.putString("pic", globalNotificationList.get(pos).getImageUrl());
                    bundle.putString("islike", globalNotificationList.get(pos).getIsLike());
                    bundle.putString("userName",globalNotificationList.get(pos).getName());
                    bundle.putString("postTime", globalNotificationList.get(pos).getPostTime());
                    bundle.putString("gender", globalNotificationList.get(pos).getGender());
                    bundle.putString("Userid", globalNotificationList.get(pos).getUserId());
                    CommentScreenFragment commentScreenFragment = new CommentScreenFragment();
                    commentScreenFragment.setArguments(bundle);
                    commentScreenFragment.addFunction("notification");
                    tabScreenActivity.SwitchFragment(commentScreenFragment);
                }else if(globalNotificationList.get(pos).getType().equalsIgnoreCase("also_commented")){

                    Bundle bundle = new Bundle();
                    bundle.putString("postId", globalNotificationList.get(pos).getPostId());
                    bundle.putString("likecount", globalNotificationList.get(pos).getLikeCount());
                    bundle.putString("status", globalNotificationList.get(pos).getText());
                    bundle.putString("pic", globalNotificationList.get(pos).getImageUrl());
                    bundle.putString("islike", globalNotificationList.get(pos).getIsLike());
                    bundle.putString("userName",globalNotificationList.get(pos).getName());
                    bundle.putString("postTime", globalNotificationList.get(pos).getPostTime());
                    bundle.putString("gender", globalNotificationList.get(pos).getGender());
                    bundle.putString("Userid", globalNotificationList.get(pos).getUserId());
                    CommentScreenFragment commentScreenFragment = new CommentScreenFragment();
                    commentScreenFragment.setArguments(bundle);
                    // also_commented rows pass "notificationalso" instead of "notification", so
                    // CommentScreenFragment can tell them apart from direct comments and likes.
                    commentScreenFragment.addFunction("notificationalso");
                    tabScreenActivity.SwitchFragment(commentScreenFragment);
                }
                else{
                    // Every other type, unknown ones included, opens the sender's profile. The
                    // target id goes through the static AppConstantsClass.targetIdGlobal, not a
                    // bundle, so it has to be written before the new ProfileScreenFragment is
                    // switched in.
                    AppConstantsClass.targetIdGlobal = globalNotificationList.get(pos).getUserId();
                    ProfileScreenFragment profileScreenFragment = new ProfileScreenFragment();
                    tabScreenActivity.SwitchFragment(profileScreenFragment);
                }

            }
        });
    }

    // find ids
    private void findIds(View view) {
        settingsIcon       = (ImageView ) view.findViewById(R.id.setting_button);
        notificationList   = (ListView)view.findViewById(R.id.notification_list);
        progressBar        = (ProgressBar) view.findViewById(R.id.cicular_bar_notification);
        connectionRequestArea = (RelativeLayout)view.findViewById(R.id.connectionrequest_area);
        badgeView            = (TextView) view.findViewById(R.id.badge_view);
        noNotificationImage = (ImageView ) view.findViewById(R.id.no_notification_image);
    }

    // ************** on resume *******
    @Override
    public void onResume() {
        super.onResume();
        // Records which tab content is showing on the hosting activity.
        tabScreenActivity.currentFragment = "notificationscreen";
        // Marks the user online only while this screen is in the foreground; onPause sets it back
        // to false.
        preference.setOnline(true);
        // Registering here and unregistering in onPause keeps the receiver active only while the
        // fragment is resumed, so broadcasts during a pause change no badges.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(newReq,
                new IntentFilter("com.zenrozo.notif"));
        // Refetches on every return to the screen, so items that arrived while away appear.
        FetchNotificationsTask fetchNotificationsTask = new FetchNotificationsTask(tabScreenActivity);
        fetchNotificationsTask.addFunction(NotificationScreenFragment.this);
        fetchNotificationsTask.execute();
    }

    // ***************** on pause ********
    @Override
    public void onPause() {
        super.onPause();
        preference.setOnline(false);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(newReq);
    }

    // ************************* on click listener **************
    @Override
    public void onClick(View v) {
        // Views are matched by identity against the two fields that setListeners gave this
        // listener.
        if (v == settingsIcon) {
            SettingScreenFragment settingScreenFragment = new SettingScreenFragment();
            tabScreenActivity.SwitchFragment(settingScreenFragment);
        } else if (v == connectionRequestArea) {
            RequestsScreenFragment requestsScreenFragment = new RequestsScreenFragment();
            tabScreenActivity.SwitchFragment(requestsScreenFragment);
        }
    }

    // ********************** receiver *****************
    private BroadcastReceiver newReq = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Every broadcast on "com.zenrozo.notif" must carry a chat_type extra. "send_message"
            // only bumps the chat badge, and any other value refetches and bumps the notification
            // badge.
            if (intent.getStringExtra("chat_type").equalsIgnoreCase("send_message")) {
                // The counter is kept as a decimal string, so it is parsed, raised and stored
                // back, e.g. "3" becomes "4"; a non-numeric value makes parseInt throw.
                int badgeChatint = Integer.parseInt(AppConstantsClass.badgeChatNotification);
                badgeChatint = badgeChatint + 1;
                AppConstantsClass.badgeChatNotification = String.valueOf(badgeChatint);
                tabScreenActivity.setBadgeCountChat();
            } else {
                // The fetch result is delivered later on the main thread, so the badge raised
                // below shows first; a non-empty result then resets it to "0" in setCall.
                FetchNotificationsTask fetchNotificationsTask = new FetchNotificationsTask(tabScreenActivity);
                fetchNotificationsTask.addFunction(NotificationScreenFragment.this);
                fetchNotificationsTask.execute();
                // Same string round trip as the chat counter, e.g. "0" becomes "1" before
                // setBadgeCount redraws it.
                int badgeint = Integer.parseInt(AppConstantsClass.badgeCountNotification);
                badgeint = badgeint + 1;
                AppConstantsClass.badgeCountNotification = String.valueOf(badgeint);
                tabScreenActivity.setBadgeCount();
            }
        }
    };

    // set call ....
    @Override
    public void setCall(ArrayList<NotficationsBeans> notificationaArrayList) {
        // Both branches hide the spinner and set the connection-request row; only the non-empty
        // one clears the badge, stores the list and attaches a new adapter.
        if (!notificationaArrayList.isEmpty()) {
            settingsIcon.setEnabled(true);
            // Opening the screen with results counts as having seen them, so the unread
            // notification badge is cleared.
            AppConstantsClass.badgeCountNotification = "0";
            tabScreenActivity.setBadgeCount();

            // connectionRequestFlag holds a pending-request count as a string: "0" hides the row,
            // while e.g. "2" shows it with "2" in its badge.
            if (AppConstantsClass.connectionRequestFlag.equalsIgnoreCase("0")) {
                connectionRequestArea.setVisibility(View.GONE);
            } else {
                connectionRequestArea.setVisibility(View.VISIBLE);
                badgeView.setText(AppConstantsClass.connectionRequestFlag);
            }

            progressBar.setVisibility(View.GONE);
            noNotificationImage.setVisibility(View.GONE);
            notificationList.setVisibility(View.VISIBLE);
            // Kept for the item click handler, which reads rows by position from this exact list.
            globalNotificationList = notificationaArrayList;
            notificationsAdapter = new NotificationsAdapter(tabScreenActivity, notificationaArrayList);
            notificationList.setAdapter(notificationsAdapter);

        } else {

            // Same connection-request handling as the non-empty branch, so the request row can
            // show even when no notifications exist.
            if (AppConstantsClass.connectionRequestFlag.equalsIgnoreCase("0")) {
                connectionRequestArea.setVisibility(View.GONE);
            } else {
                connectionRequestArea.setVisibility(View.VISIBLE);
                badgeView.setText(AppConstantsClass.connectionRequestFlag);
            }

            progressBar.setVisibility(View.GONE);
            noNotificationImage.setVisibility(View.VISIBLE);
            notificationList.setVisibility(View.GONE);

            // With no notifications, settings is enabled only when both flags are non-empty;
            // otherwise it stays disabled from onCreateView.
            if (!AppConstantsClass.autoConnectFlag.equalsIgnoreCase("")
                    && !AppConstantsClass.isNotifiedFlag
                    .equalsIgnoreCase("")) {
                settingsIcon.setEnabled(true);
            }
        }
    }
}
