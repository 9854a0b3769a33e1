/*
 * Asks the server to start a password reset for one email address and hands the outcome to a
 * ForgotPasswordScreen. The constructor shows a non-cancelable progress dialog at once.
 * doInBackground posts the email off the UI thread. onPostExecute parses the reply, dismisses the
 * dialog, reports the "result" text and stores the returned OTP and user id in static fields of
 * AppConstantsClass. callBack must be called before execute, because onPostExecute calls the
 * interface without a null check.
 */
package com.zenrozo.AsyncTasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.zenrozo.Interfaces.SendOtpInterface;
import com.zenrozo.Utilities.AppConstantsClass;
import com.zenrozo.Utilities.ServiceHandler;
import com.zenrozo.Utilities.WebUrlsClass;
import com.zenrozo.clarityapp.ForgotPasswordScreen;
import com.zenrozo.clarityapp.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SendOtpTask extends AsyncTask<Void, Void, String> {
    Context current;
    private SendOtpInterface sendOtpInterface;
    private ProgressDialog progressDialog;
    private String email;

    public SendOtpTask(Context con, String email) {
        this.current = con;
        this.email = email;
        // The dialog is shown here, before execute, and the user cannot cancel it, so it stays up
        // until onPostExecute dismisses it for a non-null response.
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
        // Starting from "" means a failed call returns an empty string; onPostExecute then fails
        // to parse it, prints the JSONException and calls no callback.
        String json_result = "";
        try {
            List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
            nameValuePair.add(new BasicNameValuePair("email", email));
            ServiceHandler serviceHandler = new ServiceHandler();
            json_result = serviceHandler.makeServiceCall(WebUrlsClass.forgotPassword, 2, nameValuePair);
            Log.e("finish", "finish....");
            // the response carries the OTP, so its body is not logged
            Log.i("json To send-----", "response received");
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
                // The callback runs before tempOtp and userid are assigned, so code it triggers
                // synchronously still sees the previous values; a reply without "result" skips all
                // three steps.
                sendOtpInterface.setCallBackOtp(jsonObject.getString("result"));
                AppConstantsClass.tempOtp=jsonObject.getString("otp_key");
                AppConstantsClass.userid=jsonObject.getString("user_id");

            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.i("JSON RESPONSE------------", "response handled");
        }
    }

    public void callBack(ForgotPasswordScreen forgotPasswordScreen) {
        this.sendOtpInterface = forgotPasswordScreen;
    }

}
