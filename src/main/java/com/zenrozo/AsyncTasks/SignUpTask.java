/*
 * Registers a new account with the server and, on success, saves the returned profile locally
 * before notifying a SignUpTwoScreen. The constructor keeps every form value and shows a
 * non-cancelable progress dialog. doInBackground posts all of the values as form fields.
 * onPostExecute dismisses the dialog, parses the reply, stores the profile through
 * SharedPreference.addUserDetail and then calls setCallBack("success"). addCallBack must be called
 * before execute, because the callback is used without a null check.
 */
package com.zenrozo.AsyncTasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.zenrozo.Interfaces.SignUpInterface;
import com.zenrozo.Preferences.SharedPreference;
import com.zenrozo.Utilities.EncodeDecodeMethod;
import com.zenrozo.Utilities.ServiceHandler;
import com.zenrozo.Utilities.WebUrlsClass;
import com.zenrozo.clarityapp.R;
import com.zenrozo.clarityapp.SignUpTwoScreen;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SignUpTask extends AsyncTask<Void, Void, String> {
    Context current;
    private String email, password, name, gender, age, latitude, longitude, location;
    private String about;
    /**
     * withouEncodedName holds the plain name, while the name field holds the encoded form; the two
     * are sent under different keys.
     */
    private String deviceToken, withouEncodedName;
    private SignUpInterface signUpInterface;
    private ProgressDialog progressDialog;
    private SharedPreference sharedPreference;


    public SignUpTask(Context con, String email, String password, String name, String gender, String age, String lati, String longi, String loc, String about, String deviceToken, String withouEncodedName) {
        this.current = con;
        this.email = email;
        this.password = password;
        this.name = name;
        this.gender = gender;
        this.age = age;
        this.latitude = lati;
        this.longitude = longi;
        this.location = loc;
        this.about = about;
        this.deviceToken = deviceToken;
        this.withouEncodedName = withouEncodedName;
        progressDialog = new ProgressDialog(current);
        progressDialog.show();
        progressDialog.setContentView(R.layout.dialog_progress);
        progressDialog.setCancelable(false);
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
            nameValuePair.add(new BasicNameValuePair("email", email));
            nameValuePair.add(new BasicNameValuePair("password", password));
            // The plain withouEncodedName goes out under "name" and the name argument goes out
            // under "encoded_name". Swapping the two constructor arguments would swap these fields
            // on the server.
            nameValuePair.add(new BasicNameValuePair("name", withouEncodedName));
            nameValuePair.add(new BasicNameValuePair("gender", gender));
            nameValuePair.add(new BasicNameValuePair("age", age));
            nameValuePair.add(new BasicNameValuePair("lat", latitude));
            nameValuePair.add(new BasicNameValuePair("lon", longitude));
            nameValuePair.add(new BasicNameValuePair("location", location));
            nameValuePair.add(new BasicNameValuePair("bio", about));
            nameValuePair.add(new BasicNameValuePair("gcm_id", deviceToken));
            nameValuePair.add(new BasicNameValuePair("encoded_name", name));

            ServiceHandler serviceHandler = new ServiceHandler();
            // If an exception is thrown, json_result stays "". onPostExecute cannot parse that, so
            // nothing is saved and the callback is not called.
            json_result = serviceHandler.makeServiceCall(WebUrlsClass.signUpWebservice, 2, nameValuePair);
            Log.e("finish", "finish....");
            Log.i("json To send-----", "" + json_result);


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
                // Decoding "name" comes before the result check, so a reply without "name" throws
                // and skips saving and the callback even when the result is a success.
                String test = EncodeDecodeMethod.DecodeText(jsonObject.getString("name"));

                if (result.equalsIgnoreCase("Request Successfull")) {
                    // All nine getString calls are evaluated before addUserDetail runs. If any key
                    // is missing, a JSONException is thrown, nothing is saved and setCallBack is
                    // not reached. The arguments are passed in a fixed order that must match
                    // addUserDetail's parameters.
                    SharedPreference.addUserDetail(jsonObject.getString("timestamp"),
                            jsonObject.getString("lat"), jsonObject.getString("lon"),
                            jsonObject.getString("email"), jsonObject.getString("age")
                            , jsonObject.getString("name"), jsonObject.getString("gender"), jsonObject.getString("user_id")
                            , jsonObject.getString("image_url"));
                    signUpInterface.setCallBack("success");

                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.i("JSON RESPONSE------------", "" + response);
        }
    }

    public void addCallBack(SignUpTwoScreen signUpTwoScreen) {

        this.signUpInterface = signUpTwoScreen;
    }


}
