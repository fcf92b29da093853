/*
 * Binds a layout that has no variables. Five views and the root are mapped by id into a six-slot
 * array at construction and handed to the parent class. A dirty flag only records whether a rebind
 * is pending.
 */
package com.cydelor.base.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cydelor.base.ViewIds;

public class TextImageBindingImpl extends TextImageBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts includes;
  @Nullable
  private static final SparseIntArray viewIdMap;

  static {
    includes = null;
    viewIdMap = new SparseIntArray();
    // Slot 0 is the root, so these five ids fill slots 1 to 5 of the 6 requested.
    viewIdMap.put(ViewIds.icon, 1);
    viewIdMap.put(ViewIds.accessoryView, 2);
    viewIdMap.put(ViewIds.contentView, 3);
    viewIdMap.put(ViewIds.primaryText, 4);
    viewIdMap.put(ViewIds.secondaryText, 5);
  }

  private final ConstraintLayout rootLayout;
  /**
   * Starts at -1, with every bit set, so the binding reports pending work until executeBindings
   * first runs.
   */
  private long dirtyFlags = -1L;

  public TextImageBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, includes, viewIdMap));
  }

  private TextImageBindingImpl(
      DataBindingComponent bindingComponent,
      View root,
      Object[] bindings
  ) {
    // Slot order differs from parameter order: titleText is slot 4 (primaryText), subtitleText is
    // 5 (secondaryText), priceText is 3 (contentView), iconView is 1 (icon) and tagText is 2
    // (accessoryView).
    super(bindingComponent, root, 0, (TextView) bindings[4], (TextView) bindings[5], (TextView) bindings[3], (ImageView) bindings[1], (TextView) bindings[2])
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
