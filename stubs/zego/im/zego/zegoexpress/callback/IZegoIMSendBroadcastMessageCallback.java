/*
 * Stand-in for the Zego Express SDK: the result of ZegoExpressEngine.sendBroadcastMessage.
 * Written from the app's calls (platform/rtc/ZegoRtcPlayer.kt passes it as a lambda). Called on the
 * main thread.
 */
package im.zego.zegoexpress.callback;

public interface IZegoIMSendBroadcastMessageCallback {
    void onIMSendBroadcastMessageResult(int errorCode, long messageID);
}
