/*
 * Stand-in for the RUM (real-user monitoring) SDK's entry class, whose service can't be reached
 * from here: it keeps the user name and writes custom logs to logcat instead of uploading them.
 */
package com.tordenix.rum;

import android.util.Log;

public final class AlibabaCloudRum {
    private static final String TAG = "Rum";
    private static volatile String userName;

    private AlibabaCloudRum() {
    }

    public static void setUserName(String name) {
        userName = name;
    }

    public static void setCustomLog(String content, String name) {
        Log.i(TAG, name + " [" + userName + "] " + content);
    }
}
