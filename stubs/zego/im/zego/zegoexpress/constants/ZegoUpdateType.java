/*
 * Stand-in for the Zego Express SDK: whether onRoomStreamUpdate reports streams added or deleted.
 * Written from the app's calls (platform/rtc/ZegoRtcPlayer.kt), with only the constants the app
 * or the stand-in uses.
 */
package im.zego.zegoexpress.constants;

public enum ZegoUpdateType {
    ADD,
    DELETE
}
