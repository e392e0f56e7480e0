/*
 * Abstract binding for the activity_map screen. It exposes 27 view references for the map, its
 * scale indicator, the category filter bar, the action buttons and a bottom sheet that hosts a
 * fragment container. It also holds a bindable MapViewModel that the concrete subclass stores. The
 * static inflate and bind methods resolve the default component where none is given and cast the
 * library's result for R.layout.activity_map.
 */
package com.welrovia.wawaji.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;

import com.welrovia.wawaji.R;

public abstract class ActivityMapBinding extends androidx.databinding.ViewDataBinding {
    @NonNull
    public final android.widget.ImageView ivBack;
    /**
     * The four ...Selected images pair with the filter rows tvFilterAll, tvFilterProfessional,
     * tvFilterEntertainment and tvFilterExchange, one image per row.
     */
    @NonNull
    public final android.widget.ImageView ivFilterAllSelected;
    @NonNull
    public final android.widget.ImageView ivFilterEntertainmentSelected;
    @NonNull
    public final android.widget.ImageView ivFilterExchangeSelected;
    @NonNull
    public final android.widget.ImageView ivFilterProfessionalSelected;
    @NonNull
    public final android.widget.ImageButton ivMapGlobe;
    @NonNull
    public final android.widget.ImageButton ivMapLocate;
    @NonNull
    public final android.widget.ImageView ivMapRatingDisclosure;
    @NonNull
    public final android.widget.ImageView ivTitle;
    @NonNull
    public final android.widget.LinearLayout mapActionButtons;
    @NonNull
    public final android.widget.FrameLayout mapBottomSheet;
    @NonNull
    public final android.widget.HorizontalScrollView mapFilterBar;
    @NonNull
    public final androidx.fragment.app.FragmentContainerView mapPanelContainer;
    @NonNull
    public final android.widget.FrameLayout mapScaleBar;
    @NonNull
    public final android.widget.LinearLayout mapScaleIndicator;
    /**
     * A map view from the com.amap.api.maps library, held as a plain reference. Nothing in this
     * binding drives its lifecycle.
     */
    @NonNull
    public final com.amap.api.maps.MapView mapView;
    @NonNull
    public final android.widget.ProgressBar pbMapLocate;
    @NonNull
    public final android.widget.ProgressBar pbMapStores;
    /**
     * Although named like a text view, this is a LinearLayout row; its text lives in
     * tvFilterAllLabel. The other tvFilter... rows follow the same pattern.
     */
    @NonNull
    public final android.widget.LinearLayout tvFilterAll;
    @NonNull
    public final android.widget.TextView tvFilterAllLabel;
    @NonNull
    public final android.widget.LinearLayout tvFilterEntertainment;
    @NonNull
    public final android.widget.TextView tvFilterEntertainmentLabel;
    @NonNull
    public final android.widget.LinearLayout tvFilterExchange;
    @NonNull
    public final android.widget.TextView tvFilterExchangeLabel;
    @NonNull
    public final android.widget.LinearLayout tvFilterProfessional;
    @NonNull
    public final android.widget.TextView tvFilterProfessionalLabel;
    @NonNull
    public final android.widget.TextView tvMapScaleDistance;
    /**
     * Written only through the subclass's setViewModel, and null until that call.
     */
    @Bindable
    protected com.welrovia.wawaji.feature.map.vm.MapViewModel mViewModel;

