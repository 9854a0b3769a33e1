/*
 * Edits or deletes one of the user's saved pin locations. The constructor stores the type, id,
 * coordinates and location text and shows a progress dialog. doInBackground posts them as form
 * fields, identifying the pin by its id with no user id sent. onPostExecute dismisses the dialog
 * and tells the registered addLocationInterface "success" when "result" equals "Request
 * Successfull", ignoring case. Either MyPinFragment or CustomDialogGeoPins can be the listener,
 * and one must be set before a success reply.
 */
package com.zenrozo.AsyncTasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.zenrozo.Customdialogs.CustomDialogGeoPins;
import com.zenrozo.Fragments.MyPinFragment;
import com.zenrozo.Interfaces.addLocationInterface;
import com.zenrozo.Preferences.SharedPreference;
import com.zenrozo.Utilities.ServiceHandler;
import com.zenrozo.Utilities.WebUrlsClass;
import com.zenrozo.clarityapp.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class EditDeleteAsynTask extends AsyncTask<Void, Void, String> {

    /**
     * Holds the FragmentActivity passed to the constructor; it serves as the context for
     * preferences and the dialog.
     */
    Activity current;
    String type;
    String id;
    String lat;
    String longi;
    String location;
    SharedPreference preference;
    addLocationInterface addLocationInterface;
    private ProgressDialog progressDialog;

    /**
     * Shows the dialog as soon as it is built, so construct on the main thread. The values are
     * sent as given in doInBackground.
     */
    public EditDeleteAsynTask(FragmentActivity fragment, String type, String id, String lat, String longi, String location) {

        this.current = fragment;
        this.type = type;
        this.id = id;
        this.lat = lat;
        this.longi = longi;
        this.location = location;


        preference = new SharedPreference(current);
        progressDialog = new ProgressDialog(current);
        progressDialog.show();
        progressDialog.setContentView(R.layout.dialog_progress);
        progressDialog.setCancelable(false);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Log.e("wait", "wait....");

    }

    @Override
    protected String doInBackground(Void... arg0) {
        List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();

        // Stays "" if any step throws, which later fails JSON parsing in onPostExecute.
        String result = "";

        try {

            nameValuePair.add(new BasicNameValuePair("type", type));
            nameValuePair.add(new BasicNameValuePair("id", id));
            nameValuePair.add(new BasicNameValuePair("location", location));
            nameValuePair.add(new BasicNameValuePair("lat", lat));
            // The longi member is sent under the key "lon".
            nameValuePair.add(new BasicNameValuePair("lon", longi));

            ServiceHandler serviceHandler = new ServiceHandler();

            result = serviceHandler.makeServiceCall(
                    WebUrlsClass.EditDeleteMyPinLocation, 2,
                    nameValuePair);
            Log.e("finish", "finish....");
            Log.i("json To send-----", "" + result);


        } catch (
                Exception e
                )

        {
            e.printStackTrace();
        }

        return result;
    }

    protected void onPostExecute(String response) {

        if (response != null) {
            // Dismissed before parsing, so a malformed reply still closes the dialog.
            progressDialog.dismiss();
            try {
                JSONObject jsonObject = new JSONObject(response);
                String result = jsonObject.getString("result");

                if (result.equalsIgnoreCase("Request Successfull")) {
                    addLocationInterface.addCallBack("success");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.i("JSON RESPONSE------------", "" + response);

        }
    }

    /**
     * Both overloads write the same field, so the last registered listener receives the callback.
     */
    public void addFunction(MyPinFragment myPinFragment) {
        addLocationInterface = myPinFragment;
    }

    public void addFunction(CustomDialogGeoPins customDialogGeoPins) {
        addLocationInterface = customDialogGeoPins;
    }


}
