/*
 * Removes the connection between the signed-in user and a target user by posting both ids to the
 * delete-connection service in the background. No dialog is shown. When the reply's "result" field
 * equals "Request Successfull", ignoring case, onPostExecute calls back the ProfileScreenFragment
 * registered through addFunction with "success". Register the fragment before execute, as the
 * listener field is used without a check.
 */
package com.zenrozo.AsyncTasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.zenrozo.Fragments.ProfileScreenFragment;
import com.zenrozo.Interfaces.ConnectionDeleteInterface;
import com.zenrozo.Preferences.SharedPreference;
import com.zenrozo.Utilities.ServiceHandler;
import com.zenrozo.Utilities.WebUrlsClass;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class DeleteConnectionTask extends AsyncTask<Void, Void, String> {

    private String targetId;
    private SharedPreference sharedPreference;
    private ProgressDialog progressDialog;
    Context current;
    private ConnectionDeleteInterface connectionDeleteInterface;

    public DeleteConnectionTask(Context con, String targetId) {

        this.current = con;

        this.targetId = targetId;


        this.sharedPreference = new SharedPreference(current);

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Log.e("wait", "wait....");

    }

    @Override
    protected String doInBackground(Void... arg0) {
        List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();

        // Left as "" if the request throws, so onPostExecute receives a non-null but unparsable
        // reply.
        String result = "";

        try {

            nameValuePair.add(new BasicNameValuePair("user_id", SharedPreference.getUserId()));
            nameValuePair.add(new BasicNameValuePair("target_id", targetId));


            ServiceHandler serviceHandler = new ServiceHandler();

            result = serviceHandler.makeServiceCall(
                    WebUrlsClass.DeleteConnectionWebservice, 2,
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
            try {
                JSONObject jsonObject = new JSONObject(response);
                // A missing key or a non-JSON reply throws here; it is caught and printed, and the
                // listener is not called.
                String result = jsonObject.getString("result");

                if (result.equalsIgnoreCase("Request Successfull")) {
                    connectionDeleteInterface.callBack("success");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.i("JSON RESPONSE------------", "" + response);

        }
    }

    /**
     * Only a profile fragment can be the listener for this task.
     */
    public void addFunction(ProfileScreenFragment profileScreenFragment) {
        connectionDeleteInterface = profileScreenFragment;
    }


}
