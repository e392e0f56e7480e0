/*
 * Stand-in for the Tencent Cloud push SDK (TIMPush, package com.tencent.qcloud.tim.push), which
 * no registry here serves. Written only from what the app's callers use
 * (com.welrovia.wawaji.shared.utils.PushManager): the result callback of the push calls.
 */
package com.tencent.qcloud.tim.push;

/** Result of one push call; the stand-in calls it on the main thread. */
public abstract class TIMPushCallback<T> {
    public abstract void onSuccess(T data);

    public abstract void onError(int errCode, String errMsg, T data);
}
