/*
 * Stand-in for the RUM SDK's ContextUtils: finds the running Application through the
 * framework's ActivityThread.
 */
package com.tordenix.rum.producer.utils;

import android.app.Application;

public final class ContextUtils {
    private ContextUtils() {
    }

    public static Application getApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
