/*
 * Hosts two tabs, "MY PINS" and "FIND PINS", and swaps MyPinFragment or ManagePinFragment into the
 * frame_myPin container through the child fragment manager. Which tab opens first depends on
 * AppConstantsClass.manageFragmentFlag; the buttons then switch tabs and restyle themselves.
 * Between onResume and onPause it marks the user online and adds each notification broadcast to
 * the chat badge or the general badge of TabScreenActivity.
 */
package com.zenrozo.Fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;

import com.zenrozo.Preferences.SharedPreference;
import com.zenrozo.Utilities.AppConstantsClass;
import com.zenrozo.clarityapp.R;
import com.zenrozo.clarityapp.TabScreenActivity;

public class GeoPinsFragment extends Fragment implements View.OnClickListener {
    private Button myPinButton, manageButton;
    private FrameLayout fragmentContainer;
    TabScreenActivity tabScreenActivity;
    private SharedPreference preference;

@Nullable
@Override
public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.geo_pins_screen, container, false);
    findIds(view);
    setListeners();
    tabScreenActivity = (TabScreenActivity) getActivity();
   InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(
            Context.INPUT_METHOD_SERVICE);
    // Hides any open soft keyboard when the screen opens.
    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    preference = new SharedPreference(tabScreenActivity);

    // Both labels are set here in code, and "MY PINS" is styled as selected by default before the
    // flag check below.
    myPinButton.setBackgroundResource(R.drawable.select_tab_geo);
    myPinButton.setText("MY PINS");
    manageButton.setBackgroundResource(R.drawable.unselect_tab_geo);
    manageButton.setText("FIND PINS");
    // The flag must be the exact text "true", ignoring case, to open the find tab first. Any other
    // value opens the user's own pins.
    if (AppConstantsClass.manageFragmentFlag.equalsIgnoreCase("true")){
        manageButton.setBackgroundResource(R.drawable.select_tab_geo);
        myPinButton.setBackgroundResource(R.drawable.unselect_tab_geo);
        ManagePinFragment managePinFragment = new ManagePinFragment();
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.replace(R.id.frame_myPin, managePinFragment);
        // Each swap goes on the child back stack, so every tap adds an entry, even when the tab
        // already shown is tapped again.
        ft.addToBackStack(null);
        ft.commit();

    }else{
        MyPinFragment myPinFragment = new MyPinFragment();
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.replace(R.id.frame_myPin, myPinFragment);
        ft.addToBackStack(null);
        ft.commit();
    }
    return view;
}

private void setListeners() {
    myPinButton.setOnClickListener(this);
    manageButton.setOnClickListener(this);
}

private void findIds(View view) {
    fragmentContainer = (FrameLayout) view.findViewById(R.id.frame_myPin);
    myPinButton = (Button) view.findViewById(R.id.myPin_btn);
    manageButton = (Button) view.findViewById(R.id.managePin_btn);
}
    @Override
    public void onResume(){
        super.onResume();
        // Records this screen's tag on the host activity and starts counting broadcasts until
        // onPause.
        tabScreenActivity.currentFragment = "geopins";
        preference.setOnline(true);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
                newReq, new IntentFilter("com.zenrozo.notif"));
    }

    @Override
    public void onClick(View v) {
        if (v == myPinButton) {
            myPinButton.setBackgroundResource(R.drawable.select_tab_geo);
            myPinButton.setText("MY PINS");
            manageButton.setBackgroundResource(R.drawable.unselect_tab_geo);
            manageButton.setText("FIND PINS");
            MyPinFragment myPinFragment = new MyPinFragment();
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            ft.replace(R.id.frame_myPin, myPinFragment);
            ft.addToBackStack(null);
            ft.commit();

        } else if (v == manageButton) {
            manageButton.setBackgroundResource(R.drawable.select_tab_geo);
            manageButton.setText("FIND PINS");
            myPinButton.setBackgroundResource(R.drawable.unselect_tab_geo);
            myPinButton.setText("MY PINS");
            ManagePinFragment managePinFragment = new ManagePinFragment();
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            ft.replace(R.id.frame_myPin, managePinFragment);
            ft.addToBackStack(null);
            ft.commit();

        }
    }
    private BroadcastReceiver newReq = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String strFlag = intent.getStringExtra("chat_type");
            // This receiver counts badges the same way as the one in EditProfileFragment. For
            // example, a "send_message" broadcast turns a chat count of "2" into "3" and then
            // refreshes the chat badge.
            if(strFlag.equalsIgnoreCase("send_message")){
                int badgeChatint = Integer.parseInt(AppConstantsClass.badgeChatNotification);
                badgeChatint = badgeChatint + 1;
                AppConstantsClass.badgeChatNotification = String.valueOf(badgeChatint);
                tabScreenActivity.setBadgeCountChat();

            }else{
                int badgeint = Integer.parseInt(AppConstantsClass.badgeCountNotification);
                badgeint = badgeint + 1;
                AppConstantsClass.badgeCountNotification = String.valueOf(badgeint);
                tabScreenActivity.setBadgeCount();
            }

        }
    };

    @Override
    public void onPause(){
    super.onPause();
        preference.setOnline(false);
        // Unregistering here mirrors the registration in onResume, so a paused screen never counts
        // broadcasts.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(newReq);
}
}
