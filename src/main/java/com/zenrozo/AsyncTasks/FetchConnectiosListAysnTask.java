/*
 * Fetches the signed-in user's connection list in the background and feeds it, with banner-ad
 * placeholders mixed in, to the ConnectionScreenFragment registered through addFunction.
 * doInBackground posts only user_id to the profile service. onPostExecute parses the reply on the
 * UI thread and picks a path by the result text. On success it stores the two badge counts in
 * AppConstantsClass and builds the list; for a blocked or removed account it clears stored user
 * data and returns to LoginScreen. The Context given must be an Activity for those two paths,
 * since it is cast in order to finish it.
 */
package com.zenrozo.AsyncTasks;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.zenrozo.Beans.ConnectionBeans;
import com.zenrozo.Fragments.ConnectionScreenFragment;
import com.zenrozo.Interfaces.GetConnectionListCallBack;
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

public class FetchConnectiosListAysnTask extends AsyncTask<Void, Void, String> {
    Context current;
    SharedPreference sharedPreference;
    ArrayList<ConnectionBeans> getConnectionList;
    GetConnectionListCallBack getConnectionListCallBack;
   public FetchConnectiosListAysnTask(FragmentActivity fragmentActivity,String postId){
    }
    /**
     * The Context is kept for the toast, the login Intent and the finish call made in
     * onPostExecute.
     */
    public FetchConnectiosListAysnTask(Context activity) {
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
        // Returned unchanged if the service call throws; the empty string then fails JSON parsing
        // and only the log line runs.
        String result="";

        try {


            List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
            nameValuePair.add(new BasicNameValuePair("user_id", SharedPreference.getUserId()));
            ServiceHandler serviceHandler=new ServiceHandler();
            result=serviceHandler.makeServiceCall(WebUrlsClass.FetchProfileWebService,2,nameValuePair);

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
                    // Badge counts go into shared static fields before the list is parsed, so they
                    // are updated even if a later entry fails to parse and no list is delivered.
                    AppConstantsClass.badgeCountNotification=jsonObject.getString("badge_count");
                    AppConstantsClass.badgeChatNotification=jsonObject.getString("chat_count");
                    getConnectionList=new ArrayList<ConnectionBeans>();
                    JSONArray connectionJsonArray=jsonObject.getJSONArray("data");


                    for (int i=0;i<connectionJsonArray.length();i++){
                        ConnectionBeans connectionBeans=new ConnectionBeans();
                        JSONObject connectionJsonObject=connectionJsonArray.getJSONObject(i);
                        connectionBeans.setImageUrl(connectionJsonObject.getString("image_url"));
                        connectionBeans.setLocation(connectionJsonObject.getString("location"));
                        String decodeName=EncodeDecodeMethod.DecodeText(connectionJsonObject.getString("name"));
                        connectionBeans.setName(decodeName);
                        connectionBeans.setUserId(connectionJsonObject.getString("user_id"));
                        connectionBeans.setGender(connectionJsonObject.getString("gender"));

                        // A placeholder goes in before every tenth connection but never before the
                        // first. With 25 connections, placeholders are added before indices 10 and
                        // 20, giving 27 entries: items 0-9, ad, items 10-19, ad, items 20-24.
                        // Positions in the delivered list therefore differ from server indices
                        // after the tenth entry.
                        if (i != 0 && (i % 10 == 0)) {
                            //ADDING BANNER ADS AT EVERY 10 POST
                            ConnectionBeans mbj = new ConnectionBeans();
                            // The placeholder carries only the type marker; its name, image,
                            // location and user fields stay unset.
                            mbj.setType("ad");

                            getConnectionList.add(mbj);
                        }

                        getConnectionList.add(connectionBeans);



                    }

                    // Called even for an empty data array, so the fragment receives an empty list
                    // rather than no call.
                    getConnectionListCallBack.setCallBackConnectionList(getConnectionList);



                }else if (jsonObject.getString("result").equalsIgnoreCase("This account has been blocked by admin. Please sign up again!")) {
                    // Blocked account: the message is shown, stored user data is cleared,
                    // LoginScreen starts and the current activity is finished so the user cannot
                    // navigate back into it.
                    ToastManagerClass.MessageToShow(current, "This account has been blocked by admin. Please sign up again!");
                    SharedPreference.clearUserData();
                    Intent loginScreen = new Intent(current, LoginScreen.class);
                    current.startActivity(loginScreen);
                    ((Activity) current).finish();


                }else if (jsonObject.getString("result").equalsIgnoreCase("This account has been removed by admin. Please sign up again!")){
                    // Removed account takes the same steps as the blocked case; only the message
                    // differs.
                    ToastManagerClass.MessageToShow(current, "This account has been removed by admin. Please sign up again!");
                    SharedPreference.clearUserData();
                    Intent loginScreen = new Intent(current, LoginScreen.class);
                    current.startActivity(loginScreen);
                    ((Activity) current).finish();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
                // Logged after the try whether parsing succeeded, threw, or matched none of the
                // three result texts.
                Log.i("JSON RESPONSE------------", "" + response);

        }
    }
    public void addFunction(ConnectionScreenFragment connectionScreenFragment){
        this.getConnectionListCallBack=connectionScreenFragment;
    }
}
