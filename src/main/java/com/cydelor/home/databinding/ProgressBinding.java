/*
 * Binds a progress screen that includes two sub-layouts and holds two ViewStub proxies, and
 * coordinates rebinding across all of them. The constructor maps 24 slots, wraps the stubs, links
 * the included bindings and stub proxies to this binding, then invalidates everything. A dirty
 * flag with separate bits records pending work; hasPendingBindings also asks both included
 * bindings, and executeBindings clears the flag and then runs the included bindings and any
 * inflated stub bindings.
 */
package com.cydelor.home.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ProgressBinding extends AbstractProgressBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // 24 slots in total. The includes live inside slot 1, the content layout, and take slots 2 and
    // 3, which the private constructor casts to ImageViewsBindingBase and HomeBannerBindingBase;
    // the ids below take slots 4 to 23.
    sIncludes = new ViewDataBinding.IncludedLayouts(24);
    sIncludes.setIncludes(1, new String[] {"home_layout_homepage_title", "home_layout_homepage_content"}, new int[] {2, 3}, new int[] {com.cydelor.home.LayoutRes.homeLayoutHomepageTitle, com.cydelor.home.LayoutRes.homeLayoutHomepageContent});
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(com.cydelor.home.Id.spaceView, 4);
    sViewsWithIds.put(com.cydelor.home.Id.progressOverlayTop, 5);
    sViewsWithIds.put(com.cydelor.home.Id.progressHeaderLayout, 6);
    sViewsWithIds.put(com.cydelor.home.Id.progressLoadingAnimation, 7);
    sViewsWithIds.put(com.cydelor.home.Id.progressLeftIcon, 8);
    sViewsWithIds.put(com.cydelor.home.Id.progressRightIcon, 9);
    sViewsWithIds.put(com.cydelor.home.Id.progressGroup, 10);
    sViewsWithIds.put(com.cydelor.home.Id.progressPlayButton, 11);
    sViewsWithIds.put(com.cydelor.home.Id.progressPauseButton, 12);
    sViewsWithIds.put(com.cydelor.home.Id.progressLayout, 13);
    sViewsWithIds.put(com.cydelor.home.Id.progressMessageText, 14);
    sViewsWithIds.put(com.cydelor.home.Id.progressView, 15);
    sViewsWithIds.put(com.cydelor.home.Id.progressSecondaryView, 16);
    sViewsWithIds.put(com.cydelor.home.Id.progressTopLayout, 17);
    sViewsWithIds.put(com.cydelor.home.Id.progressCloseIcon, 18);
    sViewsWithIds.put(com.cydelor.home.Id.progressTitleText, 19);
    sViewsWithIds.put(com.cydelor.home.Id.progressSubtitleText, 20);
    sViewsWithIds.put(com.cydelor.home.Id.progressDoneAnimation, 21);
    sViewsWithIds.put(com.cydelor.home.Id.progressTitleStub, 22);
    sViewsWithIds.put(com.cydelor.home.Id.progressContentStub, 23);
  }

  private long dirtyFlags = -1L;

  public ProgressBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds));
  }

  private ProgressBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Local field count 2 covers the two included bindings, numbered 0 and 1 in onFieldChange;
    // slot 0, the root, is passed as footerLayout.
    super(bindingComponent, root, 2, (androidx.constraintlayout.widget.ConstraintLayout) bindings[13], (androidx.constraintlayout.widget.ConstraintLayout) bindings[1], (androidx.constraintlayout.widget.ConstraintLayout) bindings[6], (androidx.constraintlayout.widget.ConstraintLayout) bindings[17], (com.cydelor.base.view.FaceFusionProgressView) bindings[15], (androidx.constraintlayout.widget.Group) bindings[10], (com.cydelor.home.databinding.HomeBannerBindingBase) bindings[3], (com.cydelor.home.databinding.ImageViewsBindingBase) bindings[2], (android.widget.ImageView) bindings[8], (android.widget.ImageView) bindings[9], (android.widget.ImageView) bindings[18], (androidx.appcompat.widget.AppCompatImageView) bindings[11], (androidx.appcompat.widget.AppCompatImageView) bindings[12], (com.airbnb.lottie.LottieAnimationView) bindings[7], (com.cydelor.base.view.FaceFusionProgressView) bindings[16], (com.airbnb.lottie.LottieAnimationView) bindings[21], (androidx.constraintlayout.widget.ConstraintLayout) bindings[0], (android.widget.TextView) bindings[14], (android.widget.TextView) bindings[19], (android.widget.TextView) bindings[20], new androidx.databinding.ViewStubProxy((ViewStub) bindings[22]), (android.view.View) bindings[5], (android.view.View) bindings[4], new androidx.databinding.ViewStubProxy((ViewStub) bindings[23]));
    this.contentLayout.setTag(null);
    // Links each included binding to this one, so their rebind requests are forwarded here instead
    // of being scheduled on their own; this must precede invalidateAll below.
    setContainedBinding(this.titleBinding);
    setContainedBinding(this.contentBinding);
    this.footerLayout.setTag(null);
    // Gives the stub proxies this binding, so a layout they inflate later is bound with this
    // binding's component and run from its executeBindings.
    this.titleStub.setContainingBinding(this);
    this.contentStub.setContainingBinding(this);
    setRootTag(root);
    invalidateAll();
  }

  private boolean onChangeTitleBinding(HomeBannerBindingBase TitleBinding, int fieldId) {
    // Only a change reported under com.cydelor.home.ZeroIds.NONE marks the title bit 0x2 and
    // returns true; any other field id returns false. From a clean flag of 0 the result is 0x2.
    if (fieldId == com.cydelor.home.ZeroIds.NONE) {
      synchronized (this) {
        dirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }

  private boolean onChangeContentBinding(ImageViewsBindingBase ContentBinding, int fieldId) {
    // Same rule as for the title, but sets bit 0x1; title then content changes leave 0x3.
    if (fieldId == com.cydelor.home.ZeroIds.NONE) {
      synchronized (this) {
        dirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    // Own flag first, then the included bindings, so a change made only inside an included layout
    // still counts as pending here.
    if (contentBinding.hasPendingBindings()) {
      return true;
    }
    if (titleBinding.hasPendingBindings()) {
      return true;
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // 0x4 marks a full invalidation, distinct from the 0x1 and 0x2 change bits; both included
      // bindings are invalidated too before one rebind is requested.
      dirtyFlags = 0x4L;
    }
    contentBinding.invalidateAll();
    titleBinding.invalidateAll();
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangeContentBinding((ImageViewsBindingBase) object, fieldId);
      case 1 :
        return onChangeTitleBinding((HomeBannerBindingBase) object, fieldId);
    }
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
      // Cleared before the children run, so a change arriving during their passes sets a fresh bit
      // and stays pending instead of being wiped.
      dirtyFlags = 0;
    }
    ViewDataBinding.executeBindingsOn(contentBinding);
    ViewDataBinding.executeBindingsOn(titleBinding);
    // A stub proxy has no binding until its stub is inflated, so each is run only when
    // getBinding() is non-null.
    if ((titleStub.getBinding() != null)) {
      ViewDataBinding.executeBindingsOn(titleStub.getBinding());
    }
    if ((contentStub.getBinding() != null)) {
      ViewDataBinding.executeBindingsOn(contentStub.getBinding());
    }
  }
}
