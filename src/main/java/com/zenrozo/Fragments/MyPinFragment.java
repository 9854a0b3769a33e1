/*
 * Shows the user's saved location pins in a list and lets them add, edit or delete pins. On create
 * and on each resume it starts FetchLocationAsynTask, which reports back through getLocation; the
 * current GPS fix is kept as strings in latitudeLocation and longitudeLocation. The pin button
 * refreshes the fix, reverse-geocodes a city and opens CustomDialogGeoPins to save a pin. The
 * adapter calls CallBack to edit or delete a pin, and a "success" passed to addCallBack reloads
 * the list. Each GPS check writes "1" or "0" to the shared AppConstantsClass.gpsFlagEnable.
 */
package com.zenrozo.Fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenrozo.Adapters.MyLocationAdapter;
import com.zenrozo.AsyncTasks.EditDeleteAsynTask;
import com.zenrozo.AsyncTasks.FetchLocationAsynTask;
import com.zenrozo.Beans.FetchLocationBeans;
import com.zenrozo.Customdialogs.CustomDialogGeoPins;
import com.zenrozo.Interfaces.FetchLocationInterface;
import com.zenrozo.Interfaces.UpdateDeleteInterface;
import com.zenrozo.Interfaces.addLocationInterface;
import com.zenrozo.Utilities.AppConstantsClass;
import com.zenrozo.Utilities.GPSTracker;
import com.zenrozo.clarityapp.R;
import com.zenrozo.clarityapp.TabScreenActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Implements four callback interfaces so the fetch task, adapter, pin dialog and edit/delete task
 * can all report back to this one instance.
 */
public class MyPinFragment extends Fragment implements FetchLocationInterface, View.OnClickListener, addLocationInterface, UpdateDeleteInterface {

    private TextView tvItemName;
    private ListView myLocationList;
    private TabScreenActivity tabScreenActivity;
    private MyLocationAdapter myLocationAdapter;
    private Button pinLocation_btn;
    private GPSTracker gps;
    /**
     * The raw doubles from the last successful GPS check; only their string forms below are passed
     * on to dialogs and tasks.
     */
    private double latitude,longitude;
    /**
     * Stays null until a GPS check succeeds; the edit and delete paths pass it on as it stands.
     */
    private String latitudeLocation;
    private String longitudeLocation;
    /**
     * Written only by getAddress and read by the save dialog call in onClick.
     */
    private String cityTosend;
    private ProgressBar circularBar;
    private ImageView noGeo;

    /**
     * findIds must run before setListeners and the visibility changes below, because both use the
     * views it assigns.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflaterView = inflater.inflate(R.layout.mypin_layout, container, false);
        findIds(inflaterView);
        setListeners();
        tabScreenActivity = (TabScreenActivity) getActivity();
        gps = new GPSTracker(getActivity());
        // check if GPS enabled
        if(gps.canGetLocation()){
            // The value "1" is what lets onClick open the save dialog.
            AppConstantsClass.gpsFlagEnable  = "1";
             latitude = gps.getLatitude();
             longitude = gps.getLongitude();
            latitudeLocation = String.valueOf(latitude);
            longitudeLocation = String.valueOf(longitude);

        }else{
            // can't get location
            // GPS or Network is not enabled
            // Ask user to enable GPS/network in settings
            gps.showSettingsAlert();
            AppConstantsClass.gpsFlagEnable  = "0";
        }
        // Shows the spinner and hides both the list and the empty-state image until getLocation
        // answers.
        circularBar.setVisibility(View.VISIBLE);
        myLocationList.setVisibility(View.GONE);
        noGeo.setVisibility(View.GONE);
        // onResume also calls getLocations, so a first display starts two fetches.
        getLocations();

        return inflaterView;
    }

    /**
     * Builds a new task on each call and registers this fragment, so results arrive in
     * getLocation.
     */
    private void getLocations(){
        FetchLocationAsynTask fetchLocationAsynTask = new FetchLocationAsynTask(tabScreenActivity);
        fetchLocationAsynTask.addFunction(this);
        fetchLocationAsynTask.execute();
    }


    private void setListeners() {
        pinLocation_btn.setOnClickListener(this);
    }

    private void findIds(View inflaterView) {
        pinLocation_btn = (Button) inflaterView.findViewById(R.id.pinLocation_btn);
        myLocationList = (ListView) inflaterView.findViewById(R.id.pinlist);
        circularBar = (ProgressBar) inflaterView.findViewById(R.id.cicular_bar_my_pins);
        noGeo = (ImageView) inflaterView.findViewById(R.id.no_geopins_image);
    }

    /**
     * Holds the last non-empty list; setListView reads its size, so it must be assigned first, as
     * getLocation does.
     */
    ArrayList<FetchLocationBeans> fetchLocationsArrayList;
@Override
public void getLocation(ArrayList<FetchLocationBeans> locationList) {
    // An empty result shows the no-pins image and keeps the previous fetchLocationsArrayList
    // unchanged.
    if(!locationList.isEmpty()){
        fetchLocationsArrayList = locationList;
        circularBar.setVisibility(View.GONE);
        myLocationList.setVisibility(View.VISIBLE);
        noGeo.setVisibility(View.GONE);
        setListView(locationList);
    }else{
        circularBar.setVisibility(View.GONE);
        myLocationList.setVisibility(View.GONE);
        noGeo.setVisibility(View.VISIBLE);
    }

}

