/*
 * Stand-in for com.amap.api.maps.CameraUpdate of the AMap 3D map SDK (see MapView): a change to
 * the camera, applied by AMap.moveCamera / animateCamera.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public final class CameraUpdate {
    private final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }

    CameraPosition applyTo(CameraPosition current) {
        return new CameraPosition(position.target != null ? position.target : current.target,
                Float.isNaN(position.zoom) ? current.zoom : position.zoom, position.tilt, position.bearing);
    }
}
