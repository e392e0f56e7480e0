/*
 * Concrete binding for activity_map. A single mapBindings pass fills a 28-slot array, which the
 * private constructor splits into the superclass's typed fields plus a private reference to the
 * CoordinatorLayout root. Variable id 1 sets the map view model, which is only stored.
 * executeBindings clears the dirty flag and writes to no view.
 */
package com.welrovia.wawaji.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welrovia.wawaji.R;

public class ActivityMapBindingImpl extends ActivityMapBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.mapView, 1);
        sViewsWithIds.put(R.id.mapScaleIndicator, 2);
        sViewsWithIds.put(R.id.tvMapScaleDistance, 3);
        sViewsWithIds.put(R.id.mapScaleBar, 4);
        sViewsWithIds.put(R.id.pbMapStores, 5);
        sViewsWithIds.put(R.id.ivBack, 6);
        sViewsWithIds.put(R.id.ivTitle, 7);
        sViewsWithIds.put(R.id.ivMapRatingDisclosure, 8);
        sViewsWithIds.put(R.id.mapFilterBar, 9);
        sViewsWithIds.put(R.id.tvFilterAll, 10);
        sViewsWithIds.put(R.id.ivFilterAllSelected, 11);
        sViewsWithIds.put(R.id.tvFilterAllLabel, 12);
        sViewsWithIds.put(R.id.tvFilterProfessional, 13);
        sViewsWithIds.put(R.id.ivFilterProfessionalSelected, 14);
        sViewsWithIds.put(R.id.tvFilterProfessionalLabel, 15);
        sViewsWithIds.put(R.id.tvFilterEntertainment, 16);
        sViewsWithIds.put(R.id.ivFilterEntertainmentSelected, 17);
        sViewsWithIds.put(R.id.tvFilterEntertainmentLabel, 18);
        sViewsWithIds.put(R.id.tvFilterExchange, 19);
        sViewsWithIds.put(R.id.ivFilterExchangeSelected, 20);
        sViewsWithIds.put(R.id.tvFilterExchangeLabel, 21);
        sViewsWithIds.put(R.id.mapActionButtons, 22);
        sViewsWithIds.put(R.id.ivMapGlobe, 23);
        sViewsWithIds.put(R.id.ivMapLocate, 24);
        sViewsWithIds.put(R.id.pbMapLocate, 25);
        sViewsWithIds.put(R.id.mapBottomSheet, 26);
        sViewsWithIds.put(R.id.mapPanelContainer, 27);
    }
    /**
     * The root is held privately because the abstract parent declares no field for it.
     */
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout mboundView0;

    public ActivityMapBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 28 slots: the root plus the 27 ids mapped above. The count must grow with the table, or
        // the lookups would overrun the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 28, sIncludes, sViewsWithIds));
    }
    private ActivityMapBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are reordered into the parent's alphabetical parameter list. For example, ivBack
        // takes slot 6 and mapView takes slot 1, following the id table above.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.ImageView) bindings[20]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.ImageButton) bindings[23]
            , (android.widget.ImageButton) bindings[24]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.LinearLayout) bindings[22]
            , (android.widget.FrameLayout) bindings[26]
            , (android.widget.HorizontalScrollView) bindings[9]
            , (androidx.fragment.app.FragmentContainerView) bindings[27]
            , (android.widget.FrameLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[2]
            , (com.amap.api.maps.MapView) bindings[1]
            , (android.widget.ProgressBar) bindings[25]
            , (android.widget.ProgressBar) bindings[5]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.TextView) bindings[12]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.TextView) bindings[18]
            , (android.widget.LinearLayout) bindings[19]
            , (android.widget.TextView) bindings[21]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[3]
            );
        // Slot 0 must be a CoordinatorLayout, or this cast throws during construction.
        this.mboundView0 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Marks a rebind as pending, so hasPendingBindings is true until executeBindings.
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only id 1 is handled. Other ids return false, and a value that is not a MapViewModel
        // fails the cast.
        if (1 == variableId) {
            setViewModel((com.welrovia.wawaji.feature.map.vm.MapViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.welrovia.wawaji.feature.map.vm.MapViewModel ViewModel) {
        // Only stores the model. No dirty bit is set and no rebind is requested, so views are not
        // refreshed.
        this.mViewModel = ViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no change ever triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Resets the pending state; there are no expressions to evaluate.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
