/*
 * Maps layout resource IDs and view tags to the generated binding classes for two layouts.
 * getDataBinder turns a resource ID into a local constant through INTERNAL_LAYOUT_ID_LOOKUP,
 * checks the root view's tag, and builds ActivityLocationsBinding or ItemServerBinding.
 * getLayoutId goes the other way, from a tag string to a resource ID through InnerLayoutIdLookup.
 * collectDependencies adds the base adapters mapper, so IDs unknown here can be resolved there.
 */
package run.vpn;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.ActivityLocationsBinding;
import app.ItemServerBinding;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_ACTIVITYLOCATIONS = 1;

  private static final int LAYOUT_ITEMSERVER = 2;

  /**
   * Local constants start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 means
   * the layout is not handled here and getDataBinder returns null.
   */
  public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(2);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_locations, LAYOUT_ACTIVITYLOCATIONS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_server, LAYOUT_ITEMSERVER);
  }

  @Override
  public final ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYLOCATIONS: {
          // The tag must match exactly; for example, a root tagged "layout/item_server_0" but
          // passed with R.layout.activity_locations throws instead of building the wrong binding
          // class.
          if ("layout/activity_locations_0".equals(tag)) {
            return new ActivityLocationsBinding(view);
          }
          throw new IllegalArgumentException("The tag for activity_locations is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSERVER: {
          if ("layout/item_server_0".equals(tag)) {
            return new ItemServerBinding(view);
          }
          throw new IllegalArgumentException("The tag for item_server is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public final ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // An empty array returns null before any tag is read.
    if(views.length == 0) {
      return null;
    }
    // only the activity_locations layout is checked here
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(R.layout.activity_locations);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public final int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // Tags absent from the map, like a null tag, give 0.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public final String convertBrIdToString(int localId) {
    return null;
  }

  @Override
  public final List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Because the map sits in a nested class, it is built only when getLayoutId first touches it.
   */
  public static final class InnerLayoutIdLookup {
    public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(2);

    static {
      sKeys.put("layout/activity_locations_0", R.layout.activity_locations);
      sKeys.put("layout/item_server_0", R.layout.item_server);
    }
  }
}
