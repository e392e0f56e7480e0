/*
 * Stand-in for the Zego Express SDK: told when ZegoExpressEngine.destroyEngine has finished.
 * Written from the app's calls (platform/rtc/ZegoRtcPlayer.kt passes null). Called on the main
 * thread.
 */
package im.zego.zegoexpress.callback;

public interface IZegoDestroyCompletionCallback {
    void onDestroyCompletion();
}
