/*
 * Stand-in for the Zego Express SDK: the engine configuration given to
 * ZegoExpressEngine.setEngineConfig. Written from the app's calls (platform/rtc/ZegoRtcPlayer.kt
 * sets advancedConfig). The stand-in only keeps it.
 */
package im.zego.zegoexpress.entity;

import java.util.HashMap;

public class ZegoEngineConfig {
    public HashMap<String, String> advancedConfig = new HashMap<>();

    public ZegoEngineConfig() {
    }
}
