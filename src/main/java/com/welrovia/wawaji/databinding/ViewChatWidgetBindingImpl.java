/*
 * Concrete binding for view_chat_widget. A static id-to-slot table drives mapBindings, which
 * collects the root and eleven child views into an array. The constructor passes those views to
 * the parent in its parameter order, not in slot order. With no variables or observable fields,
 * the dirty flag only records that a rebind is pending.
 */
package com.welrovia.wawaji.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.welrovia.wawaji.R;

public class ViewChatWidgetBindingImpl extends ViewChatWidgetBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Each child id gets a slot from 1 to 11; slot 0 is the root LinearLayout.
   */
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.chatRecyclerView, 1);
    sViewsWithIds.put(R.id.ivCall, 2);
    sViewsWithIds.put(R.id.chatContainer, 3);
    sViewsWithIds.put(R.id.smallInputRoot, 4);
    sViewsWithIds.put(R.id.chatInput, 5);
    sViewsWithIds.put(R.id.chatToggle, 6);
    sViewsWithIds.put(R.id.sendMsgBtn, 7);
    sViewsWithIds.put(R.id.vSpace, 8);
    sViewsWithIds.put(R.id.btnSwitchView, 9);
    sViewsWithIds.put(R.id.btnVoice, 10);
    sViewsWithIds.put(R.id.btnSetting, 11);
  }

  // views
  @NonNull
  private final LinearLayout rootLayout;

  public ViewChatWidgetBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // 12 is the array length: one root plus eleven mapped children.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
  }
  private ViewChatWidgetBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Arguments follow the parent constructor's order, so slots appear out of sequence. The first,
    // btnSetting, is bindings[11] because R.id.btnSetting was put with 11, and chatRecyclerView is
    // bindings[1].
    super(bindingComponent, root, 0
        , (android.widget.ImageView) bindings[11]
        , (android.widget.ImageView) bindings[9]
        , (android.widget.ImageView) bindings[10]
        , (android.widget.LinearLayout) bindings[3]
        , (android.widget.EditText) bindings[5]
        , (androidx.recyclerview.widget.RecyclerView) bindings[1]
        , (android.widget.ImageView) bindings[6]
        , (android.widget.ImageView) bindings[2]
        , (android.widget.TextView) bindings[7]
        , (android.widget.LinearLayout) bindings[4]
        , (android.view.View) bindings[8]
        );
    this.rootLayout = (android.widget.LinearLayout) bindings[0];
    // The root's tag is cleared after mapping. setRootTag then stores this binding on the root
    // view.
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 1 is the only dirty bit this binding uses. Any non-zero value makes hasPendingBindings
        // return true until executeBindings runs.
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
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // Neither argument is read; the method reports true for every variable id.
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Returns false because no observable field is registered, so no change can call for a rebind.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // There are no expressions to evaluate, so running bindings only clears the pending flag.
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
