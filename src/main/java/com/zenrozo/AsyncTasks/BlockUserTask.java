/*
 * Blocks another user by posting the signed-in user's id and a target id to the block web service.
 * On a successful reply it either notifies a home-screen callback or moves the tab activity to a
 * fresh profile screen. Both constructors cast the context to TabScreenActivity and show a
 * non-cancelable progress dialog right away; only the three-argument one sets homeflag.
 * onPostExecute dismisses the dialog, checks "result" for "Request Successfull" ignoring case, and
 * picks the branch by comparing homeflag with "home". The home branch needs addFuntion to have
 * been called first.
 */
package com.zenrozo.AsyncTasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.zenrozo.Fragments.HomeScreenFragment;
import com.zenrozo.Fragments.MyProfileScreenFragment;
import com.zenrozo.Interfaces.BlockClickDetectionInteface;
import com.zenrozo.Preferences.SharedPreference;
import com.zenrozo.Utilities.ServiceHandler;
import com.zenrozo.Utilities.WebUrlsClass;
import com.zenrozo.clarityapp.R;
import com.zenrozo.clarityapp.TabScreenActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class BlockUserTask extends AsyncTask<Void, Void, String> {

    private String targetId;
    private SharedPreference sharedPreference;
    private ProgressDialog progressDialog;
    Context current;
    BlockClickDetectionInteface blockClickDetectionInteface;
    TabScreenActivity tabScreenActivity;
    private String homeflag;


    public BlockUserTask(Context con, String targetId) {

        this.current = con;

        this.targetId = targetId;


        this.sharedPreference = new SharedPreference(current);

        // The cast throws ClassCastException unless the context is a TabScreenActivity; the
        // activity is needed later to switch tabs.
        tabScreenActivity = (TabScreenActivity) current;
        progressDialog = new ProgressDialog(current);
        progressDialog.show();
        progressDialog.setContentView(R.layout.dialog_progress);
        progressDialog.setCancelable(false);
    }

    /**
     * Passing "home" as homeflag, in any letter case, routes success to the registered callback
     * instead of the profile tab.
     */
    public BlockUserTask(TabScreenActivity tabScreenActivity, String targetId, String homeflag) {
        this.current = tabScreenActivity;

        this.targetId = targetId;

        this.homeflag = homeflag;

        this.sharedPreference = new SharedPreference(current);

        this.tabScreenActivity = (TabScreenActivity) current;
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

        // Stays "" if an exception is caught, which later fails JSON parsing and is only logged.
        String result = "";

        try {
            nameValuePair.add(new BasicNameValuePair("user_id", SharedPreference.getUserId()));
            nameValuePair.add(new BasicNameValuePair("target_id", targetId));


            ServiceHandler serviceHandler = new ServiceHandler();

            result = serviceHandler.makeServiceCall(
                    WebUrlsClass.BlockUserWebService, 2,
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
            progressDialog.dismiss();
            try {
                JSONObject jsonObject = new JSONObject(response);
                String result = jsonObject.getString("result");

                // The literal-first comparison below makes a null homeflag compare false, so that
                // case takes the profile branch.
                if (result.equalsIgnoreCase("Request Successfull")) {
                    // homeflag is unset when built with the two-argument constructor
                    if ("home".equalsIgnoreCase(homeflag)) {
                        blockClickDetectionInteface.setCallBack("success");
                    } else {
                        MyProfileScreenFragment myProfileScreenFragment = new MyProfileScreenFragment();
                        // Selects the profile tab, then replaces the shown fragment with a new
                        // MyProfileScreenFragment instance.
                        tabScreenActivity.myProfileTab();
                        tabScreenActivity.SwitchFragment(myProfileScreenFragment);

                    }


                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.i("JSON RESPONSE------------", "" + response);

        }
    }

    /**
     * Registers the home screen fragment as the block callback; it is only called when homeflag is
     * "home".
     */
    public void addFuntion(HomeScreenFragment homeScreenFragment) {
        blockClickDetectionInteface = homeScreenFragment;

    }


}
