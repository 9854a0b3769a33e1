/*
 * Settings tab screen. It shows two toggle images that mirror the process-wide string flags
 * AppConstantsClass.isNotifiedFlag and autoConnectFlag. Tapping a toggle flips its flag, repaints
 * it and runs NotificationSettingTask or AutoAcceptNotification with the new value. The other
 * buttons open sub-screens through TabScreenActivity.SwitchFragment, and logout runs LogoutTask,
 * which answers through addCallBackLogout. While resumed, the screen marks the user online and
 * listens for local push broadcasts that raise the tab badges; onPause undoes both. onCreateView
 * must run before onResume, because it sets the tabScreenActivity and sharedPreference fields that
 * onResume uses.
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
import android.widget.ImageView;

import com.zenrozo.AsyncTasks.AutoAcceptNotification;
import com.zenrozo.AsyncTasks.LogoutTask;
import com.zenrozo.AsyncTasks.NotificationSettingTask;
import com.zenrozo.Interfaces.LogoutInterface;
import com.zenrozo.Interfaces.NotificationSetingInterface;
import com.zenrozo.Preferences.SharedPreference;
import com.zenrozo.Utilities.AppConstantsClass;
import com.zenrozo.clarityapp.LoginScreen;
import com.zenrozo.clarityapp.R;
import com.zenrozo.clarityapp.TabScreenActivity;

/**
 * Acts as its own click listener for all six buttons and as the callback target for LogoutTask.
 */
