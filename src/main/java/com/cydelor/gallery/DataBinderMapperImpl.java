/*
 * Resolves data-binding classes for three layouts. getDataBinder turns a layout id into a local
 * code through layoutIds, checks the root view's tag and builds the matching binding class, and
 * getLayoutId maps a tag back to the id. collectDependencies returns four more mappers, so
 * bindings from those modules are searched as well. The keys are the literal fields in LayoutRes,
 * so a lookup succeeds only when the caller's id equals one of those numbers.
 */
package com.cydelor.gallery;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.cydelor.gallery.databinding.GalleryFragmentBindingImpl;
import com.cydelor.gallery.databinding.LayoutGalleryFragmentBindingImpl;
import com.cydelor.gallery.databinding.GalleryPreviewBinding;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends androidx.databinding.DataBinderMapper {
  private static final int LAYOUT_ACTIVITYAIGCROOPOUTPUT = 1;

  private static final int LAYOUT_ACTIVITYFACEAIGC = 2;

  private static final int LAYOUT_LAYOUTAIGCROOPRESULTITEM = 3;

  /**
   * Maps each registered LayoutRes id to 1, 2 or 3. SparseIntArray.get returns 0 for an absent
   * key, which is why both getDataBinder methods test for a value above 0.
   */
  private static final SparseIntArray layoutIds = new SparseIntArray(3);

  static {
    layoutIds.put(LayoutRes.activity_aigc_roop_output, LAYOUT_ACTIVITYAIGCROOPOUTPUT);
    layoutIds.put(LayoutRes.activity_face_aigc, LAYOUT_ACTIVITYFACEAIGC);
    layoutIds.put(LayoutRes.layout_aigc_roop_result_item, LAYOUT_LAYOUTAIGCROOPRESULTITEM);
  }

  @Override
  public List<androidx.databinding.DataBinderMapper> collectDependencies() {
    ArrayList<androidx.databinding.DataBinderMapper> result = new ArrayList<androidx.databinding.DataBinderMapper>(4);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.chad.library.DataBinderMapperImpl());
    result.add(new com.cydelor.base.DataBinderMapperImpl());
    result.add(new com.cydelor.resource.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(androidx.databinding.DataBindingComponent bindingComponent, View view, int layoutId) {
    // For example, LayoutRes.activity_face_aigc maps to 2, so the tag must equal
    // "layout/activity_face_aigc_0" and a LayoutGalleryFragmentBindingImpl is returned. Any other
    // tag throws, and an id outside the map returns null.
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // The tag is checked before any case runs, so an untagged view of a registered layout throws
      // instead of returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYAIGCROOPOUTPUT: {
          if ("layout/activity_aigc_roop_output_0".equals(tag)) {
            return new GalleryFragmentBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_aigc_roop_output is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYFACEAIGC: {
          if ("layout/activity_face_aigc_0".equals(tag)) {
            return new LayoutGalleryFragmentBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_face_aigc is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTAIGCROOPRESULTITEM: {
          if ("layout/layout_aigc_roop_result_item_0".equals(tag)) {
            return new GalleryPreviewBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for layout_aigc_roop_result_item is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(androidx.databinding.DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // A null or empty array returns null before the id is looked up.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is read. A missing tag throws; otherwise the method reaches the
      // final return of null.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Works as the inverse of the tag checks above: each accepted tag gives its LayoutRes id, and
    // null or any other string gives 0.
    if (tag == null) {
      return 0;
    }
    switch (tag) {
      case "layout/activity_aigc_roop_output_0":
        return LayoutRes.activity_aigc_roop_output;
      case "layout/activity_face_aigc_0":
        return LayoutRes.activity_face_aigc;
      case "layout/layout_aigc_roop_result_item_0":
        return LayoutRes.layout_aigc_roop_result_item;
      default:
        return 0;
    }
  }

  @Override
  public String convertBrIdToString(int localId) {
    // The module's layouts bind no variables, so only BR._all (0) has a name.
    return localId == 0 ? "_all" : null;
  }
}
