package com.zenrozo.Utilities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Log;

public class UtilClass
{
    private static final String APP_VERSION = "appVersion";
    static final String TAG = "Gcm Register Activity";
    public static final String REG_ID = "regId";
    public static String Android_DeviceId;

    /**
     * Gets the current registration id for application on GCM service.
     * <p>
     * If result is empty, the registration has failed.
     *
     * @return registration id, or empty string if the registration is not
     * complete.
     */

    @SuppressLint("NewApi")
    public static String getRegistrationId(Context context)
    {
        // Reads from the "GCM_CREDENTIALS" file, not from the user-detail preferences.
        final SharedPreferences prefs = context.getSharedPreferences("GCM_CREDENTIALS", Context.MODE_PRIVATE);
        String registrationId = prefs.getString(REG_ID, "");
        // An empty string is the only signal that registration is incomplete; callers must test
        // for it.
        if (registrationId.isEmpty())
        {
            Log.i(TAG, "Registration not found.");
            return "";
        }
        return registrationId;
    }


/**
 * Returns Settings.Secure.ANDROID_ID and also caches it in UtilClass.Android_DeviceId.
 */
public static String getUniqueDeviceId(Context con)
{
    Android_DeviceId =Settings.Secure.getString(con.getContentResolver(), Settings.Secure.ANDROID_ID);

    return Android_DeviceId;
}
}
