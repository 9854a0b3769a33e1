/*
 * Loads the signed-in user's saved locations in the background and delivers them to the
 * MyPinFragment registered through addFunction. doInBackground posts user_id to the fetch-location
 * service. onPostExecute parses the reply on the UI thread: on success it updates the shared badge
 * counts and builds one FetchLocationBeans per data entry. When the account is blocked or removed
 * it signs the user out to LoginScreen. The callback must be registered before the request
 * completes, as the success path calls it unchecked.
 */
package com.zenrozo.AsyncTasks;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.zenrozo.Beans.FetchLocationBeans;
import com.zenrozo.Fragments.MyPinFragment;
import com.zenrozo.Interfaces.FetchLocationInterface;
import com.zenrozo.Preferences.SharedPreference;
import com.zenrozo.Utilities.AppConstantsClass;
import com.zenrozo.Utilities.EncodeDecodeMethod;
import com.zenrozo.Utilities.ServiceHandler;
import com.zenrozo.Utilities.ToastManagerClass;
import com.zenrozo.Utilities.WebUrlsClass;
import com.zenrozo.clarityapp.LoginScreen;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FetchLocationAsynTask extends AsyncTask<Void, Void, String> {
    Context current;
    SharedPreference sharedPreference;
    ArrayList<FetchLocationBeans> fetchLocationList;
    FetchLocationInterface fetchLocationInterface;
    public FetchLocationAsynTask(Context activity) {
        current=activity;
        sharedPreference=new SharedPreference(current);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Log.e("wait","wait....");
    }

    @Override
    protected String doInBackground(Void... args) {
        // Stays empty if the service call throws; onPostExecute then fails to parse it, catches
        // the JSONException and delivers nothing.
        String result="";

        try {


            List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
            nameValuePair.add(new BasicNameValuePair("user_id", SharedPreference.getUserId()));
            ServiceHandler serviceHandler=new ServiceHandler();
            result=serviceHandler.makeServiceCall(WebUrlsClass.FetchLocationWebService,2,nameValuePair);

            Log.e("finish", "finish....");


            Log.i("json To send-----", "" + result);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    protected void onPostExecute(String response) {


        if (response != null) {
            try {

                JSONObject jsonObject = new JSONObject(response);

                String result=jsonObject.getString("result");
                if (jsonObject.getString("result").equalsIgnoreCase("Request Successfull")){
                    // Written to shared static fields before the data array is read, so the counts
                    // change even when a later entry fails to parse.
                    AppConstantsClass.badgeCountNotification=jsonObject.getString("badge_count");
                    AppConstantsClass.badgeChatNotification=jsonObject.getString("chat_count");
                    fetchLocationList=new ArrayList<FetchLocationBeans>();

                    JSONArray connectionJsonArray=jsonObject.getJSONArray("data");
                    // Each entry maps timestamp, location, id, lat and lon one to one; a missing
                    // key throws out of the loop and no list reaches the fragment.
                    for (int i=0;i<connectionJsonArray.length();i++){
                        FetchLocationBeans fetchLocationBeans=new FetchLocationBeans();
                        JSONObject fetchLocationJsonOject=connectionJsonArray.getJSONObject(i);
                        fetchLocationBeans.setTimestamp(fetchLocationJsonOject.getString("timestamp"));
                        // Only location is decoded; lat and lon stay strings, with no numeric
                        // parsing or range check here.
                        String decodeLocationString=EncodeDecodeMethod.DecodeText(fetchLocationJsonOject.getString("location"));
                        fetchLocationBeans.setLocation(decodeLocationString);
                        fetchLocationBeans.setId(fetchLocationJsonOject.getString("id"));
                        fetchLocationBeans.setLatitude(fetchLocationJsonOject.getString("lat"));
                        fetchLocationBeans.setLongitude(fetchLocationJsonOject.getString("lon"));
                        fetchLocationList.add(fetchLocationBeans);

                    }

                    // Runs on the UI thread, so MyPinFragment may update views directly from the
                    // list.
                    fetchLocationInterface.getLocation(fetchLocationList);
                }else if (jsonObject.getString("result").equalsIgnoreCase("This account has been blocked by admin. Please sign up again!")) {
                    // Blocked account: shows the message, clears stored user data, opens
                    // LoginScreen and finishes the current activity, which requires the Context to
                    // be an Activity.
                    ToastManagerClass.MessageToShow(current, "This account has been blocked by admin. Please sign up again!");
                    SharedPreference.clearUserData();
                    Intent loginScreen = new Intent(current, LoginScreen.class);
                    current.startActivity(loginScreen);
                    ((Activity) current).finish();


                }else if (jsonObject.getString("result").equalsIgnoreCase("This account has been removed by admin. Please sign up again!")){
                    // Removed account follows exactly the same sign-out steps as the blocked case.
                    ToastManagerClass.MessageToShow(current, "This account has been removed by admin. Please sign up again!");
                    SharedPreference.clearUserData();
                    Intent loginScreen = new Intent(current, LoginScreen.class);
                    current.startActivity(loginScreen);
                    ((Activity) current).finish();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
                Log.i("JSON RESPONSE------------", "" + response);

        }
    }
    public void addFunction(MyPinFragment myPinFragment){
        this.fetchLocationInterface=myPinFragment;
    }
}
