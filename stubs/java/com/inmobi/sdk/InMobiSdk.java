// Stand-in for the InMobi ad SDK's entry point: there is no ad network to set up.
package com.inmobi.sdk;

import android.content.Context;

public class InMobiSdk {

    public enum LogLevel { NONE, ERROR, DEBUG }

    public static void setLogLevel(LogLevel level) {
    }

    public static void init(Context context, String accountId) {
    }
}
