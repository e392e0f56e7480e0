/*
 * Stand-in for the Zego Express SDK: how a played video fills its view (ZegoCanvas.viewMode).
 * Written from the app's calls (platform/rtc/ZegoRtcPlayer.kt), with only the constants the app
 * or the stand-in uses.
 */
package im.zego.zegoexpress.constants;

public enum ZegoViewMode {
    ASPECT_FILL
}
