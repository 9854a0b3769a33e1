/*
 * Keeps the logged-in user's details as string entries in one private SharedPreferences file, plus
 * a boolean online flag. The constructor stores the Context and opens the file in static fields,
 * and every static getter and setter then reads that shared instance, so one construction must
 * happen before any of them is called. Getters return "" for keys that were never written or have
 * been cleared, and clearUserData empties the whole file.
 */
package com.zenrozo.Preferences;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreference {

    /**
     * Static, so each new SharedPreference replaces it, and clearUserData later reopens the file
     * through whichever Context was stored last.
     */
    private static Context mContext;
    static SharedPreferences sharedPreferences;

    static final String MY_PREF_LOGGEDIN_USER_DETAIL = "myPrefrence_user_detail";
    static final String TIMESTAMP = "timestamp";
    static final String LATITUDE = "lat";
    static final String LONGITUDE = "lon";
    static final String EMAIL = "email";
    static final String AGE = "age";
    static final String NAME = "name";
    static final String GENDER = "gender";
    static final String USERID = "user_id";
    static final String ONLINE = "online";
    static final String IMAGE_URL = "image_url";


    /**
     * Until this runs once, sharedPreferences is null and every static method throws
     * NullPointerException; later constructions reopen the same named file.
     */
    public SharedPreference(Context context) {
        mContext = context;
        sharedPreferences = mContext.getSharedPreferences(MY_PREF_LOGGEDIN_USER_DETAIL, Context.MODE_PRIVATE);
    }

    /**
     * All nine values go into one editor and one commit, so they are written together rather than
     * key by key; commit writes synchronously on the calling thread.
     */
    public static void addUserDetail(String timeStamp, String latitude, String longitude, String email,String age,String name,String gender,String userid,String image_url) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(TIMESTAMP, timeStamp);
        editor.putString(LATITUDE, latitude);
        editor.putString(LONGITUDE, longitude);
        editor.putString(EMAIL, email);
        editor.putString(AGE,age);
        editor.putString(NAME,name);
        editor.putString(GENDER,gender);
        editor.putString(USERID,userid);
        editor.putString(IMAGE_URL,image_url);
        editor.commit();
    }

    public static String getTimeStamp() {
        // Each getter falls back to "" when the key is absent, so callers cannot tell a missing
        // value from a stored empty one.
        String timestamp = sharedPreferences.getString(TIMESTAMP, "");
        return timestamp;
    }

    public static String getLatitude() {
        String lat = sharedPreferences.getString(LATITUDE, "");
        return lat;
    }

    public static String getLongitude() {
        String longi = sharedPreferences.getString(LONGITUDE, "");
        return longi;
    }

    public static String getEmail() {
        String email = sharedPreferences.getString(EMAIL, "");
        return email;
    }
    public static String getAge() {
        String age = sharedPreferences.getString(AGE, "");
        return age;
    }

    public static String getName() {
        String name = sharedPreferences.getString(NAME, "");
        return name;
    }

    public static String getGender() {
        String gender = sharedPreferences.getString(GENDER, "");
        return gender;
    }

    public static String getUserId() {
        String userid = sharedPreferences.getString(USERID, "");
        return userid;
    }

    public static String getUserImage() {
        String user_image = sharedPreferences.getString(IMAGE_URL, "");
        return user_image;
    }

    public static void clearUserData() {
        // clear removes every key in the file, including the online flag, so afterwards isOnline
        // returns false and each getter returns "".
        sharedPreferences = mContext.getSharedPreferences(MY_PREF_LOGGEDIN_USER_DETAIL, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * This is an instance method, but it reads the static file, so every instance sees the same
     * flag; it stays false until setOnline stores a value.
     */
    public boolean isOnline() {
        return sharedPreferences.getBoolean(ONLINE, false);
    }

    public void setOnline(boolean value) {

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(ONLINE, value);
        editor.commit();
    }
}
