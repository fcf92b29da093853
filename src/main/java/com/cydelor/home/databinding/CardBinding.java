/*
 * Binds a card layout that declares no variables: it collects the layout's views by id into an
 * array and hands them to the parent constructor. A dirty flag, guarded by this binding's lock,
 * records whether a pass is pending; invalidateAll sets it and asks for a rebind, and
 * executeBindings only clears it since it has nothing else to apply.
 */
package com.cydelor.home.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class CardBinding extends AbstractCardBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Maps view ids to slots in the bindings array, leaving slot 0 for the root; cardAlphaImageView,
   * for example, lands in slot 7 and becomes alphaImageView.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(com.cydelor.home.Id.spaceView, 1);
    sViewsWithIds.put(com.cydelor.home.Id.cardRecyclerView, 2);
    sViewsWithIds.put(com.cydelor.home.Id.cardContentLayout, 3);
    sViewsWithIds.put(com.cydelor.home.Id.cardImageView, 4);
    sViewsWithIds.put(com.cydelor.home.Id.cardTextView, 5);
    sViewsWithIds.put(com.cydelor.home.Id.cardDragView, 6);
    sViewsWithIds.put(com.cydelor.home.Id.cardAlphaImageView, 7);
  }

  @NonNull
  private final ConstraintLayout rootLayout;

  private long dirtyFlags = -1L;

  public CardBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    // 8 slots: the root plus the seven ids registered above.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }

  private CardBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0, (com.cydelor.base.view.AlphaImageView) bindings[7], (com.cydelor.base.view.RoundedImageView) bindings[4], (android.widget.ImageView) bindings[6], (android.widget.TextView) bindings[5], (android.widget.RelativeLayout) bindings[3], (androidx.recyclerview.widget.RecyclerView) bindings[2], (android.view.View) bindings[1]);
    this.rootLayout = (ConstraintLayout) bindings[0];
    // Clears the root's plain tag; setRootTag then stores this binding under the library's own key
    // so DataBindingUtil.getBinding can find it.
    this.rootLayout.setTag(null);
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
