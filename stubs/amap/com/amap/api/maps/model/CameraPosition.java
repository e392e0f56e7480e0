/*
 * Stand-in for com.amap.api.maps.model.CameraPosition of the AMap 3D map SDK (see ../MapView.java).
 * A NaN zoom, used only inside CameraUpdate, keeps the current zoom.
 */
package com.amap.api.maps.model;

import java.util.Objects;

public final class CameraPosition {
    public final LatLng target;
    public final float zoom;
    public final float tilt;
    public final float bearing;

    public CameraPosition(LatLng target, float zoom, float tilt, float bearing) {
        this.target = target;
        this.zoom = zoom;
        this.tilt = tilt;
        this.bearing = bearing;
    }

    public static CameraPosition fromLatLngZoom(LatLng target, float zoom) {
        return new CameraPosition(target, zoom, 0f, 0f);
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof CameraPosition)) return false;
        CameraPosition o = (CameraPosition) other;
        return Objects.equals(target, o.target) && zoom == o.zoom && tilt == o.tilt && bearing == o.bearing;
    }

    @Override
    public int hashCode() {
        return Objects.hash(target, zoom, tilt, bearing);
    }

    @Override
    public String toString() {
        return "target=" + target + ",zoom=" + zoom + ",tilt=" + tilt + ",bearing=" + bearing;
    }
}
