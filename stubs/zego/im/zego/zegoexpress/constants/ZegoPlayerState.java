/*
 * Stand-in for the Zego Express SDK: the state reported by onPlayerStateUpdate.
 * Written from the app's calls (platform/rtc/ZegoRtcPlayer.kt), with only the constants the app
 * or the stand-in uses.
 */
package im.zego.zegoexpress.constants;

public enum ZegoPlayerState {
    NO_PLAY,
    PLAY_REQUESTING,
    PLAYING
}
