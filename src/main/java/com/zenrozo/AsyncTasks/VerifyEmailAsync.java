/*
 * Checks one email address with the server during sign-up and hands the verdict to a
 * SignUpOneScreen. The constructor shows a non-cancelable progress dialog. doInBackground posts
 * the email. onPostExecute dismisses the dialog and forwards the "result" text, or a fixed error
 * message if the reply cannot be parsed. addCallBack must be called before execute, since the
 * interface is used without a null check.
 */
package com.zenrozo.AsyncTasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.zenrozo.Interfaces.VerifyMailInterface;
import com.zenrozo.Utilities.ServiceHandler;
import com.zenrozo.Utilities.WebUrlsClass;
import com.zenrozo.clarityapp.R;
import com.zenrozo.clarityapp.SignUpOneScreen;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class VerifyEmailAsync extends AsyncTask<Void, Void, String> {
    Context current;
    private String email;
    private ProgressDialog progressDialog;
    private VerifyMailInterface verifyMailInterface;


    public VerifyEmailAsync(Context con, String email) {
        this.current = con;
        this.email = email;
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
        String json_result = "";
        try {
            List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
            nameValuePair.add(new BasicNameValuePair("email", email));
            ServiceHandler serviceHandler = new ServiceHandler();
            json_result = serviceHandler.makeServiceCall(WebUrlsClass.VerifyEmailWebservice, 2, nameValuePair);
            Log.e("finish", "finish....");
            Log.i("json To send-----", "" + json_result);
            // A body that is not JSON is caught here and only printed; the raw string is still
            // returned for onPostExecute to handle.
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
                // The result string is passed through untouched, so the screen interprets it.
                verifyMailInterface.setCallBackVerifyMail(jsonObject.getString("result"));

            } catch (JSONException e) {
                e.printStackTrace();
                // An empty or malformed reply, including the "" returned after a failed call,
                // produces this message, so the screen hears back for any non-null response.
                verifyMailInterface.setCallBackVerifyMail("Something went wrong. Please try again!");
            }
            Log.i("JSON RESPONSE------------", "" + response);
        }
    }

    public void addCallBack(SignUpOneScreen signUpOneScreen) {
        verifyMailInterface = signUpOneScreen;
    }

}
