/*
 * Shows the user's connections within a radius in miles typed into mileEdit, using the device's
 * GPS position. Each search builds a FetchNearByConnectionTask from the last known coordinates and
 * the radius text. The task answers through getCallBackConnectionList, which switches between the
 * spinner, the list and the empty image, and stores the rows that item taps read. Static fields on
 * AppConstantsClass carry state between screens: the saved radius and its restore flag, the
 * GPS-enabled flag, and the target user id for an already-connected profile.
 */
package com.zenrozo.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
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

import com.zenrozo.Adapters.SearchedPinsConnectionsAdapter;
import com.zenrozo.AsyncTasks.FetchNearByConnectionTask;
import com.zenrozo.Beans.NearbyConnectionBeans;
import com.zenrozo.Interfaces.GetSearchedConnectionListInterface;
import com.zenrozo.Utilities.AppConstantsClass;
import com.zenrozo.Utilities.GPSTracker;
import com.zenrozo.clarityapp.R;
import com.zenrozo.clarityapp.TabScreenActivity;

import java.util.ArrayList;

/**
 * Registers itself as the click listener for the search button and as the receiver of the
 * nearby-connection results.
 */
public class ManagePinFragment extends Fragment implements View.OnClickListener,
        GetSearchedConnectionListInterface {

    /**
     * Set to "true" by the focus listener on mileEdit; onClick reads it to decide whether to show
     * the spinner and hide the keyboard.
     */
    protected String focus;
    private EditText mileEdit;
    private ListView connectionListView;
    private Button searchPinsButton;
    private double latitude, longitude;
    private ProgressBar progressBar;
    /**
     * Rows of the last list shown with a known location; item taps index this list with the same
     * position the adapter uses.
     */
    private ArrayList<NearbyConnectionBeans> globalNearbyList;
    /**
     * Coordinates as text, as the task and the adapter take them; they keep their last value when
     * no location is available, and are null before the first fix.
     */
    private String longitudeLocation, latitudeLocation;
    protected boolean userTouchedView;
    private GPSTracker gps;
    private LinearLayout manageParent;
    private ImageView noNearbyPins;
    private SearchedPinsConnectionsAdapter searchedPinsConnectionsAdapter;
    private TabScreenActivity tabScreenActivity;

    public ManagePinFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        //Finding Layout Id's from XML
        View view = inflater.inflate(R.layout.manage_pin_layout,
                container, false);
        findIds(view);
        setListeners();

        tabScreenActivity = (TabScreenActivity) getActivity();

        // Restores the radius that the item-click listener saved in PinsGlobal before opening a
        // non-connected profile, when the flag reads "true" in any case; otherwise the default is
        // 50.
        if (AppConstantsClass.manageFragmentFlag.equalsIgnoreCase("true")) {
            mileEdit.setText(AppConstantsClass.PinsGlobal);
        } else {
            mileEdit.setText("50");
        }

        gps = new GPSTracker(getActivity());

        if (gps.canGetLocation()) {

            // onClick reads this global "1"/"0" flag to decide whether a search may run.
            AppConstantsClass.gpsFlagEnable = "1";

            latitude = gps.getLatitude();
            longitude = gps.getLongitude();

            latitudeLocation = String.valueOf(latitude);
            longitudeLocation = String.valueOf(longitude);
        } else {
            // With no location, the coordinate fields keep whatever they held before, and the
            // fetch below still runs with them.
            gps.showSettingsAlert();

            AppConstantsClass.gpsFlagEnable = "0";

        }

        CalculateDistance();

        getNearByConnections();

        // The spinner stays until getCallBackConnectionList hides it and shows either the list or
        // the no-pins image.
        progressBar.setVisibility(View.VISIBLE);
        connectionListView.setVisibility(View.GONE);
        noNearbyPins.setVisibility(View.GONE);

        return view;
    }

    //Metod to get near By Connections
    private void getNearByConnections() {

        // The radius goes to the task as the raw text of mileEdit, for example "50", with no
        // parsing here.
        FetchNearByConnectionTask fetchNearByConnectionTask = new FetchNearByConnectionTask(
                tabScreenActivity, latitudeLocation, longitudeLocation, mileEdit
                .getText().toString());

        // Makes this fragment the target of the task's getCallBackConnectionList.
        fetchNearByConnectionTask.addFunction(this);

        fetchNearByConnectionTask.execute();

    }

    private void CalculateDistance() {

    }

    private void setListeners() {

        searchPinsButton.setOnClickListener(this);

        connectionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos,
                                    long id) {

                // globalNearbyList stays null until a non-empty result arrives while a location is
                // available, so taps before that do nothing.
                if (globalNearbyList != null) {

                    Bundle bundle = new Bundle();
                    bundle.putString("userId", globalNearbyList.get(pos)
                            .getUserId());
                    bundle.putString("isRequested", globalNearbyList.get(pos).getIsRequested());

                    // isFriend "0" means not connected: the profile view gets userId and
                    // isRequested as arguments. Any other value opens ProfileScreenFragment, which
                    // receives the id through targetIdGlobal instead of a bundle.
                    if (globalNearbyList.get(pos).getIsFriend().equalsIgnoreCase("0")) {

                        // Saved so that onCreateView can restore the radius when the flag asks for
                        // it; a non-empty result clears it again.
                        AppConstantsClass.PinsGlobal = mileEdit.getText()
                                .toString();

                        ProfileViewScreenFragment profileViewScreenFragment = new ProfileViewScreenFragment();

                        profileViewScreenFragment.setArguments(bundle);

                        tabScreenActivity
                                .SwitchFragment(profileViewScreenFragment);
                    } else {

                        //if Connection he already connected
                        ProfileScreenFragment profileScreenFragment = new ProfileScreenFragment();

                        AppConstantsClass.targetIdGlobal = globalNearbyList
                                .get(pos).getUserId();

                        tabScreenActivity.SwitchFragment(profileScreenFragment);
                    }
                }
            }
        });

        mileEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                // Gaining focus sets focus to "true" unless userTouchedView is already true;
                // losing focus resets userTouchedView. Nothing in this class resets focus to
                // another value.
                if (hasFocus && !userTouchedView) {

                    focus = "true";

                } else if (!hasFocus) {
                    userTouchedView = false;

                }

            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads the list on every resume with the current radius and the last known coordinates,
        // then has the activity refresh its chat and notification badges.
        getNearByConnections();

        tabScreenActivity.setBadgeCountChat();

        tabScreenActivity.setBadgeCount();

    }

    private void findIds(View view) {

        mileEdit = (EditText) view.findViewById(R.id.NoOfMiles_et);
        searchPinsButton = (Button) view.findViewById(R.id.nearPin_btn);
        connectionListView = (ListView) view
                .findViewById(R.id.listview_nearby);
        progressBar = (ProgressBar) view.findViewById(R.id.cicular_bar_manage_pins);
        manageParent = (LinearLayout) view.findViewById(R.id.manage_pin_parent);
        noNearbyPins = (ImageView) view.findViewById(R.id.no_nearby_pins);

    }

    @Override
    public void onClick(View v) {

        //getting Gps
        gps = new GPSTracker(getActivity());

        // Location is read again on every click, so the flag and coordinates reflect GPS state at
        // the moment of the tap.
        if (gps.canGetLocation()) {

            AppConstantsClass.gpsFlagEnable = "1";

            latitude = gps.getLatitude();
            longitude = gps.getLongitude();

            latitudeLocation = String.valueOf(latitude);
            longitudeLocation = String.valueOf(longitude);
        } else {
            gps.showSettingsAlert();

            AppConstantsClass.gpsFlagEnable = "0";

        }

        // The search button is the only view that setListeners registers with this listener.
        if (v == searchPinsButton) {

            //If gps enabled
            if (!AppConstantsClass.gpsFlagEnable.equalsIgnoreCase("0")) {

                // After mileEdit has gained focus once, every search shows the spinner and hides
                // the soft keyboard of whichever view holds focus.
                if (focus == "true") {
                    progressBar.setVisibility(View.VISIBLE);
                    connectionListView.setVisibility(View.GONE);
                    noNearbyPins.setVisibility(View.GONE);

                    View view = getActivity().getCurrentFocus();
                    InputMethodManager imm = (InputMethodManager) getActivity()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    // getCurrentFocus can return null when no view has focus, and then there is no
                    // window token to pass.
                    if (view != null) {
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                }

                // Location is read a second time just before the fetch; if it is unavailable now,
                // the coordinates from the first read are used.
                gps = new GPSTracker(getActivity());

                if (gps.canGetLocation()) {

                    latitude = gps.getLatitude();
                    longitude = gps.getLongitude();

                    latitudeLocation = String.valueOf(latitude);
                    longitudeLocation = String.valueOf(longitude);
                } else {
                    gps.showSettingsAlert();

                }

                getNearByConnections();

            }
        }

    }

    @Override
    public void getCallBackConnectionList(ArrayList<NearbyConnectionBeans> connectionList) {

        // A non-empty result clears the saved radius and its flag, so the next onCreateView starts
        // again at 50.
        if (!connectionList.isEmpty()) {

            AppConstantsClass.PinsGlobal = "";
            AppConstantsClass.manageFragmentFlag = "";

            progressBar.setVisibility(View.GONE);
            connectionListView.setVisibility(View.VISIBLE);
            noNearbyPins.setVisibility(View.GONE);

            //getting Gps
            gps = new GPSTracker(getActivity());

            // The adapter and globalNearbyList are only replaced when a location is available.
            // Otherwise the previous rows stay, and taps still index the list they show.
            if (gps.canGetLocation()) {

                globalNearbyList = connectionList;

                latitude = gps.getLatitude();
                longitude = gps.getLongitude();

                latitudeLocation = String.valueOf(latitude);
                longitudeLocation = String.valueOf(longitude);

                // The adapter receives the coordinates that were current when this result arrived,
                // along with the rows.
                searchedPinsConnectionsAdapter = new SearchedPinsConnectionsAdapter(
                        tabScreenActivity, connectionList, latitudeLocation,
                        longitudeLocation);

                connectionListView.setAdapter(searchedPinsConnectionsAdapter);
            } else {
                gps.showSettingsAlert();

            }

        }else {

            // An empty result only swaps the views; globalNearbyList and the adapter keep their
            // previous rows.
            progressBar.setVisibility(View.GONE);
            connectionListView.setVisibility(View.GONE);
            noNearbyPins.setVisibility(View.VISIBLE);
        }

    }

}
