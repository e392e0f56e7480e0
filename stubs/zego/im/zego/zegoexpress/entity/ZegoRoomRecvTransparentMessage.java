/*
 * Stand-in for the Zego Express SDK: a transparent (raw bytes) room message as received by
 * onRecvRoomTransparentMessage. Written from the app's calls (platform/rtc/ZegoRtcPlayer.kt reads
 * content).
 */
package im.zego.zegoexpress.entity;

public class ZegoRoomRecvTransparentMessage {
    public byte[] content;
    public ZegoUser sendUser;

    public ZegoRoomRecvTransparentMessage() {
    }
}
