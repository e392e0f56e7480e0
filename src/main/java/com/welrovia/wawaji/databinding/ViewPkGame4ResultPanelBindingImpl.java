/*
 * Binds the four-player PK result panel to fields the superclass declares. A static table gives
 * each view id a slot number, mapBindings fills a 63-slot array while walking the inflated tree,
 * and the constructor casts those slots into superclass fields. The layout has no variables and no
 * observed fields, so the binding lifecycle comes down to one dirty bit. invalidateAll sets the
 * bit and requests a rebind, executeBindings clears it, and hasPendingBindings reports whether it
 * is set.
 */
package com.welrovia.wawaji.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welrovia.wawaji.R;

public class ViewPkGame4ResultPanelBindingImpl extends ViewPkGame4ResultPanelBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;

    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Each entry maps a view id to its index in the bindings array. Indices 1 to 62 are
        // distinct, and slot 0 is the root, which has no entry, so the array needs 63 slots. That
        // is the count the public constructor passes. Adding a view needs a new index here, a
        // larger count and a matching cast in the constructor.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.panelRoot, 1);
        sViewsWithIds.put(R.id.layoutScoreContainer, 2);
        // Slots 3 to 15 hold player one's container followed by its twelve child views. Players
        // two, three and four repeat the same order in 16–28, 29–41 and 42–54, so the same view
        // for the next player is always 13 slots further on.
        sViewsWithIds.put(R.id.layoutP1, 3);
        sViewsWithIds.put(R.id.ivAvatarP1, 4);
        sViewsWithIds.put(R.id.p1Wind, 5);
        sViewsWithIds.put(R.id.ivPlayerNoP1, 6);
        sViewsWithIds.put(R.id.tvNameP1, 7);
        sViewsWithIds.put(R.id.ivRewardSetTypeP1, 8);
        sViewsWithIds.put(R.id.tvWinningNumbersP1, 9);
        sViewsWithIds.put(R.id.tvWinningNumbersValueP1, 10);
        sViewsWithIds.put(R.id.tvShipmentP1, 11);
        sViewsWithIds.put(R.id.tvShipmentValueP1, 12);
        sViewsWithIds.put(R.id.tvRewardSetP1, 13);
        sViewsWithIds.put(R.id.ivWinP1, 14);
        sViewsWithIds.put(R.id.ivNoBoardP1, 15);
        sViewsWithIds.put(R.id.layoutP2, 16);
        sViewsWithIds.put(R.id.ivAvatarP2, 17);
        sViewsWithIds.put(R.id.p2Wind, 18);
        sViewsWithIds.put(R.id.ivPlayerNoP2, 19);
        sViewsWithIds.put(R.id.tvNameP2, 20);
        sViewsWithIds.put(R.id.ivRewardSetTypeP2, 21);
        sViewsWithIds.put(R.id.tvWinningNumbersP2, 22);
        sViewsWithIds.put(R.id.tvWinningNumbersValueP2, 23);
        sViewsWithIds.put(R.id.tvShipmentP2, 24);
        sViewsWithIds.put(R.id.tvShipmentValueP2, 25);
        sViewsWithIds.put(R.id.tvRewardSetP2, 26);
        sViewsWithIds.put(R.id.ivWinP2, 27);
        sViewsWithIds.put(R.id.ivNoBoardP2, 28);
        sViewsWithIds.put(R.id.layoutP3, 29);
        sViewsWithIds.put(R.id.ivAvatarP3, 30);
        sViewsWithIds.put(R.id.p3Wind, 31);
        sViewsWithIds.put(R.id.ivPlayerNoP3, 32);
        sViewsWithIds.put(R.id.tvNameP3, 33);
        sViewsWithIds.put(R.id.ivRewardSetTypeP3, 34);
        sViewsWithIds.put(R.id.tvWinningNumbersP3, 35);
        sViewsWithIds.put(R.id.tvWinningNumbersValueP3, 36);
        sViewsWithIds.put(R.id.tvShipmentP3, 37);
        sViewsWithIds.put(R.id.tvShipmentValueP3, 38);
        sViewsWithIds.put(R.id.tvRewardSetP3, 39);
        sViewsWithIds.put(R.id.ivWinP3, 40);
        sViewsWithIds.put(R.id.ivNoBoardP3, 41);
        sViewsWithIds.put(R.id.layoutP4, 42);
        sViewsWithIds.put(R.id.ivAvatarP4, 43);
        sViewsWithIds.put(R.id.p4Wind, 44);
        sViewsWithIds.put(R.id.ivPlayerNoP4, 45);
        sViewsWithIds.put(R.id.tvNameP4, 46);
        sViewsWithIds.put(R.id.ivRewardSetTypeP4, 47);
        sViewsWithIds.put(R.id.tvWinningNumbersP4, 48);
        sViewsWithIds.put(R.id.tvWinningNumbersValueP4, 49);
        sViewsWithIds.put(R.id.tvShipmentP4, 50);
        sViewsWithIds.put(R.id.tvShipmentValueP4, 51);
        sViewsWithIds.put(R.id.tvRewardSetP4, 52);
        sViewsWithIds.put(R.id.ivWinP4, 53);
        sViewsWithIds.put(R.id.ivNoBoardP4, 54);
        // Slots 55 to 62 hold the views shared by the whole panel: the ticket background and text,
        // the title, and the buttons.
        sViewsWithIds.put(R.id.tvTicketsBg, 55);
        sViewsWithIds.put(R.id.tvTickets, 56);
        sViewsWithIds.put(R.id.tvResultTitle, 57);
        sViewsWithIds.put(R.id.btnNext, 58);
        sViewsWithIds.put(R.id.llUpgrade, 59);
        sViewsWithIds.put(R.id.returnBtn, 60);
        sViewsWithIds.put(R.id.watcherGameBtn, 61);
        sViewsWithIds.put(R.id.btnClose, 62);
    }

    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public ViewPkGame4ResultPanelBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks root once and uses sViewsWithIds to put each view with a listed id
        // into its slot. It returns the array that the private constructor unpacks.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 63, sIncludes, sViewsWithIds));
    }
    private ViewPkGame4ResultPanelBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the superclass constructor's parameter order, not slot order. For
        // example, bindings[62], the btnClose slot, is passed first. The leading 0 is the count of
        // observed local fields. A cast to the wrong widget type throws ClassCastException while
        // the binding is being built.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[62]
            , (android.widget.ImageView) bindings[58]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.ImageView) bindings[30]
            , (android.widget.ImageView) bindings[43]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.ImageView) bindings[28]
            , (android.widget.ImageView) bindings[41]
            , (android.widget.ImageView) bindings[54]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[19]
            , (android.widget.ImageView) bindings[32]
            , (android.widget.ImageView) bindings[45]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[21]
            , (android.widget.ImageView) bindings[34]
            , (android.widget.ImageView) bindings[47]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.ImageView) bindings[27]
            , (android.widget.ImageView) bindings[40]
            , (android.widget.ImageView) bindings[53]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[16]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[29]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[42]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[59]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[18]
            , (android.widget.ImageView) bindings[31]
            , (android.widget.ImageView) bindings[44]
            , (android.widget.FrameLayout) bindings[1]
            , (android.widget.ImageView) bindings[60]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[33]
            , (android.widget.TextView) bindings[46]
            , (android.widget.ImageView) bindings[57]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[39]
            , (android.widget.TextView) bindings[52]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[37]
            , (android.widget.TextView) bindings[50]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[38]
            , (android.widget.TextView) bindings[51]
            , (android.widget.TextView) bindings[56]
            , (android.widget.ImageView) bindings[55]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[35]
            , (android.widget.TextView) bindings[48]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[36]
            , (android.widget.TextView) bindings[49]
            , (android.widget.ImageView) bindings[61]
            );
        // Slot 0 is the root FrameLayout. Its tag is cleared once mapping has read it, and
        // setRootTag then records this binding on root so later binding lookups on that view
        // return this object.
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and schedules the first executeBindings pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // mDirtyFlags is read and written only under this lock, which executeBindings also takes.
        // Bit 0 is the only flag, so setting the value to 1 marks everything dirty.
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // The result is true from invalidateAll until executeBindings clears the flag. The
            // method has no child bindings to consult.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // The layout declares no variables. Nothing is stored, and every id and value yields true.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields were registered, since the count is 0, so a change never triggers a
        // rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clearing the flag is the whole pass. There are no binding expressions, so views keep
        // whatever other code sets on them directly.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
