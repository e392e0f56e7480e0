/*
 * Stand-in for the Zego Express SDK: a stream published in a room, as listed by
 * onRoomStreamUpdate. Written from the app's calls (platform/rtc/ZegoRtcPlayer.kt reads streamID
 * and user).
 */
package im.zego.zegoexpress.entity;

public class ZegoStream {
    public ZegoUser user;
    public String streamID;

    public ZegoStream() {
    }
}
