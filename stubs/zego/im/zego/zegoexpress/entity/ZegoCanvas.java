/*
 * Stand-in for the Zego Express SDK: the view a played stream is drawn into.
 * Written from the app's calls (platform/rtc/ZegoRtcPlayer.kt builds it from a TextureView and
 * sets viewMode). The stand-in draws no video, so the view is kept and left alone.
 */
package im.zego.zegoexpress.entity;

import android.view.View;
import im.zego.zegoexpress.constants.ZegoViewMode;

public class ZegoCanvas {
    public View view;
    public ZegoViewMode viewMode;

    public ZegoCanvas(View view) {
        this.view = view;
    }
}
