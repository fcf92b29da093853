/*
 * Binds a layout that has no variables. The views are mapped by id into a three-slot array when
 * the binding is constructed, and the root ConstraintLayout is kept. A dirty flag records whether
 * a rebind is pending until executeBindings clears it.
 */
package com.cydelor.base.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cydelor.base.ViewIds;

public class OneTextBindingImpl extends OneTextBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts includes;
  @Nullable
  private static final SparseIntArray viewIdMap;

  static {
    includes = null;
    viewIdMap = new SparseIntArray();
    // Slot 0 is the root, so these two ids fill slots 1 and 2 of the 3 requested.
    viewIdMap.put(ViewIds.contentView, 1);
    viewIdMap.put(ViewIds.primaryText, 2);
  }

  private final ConstraintLayout rootLayout;
    private long dirtyFlags = -1L;

  public OneTextBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, includes, viewIdMap));
  }

  private OneTextBindingImpl(
      DataBindingComponent bindingComponent,
      View root,
      Object[] bindings
  ) {
    // titleText gets slot 2, the primaryText view. The subtitle parameter gets slot 1, the
    // contentView view, cast to a text view.
    super(bindingComponent, root, 0, (TextView) bindings[2], (TextView) bindings[1])
    ;
    this.rootLayout = (ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  /** The layout declares no variables, so there is nothing to set. */
  @Override
  public boolean setVariable(int variableId, Object variable) {
    return true;
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      return dirtyFlags != 0;
    }
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      dirtyFlags = 1L;
    }
    // The rebind is scheduled after the flag is set, so the scheduled pass sees pending work.
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      dirtyFlags = 0L;
    }
  }

}
