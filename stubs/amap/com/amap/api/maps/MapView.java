/*
 * Stand-in for the map view of the AMap 3D map SDK (com.amap.api.maps.MapView, served as
 * com.amap.api:3dmap). The served view draws through a native engine (libAMapSDK_MAP, built for
 * Android devices) that does not load on the JVM; there its camera never moves and its projection
 * answers zero. This plain view draws no tiles: it holds one AMap that keeps the camera and the
 * markers, and hands each touch to that map (its touch listener, then a tap on the marker under
 * the finger).
 */
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final AMap map = new AMap(this);

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AMap getMap() {
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onLowMemory() {
    }

    /** Ends the map: its markers are removed and it takes no more touches. */
    public void onDestroy() {
        map.clear();
        map.destroyed = true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (!map.destroyed) map.onTouch(event);
        return true;
    }
}
