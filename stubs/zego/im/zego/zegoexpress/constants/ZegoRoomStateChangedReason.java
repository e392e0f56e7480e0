/*
 * Stand-in for the Zego Express SDK: the reason given by onRoomStateChanged. Written from the
 * app's calls (platform/rtc/ZegoRtcPlayer.kt), which compare against these constants and read
 * value() for the ones it does not map itself.
 */
package im.zego.zegoexpress.constants;

public enum ZegoRoomStateChangedReason {
    // The numbers are this stand-in's own. The app reports LOGINED, RECONNECTING and RECONNECTED
    // as 0, 1 and 2 and passes value() through for the rest, so those get 0..2 as well and the
    // other reasons get numbers outside that range.
    LOGINED(0),
    RECONNECTING(1),
    RECONNECTED(2),
    LOGINING(3),
    LOGOUT(4);

    private final int value;

    ZegoRoomStateChangedReason(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
