/*
 * Supplies the data binding framework with this module's layout lookups and chains to the base
 * adapters mapper. No layouts are registered here, so every lookup returns 0 or null.
 */
package com.cydelor.resource;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Maps layout ids to tag keys. An id that is not in the table reads as 0, which both binder
   * methods treat as having no binding.
   */
  private static final SparseIntArray viewTagKeys = new SparseIntArray(0);

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // The framework also consults the returned mapper, so bindings declared in the base adapters
    // library still resolve.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    if (viewTagKeys.get(layoutId) <= 0 || view.getTag() != null) {
      return null;
    }
    throw new RuntimeException("view must have a tag");
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if (views == null || views.length == 0 || viewTagKeys.get(layoutId) <= 0 || views[0].getTag() != null) {
      return null;
    }
    throw new RuntimeException("view must have a tag");
  }

  /** This module declares no bound layouts, so no tag has a layout id. */
  @Override
  public int getLayoutId(String tag) {
    return 0;
  }

  /** This module declares no binding variables, so no BR id has a name. */
  @Override
  public String convertBrIdToString(int localId) {
    return null;
  }
}
