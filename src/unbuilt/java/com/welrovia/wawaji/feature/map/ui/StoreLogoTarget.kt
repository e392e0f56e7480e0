/*
 * Receives a store logo bitmap that Glide loads at marker size and passes it back to the activity.
 * Every outcome removes this target from the activity's storeLogoTargets, keyed by store id. Only
 * success also caches the bitmap in storeLogoBitmaps and then refreshes the markers for that
 * store.
 */
package com.welrovia.wawaji.feature.map.ui

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.welrovia.wawaji.feature.map.data.MapStore

private class StoreLogoTarget(
    markerSize: Int,
    private val activity: MapActivity,
    private val store: MapStore,
) : CustomTarget<Bitmap>(markerSize, markerSize) {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        activity.storeLogoTargets.remove(store.id)
        activity.storeLogoBitmaps.put(store.id, resource)
        activity.updateMarkersForStoreLogo(store.id)
    }

    override fun onLoadCleared(placeholder: Drawable?) {
        activity.storeLogoTargets.remove(store.id)
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        activity.storeLogoTargets.remove(store.id)
    }
}
