/*
 * Holds process-wide mutable static values that screens read and write to share state, together
 * with fixed preference keys, a broadcast action name and a registration expiry period. The values
 * last only as long as the process and start from the initializers shown.
 */
package com.zenrozo.Utilities;

import com.zenrozo.Beans.adBeans;

import java.util.ArrayList;

public class AppConstantsClass
{
    public static String emailValidaterString="[a-zA-Z0-9._-]+@([a-zA-Z0-9-]+\\.)+[a-zA-Z]+";
    public static String tempOtp = "";
    public static String userid="";
    public static String ageUser="";
    public static String locationUser="";
    public static String thoughtsGlobalVariable="";
    public static String postId="";
    public static String targetIdGlobal="";
    public static String isRequestedString="";
    /**
     * Left without an initializer, so this int starts at 0.
     */
    public static int globalListViewPosition;
    public static String connectionRequestFlag="";
    /**
     * Badge counts are kept as strings and start at "0", not as numbers.
     */
    public static String badgeCountNotification="0";
    public static String badgeChatNotification="0";
    public static String userName="";
    public static String commentScreenFlag="";
    public static String manageFragmentFlag="";
    public static String PinsGlobal="";
    /**
     * Null until some caller assigns a list, so readers must check before iterating.
     */
    public static ArrayList<adBeans> adBeansGlobal=null;
    public static String isNotifiedFlag="";
    public static String gpsFlagEnable="";
    public static String isFriend="";
    public static String autoConnectFlag="";
    static final String TAG = "Gcm Register Activity";
    public static final String BROADCAST = "com.zenrozo.notif";
    public static final String REG_ID = "regId";
    public static final String PROPERTY_ON_SERVER_EXPIRATION_TIME =
            "onServerExpirationTimeMs";

    /**
     * 1000 × 3600 × 24 × 7 = 604,800,000 ms, which is seven days; the product fits in an int, so
     * it does not overflow before being widened to long.
     */
    public static final long REGISTRATION_EXPIRY_TIME_MS = 1000 * 3600 * 24 * 7;

    //Google Project Id
    public static String projectId = "YOUR_GCM_PROJECT_ID";

    //Device UserId
    public static String DeviceToken;
    public static String Android_DeviceId;

}
