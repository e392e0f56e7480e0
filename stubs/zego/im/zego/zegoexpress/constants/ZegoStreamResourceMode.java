/*
 * Stand-in for the Zego Express SDK: where a played stream is taken from
 * (ZegoPlayerConfig.resourceMode).
 * Written from the app's calls (platform/rtc/ZegoRtcPlayer.kt), with only the constants the app
 * or the stand-in uses.
 */
package im.zego.zegoexpress.constants;

public enum ZegoStreamResourceMode {
    ONLY_RTC
}
