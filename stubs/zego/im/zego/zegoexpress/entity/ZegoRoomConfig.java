/*
 * Stand-in for the Zego Express SDK: the options given to loginRoom.
 * Written from the app's calls (platform/rtc/ZegoRtcPlayer.kt sets token and isUserStatusNotify).
 * The stand-in checks no token.
 */
package im.zego.zegoexpress.entity;

public class ZegoRoomConfig {
    public String token = "";
    public boolean isUserStatusNotify;

    public ZegoRoomConfig() {
    }
}
