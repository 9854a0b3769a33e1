/*
 * Asks the server to unblock one target user for the stored user and notifies a
 * BlockUserScreenFragment on success. It shows no progress dialog, and the context is used only to
 * build a SharedPreference. doInBackground posts the user id and the target id. onPostExecute
 * calls setCallBack("success") only when "result" equals "Request Successfull" ignoring case.
 * addfunction must be called before execute.
 */
package com.zenrozo.AsyncTasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.zenrozo.Fragments.BlockUserScreenFragment;
import com.zenrozo.Interfaces.BlockClickDetectionInteface;
import com.zenrozo.Preferences.SharedPreference;
import com.zenrozo.Utilities.ServiceHandler;
import com.zenrozo.Utilities.WebUrlsClass;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class UnblockUserTask extends AsyncTask<Void, Void, String> {
    Context current;
    private String targetId;
    private BlockClickDetectionInteface blockClickDetectionInteface;
    private SharedPreference sharedPreference;
    private ProgressDialog progressDialog;

    public UnblockUserTask(Context con, String targetId) {
        this.current = con;
        this.targetId = targetId;
        sharedPreference = new SharedPreference(current);


    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Log.e("wait", "wait....");

    }

    @Override
    protected String doInBackground(Void... arg0) {
        String json_result = "";
        try {
            List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
            // The user id comes from the static getUserId at the moment the background work runs,
            // not from the constructor.
            nameValuePair.add(new BasicNameValuePair("user_id", com.zenrozo.Preferences.SharedPreference.getUserId()));
            nameValuePair.add(new BasicNameValuePair("target_id", targetId));
            ServiceHandler serviceHandler = new ServiceHandler();
            json_result = serviceHandler.makeServiceCall(WebUrlsClass.UnblockUserWebService, 2, nameValuePair);
            Log.e("finish", "finish....");
            Log.i("json To send-----", "" + json_result);
            JSONObject json = new JSONObject(json_result);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // A failed call returns "", which onPostExecute cannot parse, so the fragment gets no
        // callback and the only trace is the printed stack.
        return json_result;
    }

    @Override

    protected void onPostExecute(final String response) {

        if (response != null) {

            JSONObject jsonObject = null;

            try {
                jsonObject = new JSONObject(response);
                String result = jsonObject.getString("result");
                // Any other result text is dropped silently, so the fragment hears about successes
                // only.
                if (result.equalsIgnoreCase("Request Successfull")) {
                    blockClickDetectionInteface.setCallBack("success");
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.i("JSON RESPONSE------------", "" + response);
        }
    }

    public void addfunction(BlockUserScreenFragment blockUserScreenFragment) {
        this.blockClickDetectionInteface = blockUserScreenFragment;

    }
}
