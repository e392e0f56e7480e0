/*
 * Static helpers that keep one process-wide Context and check the INTERNET permission. setContext
 * stores the application context, and getContext falls back to ContextUtils.getApplication() when
 * none is stored.
 */
package com.tordenix.rum.producer.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

public final class Utils {

    private static Context context;

    private Utils() {
    }

    /**
     * Returns false for a null context; otherwise asks PackageManager about the app's own package.
     */
    public static boolean checkInternetPermission(Context context) {
        boolean hasPermission = false;
        if (context == null) {
            return hasPermission;
        }
        PackageManager packageManager = context.getPackageManager();
        if (packageManager.checkPermission(Manifest.permission.INTERNET, context.getPackageName())
                == PackageManager.PERMISSION_GRANTED) {
            hasPermission = true;
        }
        return hasPermission;
    }

    public static Context getContext() {
        if (context == null) {
            // The fallback result is cached; if it is null, the next call tries again.
            context = ContextUtils.getApplication();
        }
        return context;
    }

    public static void setContext(Context context) {
        // Keeping the application context means a short-lived context, such as an Activity, is not
        // held in the static field.
        Utils.context = context != null ? context.getApplicationContext() : null;
    }

}
