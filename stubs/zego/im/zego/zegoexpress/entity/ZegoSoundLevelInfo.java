/*
 * Stand-in for the Zego Express SDK: the captured sound level given to
 * onCapturedSoundLevelInfoUpdate. Written from the app's calls (platform/rtc/ZegoRtcPlayer.kt
 * reads soundLevel). The in-process stand-in captures no audio and never reports it.
 */
package im.zego.zegoexpress.entity;

public class ZegoSoundLevelInfo {
    public float soundLevel;

    public ZegoSoundLevelInfo() {
    }
}
