package com.zenrozo.clarityapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.zenrozo.Utilities.AppConstantsClass;
import com.zenrozo.Utilities.UtilClass;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiNative;
import com.inmobi.sdk.InMobiSdk;

import java.io.IOException;
import java.sql.Timestamp;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the splash for 3000 ms and then opens LoginScreen. Meanwhile it starts GCM registration
 * and loads a native ad; neither is waited on.
 */
public class SplashScreen extends Activity implements InMobiNative.NativeAdListener{


	/**
	 * Tag used on log messages.
	 */
	static final String TAG = "Gcm Register Activity";
	private Context context;

	public static final String REG_ID = "regId";

	private String regId;

	/**
	 * Up to 5 attempts with 4 sleeps between them, each double the last. With a base of 2000 plus
	 * a random 0–999, a start of 2500 gives 2500, 5000, 10000, 20000 ms.
	 */
	private static final int MAX_ATTEMPTS = 5;
	private static final int BACKOFF_MILLI_SECONDS = 2000;
	private static final Random random = new Random();

	GoogleCloudMessaging gcm;

	/**
	 * Check the device to make sure it has the Google Play Services APK. If the
	 * error is not user-recoverable, the activity is finished.
	 */
	private boolean checkPlayServices() {
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		
		if (resultCode != ConnectionResult.SUCCESS) 
		{
			// A recoverable error only returns false with no dialog. The activity is finished only
			// when the error cannot be recovered.
			if (!GooglePlayServicesUtil.isUserRecoverableError(resultCode)) 
			{
				Log.i("registerInBackground", "This device is not supported.");
				finish();
			}
			return false;
		}
		return true;
	}
	
	
	InMobiNative inMobiNativ;
	private static final Long placementId = 0L;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash_screen);

		context = getApplicationContext();

		//check unique device id
		UtilClass.getUniqueDeviceId(context);
		
		InMobiSdk.setLogLevel(InMobiSdk.LogLevel.DEBUG);
		InMobiSdk.init(SplashScreen.this, "YOUR_INMOBI_ACCOUNT_ID");
		inMobiNativ = new InMobiNative(placementId, SplashScreen.this);
		inMobiNativ.load();

		// Check device for Play Services APK. If check succeeds, proceed with
		// GCM registration.
		if (checkPlayServices())
		{
			GetMyGcmRegistrationId();
		} 
		else 
		{
			Toast.makeText(SplashScreen.this, "No Valid Google Play Services APK found.", Toast.LENGTH_LONG).show();
		}

		// Handler execution
		new Handler().postDelayed(new Runnable()
		{

			/*
			 * Showing splash screen with a timer.
			 */
			@Override
			public void run()
			{
				// This method will be executed once the timer is over
				// Start the login activity
				Intent loginIntent = new Intent(SplashScreen.this, LoginScreen.class);
				startActivity(loginIntent);

				// close this activity
				finish();
			}
		}, 3000);
		// 3000 is the delayed time in milliseconds.
	}

	// For GCM purpose
	private void GetMyGcmRegistrationId() 
	{

		// regId is null on each new instance, so from onCreate this branch always calls
		// registerGCM. The stored-id lookup happens there.
		if (TextUtils.isEmpty(regId)) 
		{
			regId = registerGCM();
			Log.i(" registered ID----------------", "" + regId);
		}
		else 
		{
			Log.i("Already registered----------------", "REGISTERED");
		}
	}

	/**
	 * Returns the stored registration ID, starting a background GCM
	 * registration if none is stored yet.
	 */

	private String registerGCM() 
	{

		gcm = GoogleCloudMessaging.getInstance(this);
		// When nothing is stored, registration starts in the background and the still-empty value
		// is returned. The real id arrives later through storeRegistrationId.
		regId = UtilClass.getRegistrationId(context);

		if (TextUtils.isEmpty(regId)) 
		{
			Log.d("registerInBackground", "Starting my gcm Background Task" + regId);
			registerInBackground();

		} 
		else {
			AppConstantsClass.DeviceToken = regId;
			
		}

		return regId;

	}

	/**
	 * Registers the application with GCM servers asynchronously.
	 * <p>
	 * Stores the registration ID in the application's shared preferences.
	 */

	private void registerInBackground() {

		new AsyncTask<Void, Void, Boolean>() {
			String msg = "";

			@Override
			protected Boolean doInBackground(Void... params) {
				long backoff = BACKOFF_MILLI_SECONDS + random.nextInt(1000);

				// Retry registration
				for (int i = 1; i <= MAX_ATTEMPTS; i++) {
					Log.d("registerInBackground", "Attempt #" + i + " to register");
					try

					{

						if (gcm == null) {
							gcm = GoogleCloudMessaging.getInstance(context);
						}

						Log.d("registerInBackground", "Before registerInBackground - gcm Instance: " + gcm);

						// gcm.register blocks on the network, so it runs here in doInBackground
						// and not on the main thread.
						regId = gcm.register(AppConstantsClass.projectId);

						Log.d("registerInBackground", "registerInBackground - regId: " + regId);

						msg = "Device registered, registration ID=" + regId;

						// Persist the regID - no need to register again.
						storeRegistrationId(context, regId);
						return true;
					}

					catch (IOException ex)

					{
						msg = "Error :" + ex.getMessage();

						Log.d("registerInBackground", "Error: " + msg);

						Log.e("Gcm Register Activity", "Failed to register on attempt " + i + ":" + ex);

						// No sleep after the final failed attempt; the task just returns false.
						if (i == MAX_ATTEMPTS) {

							break;
						}

						try {
							Log.d("Gcm Register Activity", "Sleeping for " + backoff + " ms before retry");

							Thread.sleep(backoff);

						} catch (InterruptedException e1) {
							Log.d("Gcm Register Activity", "Thread interrupted: abort remaining retries!");
							// Restores the interrupt status that catching InterruptedException
							// cleared.
							Thread.currentThread().interrupt();
						}

						// increase backoff exponentially
						backoff *= 2;
					}
				}

				return false;
			}

			@Override
			protected void onPostExecute(Boolean result) {

				Log.d("registerInBackground", "AsyncTask completed: " + result);
			}

			/**
			 * Stores the registration ID in the application's
			 * {@code SharedPreferences}.
			 * 
			 * @param context
			 *            application's context.
			 * @param regId
			 *            registration ID
			 */
			private void storeRegistrationId(Context context, String regId) 
			{
				AppConstantsClass.DeviceToken = regId;
				
				final SharedPreferences prefs = getSharedPreferences("GCM_CREDENTIALS", Context.MODE_PRIVATE);
				
				final SharedPreferences.Editor editor = prefs.edit();
				editor.putString(REG_ID, regId);

				long expirationTime = System.currentTimeMillis() + AppConstantsClass.REGISTRATION_EXPIRY_TIME_MS ; // Extend by one week

				Log.v(TAG, "Setting registration expiry time to " + new Timestamp(expirationTime));
				editor.putLong("onServerExpirationTimeMs", expirationTime);
				// commit writes synchronously. That is acceptable here because this runs on the
				// background thread.
				editor.commit();

			}

		}.execute(null, null, null);

	}

	@Override
	public void onAdDismissed(InMobiNative ad) {
		Log.i("ADS DISMISSED !!!!!!!!!!!!!",""+ad);
	}

	@Override
	public void onAdDisplayed(InMobiNative ad) {
		Log.i("ADS DISPLAYED !!!!!!!!!!!!!",""+ad);
		
	}

	@Override
	public void onAdLoadFailed(InMobiNative ad, InMobiAdRequestStatus status) {
		Log.i("ADS STATUS !!!!!!!!!!!!!",""+status.getMessage()+"    NATIVEEEE ads---"+ad.getAdContent());

	}

	@Override
	public void onAdLoadSucceeded(InMobiNative ad) 
	
	{
		try {
			// The ad content is expected to be a JSON string. A parse failure is only printed and
			// does not stop the splash.
			JSONObject content =new JSONObject((String) ad.getAdContent());
		Log.i("ADS ARRIVED !!!!!!!!!!!!!",""+content);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUserLeftApplication(InMobiNative ad) {
		Log.i("ADS LEFT !!!!!!!!!!!!!",""+ad);

		
	}
	
}
