/*
 * Turns a layout id plus its inflated root view into the matching generated binding, and a root
 * tag back into a layout id. getDataBinder goes from the R.layout id through
 * INTERNAL_LAYOUT_ID_LOOKUP to a small local code, checks the root's tag, then builds the binding.
 * getLayoutId goes the other way through InnerLayoutIdLookup. The layout tables are filled in
 * static initialisers from R.layout, so they hold the ids of the running app's R.
 */
package com.jaldera.lfs;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.jaldera.lfs.databinding.FragmentCompositionGridBindingImpl;
import com.jaldera.lfs.databinding.ItemCompositionImageBindingImpl;
import com.jaldera.lfs.databinding.PopupCompositionBindingImpl;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Maps the app's three data-binding layouts (popup_composition, fragment_composition_grid,
 * item_composition_image) to their binding classes, as the data-binding compiler would generate.
 * Each layout's root carries the tag "layout/<name>_0".
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local codes start at 1 because SparseIntArray.get returns 0 for an unknown key, so 0 means the
   * id is none of these layouts.
   */
  private static final int LAYOUT_FRAGMENTCOMPOSITIONGRID = 1;

  private static final int LAYOUT_ITEMCOMPOSITIONIMAGE = 2;

  private static final int LAYOUT_POPUPCOMPOSITION = 3;

  // R.layout ids are not constants, so they are looked up here instead of in a switch.
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(3);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_composition_grid, LAYOUT_FRAGMENTCOMPOSITIONGRID);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_composition_image, LAYOUT_ITEMCOMPOSITIONIMAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.popup_composition, LAYOUT_POPUPCOMPOSITION);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Any layout id outside the table gives 0 and falls through to return null.
    if (localizedLayoutId > 0) {
      // A root without a tag fails at once. A tag naming another layout, or another suffix, fails
      // with IllegalArgumentException quoting the tag received.
      final Object tag = view.getTag();
      if (tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch (localizedLayoutId) {
        case LAYOUT_FRAGMENTCOMPOSITIONGRID: {
          if ("layout/fragment_composition_grid_0".equals(tag)) {
            return new FragmentCompositionGridBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_composition_grid is invalid. Received: " + tag);
        }
        case LAYOUT_ITEMCOMPOSITIONIMAGE: {
          if ("layout/item_composition_image_0".equals(tag)) {
            return new ItemCompositionImageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_composition_image is invalid. Received: " + tag);
        }
        case LAYOUT_POPUPCOMPOSITION: {
          if ("layout/popup_composition_0".equals(tag)) {
            return new PopupCompositionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for popup_composition is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  /**
   * None of the layouts has a merge root, so there is never a binding for several root views.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // An unknown tag gives 0, as does null.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only id 0, "_all", is known; any other id gives null from the SparseArray.
    return InnerBrLookup.sKeys.get(localId);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // No library mappers are chained, so bindings from other modules cannot be found through this
    // one.
    return Collections.emptyList();
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, "_all");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(3);

    static {
      sKeys.put("layout/fragment_composition_grid_0", R.layout.fragment_composition_grid);
      sKeys.put("layout/item_composition_image_0", R.layout.item_composition_image);
      sKeys.put("layout/popup_composition_0", R.layout.popup_composition);
    }
  }
}
