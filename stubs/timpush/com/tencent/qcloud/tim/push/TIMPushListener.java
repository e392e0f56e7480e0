/*
 * Stand-in for the Tencent Cloud push SDK (TIMPush, package com.tencent.qcloud.tim.push), which
 * no registry here serves. Written only from what the app's callers use
 * (com.welrovia.wawaji.shared.utils.PushManager): the listener told when a notification is tapped.
 */
package com.tencent.qcloud.tim.push;

/** Push events; override what you need. The stand-in calls it on the main thread. */
public class TIMPushListener {
    /** The user tapped a push notification; {@code ext} is the extra data the push carried. */
    public void onNotificationClicked(String ext) {
    }
}
