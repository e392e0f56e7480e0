/*
 * Fills the preview binding from the inflated tree and keeps one dirty-flag word, which each
 * method reads or writes under this object's lock. Construction maps the views, stores them and
 * then calls invalidateAll; executeBindings later only clears the flags.
 */
package com.welrovia.wawaji.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.welrovia.wawaji.R;

/**
 * Concrete binding for activity_map_photo_preview. It binds no expressions: it maps the three
 * views, keeps the view model and tracks dirty state.
 */
public class ActivityMapPhotoPreviewBindingImpl extends ActivityMapPhotoPreviewBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Keys are view ids and values are slot indexes into the bindings array; slot 0 is kept
        // for the root.
        sViewsWithIds.put(R.id.vpMapPhotoPreview, 1);
        sViewsWithIds.put(R.id.ivMapPhotoPreviewBack, 2);
        sViewsWithIds.put(R.id.tvMapPhotoPreviewIndex, 3);
    }

    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public ActivityMapPhotoPreviewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: the root at 0 plus the three ids mapped to 1 through 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private ActivityMapPhotoPreviewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Views are passed in parameter order, not slot order: slot 2 as ImageView, slot 3 as
        // TextView, slot 1 as ViewPager2. A view of another type at one of those ids throws
        // ClassCastException here, and the 0 means no watched fields.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (androidx.viewpager2.widget.ViewPager2) bindings[1]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Replaces the all-ones initial value with 0x2L; any nonzero value keeps
            // hasPendingBindings true until executeBindings runs.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (1 == variableId) {
            // Only id 1 is accepted, and a value of another class throws ClassCastException here;
            // every other id returns false.
            setViewModel((com.welrovia.wawaji.feature.map.vm.MapStorePhotoPreviewViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(@Nullable com.welrovia.wawaji.feature.map.vm.MapStorePhotoPreviewViewModel ViewModel) {
        // Sets no dirty bit and requests no rebind, since executeBindings reads nothing from the
        // model.
        this.mViewModel = ViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    private long mDirtyFlags = 0xffffffffffffffffL;
}