public class SettingScreenFragment extends Fragment implements View.OnClickListener, LogoutInterface, NotificationSetingInterface {
    /**
     * onClick tells these views apart by reference, so each must be the exact instance that
     * findIds looked up.
     */
    private ImageView blockedUserButton, logoutButton, termsButton, aboutSetting, onOffButton, autoAccept;
    private SharedPreference sharedPreference;
    /**
     * Set in onCreateView, then used by onClick, the broadcast receiver and onResume.
     */
    TabScreenActivity tabScreenActivity;
    private SharedPreference preference;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.setting_screen, container, false);
        // findIds has to come first, because setListeners attaches listeners to the fields that
        // findIds fills.
        findIds(view);
        setListeners();
        Log.i("ISNOTIFICATION------", "" + AppConstantsClass.autoConnectFlag);
        // The flag is read each time the view is built, so the toggle shows whatever any screen
        // last stored; "0" selects the on image.
        if (AppConstantsClass.isNotifiedFlag.equalsIgnoreCase("0")) {
            onOffButton.setImageResource(R.drawable.on_button);
        } else {
            onOffButton.setImageResource(R.drawable.off_button);
        }
        // Unlike the notification flag, here "1" selects the on image and any other value shows
        // off.
        if (AppConstantsClass.autoConnectFlag.equalsIgnoreCase("1")) {
            autoAccept.setImageResource(R.drawable.on_button);
        } else {
            autoAccept.setImageResource(R.drawable.off_button);
        }
        // The cast throws ClassCastException if this fragment is hosted by any activity other than
        // TabScreenActivity.
        tabScreenActivity = (TabScreenActivity) getActivity();
        sharedPreference = new SharedPreference(tabScreenActivity);
        return view;
    }

    private void setListeners() {
        blockedUserButton.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
        termsButton.setOnClickListener(this);
        aboutSetting.setOnClickListener(this);
        onOffButton.setOnClickListener(this);
        autoAccept.setOnClickListener(this);
    }

    private void findIds(View view) {
        blockedUserButton = (ImageView) view.findViewById(R.id.blocked_users_setting);
        logoutButton = (ImageView) view.findViewById(R.id.logout_setting);
        termsButton = (ImageView) view.findViewById(R.id.term_condition);
        aboutSetting = (ImageView) view.findViewById(R.id.about_setting);
        onOffButton = (ImageView) view.findViewById(R.id.on_off_button);
        autoAccept = (ImageView) view.findViewById(R.id.on_off_button_auto);
    }

    @Override
    public void onClick(View v) {
        // Each branch compares the clicked view by reference against the fields; a view that
        // matches none does nothing.
        if (v == blockedUserButton) {
            BlockUserScreenFragment blockUserScreenFragment = new BlockUserScreenFragment();
            tabScreenActivity.SwitchFragment(blockUserScreenFragment);
        } else if (v == logoutButton) {
            // The task reports completion through addCallBackLogout, which leaves this screen.
            LogoutTask logoutTask = new LogoutTask(getActivity());
            logoutTask.addCallBackLogout(this);
            logoutTask.execute();
        } else if (v == termsButton) {
            TermaConditionScreenFragment termaConditionScreenFragment = new TermaConditionScreenFragment();
            tabScreenActivity.SwitchFragment(termaConditionScreenFragment);
        } else if (v == aboutSetting) {
            AboutScreenFragment aboutScreenFragment = new AboutScreenFragment();
            tabScreenActivity.SwitchFragment(aboutScreenFragment);
        } else if (v == onOffButton) {
            // The image and the shared flag change before the task runs, so the UI does not wait
            // for the task. For example, "0" becomes "1", the off image is shown and the task is
            // given "1".
            if (AppConstantsClass.isNotifiedFlag.equalsIgnoreCase("0")) {
                onOffButton.setImageResource(R.drawable.off_button);
                AppConstantsClass.isNotifiedFlag = "1";
                NotificationSettingTask notificationSettingTask = new NotificationSettingTask(tabScreenActivity, "1");
                notificationSettingTask.execute();
            } else {
                onOffButton.setImageResource(R.drawable.on_button);
                AppConstantsClass.isNotifiedFlag = "0";
                NotificationSettingTask notificationSettingTask = new NotificationSettingTask(tabScreenActivity, "0");
                notificationSettingTask.execute();
            }
        } else if (v == autoAccept) {
            // Same flip pattern as above. "1" becomes "0" with the off image, and anything else
            // becomes "1" with the on image.
            if (AppConstantsClass.autoConnectFlag.equalsIgnoreCase("1")) {
                autoAccept.setImageResource(R.drawable.off_button);
                AppConstantsClass.autoConnectFlag = "0";
                AutoAcceptNotification autoAcceptTask = new AutoAcceptNotification(tabScreenActivity, "0");
                autoAcceptTask.execute();
            } else {
                autoAccept.setImageResource(R.drawable.on_button);
                AppConstantsClass.autoConnectFlag = "1";
                AutoAcceptNotification autoAcceptTask = new AutoAcceptNotification(tabScreenActivity, "1");
                autoAcceptTask.execute();
            }
        }

    }


    // Bumps the chat or notification badge when a push arrives while this screen is shown.
    private BroadcastReceiver newReq = new BroadcastReceiver() {
        // Badge counters are kept as strings, so each bump parses, adds one and stores the result
        // back. For example, "4" becomes "5".
        @Override
        public void onReceive(Context context, Intent intent) {
            // A chat_type of "send_message" counts toward the chat badge; every other type counts
            // toward the notification badge.
            if (intent.getStringExtra("chat_type").equalsIgnoreCase("send_message")) {
                // Integer.parseInt throws NumberFormatException if the stored counter is not a
                // plain integer.
                int badgeChatint = Integer.parseInt(AppConstantsClass.badgeChatNotification) + 1;
                String badgeCount1 = String.valueOf(badgeChatint);
                AppConstantsClass.badgeChatNotification = badgeCount1;
                tabScreenActivity.setBadgeCountChat();
            } else {
                int badgeint = Integer.parseInt(AppConstantsClass.badgeCountNotification) + 1;
                String badgeCount = String.valueOf(badgeint);
                AppConstantsClass.badgeCountNotification = badgeCount;
                tabScreenActivity.setBadgeCount();
            }
        }
    };


    @Override
    public void onResume() {
        super.onResume();
        // Tells the host activity which screen is in front.
        tabScreenActivity.currentFragment = "setting";
        // Online is set here and cleared in onPause, so it holds only while this screen is
        // resumed.
        sharedPreference.setOnline(true);
        // Registering here and unregistering in onPause means badge bumps from this receiver
        // happen only while the screen is visible.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(newReq,
                new IntentFilter("com.zenrozo.notif"));
    }

    @Override
    public void onPause() {
        super.onPause();
        sharedPreference.setOnline(false);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(newReq);

    }

    @Override
    public void addCallBackLogout(String message) {
        // User data is cleared before LoginScreen starts, so the login screen begins with no
        // stored session.
        SharedPreference.clearUserData();
        Intent loginScreen = new Intent(getActivity(), LoginScreen.class);
        startActivity(loginScreen);
        // Finishing the tab activity keeps Back from returning to it after logout.
        getActivity().finish();
    }

    @Override
    public void CallBack(String message) {

    }
}
