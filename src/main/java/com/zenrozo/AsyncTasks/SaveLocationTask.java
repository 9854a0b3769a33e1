/*
 * Saves a location for the signed-in user and reports the outcome to the geo pins dialog; the
 * location is a label, latitude, longitude and city. The constructor captures these values.
 * doInBackground posts them with user_id on a worker thread, and onPostExecute judges the JSON
 * "result" field on the UI thread. Success shows a confirmation toast and then tells the callback
 * "success"; any other result is shown as a toast with the server's own text.
 */
package com.zenrozo.AsyncTasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.zenrozo.Customdialogs.CustomDialogGeoPins;
import com.zenrozo.Interfaces.addLocationInterface;
import com.zenrozo.Preferences.SharedPreference;
import com.zenrozo.Utilities.ServiceHandler;
import com.zenrozo.Utilities.ToastManagerClass;
import com.zenrozo.Utilities.WebUrlsClass;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SaveLocationTask extends AsyncTask<Void, Void, String> {

	Context current;

	private ProgressDialog progressDialog;
	addLocationInterface addLocationInterface;

	private String location,latitude,longitude;
	private SharedPreference sharedPreference;
	String city;

	/**
	 * Latitude and longitude are kept as strings and sent exactly as given, so the caller decides
	 * their format and precision.
	 */
	public SaveLocationTask(Context con,String location,String latitude,String longitude, String cityToSend) {

		this.current = con;
		this.location=location;
		this.latitude=latitude;
		this.longitude=longitude;
		this.city=cityToSend;
		
		sharedPreference=new SharedPreference(current);

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		Log.e("wait", "wait....");

	}

	@Override
	protected String doInBackground(Void... arg0) {

		// If the call throws, "" comes back. It fails to parse, the JSONException is caught, and
		// no toast or callback follows.
		String result = "";
		try {

			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
			nameValuePair.add(new BasicNameValuePair("user_id", SharedPreference.getUserId()));
			nameValuePair.add(new BasicNameValuePair("location", location));
			nameValuePair.add(new BasicNameValuePair("lat", latitude));
			nameValuePair.add(new BasicNameValuePair("lon", longitude));
			nameValuePair.add(new BasicNameValuePair("city", city));

			ServiceHandler serviceHandler = new ServiceHandler();

			result = serviceHandler.makeServiceCall(
					WebUrlsClass.SaveGeoPinsWebservice, 2,
					nameValuePair);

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
				JSONObject jsonObject2 = new JSONObject(response);

				if (jsonObject2.getString("result").equalsIgnoreCase(
						"Request Successfull")) {

					
					ToastManagerClass.MessageToShow(current, " Your Location Added Successfully");
					

					// This is the only use of the callback, so addFunction must be called before a
					// successful reply arrives.
					addLocationInterface.addCallBack("success");

				} else {
					
					ToastManagerClass.MessageToShow(current,
							jsonObject2.getString("result"));
					
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

			Log.i("JSON RESPONSE------------", "" + response);
		}
	}

	public void addFunction(CustomDialogGeoPins customDialogGeoPins) {
		addLocationInterface = customDialogGeoPins;

	}

}
