/*
 * Stand-in for the Zego Express SDK: the result of ZegoExpressEngine.sendCustomCommand.
 * Written from the app's calls (platform/rtc/ZegoRtcPlayer.kt passes it as a lambda). Called on the
 * main thread.
 */
package im.zego.zegoexpress.callback;

public interface IZegoIMSendCustomCommandCallback {
    void onIMSendCustomCommandResult(int errorCode);
}
