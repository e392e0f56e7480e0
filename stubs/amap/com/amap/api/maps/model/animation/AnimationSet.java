/*
 * Stand-in for com.amap.api.maps.model.animation.AnimationSet of the AMap 3D map SDK (see
 * ../../MapView.java).
 */
package com.amap.api.maps.model.animation;

import java.util.ArrayList;
import java.util.List;

public class AnimationSet extends Animation {
    /**
     * Only stored, unlike the SDK, which shares the interpolator.
     */
    private final boolean shareInterpolator;
    private final List<Animation> animations = new ArrayList<>();

    public AnimationSet(boolean shareInterpolator) {
        this.shareInterpolator = shareInterpolator;
    }

    public void addAnimation(Animation animation) {
        animations.add(animation);
    }

    public void cleanAnimation() {
        animations.clear();
    }
}
