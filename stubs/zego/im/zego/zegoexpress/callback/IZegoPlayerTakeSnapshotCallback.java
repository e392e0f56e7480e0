/*
 * Stand-in for the Zego Express SDK: the result of ZegoExpressEngine.takePlayStreamSnapshot
 * (the image is null on error).
 * Written from the app's calls (platform/rtc/ZegoRtcPlayer.kt passes it as a lambda). Called on the
 * main thread.
 */
package im.zego.zegoexpress.callback;

import android.graphics.Bitmap;

public interface IZegoPlayerTakeSnapshotCallback {
    void onPlayerTakeSnapshotResult(int errorCode, Bitmap image);
}
