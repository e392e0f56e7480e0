/*
 * Wraps an inflated item_lucky_list_page view tree, whose root must be a LinearLayout, and exposes
 * six of its descendants as final fields. Both inflate overloads inflate the layout and pass the
 * root to bind. bind looks up each required view by id in a fixed order, then either builds the
 * binding or throws naming the first id it could not find. Nothing is cached or shared between
 * calls: each inflate or bind call produces a new, independent binding over the given views.
 */
package com.welrovia.wawaji.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.welrovia.wawaji.R;

/**
 * Binding for layout {@code item_lucky_list_page}: record tabs, SmartRefresh, and list.
 */
public final class ItemLuckyListPageBinding implements ViewBinding {
    /**
     * Root of the bound tree, kept private and exposed only through getRoot; bind fills it by
     * casting the view it is given to LinearLayout.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ClassicsFooter classicsFooter;

    @NonNull
    public final RadioButton rbAllRecords;

    @NonNull
    public final RadioButton rbLuckyRecords;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final SmartRefreshLayout refreshLayout;

    @NonNull
    public final RadioGroup rgRecordTabs;

    private ItemLuckyListPageBinding(@NonNull LinearLayout rootView,
            @NonNull ClassicsFooter classicsFooter, @NonNull RadioButton rbAllRecords,
            @NonNull RadioButton rbLuckyRecords, @NonNull RecyclerView recyclerView,
            @NonNull SmartRefreshLayout refreshLayout, @NonNull RadioGroup rgRecordTabs) {
        this.rootView = rootView;
        this.classicsFooter = classicsFooter;
        this.rbAllRecords = rbAllRecords;
        this.rbLuckyRecords = rbLuckyRecords;
        this.recyclerView = recyclerView;
        this.refreshLayout = refreshLayout;
        this.rgRecordTabs = rgRecordTabs;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemLuckyListPageBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so the root gets no layout params from a container and is
        // left detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemLuckyListPageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attach set to false lets the inflater build layout params suited to
        // parent without adding the view; adding happens separately below.
        View view = inflater.inflate(R.layout.item_lucky_list_page, parent, false);
        // With attachToParent true the parent must be non-null, otherwise addView throws a
        // NullPointerException.
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static ItemLuckyListPageBinding bind(@NonNull View view) {
        // Each lookup stores its id here first, so after a break it holds the id of the view that
        // was missing.
        int id;
        missingId:
        {
            id = R.id.classicsFooter;
            ClassicsFooter classicsFooter = ViewBindings.findChildViewById(view, id);
            if (classicsFooter == null) {
                break missingId;
            }

            id = R.id.rbAllRecords;
            RadioButton rbAllRecords = ViewBindings.findChildViewById(view, id);
            if (rbAllRecords == null) {
                break missingId;
            }

            id = R.id.rbLuckyRecords;
            RadioButton rbLuckyRecords = ViewBindings.findChildViewById(view, id);
            if (rbLuckyRecords == null) {
                break missingId;
            }

            id = R.id.recyclerView;
            RecyclerView recyclerView = ViewBindings.findChildViewById(view, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.refreshLayout;
            SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(view, id);
            if (refreshLayout == null) {
                break missingId;
            }

            id = R.id.rgRecordTabs;
            RadioGroup rgRecordTabs = ViewBindings.findChildViewById(view, id);
            if (rgRecordTabs == null) {
                break missingId;
            }

            // Every required child was found; the root itself is cast, so a root of another type
            // throws ClassCastException instead.
            return new ItemLuckyListPageBinding((LinearLayout) view, classicsFooter, rbAllRecords,
                    rbLuckyRecords, recyclerView, refreshLayout, rgRecordTabs);
        }
        // For example, if rbAllRecords and rbLuckyRecords are both absent, the break happens at
        // rbAllRecords, and the message names that id in the package:type/entry form returned by
        // getResourceName.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
