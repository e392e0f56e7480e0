/*
 * Stand-in for the Zego Express SDK: a user in a room (id and display name).
 * Written from the app's calls (platform/rtc/ZegoRtcPlayer.kt, IRtcPlayer.kt, and userID read in
 * shared/ext/Extensions.kt).
 */
package im.zego.zegoexpress.entity;

public class ZegoUser {
    public String userID;
    public String userName;

    public ZegoUser(String userID, String userName) {
        this.userID = userID;
        this.userName = userName;
    }
}
