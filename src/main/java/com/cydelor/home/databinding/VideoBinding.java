/*
 * Binds a video screen with no variables, handing its player view, pager, images, animations and
 * overlays to AbstractVideoBinding. The public constructor collects views by id into 17 slots, and
 * the private one casts them in the parent's parameter order before tagging the root and
 * invalidating. Pending state is a single synchronized dirty flag; executeBindings only clears it,
 * since no expressions are bound.
 */
package com.cydelor.home.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class VideoBinding extends AbstractVideoBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Ids fill slots 1 to 16; videoPlayerView, for instance, goes to slot 3 and is cast to
   * PlayerView.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(com.cydelor.home.Id.spaceView, 1);
    sViewsWithIds.put(com.cydelor.home.Id.videoBottomLayout, 2);
    sViewsWithIds.put(com.cydelor.home.Id.videoPlayerView, 3);
    sViewsWithIds.put(com.cydelor.home.Id.videoCloseImage, 4);
    sViewsWithIds.put(com.cydelor.home.Id.videoBackgroundView, 5);
    sViewsWithIds.put(com.cydelor.home.Id.videoPager, 6);
    sViewsWithIds.put(com.cydelor.home.Id.videoTouchOverlay, 7);
    sViewsWithIds.put(com.cydelor.home.Id.videoEffectAnimation, 8);
    sViewsWithIds.put(com.cydelor.home.Id.videoControlLayout, 9);
    sViewsWithIds.put(com.cydelor.home.Id.videoPlayImage, 10);
    sViewsWithIds.put(com.cydelor.home.Id.videoDurationText, 11);
    sViewsWithIds.put(com.cydelor.home.Id.videoShareImage, 12);
    sViewsWithIds.put(com.cydelor.home.Id.videoCoverImage, 13);
    sViewsWithIds.put(com.cydelor.home.Id.videoBackButton, 14);
    sViewsWithIds.put(com.cydelor.home.Id.videoShareImageSecondary, 15);
    sViewsWithIds.put(com.cydelor.home.Id.videoOverlayAnimation, 16);
  }

  /**
   * -1L keeps the binding pending until its first pass; the constructor's invalidateAll replaces
   * it with 1.
   */
  private long dirtyFlags = -1L;

  public VideoBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    // 17 slots: the root in slot 0 plus the sixteen ids above.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
  }

  private VideoBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Local field count 0, since this layout observes nothing; slot 0, the root, becomes
    // topLayout, which is why the next line clears its tag.
    super(bindingComponent, root, 0, (android.view.View) bindings[5], (androidx.constraintlayout.widget.ConstraintLayout) bindings[0], (androidx.constraintlayout.widget.ConstraintLayout) bindings[2], (com.airbnb.lottie.LottieAnimationView) bindings[16], (android.widget.ImageView) bindings[13], (android.widget.ImageView) bindings[10], (android.widget.ImageView) bindings[4], (android.widget.ImageView) bindings[12], (com.cydelor.base.view.AlphaImageView) bindings[14], (android.widget.ImageView) bindings[15], (com.airbnb.lottie.LottieAnimationView) bindings[8], (com.google.android.exoplayer2.ui.PlayerView) bindings[3], (android.widget.TextView) bindings[11], (androidx.constraintlayout.widget.ConstraintLayout) bindings[9], (android.view.View) bindings[7], (android.view.View) bindings[1], (androidx.viewpager2.widget.ViewPager2) bindings[6]);
    this.topLayout.setTag(null);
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
    // Called outside the lock, after the flag is set, so the scheduled pass sees the flag and the
    // lock is not held while requesting.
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
    // Clearing is the whole pass; hasPendingBindings returns false afterwards until invalidateAll
    // runs again.
    synchronized (this) {
      dirtyFlags = 0;
    }
  }
}
