/*
 * Searches for pinned users near a point and passes them to the ManagePinFragment registered
 * through addFunction. The constructor captures latitude, longitude and distance as strings.
 * doInBackground posts these with user_id to the nearby-pins search service without checking or
 * converting them. onPostExecute then parses the reply on the UI thread. On success it updates the
 * shared badge counts and builds one NearbyConnectionBeans per data entry; on a blocked or removed
 * account it clears stored user data and sends the user to LoginScreen.
 */
package com.zenrozo.AsyncTasks;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.zenrozo.Beans.NearbyConnectionBeans;
import com.zenrozo.Fragments.ManagePinFragment;
import com.zenrozo.Interfaces.GetSearchedConnectionListInterface;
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

public class FetchNearByConnectionTask extends AsyncTask<Void, Void, String> {
    Context current;
    SharedPreference sharedPreference;
    ArrayList<NearbyConnectionBeans> fetchNearByConnectionsList;
    GetSearchedConnectionListInterface searchedConnectionListInterface;
    String latitude,longitude,distance;
    /**
     * Coordinates and distance are passed through unchanged, so their text format must already
     * match what the search service expects.
     */
    public FetchNearByConnectionTask(Context activity,String latitude,String longitude,String distance) {
        current=activity;
        this.latitude=latitude;
        this.longitude=longitude;
        this.distance=distance;
        sharedPreference=new SharedPreference(current);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Log.e("wait","wait....");
    }

    @Override
    protected String doInBackground(Void... args) {
        // Left empty when the request throws; the empty string then fails JSON parsing in
        // onPostExecute and no callback is made.
        String result="";

        try {


            List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
            nameValuePair.add(new BasicNameValuePair("user_id", SharedPreference.getUserId()));
            nameValuePair.add(new BasicNameValuePair("lat", latitude));
            nameValuePair.add(new BasicNameValuePair("lon", longitude));
            // The requested radius is sent as req_distance; each returned entry carries its own
            // distance field, read separately below.
            nameValuePair.add(new BasicNameValuePair("req_distance", distance));

            ServiceHandler serviceHandler=new ServiceHandler();
            result=serviceHandler.makeServiceCall(WebUrlsClass.SearchNearByPinsWebservice,2,nameValuePair);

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
                    // Badge counts are stored in shared static fields before the data array is
                    // read, so they update even if parsing an entry fails afterwards.
                    AppConstantsClass.badgeCountNotification=jsonObject.getString("badge_count");
                    AppConstantsClass.badgeChatNotification=jsonObject.getString("chat_count");
                    fetchNearByConnectionsList=new ArrayList<NearbyConnectionBeans>();

                    JSONArray connectionJsonArray=jsonObject.getJSONArray("data");
                    for (int i=0;i<connectionJsonArray.length();i++){
                        NearbyConnectionBeans fetchNearByConnections=new NearbyConnectionBeans();
                        JSONObject connectionJsonObject=connectionJsonArray.getJSONObject(i);
                        fetchNearByConnections.setId(connectionJsonObject.getString("id"));
                        fetchNearByConnections.setImageUrl(connectionJsonObject.getString("image_url"));
                        // is_friend and is_requested are kept as raw strings; nothing here turns
                        // them into booleans.
                        fetchNearByConnections.setIsFriend(connectionJsonObject.getString("is_friend"));
                        fetchNearByConnections.setIsRequested(connectionJsonObject.getString("is_requested"));
                        fetchNearByConnections.setLatitude(connectionJsonObject.getString("lat"));
                        fetchNearByConnections.setLongitude(connectionJsonObject.getString("lon"));

                        // name and location are the only two fields passed through DecodeText; the
                        // rest are stored as received.
                        String decodeTextString= EncodeDecodeMethod.DecodeText(connectionJsonObject.getString("name"));
                        fetchNearByConnections.setName(decodeTextString);

                        String decodeLocationString=EncodeDecodeMethod.DecodeText(connectionJsonObject.getString("location"));
                        fetchNearByConnections.setLocation(decodeLocationString);

                        fetchNearByConnections.setUserId(connectionJsonObject.getString("user_id"));
                        fetchNearByConnections.setDistance(connectionJsonObject.getString("distance"));
                        fetchNearByConnections.setCity(connectionJsonObject.getString("city"));
                        fetchNearByConnections.setPinTime(connectionJsonObject.getString("pin_time"));
                        fetchNearByConnectionsList.add(fetchNearByConnections);

                    }

                    // A missing key in any entry throws before this call, so the fragment receives
                    // either the complete list or nothing.
                    searchedConnectionListInterface.getCallBackConnectionList(fetchNearByConnectionsList);
                }else if (jsonObject.getString("result").equalsIgnoreCase("This account has been blocked by admin. Please sign up again!")) {
                    // Blocked account: shows the message, clears stored user data, starts
                    // LoginScreen and finishes the current activity, which requires the Context to
                    // be an Activity.
                    ToastManagerClass.MessageToShow(current, "This account has been blocked by admin. Please sign up again!");
                    SharedPreference.clearUserData();
                    Intent loginScreen = new Intent(current, LoginScreen.class);
                    current.startActivity(loginScreen);
                    ((Activity) current).finish();


                }else if (jsonObject.getString("result").equalsIgnoreCase("This account has been removed by admin. Please sign up again!")){
                    // Removed account repeats the blocked-account sign-out with its own message.
                    ToastManagerClass.MessageToShow(current, "This account has been removed by admin. Please sign up again!");
                    SharedPreference.clearUserData();
                    Intent loginScreen = new Intent(current, LoginScreen.class);
                    current.startActivity(loginScreen);
                    ((Activity) current).finish();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
                 // Logged after the try whether the reply parsed, threw, or matched no known
                 // result text.
                 Log.i("JSON RESPONSE------------", "" + response);

        }
    }
    public void addFunction(ManagePinFragment managePinFragment){
        this.searchedConnectionListInterface=managePinFragment;
    }
}
