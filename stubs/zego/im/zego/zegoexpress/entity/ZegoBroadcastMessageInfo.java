/*
 * Stand-in for the Zego Express SDK: one broadcast message as received by
 * onIMRecvBroadcastMessage. Written from the app's calls (platform/rtc/ZegoRtcPlayer.kt reads
 * message and fromUser).
 */
package im.zego.zegoexpress.entity;

public class ZegoBroadcastMessageInfo {
    public String message;
    public long messageID;
    /** Milliseconds since the epoch, taken when the message was sent. */
    public long sendTime;
    public ZegoUser fromUser;

    public ZegoBroadcastMessageInfo() {
    }
}
