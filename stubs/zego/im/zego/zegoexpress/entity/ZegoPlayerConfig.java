/*
 * Stand-in for the Zego Express SDK: the options given to startPlayingStream.
 * Written from the app's calls (platform/rtc/ZegoRtcPlayer.kt sets resourceMode). The stand-in
 * only keeps it.
 */
package im.zego.zegoexpress.entity;

import im.zego.zegoexpress.constants.ZegoStreamResourceMode;

public class ZegoPlayerConfig {
    public ZegoStreamResourceMode resourceMode;

    public ZegoPlayerConfig() {
    }
}
