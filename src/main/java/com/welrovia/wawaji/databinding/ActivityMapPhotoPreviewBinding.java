/*
 * Abstract binding for the map photo preview screen. It exposes a back button, an index label and
 * a ViewPager2, plus a bindable MapStorePhotoPreviewViewModel that the subclass stores. The static
 * methods fall back to the default component when none is given and cast the library's result for
 * R.layout.activity_map_photo_preview.
 */
package com.welrovia.wawaji.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;

import com.welrovia.wawaji.R;

public abstract class ActivityMapPhotoPreviewBinding extends androidx.databinding.ViewDataBinding {
    @NonNull
    public final android.widget.ImageView ivMapPhotoPreviewBack;
    @NonNull
    public final android.widget.TextView tvMapPhotoPreviewIndex;
    /**
     * The ViewPager2 pages the photos; the binding neither sets its adapter nor updates
     * tvMapPhotoPreviewIndex.
     */
    @NonNull
    public final androidx.viewpager2.widget.ViewPager2 vpMapPhotoPreview;
    /**
     * Stays null until the subclass's setViewModel stores a model.
     */
    @Bindable
    protected com.welrovia.wawaji.feature.map.vm.MapStorePhotoPreviewViewModel mViewModel;

    /**
     * Fields are assigned in parameter order, so the subclass must pass its views in this same
     * order.
     */
    protected ActivityMapPhotoPreviewBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ImageView ivMapPhotoPreviewBack
        , android.widget.TextView tvMapPhotoPreviewIndex
        , androidx.viewpager2.widget.ViewPager2 vpMapPhotoPreview
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivMapPhotoPreviewBack = ivMapPhotoPreviewBack;
        this.tvMapPhotoPreviewIndex = tvMapPhotoPreviewIndex;
        this.vpMapPhotoPreview = vpMapPhotoPreview;
    }
    /**
     * Implemented by the generated subclass.
     */
    public abstract void setViewModel(@Nullable com.welrovia.wawaji.feature.map.vm.MapStorePhotoPreviewViewModel viewModel);
    @Nullable
    public com.welrovia.wawaji.feature.map.vm.MapStorePhotoPreviewViewModel getViewModel() {
        return mViewModel;
    }
    //binding static methods

    @NonNull
    public static ActivityMapPhotoPreviewBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Falls back to the default component, which may be null.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivityMapPhotoPreviewBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot false, the parent only supplies layout parameters.
        return (ActivityMapPhotoPreviewBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.activity_map_photo_preview, root, attachToRoot, component);
    }

    @NonNull
    public static ActivityMapPhotoPreviewBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        // Delegates with the default component.
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivityMapPhotoPreviewBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        // No parent and no attachment; the caller adds the returned root.
        return (ActivityMapPhotoPreviewBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.activity_map_photo_preview, null, false, component);
    }

    @NonNull
    public static ActivityMapPhotoPreviewBinding bind(@NonNull android.view.View view) {
        // Delegates with the default component.
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivityMapPhotoPreviewBinding bind(@NonNull android.view.View view, @Nullable Object component) {
        // Binds an already inflated view, which must come from this layout for the cast to
        // succeed.
        return (ActivityMapPhotoPreviewBinding)bind(component, view, R.layout.activity_map_photo_preview);
    }
}
