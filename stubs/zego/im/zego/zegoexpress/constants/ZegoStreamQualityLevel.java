/*
 * Stand-in for the Zego Express SDK: the quality level in ZegoPlayStreamQuality. Written from the
 * app's calls (platform/rtc/ZegoRtcPlayer.kt reads quality.level.value()). The in-process
 * stand-in has no network, so it only ever reports EXCELLENT.
 */
package im.zego.zegoexpress.constants;

public enum ZegoStreamQualityLevel {
    EXCELLENT(0);

    private final int value;

    ZegoStreamQualityLevel(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