    /**
     * Assigns every view field in parameter order. The subclass passes bindings slots in exactly
     * this order, so adding or moving a view means changing both classes together.
     */
    protected ActivityMapBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ImageView ivBack
        , android.widget.ImageView ivFilterAllSelected
        , android.widget.ImageView ivFilterEntertainmentSelected
        , android.widget.ImageView ivFilterExchangeSelected
        , android.widget.ImageView ivFilterProfessionalSelected
        , android.widget.ImageButton ivMapGlobe
        , android.widget.ImageButton ivMapLocate
        , android.widget.ImageView ivMapRatingDisclosure
        , android.widget.ImageView ivTitle
        , android.widget.LinearLayout mapActionButtons
        , android.widget.FrameLayout mapBottomSheet
        , android.widget.HorizontalScrollView mapFilterBar
        , androidx.fragment.app.FragmentContainerView mapPanelContainer
        , android.widget.FrameLayout mapScaleBar
        , android.widget.LinearLayout mapScaleIndicator
        , com.amap.api.maps.MapView mapView
        , android.widget.ProgressBar pbMapLocate
        , android.widget.ProgressBar pbMapStores
        , android.widget.LinearLayout tvFilterAll
        , android.widget.TextView tvFilterAllLabel
        , android.widget.LinearLayout tvFilterEntertainment
        , android.widget.TextView tvFilterEntertainmentLabel
        , android.widget.LinearLayout tvFilterExchange
        , android.widget.TextView tvFilterExchangeLabel
        , android.widget.LinearLayout tvFilterProfessional
        , android.widget.TextView tvFilterProfessionalLabel
        , android.widget.TextView tvMapScaleDistance
    ) {
        // Superclass setup comes first, and the final fields are assigned after it.
        super(_bindingComponent, _root, _localFieldCount);
        this.ivBack = ivBack;
        this.ivFilterAllSelected = ivFilterAllSelected;
        this.ivFilterEntertainmentSelected = ivFilterEntertainmentSelected;
        this.ivFilterExchangeSelected = ivFilterExchangeSelected;
        this.ivFilterProfessionalSelected = ivFilterProfessionalSelected;
        this.ivMapGlobe = ivMapGlobe;
        this.ivMapLocate = ivMapLocate;
        this.ivMapRatingDisclosure = ivMapRatingDisclosure;
        this.ivTitle = ivTitle;
        this.mapActionButtons = mapActionButtons;
        this.mapBottomSheet = mapBottomSheet;
        this.mapFilterBar = mapFilterBar;
        this.mapPanelContainer = mapPanelContainer;
        this.mapScaleBar = mapScaleBar;
        this.mapScaleIndicator = mapScaleIndicator;
        this.mapView = mapView;
        this.pbMapLocate = pbMapLocate;
        this.pbMapStores = pbMapStores;
        this.tvFilterAll = tvFilterAll;
        this.tvFilterAllLabel = tvFilterAllLabel;
        this.tvFilterEntertainment = tvFilterEntertainment;
        this.tvFilterEntertainmentLabel = tvFilterEntertainmentLabel;
        this.tvFilterExchange = tvFilterExchange;
        this.tvFilterExchangeLabel = tvFilterExchangeLabel;
        this.tvFilterProfessional = tvFilterProfessional;
        this.tvFilterProfessionalLabel = tvFilterProfessionalLabel;
        this.tvMapScaleDistance = tvMapScaleDistance;
    }
    /**
     * Implemented by the subclass, where it only stores the model.
     */
    public abstract void setViewModel(@Nullable com.welrovia.wawaji.feature.map.vm.MapViewModel viewModel);
    @Nullable
    public com.welrovia.wawaji.feature.map.vm.MapViewModel getViewModel() {
        return mViewModel;
    }
    //binding static methods

    @NonNull
    public static ActivityMapBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Uses DataBindingUtil's default component, which may be null.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivityMapBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The cast assumes the library produces this layout's generated binding.
        return (ActivityMapBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.activity_map, root, attachToRoot, component);
    }

    @NonNull
    public static ActivityMapBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        // Inflates with no parent; the caller attaches the returned root.
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivityMapBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        // Passes a null parent and false, so the view is neither attached nor given parent layout
        // parameters.
        return (ActivityMapBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.activity_map, null, false, component);
    }

    @NonNull
    public static ActivityMapBinding bind(@NonNull android.view.View view) {
        // Reuses an inflated activity_map view instead of inflating a new one.
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivityMapBinding bind(@NonNull android.view.View view, @Nullable Object component) {
        // Goes through the inherited static bind with the layout id, and the result is cast to
        // this type.
        return (ActivityMapBinding)bind(component, view, R.layout.activity_map);
    }
}
