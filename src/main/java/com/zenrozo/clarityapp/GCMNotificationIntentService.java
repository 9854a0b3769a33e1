package com.zenrozo.clarityapp;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.zenrozo.Preferences.SharedPreference;
import com.google.android.gms.gcm.GoogleCloudMessaging;

/**
 * Handles GCM intents. For known activity types it either broadcasts locally while the app reports
 * itself online, or posts a notification that opens TabScreenActivity.
 */
public class GCMNotificationIntentService extends IntentService {
	/**
	 * Every notification uses this one id, so a new one replaces the previous one.
	 */
	public static final int NOTIFICATION_ID = 1;
	private NotificationManager mNotificationManager;
	NotificationCompat.Builder builder;
	public static final String TAG = "message";
	private SharedPreference mPrefrences;
	// Activity Constants
	private final String COMMENT = "comment";
	private final String LIKEPOST = "like_post";
	private final String ACCEPT_REQUEST = "auto_accept";
	private final String REQUEST = "request";

	public GCMNotificationIntentService() {
		super("GcmIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		// The getMessageType() intent parameter must be the intent you received
		// in your BroadcastReceiver.
		mPrefrences = new SharedPreference(getApplicationContext());
		String messageType = gcm.getMessageType(intent);

		if (!extras.isEmpty()) { // has effect of unparcelling Bundle
			/**
			 * Filter messages based on message type. Since it is likely that
			 * GCM will be extended in the future with new message types, just
			 * ignore any message types you're not interested in, or that you
			 * don't recognize.
			 */
			if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR
					.equals(messageType)) {
				sendNotification(
						"Send error: " + extras.toString(),
						null, null, null, null);
			} else if (
					GoogleCloudMessaging.MESSAGE_TYPE_DELETED
					.equals(messageType)) {
				sendNotification(
						"Deleted messages on server: "+ extras.toString(),
						null, null, null, null);
					
				// If it's a regular GCM message, do some work.
			} else if (
					GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE
					.equals(messageType)) {
					// The "type" extra picks the route. "collapse_key" supplies the notification
					// text.
					Log.i(TAG,"Completed work @ "+SystemClock.elapsedRealtime());
					// Post notification of received message.
					sendNotification(extras.getString("type"),extras.getString("post_id"),extras.getString("user_id"),extras.getString("from"),extras.getString("collapse_key"));
					Log.i(TAG,"Received: "+extras.toString());
			
			}
		}
		// Release the wake lock provided by the WakefulBroadcastReceiver, whatever the message.
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}
	
	// Put the message into a notification and post it.
	private void sendNotification(String type, String postId,String userId,String from,String collapseKey) {
		// Acts only on a non-null type matching one of five names, ignoring case. Anything else is
		// dropped silently.
		Log.d(TAG, "Preparing to send notification...: " + type);
		mNotificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);
		if (type != null && (type.equalsIgnoreCase(COMMENT) || (type.equalsIgnoreCase(LIKEPOST))
				|| (type.equalsIgnoreCase(ACCEPT_REQUEST))|| type.equalsIgnoreCase(REQUEST)||type.equalsIgnoreCase("send_message"))){
			// While online, no notification is posted. Only a local "com.zenrozo.notif" broadcast
			// carrying "chat_type" is sent.
			if (mPrefrences.isOnline()){
				Intent mIntent = new Intent("com.zenrozo.notif");
				mIntent.putExtra("chat_type", type);
				LocalBroadcastManager.getInstance(this).sendBroadcast(mIntent);
			} 
			else
			{
				
				Intent notificationIntent = new Intent(getApplicationContext(),TabScreenActivity.class);
				// "send_message" opens the message view. Every other accepted type opens "screen".
				if(type.equalsIgnoreCase("send_message"))
				{
					notificationIntent.putExtra("notificationscreen", "message");
				}
				else
				{
					notificationIntent.putExtra("notificationscreen", "screen");
				}
				// CLEAR_TOP with SINGLE_TOP reuses an existing TabScreenActivity instead of
				// stacking another copy.
				notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				// Request code 0 with FLAG_CANCEL_CURRENT cancels the earlier pending intent, so
				// the tap carries the newest extras.
				PendingIntent contentIntent = PendingIntent.getActivity(this, 0,notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
				NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
						this)
						.setSmallIcon(R.drawable.logo_clarity)
						.setContentTitle("Clarity")
						.setAutoCancel(true)
						.setStyle(
								new NotificationCompat.BigTextStyle()
										.bigText(collapseKey))
						.setContentText(collapseKey).setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
				mBuilder.setContentIntent(contentIntent);
				mNotificationManager.notify(NOTIFICATION_ID,
						mBuilder.build());
				Log.d(TAG, "Notification sent successfully.");
			}
			
		}
	}
}
