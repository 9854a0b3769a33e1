/*
 * Bottom tab bar with six image tabs. Each tab, when tapped, paints its own green drawable, turns
 * the other five white and asks TabScreenActivity to show a newly created screen fragment. Tapping
 * the messages tab or the notifications ("more") tab also hides that tab's badge and resets the
 * matching AppConstantsClass counter to "0". Public helpers let the host repaint the highlight or
 * redraw the badges from those shared counters; messageFragment also switches the screen. Push and
 * mess take effect only when called before onCreateView, the one place that reads their flags.
 */
package com.zenrozo.Fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrozo.Utilities.AppConstantsClass;
import com.zenrozo.clarityapp.R;
import com.zenrozo.clarityapp.TabScreenActivity;

/**
 * The host must be a TabScreenActivity, because onCreateView casts getActivity() to it.
 */
public class TabHeaderFragment extends Fragment {
    private ImageView homeTab, messageTab, shareTab, profileTab, moreTab, geoTab;
    private TextView badgeCountText, badgeMessage;
    TabScreenActivity tabScreenActivity;
    /**
     * These two fields act as "yes"/"no" switches, compared case-insensitively, that choose the
     * starting tab in place of home.
     */
    String fromPush = "no";
    String mess = "no";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.header_tab_fragment, container, false);
        homeTab = (ImageView) view.findViewById(R.id.hometab);
        shareTab = (ImageView) view.findViewById(R.id.sharetab);
        messageTab = (ImageView) view.findViewById(R.id.messagetab);
        profileTab = (ImageView) view.findViewById(R.id.connectiontab);
        geoTab = (ImageView) view.findViewById(R.id.geotab);
        moreTab = (ImageView) view.findViewById(R.id.moretab);
        badgeCountText = (TextView) view.findViewById(R.id.badge_view_notify);
        badgeMessage = (TextView) view.findViewById(R.id.badge_view_notify_message);
        tabScreenActivity = (TabScreenActivity) getActivity();
        // The default highlight is home; the push checks below may override it.
        homeTab.setBackgroundResource(R.drawable.hometabgreen);
        shareTab.setBackgroundResource(R.drawable.sharetabwhite);
        profileTab.setBackgroundResource(R.drawable.contabwhite);
        messageTab.setBackgroundResource(R.drawable.messagetabwhite);
        geoTab.setBackgroundResource(R.drawable.geotabwhite);
        moreTab.setBackgroundResource(R.drawable.moretabwhite);
        // If both flags are "yes", messageFragment runs second, so the message tab ends up green
        // and the recent-messages screen is shown. moreFragment alone only repaints and opens no
        // screen.
        if (fromPush.equalsIgnoreCase("yes")) {
            moreFragment();
        }
        if (mess.equalsIgnoreCase("yes")) {
            messageFragment();
        }

        homeTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                homeTab.setBackgroundResource(R.drawable.hometabgreen);
                messageTab.setBackgroundResource(R.drawable.messagetabwhite);
                profileTab.setBackgroundResource(R.drawable.contabwhite);
                shareTab.setBackgroundResource(R.drawable.sharetabwhite);
                geoTab.setBackgroundResource(R.drawable.geotabwhite);
                moreTab.setBackgroundResource(R.drawable.moretabwhite);
                // A new fragment is built on every tap, so a screen keeps no state from its
                // previous visit.
                HomeScreenFragment homeScreenFragment = new HomeScreenFragment();
                tabScreenActivity.SwitchFragment(homeScreenFragment);
            }
        });


        messageTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                homeTab.setBackgroundResource(R.drawable.hometabwhite);
                messageTab.setBackgroundResource(R.drawable.messagetabgreen);
                profileTab.setBackgroundResource(R.drawable.contabwhite);
                shareTab.setBackgroundResource(R.drawable.sharetabwhite);
                geoTab.setBackgroundResource(R.drawable.geotabwhite);
                moreTab.setBackgroundResource(R.drawable.moretabwhite);
                RecentMessageScreenFragment recentMessageScreenFragment = new RecentMessageScreenFragment();
                tabScreenActivity.SwitchFragment(recentMessageScreenFragment);
                // Hiding the badge and zeroing the counter together means a later
                // ChatsetBadgeNotifyCount also leaves the badge hidden until the count rises
                // again.
                badgeMessage.setVisibility(View.GONE);
                AppConstantsClass.badgeChatNotification = "0";

            }
        });


        shareTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                homeTab.setBackgroundResource(R.drawable.hometabwhite);
                messageTab.setBackgroundResource(R.drawable.messagetabwhite);
                profileTab.setBackgroundResource(R.drawable.contabwhite);
                shareTab.setBackgroundResource(R.drawable.sharetabgreen);
                geoTab.setBackgroundResource(R.drawable.geotabwhite);
                moreTab.setBackgroundResource(R.drawable.moretabwhite);
                // The share tab opens the connections screen.
                ConnectionScreenFragment connectionScreenFragment = new ConnectionScreenFragment();
                tabScreenActivity.SwitchFragment(connectionScreenFragment);

            }
        });

        profileTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                homeTab.setBackgroundResource(R.drawable.hometabwhite);
                messageTab.setBackgroundResource(R.drawable.messagetabwhite);
                profileTab.setBackgroundResource(R.drawable.contabgreen);
                shareTab.setBackgroundResource(R.drawable.sharetabwhite);
                geoTab.setBackgroundResource(R.drawable.geotabwhite);
                moreTab.setBackgroundResource(R.drawable.moretabwhite);
                // The tab stored in profileTab (view id connectiontab) opens the user's own
                // profile screen.
                MyProfileScreenFragment myProfileScreenFragment = new MyProfileScreenFragment();
                tabScreenActivity.SwitchFragment(myProfileScreenFragment);
            }
        });

        geoTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                homeTab.setBackgroundResource(R.drawable.hometabwhite);
                messageTab.setBackgroundResource(R.drawable.messagetabwhite);
                profileTab.setBackgroundResource(R.drawable.contabwhite);
                shareTab.setBackgroundResource(R.drawable.sharetabwhite);
                geoTab.setBackgroundResource(R.drawable.geotabgreen);
                moreTab.setBackgroundResource(R.drawable.moretabwhite);
                GeoPinsFragment geoPinsFragment = new GeoPinsFragment();
                tabScreenActivity.SwitchFragment(geoPinsFragment);

            }
        });

        moreTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                homeTab.setBackgroundResource(R.drawable.hometabwhite);
                messageTab.setBackgroundResource(R.drawable.messagetabwhite);
                profileTab.setBackgroundResource(R.drawable.contabwhite);
                shareTab.setBackgroundResource(R.drawable.sharetabwhite);
                geoTab.setBackgroundResource(R.drawable.geotabwhite);
                moreTab.setBackgroundResource(R.drawable.moretabgreen);
                NotificationScreenFragment notificationScreenFragment = new NotificationScreenFragment();
                tabScreenActivity.SwitchFragment(notificationScreenFragment);
                // Clears the notification badge in the same way as the chat badge above.
                badgeCountText.setVisibility(View.GONE);
                AppConstantsClass.badgeCountNotification = "0";
            }
        });
        return view;
    }

    /**
     * Performs the same steps as the message-tab tap, including the screen switch and the badge
     * reset, so the host can open messages from code.
     */
    public void messageFragment() {
        homeTab.setBackgroundResource(R.drawable.hometabwhite);
        messageTab.setBackgroundResource(R.drawable.messagetabgreen);
        profileTab.setBackgroundResource(R.drawable.contabwhite);
        shareTab.setBackgroundResource(R.drawable.sharetabwhite);
        geoTab.setBackgroundResource(R.drawable.geotabwhite);
        moreTab.setBackgroundResource(R.drawable.moretabwhite);
        RecentMessageScreenFragment recentMessageScreenFragment = new RecentMessageScreenFragment();
        tabScreenActivity.SwitchFragment(recentMessageScreenFragment);
        badgeMessage.setVisibility(View.GONE);
        AppConstantsClass.badgeChatNotification = "0";

    }


    /**
     * Only repaints the highlight; it opens no fragment.
     */
    public void homeFragment() {
        homeTab.setBackgroundResource(R.drawable.hometabgreen);
        messageTab.setBackgroundResource(R.drawable.messagetabwhite);
        profileTab.setBackgroundResource(R.drawable.contabwhite);
        shareTab.setBackgroundResource(R.drawable.sharetabwhite);
        geoTab.setBackgroundResource(R.drawable.geotabwhite);
        moreTab.setBackgroundResource(R.drawable.moretabwhite);
    }

    /**
     * Only repaints, with the more tab green; the caller must switch the screen itself.
     */
    public void moreFragment() {
        homeTab.setBackgroundResource(R.drawable.hometabwhite);
        messageTab.setBackgroundResource(R.drawable.messagetabwhite);
        profileTab.setBackgroundResource(R.drawable.contabwhite);
        shareTab.setBackgroundResource(R.drawable.sharetabwhite);
        geoTab.setBackgroundResource(R.drawable.geotabwhite);
        moreTab.setBackgroundResource(R.drawable.moretabgreen);
    }

    /**
     * Paints the same state as homeFragment, with home green and the others white; myProfileTab is
     * the method that turns profileTab green.
     */
    public void profileFragment() {
        homeTab.setBackgroundResource(R.drawable.hometabgreen);
        messageTab.setBackgroundResource(R.drawable.messagetabwhite);
        profileTab.setBackgroundResource(R.drawable.contabwhite);
        shareTab.setBackgroundResource(R.drawable.sharetabwhite);
        geoTab.setBackgroundResource(R.drawable.geotabwhite);
        moreTab.setBackgroundResource(R.drawable.moretabwhite);
    }

    /**
     * Highlights profileTab alone, matching the look after a profile-tab tap, but does not switch
     * the screen.
     */
    public void myProfileTab() {
        homeTab.setBackgroundResource(R.drawable.hometabwhite);
        messageTab.setBackgroundResource(R.drawable.messagetabwhite);
        profileTab.setBackgroundResource(R.drawable.contabgreen);
        shareTab.setBackgroundResource(R.drawable.sharetabwhite);
        geoTab.setBackgroundResource(R.drawable.geotabwhite);
        moreTab.setBackgroundResource(R.drawable.moretabwhite);
    }

    /**
     * The counter is compared as text, so only exactly "0" hides the badge. For example, "3" shows
     * "3". The text is set in both branches, so a hidden badge still holds the current value.
     */
    public void setBadgeNotifyCount() {
        if (!AppConstantsClass.badgeCountNotification.equalsIgnoreCase("0")) {
            badgeCountText.setVisibility(View.VISIBLE);
            badgeCountText.setText(AppConstantsClass.badgeCountNotification);
        } else {
            badgeCountText.setVisibility(View.GONE);
            badgeCountText.setText(AppConstantsClass.badgeCountNotification);
        }

    }

    /**
     * Chat counterpart of setBadgeNotifyCount, driven by AppConstantsClass.badgeChatNotification.
     */
    public void ChatsetBadgeNotifyCount() {
        if (!AppConstantsClass.badgeChatNotification.equalsIgnoreCase("0")) {
            badgeMessage.setVisibility(View.VISIBLE);
            badgeMessage.setText(AppConstantsClass.badgeChatNotification);
        } else {
            badgeMessage.setVisibility(View.GONE);
            badgeMessage.setText(AppConstantsClass.badgeChatNotification);
        }


    }

    /**
     * Stores the flag only; onCreateView reads it, so a call made after the view is built has no
     * effect until the view is built again.
     */
    public void Push(String s) {
        this.fromPush = s;

    }

    /**
     * Same rule as Push, for opening the messages tab at start.
     */
    public void mess(String s) {
        this.mess = s;
    }
}
