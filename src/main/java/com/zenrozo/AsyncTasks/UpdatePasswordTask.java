/*
 * Sets a new password for a user who holds a reset OTP and passes the server's answer to an
 * UpdatePasswordScreen. The constructor shows a non-cancelable progress dialog. doInBackground
 * posts the user id, the OTP and the new password. onPostExecute dismisses the dialog and forwards
 * the "result" text, or a fixed error message when the reply cannot be read. addCallBackUpdate
 * must be called before execute.
 */
package com.zenrozo.AsyncTasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.zenrozo.Interfaces.UpdatePasswordInterface;
import com.zenrozo.Utilities.ServiceHandler;
import com.zenrozo.Utilities.WebUrlsClass;
import com.zenrozo.clarityapp.R;
import com.zenrozo.clarityapp.UpdatePasswordScreen;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdatePasswordTask extends AsyncTask<Void, Void, String> {
    Context current;
    UpdatePasswordInterface updatePasswordInterface;
    private ProgressDialog progressDialog;
    private String userid, otp, password;

    public UpdatePasswordTask(Context con, String userid, String otp, String password) {
        this.current = con;
        this.userid = userid;
        this.otp = otp;
        this.password = password;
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
            // All three values are sent exactly as the caller gave them, and nothing here checks
            // them for null or empty.
            nameValuePair.add(new BasicNameValuePair("user_id", userid));
            nameValuePair.add(new BasicNameValuePair("otp_key", otp));
            nameValuePair.add(new BasicNameValuePair("password", password));
            ServiceHandler serviceHandler = new ServiceHandler();
            json_result = serviceHandler.makeServiceCall(WebUrlsClass.UpdatePasswordWebservice, 2, nameValuePair);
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
                // The server's "result" text is forwarded unchanged, so the screen decides what
                // counts as success.
                updatePasswordInterface.setCallBack(jsonObject.getString("result"));

            } catch (JSONException e) {
                e.printStackTrace();
                // For example, a failed request returns "", new JSONObject("") throws, and the
                // screen receives this message instead; a reply missing the "result" key takes the
                // same path.
                updatePasswordInterface.setCallBack("Something went wrong. Please try again!");
            }
            Log.i("JSON RESPONSE------------", "" + response);
        }
    }

    public void addCallBackUpdate(UpdatePasswordScreen updatePasswordScreen) {
        updatePasswordInterface = updatePasswordScreen;
    }


}
