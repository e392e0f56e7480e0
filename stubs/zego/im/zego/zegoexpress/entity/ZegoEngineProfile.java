/*
 * Stand-in for the Zego Express SDK: the profile given to ZegoExpressEngine.createEngine.
 * Written from the app's calls (platform/rtc/ZegoRtcPlayer.kt sets appID, scenario and
 * application). The stand-in only keeps it.
 */
package im.zego.zegoexpress.entity;

import android.app.Application;
import im.zego.zegoexpress.constants.ZegoScenario;

public class ZegoEngineProfile {
    public long appID;
    public ZegoScenario scenario;
    public Application application;

    public ZegoEngineProfile() {
    }
}
