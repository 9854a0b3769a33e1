/*
 * Hosts the tabbed main screen: a header fragment sits in the header slot, and the other screens
 * swap through one content slot. onCreate and onNewIntent both install a fresh header, then call
 * openPushScreen, which reads the current intent's extras to open either the notifications list or
 * recent messages. Other fragments drive navigation through SwitchFragment and the public tab and
 * badge methods, all of which forward to whichever header is current. Back handling depends on the
 * public currentFragment name: top-level tabs return home and empty the back stack, known
 * sub-screens pop one entry, and anything else closes the activity.
 */
package com.zenrozo.clarityapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Menu;

import com.zenrozo.Beans.adBeans;
import com.zenrozo.Fragments.EditProfileFragment;
import com.zenrozo.Fragments.HomeScreenFragment;
import com.zenrozo.Fragments.NotificationScreenFragment;
import com.zenrozo.Fragments.TabHeaderFragment;
import com.zenrozo.Utilities.AppConstantsClass;
import com.zenrozo.Utilities.ConnectionDetector;
import com.zenrozo.Utilities.ToastManagerClass;
import com.inmobi.ads.InMobiNative;

import java.util.ArrayList;

public class TabScreenActivity extends FragmentActivity {
    TabHeaderFragment tabHeaderFragment;
    /**
     * Holds the name of the shown screen, compared ignoring case in onBackPressed. The starting
     * value "home" matches no branch there, so Back on the home screen finishes the activity.
     */
    public String currentFragment = "home";
    TabScreenActivity tabScreenActivity;
    /**
     * Holds the last fragment passed to SwitchFragment.
     */
    Fragment fragment;
    private Boolean isInternetPresent = false;
    private ConnectionDetector cd;
    private ArrayList<adBeans> adsList;

    EditProfileFragment editProfileFragment;

