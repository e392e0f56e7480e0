/*
 * Stand-in for the Zego Express SDK: a transparent (raw bytes) room message to send.
 * Written from the app's calls (platform/rtc/ZegoRtcPlayer.kt sets content, sendType and
 * recvUserList). An empty recvUserList means every other user in the room.
 */
package im.zego.zegoexpress.entity;

import im.zego.zegoexpress.constants.ZegoRoomTransparentMessageType;
import java.util.ArrayList;

public class ZegoRoomSendTransparentMessage {
    public byte[] content = new byte[0];
    public ZegoRoomTransparentMessageType sendType;
    public ArrayList<ZegoUser> recvUserList = new ArrayList<>();

    public ZegoRoomSendTransparentMessage() {
    }
}
