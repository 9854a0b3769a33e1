/*
 * Posts the current user's id and a type string to the auto-accept web service in the background,
 * with a blocking progress dialog while it runs. The constructor creates and shows the dialog,
 * doInBackground builds the two form pairs and makes the call, and onPostExecute dismisses the
 * dialog once a non-null reply arrives, then parses its "result" field. No caller is notified: the
 * success branch takes no action, so the reply only ends up in the log.
 */
package com.zenrozo.AsyncTasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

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

public class AutoAcceptNotification extends AsyncTask<Void, Void, String> {

    private SharedPreference sharedPreference;
    private ProgressDialog progressDialog;
    Context current;
    private String type;

    public AutoAcceptNotification(Context con, String type) {

        this.current = con;
        
        this.type = type;


        this.sharedPreference = new SharedPreference(current);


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

        // Left as "" when an exception is caught below, which onPostExecute then fails to parse as
        // JSON and only logs.
        String result = "";

        try {

            // The user id comes from the static getter when the background thread runs, not from a
            // constructor argument.
            nameValuePair.add(new BasicNameValuePair("user_id", SharedPreference.getUserId()));
           
            nameValuePair.add(new BasicNameValuePair("type", type));

            ServiceHandler serviceHandler = new ServiceHandler();

            result = serviceHandler.makeServiceCall(
                    WebUrlsClass.Auto_Accept, 2,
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
            // Dismissing before parsing closes the dialog even when the reply is not valid JSON.
            progressDialog.dismiss();
            try {
                JSONObject jsonObject = new JSONObject(response);
                String result = jsonObject.getString("result");

                if(result.equalsIgnoreCase("Request Successfull"))
                {
                    
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.i("JSON RESPONSE------------", "" + response);

        }
    }
    

}
