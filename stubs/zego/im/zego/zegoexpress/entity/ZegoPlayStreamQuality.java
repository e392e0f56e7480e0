/*
 * Stand-in for the Zego Express SDK: the quality of a played stream, as reported by
 * onPlayerQualityUpdate. Written from the app's calls (platform/rtc/ZegoRtcPlayer.kt reads level
 * and rtt).
 */
package im.zego.zegoexpress.entity;

import im.zego.zegoexpress.constants.ZegoStreamQualityLevel;

public class ZegoPlayStreamQuality {
    public ZegoStreamQualityLevel level;
    /** Round-trip time in milliseconds. */
    public int rtt;

    public ZegoPlayStreamQuality() {
    }
}
