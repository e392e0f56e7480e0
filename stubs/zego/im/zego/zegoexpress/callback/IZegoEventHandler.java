/*
 * Stand-in for the Zego Express SDK: the engine's event handler.
 * Written from the app's calls: platform/rtc/ZegoRtcPlayer.kt subclasses it with
 * `object : IZegoEventHandler()` and overrides the methods below, so each has an empty default
 * body and the parameter types those overrides declare. Called on the main thread.
 */
package im.zego.zegoexpress.callback;

import im.zego.zegoexpress.constants.ZegoPlayerState;
import im.zego.zegoexpress.constants.ZegoPublisherState;
import im.zego.zegoexpress.constants.ZegoRoomStateChangedReason;
import im.zego.zegoexpress.constants.ZegoUpdateType;
import im.zego.zegoexpress.entity.ZegoBroadcastMessageInfo;
import im.zego.zegoexpress.entity.ZegoPlayStreamQuality;
import im.zego.zegoexpress.entity.ZegoRoomRecvTransparentMessage;
import im.zego.zegoexpress.entity.ZegoSoundLevelInfo;
import im.zego.zegoexpress.entity.ZegoStream;
import java.util.ArrayList;
import java.util.HashMap;
import org.json.JSONObject;

public abstract class IZegoEventHandler {

    /** Login (LOGINING, then LOGINED) and logout (LOGOUT) of a room. */
    public void onRoomStateChanged(String roomID, ZegoRoomStateChangedReason reason, int errorCode,
            JSONObject extendedData) {
    }

    /** Streams published by other users in the room, added or deleted. */
    public void onRoomStreamUpdate(String roomID, ZegoUpdateType updateType,
            ArrayList<ZegoStream> streamList, JSONObject extendedData) {
    }

    /** This engine's own published stream started (PUBLISHING) or stopped (NO_PUBLISH). */
    public void onPublisherStateUpdate(String streamID, ZegoPublisherState state, int errorCode,
            JSONObject extendedData) {
    }

    /** Never raised by the stand-in, which captures no audio. */
    public void onCapturedSoundLevelInfoUpdate(ZegoSoundLevelInfo soundLevelInfo) {
    }

    /** Never raised by the stand-in, which plays no audio. Keyed by stream ID. */
    public void onRemoteSoundLevelUpdate(HashMap<String, Float> soundLevels) {
    }

    /** A stream this engine plays started (PLAYING) or stopped (NO_PLAY). */
    public void onPlayerStateUpdate(String streamID, ZegoPlayerState state, int errorCode,
            JSONObject extendedData) {
    }

    /** Raised once after a stream starts playing. */
    public void onPlayerQualityUpdate(String streamID, ZegoPlayStreamQuality quality) {
    }

    /** Never raised by the stand-in, which checks no token. */
    public void onRoomTokenWillExpire(String roomID, int remainTimeInSecond) {
    }

    /** A transparent message sent by another user in the room. */
    public void onRecvRoomTransparentMessage(String roomID,
            ZegoRoomRecvTransparentMessage message) {
    }

    /** Broadcast messages sent by other users in the room. */
    public void onIMRecvBroadcastMessage(String roomID,
            ArrayList<ZegoBroadcastMessageInfo> messageList) {
    }
}