    InMobiNative.NativeAdListener nativeadlietener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_screen);
        cd = new ConnectionDetector(this);
        // Connectivity is read only once here, so the home content and push routing depend on the
        // state at creation.
        isInternetPresent = cd.isConnectingToInternet();
        // Clears the shared age and location values, so onRestart does not copy stale ones into
        // the edit-profile fields.
        AppConstantsClass.ageUser = "";
        AppConstantsClass.locationUser = "";
        tabHeaderFragment = new TabHeaderFragment();
        editProfileFragment = new EditProfileFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.headertab, tabHeaderFragment)
                .commit();
        // Without a connection, the content slot stays empty and the launch intent's extras are
        // not acted on.
        if (isInternetPresent) {
            HomeScreenFragment homeScreenFragment = new HomeScreenFragment();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.contentfragment, homeScreenFragment)
                    .commit();
            // This reference is set only on the connected path, so it stays null when there is no
            // connection.
            tabScreenActivity = this;
            openPushScreen();
        } else
            ToastManagerClass.MessageToShow(this, "You don't have internet connection.");

    }

    /**
     * A tapped notification reaches a running tab screen here. A new header reads the route in
     * its onCreateView, as the first one did.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent() would still return the launching intent, and
        // openPushScreen would route from stale extras.
        setIntent(intent);
        // The header is replaced instead of reused so that the new one reads the new intent when
        // its view is created. The field must point at it before openPushScreen and the badge and
        // tab methods call into it.
        tabHeaderFragment = new TabHeaderFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.headertab, tabHeaderFragment)
                .commit();
        openPushScreen();
    }

    /**
     * Routes from the current intent's extras and does nothing when there are none. A
     * "notificationscreen" extra equal to "screen", ignoring case, marks the header and pushes the
     * notifications list. Any other value tells the header to show recent messages.
     */
    private void openPushScreen() {
        if (getIntent().getExtras() != null) {
            if (getIntent().getStringExtra("notificationscreen").equalsIgnoreCase("screen")) {
                tabHeaderFragment.Push("yes");
                NotificationScreenFragment notificationScreenFragment = new NotificationScreenFragment();
                SwitchFragment(notificationScreenFragment);
            } else {
                // The header opens recent messages itself when its view is created.
                tabHeaderFragment.mess("yes");
            }
        }
    }

    /**
     * Each switch replaces the content slot and is added to the back stack, so a single
     * popBackStackImmediate in onBackPressed returns to the screen shown before.
     */
    public void SwitchFragment(Fragment fragment) {
        this.fragment = fragment;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.contentfragment, fragment);
        ft.addToBackStack(null);
        ft.commit();
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // Applies values another screen stored while this activity was stopped to the static
        // edit-profile fields. An empty value leaves its field untouched, and any exception thrown
        // while doing this is discarded.
        try {
            if (!AppConstantsClass.ageUser.equalsIgnoreCase("")) {
                EditProfileFragment.ageText.setText(AppConstantsClass.ageUser);
            }
            if (!AppConstantsClass.locationUser.equalsIgnoreCase("")) {
                EditProfileFragment.locationsText.setText(AppConstantsClass.locationUser);
            }
        } catch (Exception e) {

        }
        Log.i("RESTART---------------", "RESTART");
    }

    @Override
    public void onBackPressed() {
        // Top-level tabs go back to home and clear the whole back stack
        if (currentFragment.equalsIgnoreCase("messagefragment") ||
                currentFragment.equalsIgnoreCase("myprofilefragment") ||
                currentFragment.equalsIgnoreCase("connectionscreen") ||
                currentFragment.equalsIgnoreCase("geopins") ||
                currentFragment.equalsIgnoreCase("notificationscreen") ||
                currentFragment.equalsIgnoreCase("recentmessages")) {
            Log.i("CURRENT FRAGMENT123-----------", "" + currentFragment);
            tabHeaderFragment.homeFragment();

            // With a null name, POP_BACK_STACK_INCLUSIVE empties the whole back stack,
            // asynchronously.
            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } else if (currentFragment.equalsIgnoreCase("commentsfragment")) {
            // Pops only the top entry, synchronously, so the previous screen is back before this
            // method returns. The same holds for each sub-screen branch below.
            getSupportFragmentManager().popBackStackImmediate();
            Log.i("CURRENT FRAGMENT3-----------", "" + currentFragment);
        } else if (currentFragment.equalsIgnoreCase("editprofile")) {
            getSupportFragmentManager().popBackStackImmediate();
            Log.i("CURRENT FRAGMENT3-----------", "" + currentFragment);
        } else if (currentFragment.equalsIgnoreCase("profileView")) {
            getSupportFragmentManager().popBackStackImmediate();
            Log.i("CURRENT FRAGMENT3-----------", "" + currentFragment);
        } else if (currentFragment.equalsIgnoreCase("profilefragment")) {
            getSupportFragmentManager().popBackStackImmediate();
            Log.i("CURRENT FRAGMENT3-----------", "" + currentFragment);
        } else if (currentFragment.equalsIgnoreCase("setting")) {
            getSupportFragmentManager().popBackStackImmediate();
            Log.i("CURRENT FRAGMENT3-----------", "" + currentFragment);
        } else if (currentFragment.equalsIgnoreCase("requestscreen")) {
            getSupportFragmentManager().popBackStackImmediate();
            Log.i("CURRENT FRAGMENT3-----------", "" + currentFragment);
        } else if (currentFragment.equalsIgnoreCase("blockscreen")) {
            getSupportFragmentManager().popBackStackImmediate();
            Log.i("CURRENT FRAGMENT3-----------", "" + currentFragment);
        } else if (currentFragment.equalsIgnoreCase("chatscreen")) {
            getSupportFragmentManager().popBackStackImmediate();
            Log.i("CURRENT FRAGMENT3-----------", "" + currentFragment);
        } else if (currentFragment.equalsIgnoreCase("term")) {
            getSupportFragmentManager().popBackStackImmediate();
            Log.i("CURRENT FRAGMENT3-----------", "" + currentFragment);
        } else if (currentFragment.equalsIgnoreCase("aboutscreen")) {
            getSupportFragmentManager().popBackStackImmediate();
            Log.i("CURRENT FRAGMENT3-----------", "" + currentFragment);
        } else {
            // Reached for "home" and for any name not listed above.
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.tab_screen, menu);
        return true;
    }

    /**
     * The badge and tab methods below only forward to the current header, which onNewIntent may
     * have replaced.
     */
    public void setBadgeCount() {
        tabHeaderFragment.setBadgeNotifyCount();
    }

    public void setBadgeCountChat() {
        tabHeaderFragment.ChatsetBadgeNotifyCount();
    }

    public void setContact() {
        tabHeaderFragment.profileFragment();
    }

    public void myProfileTab() {
        tabHeaderFragment.myProfileTab();
    }

    public void moreTab() {
        tabHeaderFragment.moreFragment();
    }

    public void backToFragmentFunction() {
        // Pops one back-stack entry synchronously. With an empty stack, nothing changes.
        getSupportFragmentManager().popBackStackImmediate();
    }

    public void goToLoginScreen() {
        Intent intent = new Intent(TabScreenActivity.this, LoginScreen.class);
        startActivity(intent);
        // Finishing here keeps Back on the login screen from returning to the tabs.
        finish();
    }
}