    private void setListView(ArrayList<FetchLocationBeans> locationList) {
        myLocationAdapter = new MyLocationAdapter(tabScreenActivity, locationList);
        myLocationAdapter.addFunction(this);
        myLocationList.setAdapter(myLocationAdapter);
        // Selects the position equal to the pin count, one past the last index: with 5 pins it
        // asks for position 5.
        myLocationList.setSelection(fetchLocationsArrayList.size());
    }

    @Override
    public void onClick(View v) {
        // The fix is read again on each press, so a saved pin uses the position at the time of the
        // click.
        if(v == pinLocation_btn){
            gps = new GPSTracker(getActivity());
            // check if GPS enabled
            if(gps.canGetLocation()){
                AppConstantsClass.gpsFlagEnable  = "1";
                latitude = gps.getLatitude();
                longitude = gps.getLongitude();
                latitudeLocation = String.valueOf(latitude);
                longitudeLocation = String.valueOf(longitude);

            }else{
                // can't get location
                // GPS or Network is not enabled
                // Ask user to enable GPS/network in settings
                gps.showSettingsAlert();
                AppConstantsClass.gpsFlagEnable  = "0";
            }

            // The dialog opens only when the check above set the flag to "1".
            if(!AppConstantsClass.gpsFlagEnable.equalsIgnoreCase("0")){
                // Called only to set cityTosend; the returned string is ignored. If geocoding
                // fails, cityTosend is "".
                getAddress();
                CustomDialogGeoPins customDialogGeoPins = new CustomDialogGeoPins();
                // Opens the dialog in "saveLocation" mode with the new fix and the city that
                // getAddress just stored.
                customDialogGeoPins.addFunction("saveLocation",latitudeLocation,longitudeLocation,cityTosend,this);
                customDialogGeoPins.show(getFragmentManager(), "dialog");
            }
        }
    }

    /**
     * Asks Geocoder for at most one result at the stored coordinates and returns the address line,
     * the city and an always-empty state, joined by spaces. Geocoder.getFromLocation is
     * synchronous, so the caller waits for the lookup.
     */
    public String getAddress() {
        String strAdd = "", city = "", state = "";
        List<Address> addresses;
        Geocoder geocoder = new Geocoder(getActivity(), Locale.getDefault());

        try {
            // The strings are parsed back to doubles. onClick calls this only after a successful
            // fix has set them.
            addresses = geocoder.getFromLocation(Double.parseDouble(latitudeLocation), Double.parseDouble(longitudeLocation), 1);
            // An empty result makes get(0) throw; the generic catch below swallows it, leaving
            // strAdd and city as "".
            strAdd = addresses.get(0).getAddressLine(0);
            // Address.getLocality can return null, in which case cityTosend becomes null and not
            // "".
            city = addresses.get(0).getLocality();

        } catch (IOException e1) {
            e1.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Assigned on every call, so a city from an earlier lookup is replaced rather than reused.
        cityTosend = city;


        return strAdd + " " + city + " " + state;
    }
    @Override
    public void addCallBack(String success) {
        // Any other status string leaves the list as it is.
        if(success.equalsIgnoreCase("success")){
            getLocations();
        }
    }

    /**
     * Refetches the pins and refreshes both badge counts each time the fragment resumes.
     */
    public void onResume()
    {
        super.onResume();
        getLocations();
        tabScreenActivity.setBadgeCountChat();
        tabScreenActivity.setBadgeCount();
    }

    @Override
    public void CallBack(String flag, String Id, String location) {
        if(flag.equalsIgnoreCase("delete")){
            final ContextThemeWrapper theme = new ContextThemeWrapper(getActivity(),
                    R.style.AlertDialogCustom);
            final AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(theme);
            alertDialog2.setTitle("Clarity");
            alertDialog2.setMessage("Do you want to delete the location ?");
            alertDialog2.setPositiveButton("Delete",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Runs only after the user confirms. The task gets the pin's Id and
                            // location text together with the current coordinates, and reports
                            // back to this fragment.
                            EditDeleteAsynTask editDeleteAsynTask = new EditDeleteAsynTask(tabScreenActivity, "1", Id, latitudeLocation, longitudeLocation, location);
                            editDeleteAsynTask.addFunction(MyPinFragment.this);
                            editDeleteAsynTask.execute();
                        }
                    });
            alertDialog2.setNeutralButton("Cancel",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                           dialog.dismiss();
                        }
                    });

            alertDialog2.show();
        }
        if(flag.equalsIgnoreCase("edit")){
            CustomDialogGeoPins customDialogGeoPins = new CustomDialogGeoPins();
            // The edit dialog gets the pin's Id and location text, the current fix and an empty
            // final argument.
            customDialogGeoPins.addFunction("editLocation",latitudeLocation,longitudeLocation,Id,this,location,"");
            customDialogGeoPins.show(getFragmentManager(), "dialog");
        }
    }
}
