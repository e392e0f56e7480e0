/*
 * Stand-in for the Zego Express SDK: the delivery type of a transparent room message.
 * Written from the app's calls (platform/rtc/ZegoRtcPlayer.kt), with only the constants the app
 * or the stand-in uses.
 */
package im.zego.zegoexpress.constants;

public enum ZegoRoomTransparentMessageType {
    ZEGO_ROOM_TRANSPARENT_MESSAGE_SEQUENCE
}
