/*
 * Binds an editing screen with no variables by locating its views and passing them to
 * AbstractEditBinding. The public constructor has ViewDataBinding.mapBindings fill a 23-slot array
 * from the id table, and the private constructor casts each slot to its view type in the parent's
 * parameter order. After that the binding keeps only a dirty flag: invalidateAll raises it and
 * schedules a rebind, hasPendingBindings reads it, and executeBindings lowers it.
 */
package com.cydelor.home.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class EditBinding extends AbstractEditBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Slots 1 to 22 come from these ids; slot 0 is reserved for the root, which becomes panelLayout.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(com.cydelor.home.Id.editBackIcon, 1);
    sViewsWithIds.put(com.cydelor.home.Id.spaceView, 2);
    sViewsWithIds.put(com.cydelor.home.Id.editLeadingRow, 3);
    sViewsWithIds.put(com.cydelor.home.Id.editInputField, 4);
    sViewsWithIds.put(com.cydelor.home.Id.editDeleteIcon, 5);
    sViewsWithIds.put(com.cydelor.home.Id.editCountText, 6);
    sViewsWithIds.put(com.cydelor.home.Id.editTagList, 7);
    sViewsWithIds.put(com.cydelor.home.Id.editSubtitleText, 8);
    sViewsWithIds.put(com.cydelor.home.Id.editTagContainer, 9);
    sViewsWithIds.put(com.cydelor.home.Id.editClearIcon, 10);
    sViewsWithIds.put(com.cydelor.home.Id.editTagLayout, 11);
    sViewsWithIds.put(com.cydelor.home.Id.editFirstRow, 12);
    sViewsWithIds.put(com.cydelor.home.Id.editHintText, 13);
    sViewsWithIds.put(com.cydelor.home.Id.editDivider, 14);
    sViewsWithIds.put(com.cydelor.home.Id.editSecondRow, 15);
    sViewsWithIds.put(com.cydelor.home.Id.editSearchText, 16);
    sViewsWithIds.put(com.cydelor.home.Id.editAddIcon, 17);
    sViewsWithIds.put(com.cydelor.home.Id.editEmptyView, 18);
    sViewsWithIds.put(com.cydelor.home.Id.editThirdRow, 19);
    sViewsWithIds.put(com.cydelor.home.Id.editTitleText, 20);
    sViewsWithIds.put(com.cydelor.home.Id.editSearchIcon, 21);
    sViewsWithIds.put(com.cydelor.home.Id.editTopDivider, 22);
  }

  /**
   * Initialised to -1L, all bits set, so the binding reports pending work even before the
   * constructor's invalidateAll narrows it to 1.
   */
  private long dirtyFlags = -1L;

  public EditBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    // 23 slots: the root in slot 0 plus the 22 ids above.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds));
  }

  private EditBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Each cast must match both the view's real class and the parent parameter at that position; a
    // mismatch throws ClassCastException when the binding is built.
    super(bindingComponent, root, 0, (android.widget.ImageView) bindings[1], (android.widget.ImageView) bindings[10], (android.widget.ImageView) bindings[5], (android.widget.TextView) bindings[6], (android.widget.EditText) bindings[4], (android.widget.ImageView) bindings[17], (android.widget.ImageView) bindings[21], (androidx.constraintlayout.widget.ConstraintLayout) bindings[9], (android.widget.LinearLayout) bindings[3], (android.widget.LinearLayout) bindings[12], (android.widget.LinearLayout) bindings[15], (android.widget.LinearLayout) bindings[19], (android.view.View) bindings[14], (android.view.View) bindings[18], (android.view.View) bindings[22], (androidx.constraintlayout.widget.ConstraintLayout) bindings[0], (androidx.recyclerview.widget.RecyclerView) bindings[7], (com.cydelor.base.view.TagLayout) bindings[11], (android.widget.TextView) bindings[13], (android.widget.TextView) bindings[16], (android.widget.TextView) bindings[20], (android.widget.TextView) bindings[8], (android.view.View) bindings[2]);
    this.panelLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    // The flag is written under the lock before requestRebind, so the pass that requestRebind
    // schedules finds it set.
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
    // With no expressions in this layout, clearing the flag is the whole pass; hasPendingBindings
    // then returns false until the next invalidateAll.
    synchronized (this) {
      dirtyFlags = 0;
    }
  }
}
