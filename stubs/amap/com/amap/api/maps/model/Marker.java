/*
 * Stand-in for com.amap.api.maps.model.Marker of the AMap 3D map SDK (see ../MapView.java): a
 * marker's state on the map. An animation set on it counts as played when started; nothing is
 * drawn.
 */
package com.amap.api.maps.model;

import android.graphics.Point;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.animation.Animation;

import java.util.ArrayList;

public final class Marker {
    private static int count;

    private final AMap map;
    private final String id = "Marker" + (++count);
    private LatLng position;
    private String title;
    private String snippet;
    private BitmapDescriptor icon;
    private float zIndex;
    private float anchorU;
    private float anchorV;
    private boolean visible;
    private Object object;
    private boolean removed;
    private long topOrder;
    private Animation animation;

    public Marker(AMap map, MarkerOptions options) {
        this.map = map;
        position = options.getPosition();
        title = options.getTitle();
        snippet = options.getSnippet();
        icon = options.getIcon();
        zIndex = options.getZIndex();
        anchorU = options.getAnchorU();
        anchorV = options.getAnchorV();
        visible = options.isVisible();
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public ArrayList<BitmapDescriptor> getIcons() {
        ArrayList<BitmapDescriptor> icons = new ArrayList<>();
        if (icon != null) icons.add(icon);
        return icons;
    }

    public float getZIndex() {
        return zIndex;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }

    public void setAnchor(float u, float v) {
        anchorU = u;
        anchorV = v;
    }

    public boolean isVisible() {
        return visible && !removed;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public void setToTop() {
        topOrder = map.nextTopOrder();
    }

    public void setAnimation(Animation animation) {
        this.animation = animation;
    }

    public boolean startAnimation() {
        return animation != null;
    }

    public void remove() {
        removed = true;
        map.removeMarker(this);
    }

    /** The marker's current state as options. */
    public MarkerOptions getOptions() {
        return new MarkerOptions().position(position).title(title).snippet(snippet).icon(icon).zIndex(zIndex)
                .anchor(anchorU, anchorV).visible(visible);
    }

    public boolean isRemoved() {
        return removed;
    }

    /** Whether the icon, placed by its anchor at the screen point, covers (x, y). */
    public boolean covers(Point at, float x, float y) {
        // A marker without an icon covers only its own screen point here, while the SDK draws such
        // a marker with its default pin.
        int w = icon == null ? 0 : icon.getWidth();
        int h = icon == null ? 0 : icon.getHeight();
        float left = at.x - anchorU * w;
        float top = at.y - anchorV * h;
        return x >= left && x <= left + w && y >= top && y <= top + h;
    }

    /** Whether this marker draws above the other: set to top later, else the higher z-index. */
    public boolean drawsAbove(Marker other) {
        return topOrder != other.topOrder ? topOrder > other.topOrder : zIndex >= other.zIndex;
    }
}
