/*
 * Stand-in for the Zego Express SDK: the state reported by onPublisherStateUpdate.
 * Written from the app's calls (platform/rtc/ZegoRtcPlayer.kt), with only the constants the app
 * or the stand-in uses.
 */
package im.zego.zegoexpress.constants;

public enum ZegoPublisherState {
    NO_PUBLISH,
    PUBLISHING
}
