/*
 * Sends the signed-in user's id, a target id and a type string to the accept/reject web service on
 * a background thread, then reports success through a click-detection callback. The constructor
 * shows a non-cancelable progress dialog at once, doInBackground posts the three form pairs, and
 * onPostExecute dismisses the dialog and parses the reply. The callback fires only when the
 * reply's "result" field equals "Request Successfull", ignoring case. addFunction must be called
 * before a success reply arrives, since the callback field is used without a check.
 */
package com.zenrozo.AsyncTasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.zenrozo.Fragments.RequestsScreenFragment;
import com.zenrozo.Interfaces.ClickDetectInterface;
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

public class AcceptRejectRequestTask extends AsyncTask<Void, Void, String> {

    private String targetId;
    private SharedPreference sharedPreference;
    private ProgressDialog progressDialog;
    Context current;
    private String type;
    private ClickDetectInterface clickDetectInterface;

    public AcceptRejectRequestTask(Context con,String targetId,String type) {

        this.current = con;

        this.targetId = targetId;
        this.type = type;


        this.sharedPreference = new SharedPreference(current);


        // The dialog is shown here rather than in onPreExecute, so it appears as soon as the task
        // object exists. Build the task on the UI thread; the dialog stays up until a non-null
        // reply reaches onPostExecute.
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

        // Stays "" if building or sending the request throws, so onPostExecute gets an empty
        // string, which then fails JSON parsing.
        String result = "";

        try {

            nameValuePair.add(new BasicNameValuePair("user_id", SharedPreference.getUserId()));
            nameValuePair.add(new BasicNameValuePair("target_id", targetId));
            nameValuePair.add(new BasicNameValuePair("type", type));

            ServiceHandler serviceHandler = new ServiceHandler();

            result = serviceHandler.makeServiceCall(
                    WebUrlsClass.AcceptRejectRequestWebService, 2,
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
                // getString throws JSONException when "result" is missing; that is caught below
                // and the callback is skipped.
                String result = jsonObject.getString("result");

                if(result.equalsIgnoreCase("Request Successfull"))
                {
                    // Passes "success" with an empty second argument; any other result value
                    // produces no callback.
                    clickDetectInterface.setCallBack("success","");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.i("JSON RESPONSE------------", "" + response);

        }
    }
    /**
     * Stores the fragment as the callback target; call this before execute.
     */
    public void  addFunction(RequestsScreenFragment requestsScreenFragment){

clickDetectInterface=requestsScreenFragment;

    }

}
