/*
 * Stand-in for com.amap.api.maps.AMap of the AMap 3D map SDK (see MapView): the map's state
 * without the native engine. It keeps the camera (Web Mercator, 256-pixel tiles; zoom 3 to 20 as
 * the SDK's) and the markers; a camera change is reported to the listener on the main thread after
 * the call, as the SDK reports its frames; a tap on the view goes to the touch listener and then
 * to the topmost visible marker whose icon covers the point.
 */
package com.amap.api.maps;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class AMap {
    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private static final float MIN_ZOOM = 3f;
    private static final float MAX_ZOOM = 20f;

    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    private final Projection projection = new Projection(this);
    private final List<Marker> markers = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private CameraPosition camera = new CameraPosition(new LatLng(39.924211, 116.397863), 10f, 0f, 0f);
    private Point pointToCenter;
    private OnCameraChangeListener cameraChangeListener;
    private OnMarkerClickListener markerClickListener;
    private OnMapTouchListener mapTouchListener;
    private InfoWindowAdapter infoWindowAdapter;
    private float downX;
    private float downY;
    private long topOrder;
    boolean destroyed;

    AMap(MapView view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Projection getProjection() {
        return projection;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public float getMinZoomLevel() {
        return MIN_ZOOM;
    }

    public float getMaxZoomLevel() {
        return MAX_ZOOM;
    }

    public void moveCamera(CameraUpdate update) {
        changeCamera(update);
    }

    /**
     * The SDK animates the camera over time; in this stub the change applies at once, exactly as
     * in moveCamera.
     */
    public void animateCamera(CameraUpdate update) {
        changeCamera(update);
    }

    /** The screen point that the camera target sits on; the view's centre until set. */
    public void setPointToCenter(int x, int y) {
        pointToCenter = new Point(x, y);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        return marker;
    }

    /** The markers not removed, visible, whose position lies in the view. */
    public List<Marker> getMapScreenMarkers() {
        List<Marker> onScreen = new ArrayList<>();
        for (Marker marker : markers) {
            Point p = projection.toScreenLocation(marker.getPosition());
            if (marker.isVisible() && p.x >= 0 && p.y >= 0 && p.x <= view.getWidth() && p.y <= view.getHeight()) {
                onScreen.add(marker);
            }
        }
        return onScreen;
    }

    public void clear() {
        for (Marker marker : new ArrayList<>(markers)) marker.remove();
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        mapTouchListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        // In this stub the adapter is only stored and no info window is ever drawn, whereas the
        // SDK uses it to build a marker's info window.
        infoWindowAdapter = adapter;
    }

    int width() {
        return view.getWidth();
    }

    int height() {
        return view.getHeight();
    }

    Point center() {
        return pointToCenter != null ? pointToCenter : new Point(view.getWidth() / 2, view.getHeight() / 2);
    }

    /** Called by Marker.remove. */
    public void removeMarker(Marker marker) {
        markers.remove(marker);
    }

    /** Called by Marker.setToTop: later calls draw above earlier ones. */
    public long nextTopOrder() {
        return ++topOrder;
    }

    private void changeCamera(CameraUpdate update) {
        CameraPosition next = update.applyTo(camera);
        float zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, next.zoom));
        final CameraPosition position = new CameraPosition(next.target, zoom, next.tilt, next.bearing);
        camera = position;
        // The SDK calls onCameraChange repeatedly while the camera moves. Here each change gives a
        // single onCameraChange, followed directly by onCameraChangeFinish with the same position.
        main.post(() -> {
            if (destroyed || cameraChangeListener == null) return;
            cameraChangeListener.onCameraChange(position);
            cameraChangeListener.onCameraChangeFinish(position);
        });
    }

    void onTouch(MotionEvent event) {
        if (mapTouchListener != null) mapTouchListener.onTouch(event);
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            int slop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
            if (Math.abs(event.getX() - downX) <= slop && Math.abs(event.getY() - downY) <= slop) {
                Marker marker = markerAt(event.getX(), event.getY());
                if (marker != null && markerClickListener != null) markerClickListener.onMarkerClick(marker);
            }
        }
    }

    private Marker markerAt(float x, float y) {
        Marker hit = null;
        for (Marker marker : markers) {
            if (!marker.isVisible() || !marker.covers(projection.toScreenLocation(marker.getPosition()), x, y)) continue;
            if (hit == null || marker.drawsAbove(hit)) hit = marker;
        }
        return hit;
    }
}
