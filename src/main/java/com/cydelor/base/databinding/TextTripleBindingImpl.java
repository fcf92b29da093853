/*
 * Binds a three-text layout that has no variables. Views are mapped by id into a four-slot array
 * when the binding is constructed and passed to the parent class, with the root kept aside. A
 * dirty flag marks whether a rebind is pending.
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

public class TextTripleBindingImpl extends TextTripleBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts includes;
  @Nullable
  private static final SparseIntArray viewIdMap;

  static {
    includes = null;
    // Slot 0 is the root, so contentView, primaryText and secondaryText take slots 1 to 3.
    viewIdMap = new SparseIntArray();
    viewIdMap.put(ViewIds.contentView, 1);
    viewIdMap.put(ViewIds.primaryText, 2);
    viewIdMap.put(ViewIds.secondaryText, 3);
  }

  private final ConstraintLayout rootLayout;
    private long dirtyFlags = -1L;

  public TextTripleBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, includes, viewIdMap));
  }

  private TextTripleBindingImpl(
      DataBindingComponent bindingComponent,
      View root,
      Object[] bindings
  ) {
    // titleText is slot 2 (primaryText), subtitleText is slot 3 (secondaryText) and priceText is
    // slot 1 (contentView).
    super(bindingComponent, root, 0, (TextView) bindings[2], (TextView) bindings[3], (TextView) bindings[1])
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
    // Requested after the flag is set under the lock, so the scheduled executeBindings sees work
    // pending and then clears it.
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields are bound, so a field change never asks for a rebind.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      dirtyFlags = 0L;
    }
  }
}
