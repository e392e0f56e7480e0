/*
 * Stand-in for the Zego Express SDK: the audio device mode given to setAudioDeviceMode.
 * Written from the app's calls (platform/rtc/ZegoRtcPlayer.kt), with only the constants the app
 * or the stand-in uses.
 */
package im.zego.zegoexpress.constants;

public enum ZegoAudioDeviceMode {
    GENERAL
}
