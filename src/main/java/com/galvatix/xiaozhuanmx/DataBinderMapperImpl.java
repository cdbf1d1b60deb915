/*
 * Maps the one data-bound layout in this module to its generated binding class, and answers the
 * reverse lookups the data binding runtime asks for. A resource layout id is first turned into a
 * small local id through INTERNAL_LAYOUT_ID_LOOKUP, and the root view's tag then picks the
 * binding. InnerLayoutIdLookup goes the other way, from tag string to resource id, and
 * InnerBrLookup names the binding variable ids. Lookups for other layouts are left to the mapper
 * returned by collectDependencies.
 */
package com.galvatix.xiaozhuanmx;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.galvatix.xiaozhuanmx.databinding.ItemWaimaiCollectionShopBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_ITEMWAIMAICOLLECTIONSHOP = 1;

  public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(1);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_waimai_collection_shop, LAYOUT_ITEMWAIMAICOLLECTIONSHOP);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get gives 0 for a layout not in the table, so the check below sends unknown
    // layouts straight to the null return.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ITEMWAIMAICOLLECTIONSHOP: {
          // The whole tag string is compared, so a root view carrying any other tag throws instead
          // of getting a binding.
          if ("layout/item_waimai_collection_shop_0".equals(tag)) {
            return new ItemWaimaiCollectionShopBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_waimai_collection_shop is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    // No layout here is built from several root views, so once the tag check passes this overload
    // returns null for every layout.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer layoutId = InnerLayoutIdLookup.sKeys.get(tag);
    // An unknown tag gives 0, the same value that means "not found" in the layout table.
    return layoutId == null ? 0 : layoutId;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for any id other than 0 or 1.
    return InnerBrLookup.sKeys.get(localId);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  public static class InnerBrLookup {
    public static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "shopBean");
    }
  }

  public static class InnerLayoutIdLookup {
    public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(1);

    static {
      sKeys.put("layout/item_waimai_collection_shop_0", R.layout.item_waimai_collection_shop);
    }
  }
}
