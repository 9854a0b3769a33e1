/*
 * Deletes the chat between the signed-in user and a target user. doInBackground posts both ids to
 * the delete-chat service. onPostExecute calls the registered ConnectionDeleteInterface with
 * "success" when the reply's "result" field equals "Request Successfull", ignoring case. No
 * progress dialog is shown. A profile or a messaging fragment can be the listener through the
 * overloaded addFunction. The last one set wins, and one must be set before a success reply is
 * handled.
 */
package com.zenrozo.AsyncTasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.zenrozo.Fragments.MessengingScreenFragment;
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

public class DeleteChatTask extends AsyncTask<Void, Void, String> {

    private String targetId;
    private SharedPreference sharedPreference;
    private ProgressDialog progressDialog;
    Context current;
    private ConnectionDeleteInterface connectionDeleteInterface;

    public DeleteChatTask(Context con, String targetId) {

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

        // Stays "" when an exception is caught, which makes the JSON parse in onPostExecute fail
        // and skip the callback.
        String result = "";

        try {

            nameValuePair.add(new BasicNameValuePair("user_id", SharedPreference.getUserId()));
            nameValuePair.add(new BasicNameValuePair("target_id", targetId));


            ServiceHandler serviceHandler = new ServiceHandler();

            result = serviceHandler.makeServiceCall(
                    WebUrlsClass.deletChat, 2,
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
                String result = jsonObject.getString("result");

                if (result.equalsIgnoreCase("Request Successfull")) {
                    // Called only with "success"; any other result value or a parse failure leaves
                    // the listener uncalled.
                    connectionDeleteInterface.callBack("success");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.i("JSON RESPONSE------------", "" + response);

        }
    }

    /**
     * Both overloads store into the same field, so only the most recently registered fragment is
     * notified.
     */
    public void addFunction(ProfileScreenFragment profileScreenFragment) {
        connectionDeleteInterface = profileScreenFragment;
    }

    public void addFunction(MessengingScreenFragment messengingScreenFragment) {
        connectionDeleteInterface = messengingScreenFragment;
    }


}
