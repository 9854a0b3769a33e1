/*
 * Sends a connection request from the stored user to one target user and reports success to a
 * profile fragment. The constructor shows a non-cancelable progress dialog. doInBackground posts
 * the current user id from SharedPreference and the target id. onPostExecute dismisses the dialog
 * and, only when the server's "result" equals "Request Successfull" ignoring case, calls one of
 * two callbacks chosen by the request string. One addFunction overload must be called before
 * execute to set the callbacks.
 */
package com.zenrozo.AsyncTasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.zenrozo.Fragments.ProfileScreenFragment;
import com.zenrozo.Fragments.ProfileViewScreenFragment;
import com.zenrozo.Interfaces.RequestInterface;
import com.zenrozo.Interfaces.SendConnectionRequestInterface;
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

public class SendRequestTask extends AsyncTask<Void, Void, String> {
    Context current;
    private String targetId;
    private SendConnectionRequestInterface sendConnectionRequestInterface;
    private RequestInterface requestInterface;
    private ProgressDialog progressDialog;
    private SharedPreference sharedPreference;
    /**
     * Chooses the callback on success: "requested" in any case goes to requestInterface, and any
     * other value goes to sendConnectionRequestInterface.
     */
    private String request = "";


    public SendRequestTask(Context activity, String targetId, String request) {
        this.current = activity;
        this.targetId = targetId;
        sharedPreference = new SharedPreference(current);
        progressDialog = new ProgressDialog(current);
        progressDialog.show();
        progressDialog.setContentView(R.layout.dialog_progress);
        progressDialog.setCancelable(false);
        this.request = request;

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
            // The sender is read from SharedPreference's static getUserId rather than passed in,
            // so it is whichever user is stored when the background work runs.
            nameValuePair.add(new BasicNameValuePair("user_id", com.zenrozo.Preferences.SharedPreference.getUserId()));
            nameValuePair.add(new BasicNameValuePair("target_id", targetId));
            ServiceHandler serviceHandler = new ServiceHandler();
            json_result = serviceHandler.makeServiceCall(WebUrlsClass.SendRequestWebService, 2, nameValuePair);
            Log.e("finish", "finish....");
            Log.i("json To send-----", "" + json_result);
            JSONObject json = new JSONObject(json_result);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return json_result;
    }

    @Override

    protected void onPostExecute(final String response) {

        if (response != null) {
            progressDialog.dismiss();
            JSONObject jsonObject = null;

            try {
                jsonObject = new JSONObject(response);
                String result = jsonObject.getString("result");
                // Any other result text, a missing "result" key or an unparseable body leaves both
                // callbacks uncalled, though the dialog has already been dismissed.
                if (result.equalsIgnoreCase("Request Successfull")) {
                    if (request.equalsIgnoreCase("requested")) {
                        requestInterface.RequestCallBack("success");
                    } else {
                        sendConnectionRequestInterface.callBackconnection("success");

                    }

                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.i("JSON RESPONSE------------", "" + response);
        }
    }

    /**
     * Sets both interfaces, so a task wired through this overload handles the "requested" value
     * and any other value.
     */
    public void addFunction(ProfileViewScreenFragment profileViewScreenFragment) {
        this.sendConnectionRequestInterface = profileViewScreenFragment;
        this.requestInterface = profileViewScreenFragment;

    }

    /**
     * Sets only the connection callback and leaves requestInterface as it was, so a task built
     * with request "requested" needs the other overload.
     */
    public void addFunction(ProfileScreenFragment profileScreenFragment) {
        this.sendConnectionRequestInterface = profileScreenFragment;
    }
}
