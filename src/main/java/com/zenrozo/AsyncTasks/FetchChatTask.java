/*
 * Loads the chat history between the signed-in user and one target user on a worker thread and
 * hands the parsed messages to a fragment callback on the UI thread. The constructor stores the
 * target id and addFunction registers the MessengingScreenFragment as the callback. execute() then
 * runs doInBackground, which posts user_id and target_id to the fetch-chat service, and then
 * onPostExecute, which turns the JSON data array into ChatBeans. addFunction has to be called
 * before the request completes, because the success path calls the callback without checking it.
 */
package com.zenrozo.AsyncTasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.zenrozo.Beans.ChatBeans;
import com.zenrozo.Fragments.MessengingScreenFragment;
import com.zenrozo.Interfaces.FetchChatInterface;
import com.zenrozo.Preferences.SharedPreference;
import com.zenrozo.Utilities.EncodeDecodeMethod;
import com.zenrozo.Utilities.ServiceHandler;
import com.zenrozo.Utilities.WebUrlsClass;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FetchChatTask extends AsyncTask<Void,Void,String> {
    Context current;
    SharedPreference sharedPreference;
    ArrayList<ChatBeans> getChatList;
    FetchChatInterface fetchChatInterface;
    String target_id;
    public FetchChatTask(Context activity,String target_Id) {
        current=activity;
        sharedPreference=new SharedPreference(current);
        target_id=target_Id;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Log.e("wait","wait....");
    }

    @Override
    protected String doInBackground(Void... args) {
        // Starts as the empty string so a failure inside the try still returns a value; an empty
        // string then fails JSONObject parsing in onPostExecute, the JSONException is caught
        // there, and no callback is made.
        String result="";

        try {


            List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
            // The user id is read through the static SharedPreference accessor, not through the
            // instance built in the constructor.
            nameValuePair.add(new BasicNameValuePair("user_id", SharedPreference.getUserId()));
            nameValuePair.add(new BasicNameValuePair("target_id", target_id));
            ServiceHandler serviceHandler=new ServiceHandler();
            result=serviceHandler.makeServiceCall(WebUrlsClass.fetchChatWebService,2,nameValuePair);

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
                // Only a result text equal to this literal, ignoring case, counts as success; any
                // other result is just logged below.
                if (jsonObject.getString("result").equalsIgnoreCase("Request Successfull")){
                    getChatList=new ArrayList<ChatBeans>();
                    JSONArray connectionJsonArray=jsonObject.getJSONArray("data");
                    for (int i=0;i<connectionJsonArray.length();i++){
                        ChatBeans chatBeans=new ChatBeans();
                        JSONObject chatJsonObject=connectionJsonArray.getJSONObject(i);
                        // getString throws JSONException for a missing key, which abandons the
                        // whole loop, so one incomplete entry means no messages are delivered at
                        // all.
                        chatBeans.setId(chatJsonObject.getString("id"));
                        // Only the message text goes through DecodeText; every other field is
                        // stored as the server sent it.
                        String decodeMessage= EncodeDecodeMethod.DecodeText(chatJsonObject.getString("message"));
                        chatBeans.setMessage(decodeMessage);
                        chatBeans.setMessageTime(chatJsonObject.getString("message_time"));
                        chatBeans.setMyMessage(chatJsonObject.getString("my_message"));
                        chatBeans.setTargetId(chatJsonObject.getString("target_id"));
                        chatBeans.setUserId(chatJsonObject.getString("user_id"));
                        getChatList.add(chatBeans);
                    }
                    fetchChatInterface.setCallBack(getChatList);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
                Log.i("JSON RESPONSE------------", "" + response);

        }
    }
    public void addFunction(MessengingScreenFragment messengingScreenFragment){
        this.fetchChatInterface=messengingScreenFragment;
    }
}
