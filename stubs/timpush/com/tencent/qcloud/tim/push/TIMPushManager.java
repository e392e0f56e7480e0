/*
 * Stand-in for the Tencent Cloud push SDK (TIMPush, package com.tencent.qcloud.tim.push), which
 * no registry here serves. Written only from what the app's callers use
 * (com.welrovia.wawaji.shared.utils.PushManager). It is a local, plain push service: registration
 * always succeeds, the registration ID that was set is kept in memory, and listeners are kept so
 * that a notification tap can be simulated with deliverNotificationClick(String). Every callback
 * and listener runs on the main thread.
 */
package com.tencent.qcloud.tim.push;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TIMPushManager {
    private static TIMPushManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<TIMPushListener> listeners = new CopyOnWriteArrayList<>();
    private volatile String registrationId;

    private TIMPushManager() {
    }

    public static synchronized TIMPushManager getInstance() {
        if (instance == null) {
            instance = new TIMPushManager();
        }
        return instance;
    }

    /** Registers for push; always succeeds, with the kept registration ID (null if none was set). */
    public void registerPush(Context context, int sdkAppId, String appKey,
                             TIMPushCallback<? super String> callback) {
        succeed(callback, registrationId);
    }

    /** Keeps {@code id} as this device's registration ID; always succeeds, with null data. */
    public void setRegistrationID(String id, TIMPushCallback<? super String> callback) {
        registrationId = id;
        succeed(callback, null);
    }

    /** Answers the kept registration ID (null if none was set). */
    public void getRegistrationID(TIMPushCallback<? super String> callback) {
        succeed(callback, registrationId);
    }

    /** Keeps the listener; adding the same listener twice makes it run twice per event. */
    public void addPushListener(TIMPushListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    /**
     * Not an SDK member: the stand-in's way in. Simulates the user tapping a push notification
     * that carries {@code ext}, by calling onNotificationClicked(ext) on every added listener, in
     * the order they were added, on the main thread. For tests and the app's start command.
     */
    public static void deliverNotificationClick(final String ext) {
        final TIMPushManager manager = getInstance();
        manager.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (TIMPushListener listener : manager.listeners) {
                    listener.onNotificationClicked(ext);
                }
            }
        });
    }

    private <T> void succeed(final TIMPushCallback<? super T> callback, final T data) {
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(data);
            }
        });
    }
}
