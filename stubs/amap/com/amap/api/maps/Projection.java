/*
 * Stand-in for com.amap.api.maps.Projection of the AMap 3D map SDK (see MapView): screen points
 * from the camera by the Web Mercator formula, 256 * 2^zoom pixels around the world, with the
 * camera target at the map's centre point.
 */
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.VisibleRegion;

public final class Projection {
    private final AMap map;

    Projection(AMap map) {
        this.map = map;
    }

    /**
     * Tilt and bearing are ignored here, unlike the SDK's projection, which follows the tilted and
     * rotated camera.
     */
    public Point toScreenLocation(LatLng latLng) {
        CameraPosition camera = map.getCameraPosition();
        double size = worldSize(camera.zoom);
        Point center = map.center();
        double x = worldX(latLng.longitude, size) - worldX(camera.target.longitude, size) + center.x;
        double y = worldY(latLng.latitude, size) - worldY(camera.target.latitude, size) + center.y;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    public LatLng fromScreenLocation(Point point) {
        CameraPosition camera = map.getCameraPosition();
        double size = worldSize(camera.zoom);
        Point center = map.center();
        double x = worldX(camera.target.longitude, size) + point.x - center.x;
        double y = worldY(camera.target.latitude, size) + point.y - center.y;
        double longitude = x / size * 360.0 - 180.0;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / size))));
        return new LatLng(latitude, longitude);
    }

    public VisibleRegion getVisibleRegion() {
        int w = map.width();
        int h = map.height();
        LatLng nearLeft = fromScreenLocation(new Point(0, h));
        LatLng nearRight = fromScreenLocation(new Point(w, h));
        LatLng farLeft = fromScreenLocation(new Point(0, 0));
        LatLng farRight = fromScreenLocation(new Point(w, 0));
        return new VisibleRegion(nearLeft, nearRight, farLeft, farRight, new LatLngBounds(nearLeft, farRight));
    }

    private static double worldSize(float zoom) {
        return 256.0 * Math.pow(2, zoom);
    }

    private static double worldX(double longitude, double size) {
        return (longitude + 180.0) / 360.0 * size;
    }

    private static double worldY(double latitude, double size) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, latitude))));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size;
    }
}
