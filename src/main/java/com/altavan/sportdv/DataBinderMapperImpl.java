/*
 * Maps layout tags and binding ids for the data-binding runtime of this module, which binds no
 * layouts itself. Both getDataBinder overloads apply the tag check and then fall through an empty
 * switch to null, and getLayoutId looks in an empty table, so actual bindings come from the
 * mappers that collectDependencies returns. convertBrIdToString reads the fixed id-to-name table
 * in BrIdMap.
 */
package com.altavan.sportdv;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Declared empty, so get(layoutId) yields 0 for every id and the "view must have a tag"
   * exceptions below cannot fire unless entries are added.
   */
  public static final SparseIntArray viewTagRequired = new SparseIntArray(0);

  public DataBinderMapperImpl() {
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The data-binding runtime also consults each mapper listed here, which is where bindings for
    // the other modules' layouts are found.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.altavan.mall.DataBinderMapperImpl());
    result.add(new com.skydoves.bindables.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // check if the layout requires a tag and the root has none
    if(viewTagRequired.get(layoutId) > 0 && view.getTag() == null) {
      throw new RuntimeException("view must have a tag");
    }
    switch(layoutId) {
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // A null or empty array returns null before views[0] is read, which would otherwise throw.
    if(views == null || views.length == 0) {
      return null;
    }
    // check if the layout requires a tag and the root has none
    if(viewTagRequired.get(layoutId) > 0 && views[0].getTag() == null) {
      throw new RuntimeException("view must have a tag");
    }
    switch(layoutId) {
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if(tag == null) {
      return 0;
    }
    // With the declared empty map, every tag misses and 0 is returned; the null check avoids
    // unboxing a missing value.
    Integer tmpVal = LayoutIdMap.layoutIds.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for an unknown id, e.g. 8 gives "vm" but 9 gives null.
    String tmpVal = BrIdMap.brIds.get(localId);
    return tmpVal;
  }

  public static class LayoutIdMap {

    public static final HashMap<String, Integer> layoutIds = new HashMap<String, Integer>(0);
  }

  public static class BrIdMap {

    /**
     * Capacity 9 matches the nine ids 0 to 8, with 0 mapped to "_all".
     */
    public static final SparseArray<String> brIds = new SparseArray<String>(9);
    static {
      brIds.put(8, "vm");
      brIds.put(4, "goods");
      brIds.put(7, "reward");
      brIds.put(0, "_all");
      brIds.put(3, "click");
      brIds.put(6, "result");
      brIds.put(2, "bean");
      brIds.put(5, "order");
      brIds.put(1, "accountVm");
    }
  }
}
