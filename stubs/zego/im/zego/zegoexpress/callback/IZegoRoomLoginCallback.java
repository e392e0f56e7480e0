/*
 * Stand-in for the Zego Express SDK: the result of ZegoExpressEngine.loginRoom.
 * Written from the app's calls (platform/rtc/ZegoRtcPlayer.kt passes it as a lambda). Called on the
 * main thread.
 */
package im.zego.zegoexpress.callback;

import org.json.JSONObject;

public interface IZegoRoomLoginCallback {
    void onRoomLoginResult(int errorCode, JSONObject extendedData);
}
