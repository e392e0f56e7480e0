/*
 * Fills the timer game room binding from an inflated view tree. The static table maps each view ID
 * to an array slot, and mapBindings walks the tree once, placing every view it finds in its slot.
 * The private constructor casts each slot to the matching field type and passes them all up in
 * field order; the root FrameLayout in slot 0 becomes videoRoot. Dirty state is one flag bit
 * guarded by the instance lock: invalidateAll sets it and executeBindings clears it.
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
 * Concrete binding for activity_timer_game_room. It binds no variables or expressions, so the work left is
 * mapping views and tracking dirty state.
 */
public class ActivityTimerGameRoomBindingImpl extends ActivityTimerGameRoomBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // IDs start at 1 because slot 0 is kept for the root. Each number must equal the bindings[]
    // index read in the constructor, or a view would be cast to another field's type and fail.
    sViewsWithIds.put(R.id.btnGuessTime, 1);
    sViewsWithIds.put(R.id.gameInfo, 2);
    sViewsWithIds.put(R.id.ivMainBg, 3);
    sViewsWithIds.put(R.id.ivViewLayout, 4);
    sViewsWithIds.put(R.id.llTopView, 5);
    sViewsWithIds.put(R.id.optionPanel, 6);
    sViewsWithIds.put(R.id.playerVideoViewRed, 7);
    sViewsWithIds.put(R.id.rootChatContainer, 8);
    sViewsWithIds.put(R.id.statePanel, 9);
    sViewsWithIds.put(R.id.timerMatchTimeView, 10);
    sViewsWithIds.put(R.id.topOverlay, 11);
    sViewsWithIds.put(R.id.tvGameTime, 12);
  }

  public ActivityTimerGameRoomBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 13 slots: the root plus the twelve IDs above. A view whose ID is absent from the tree leaves
    // its slot null.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
  }

  private ActivityTimerGameRoomBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.TextView) bindings[1]
        , (android.widget.LinearLayout) bindings[2]
        , (android.widget.ImageView) bindings[3]
        , (android.widget.ImageView) bindings[4]
        , (android.widget.LinearLayout) bindings[5]
        , (com.welrovia.wawaji.feature.pk.ui.widget.OptionPanelView) bindings[6]
        , (com.welrovia.wawaji.feature.pk.ui.view.TimerPlayerVideoView) bindings[7]
        , (com.welrovia.wawaji.feature.pk.ui.widget.ChatWidgetView) bindings[8]
        , (android.widget.FrameLayout) bindings[9]
        , (com.welrovia.wawaji.feature.pk.ui.widget.TimerMatchTimeView) bindings[10]
        , (com.welrovia.wawaji.feature.pk.ui.widget.TopOverlayView) bindings[11]
        , (android.widget.TextView) bindings[12]
        , (android.widget.FrameLayout) bindings[0]
        );
    // videoRoot is slot 0, the root itself, so this clears the root's layout tag now that mapping
    // has read it.
    this.videoRoot.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 0x1L;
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
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // A pass has nothing to write to the views, so clearing the flag is all it does;
      // hasPendingBindings stays false until the next invalidateAll.
      mDirtyFlags = 0;
    }
  }

  private long mDirtyFlags = 0xffffffffffffffffL;
}
