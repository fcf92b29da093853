/*
 * Binds a list screen that has no variables, turning the layout's views into the typed fields of
 * AbstractListBinding. Construction maps views by id into an 11-slot array, casts the slots in the
 * parent's parameter order, tags the root and invalidates once; afterwards a synchronized dirty
 * flag is the only state, set by invalidateAll and cleared by executeBindings.
 */
package com.cydelor.home.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ListBinding extends AbstractListBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // Slots 1 to 10; for example listRecyclerView lands in slot 7, which the private constructor
    // casts to RecyclerView and the parent stores as recyclerView.
    sViewsWithIds.put(com.cydelor.home.Id.spaceView, 1);
    sViewsWithIds.put(com.cydelor.home.Id.listInstructionLayout, 2);
    sViewsWithIds.put(com.cydelor.home.Id.listTitleText, 3);
    sViewsWithIds.put(com.cydelor.home.Id.listSubtitleText, 4);
    sViewsWithIds.put(com.cydelor.home.Id.listScrollView, 5);
    sViewsWithIds.put(com.cydelor.home.Id.listBackButton, 6);
    sViewsWithIds.put(com.cydelor.home.Id.listRecyclerView, 7);
    sViewsWithIds.put(com.cydelor.home.Id.listLeftIcon, 8);
    sViewsWithIds.put(com.cydelor.home.Id.listCloseButton, 9);
    sViewsWithIds.put(com.cydelor.home.Id.listRightIcon, 10);
  }

  private long dirtyFlags = -1L;

  public ListBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    // 11 slots: the root in slot 0 plus the ten ids above.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
  }

  private ListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0, (android.widget.ImageView) bindings[8], (android.widget.ImageView) bindings[10], (android.widget.TextView) bindings[3], (androidx.constraintlayout.widget.ConstraintLayout) bindings[2], (androidx.core.widget.NestedScrollView) bindings[5], (androidx.recyclerview.widget.RecyclerView) bindings[7], (android.widget.TextView) bindings[4], (androidx.constraintlayout.widget.ConstraintLayout) bindings[0], (android.widget.ImageView) bindings[9], (android.widget.ImageView) bindings[6], (android.view.View) bindings[1]);
    // contentLayout is the root here, so this clears the root's plain tag ahead of setRootTag.
    this.contentLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      // Checks for any non-zero value: 1 after invalidateAll gives true, 0 after executeBindings
      // gives false.
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      dirtyFlags = 1L;
    }
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variables are declared in this layout.
        return true;
    }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      dirtyFlags = 0;
    }
  }
}
