/*
 * Data binding mapper for this module that resolves no bindings of its own: both getDataBinder
 * overloads end by returning null, and getLayoutId yields 0 for every tag. Any real binding
 * therefore has to come from the base-adapters mapper that collectDependencies adds. The tag and
 * layout tables are empty, and the id table maps only id 0 to "_all".
 */
package net.fendedex.anzhuo;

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
     * Created empty and never filled, so get returns 0 for every layout id and the tag checks
     * below never throw.
     */
    private static final SparseIntArray tagRequiredLayouts;

    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        int localizedLayoutId = tagRequiredLayouts.get(layoutId);
        if (localizedLayoutId > 0) {
            Object tag = view.getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }

        return null;
    }

    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // A null or empty views array skips the check; otherwise only the first view's tag is
        // examined.
        if (views != null && views.length != 0) {
            int localizedLayoutId = tagRequiredLayouts.get(layoutId);
            if (localizedLayoutId > 0) {
                Object tag = views[0].getTag();
                if (tag == null) {
                    throw new RuntimeException("view must have a tag");
                }
            }
        }

        return null;
    }

    public List<DataBinderMapper> collectDependencies() {
        // The single dependency is the library's base-adapters mapper, which the data binding
        // runtime can also query.
        ArrayList<DataBinderMapper> result = new ArrayList(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    /**
     * Returns "_all" for 0 and null for any other id, because SparseArray.get gives null for
     * missing keys.
     */
    public String convertBrIdToString(int localId) {
        String tmpBrId = BrIdHolder.brIds.get(localId);
        return tmpBrId;
    }

    /**
     * A null tag and an unknown tag both map to 0, and with the empty table every tag does.
     */
    public int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        } else {
            Integer tmpVal = LayoutIdHolder.layoutIds.get(tag);
            return tmpVal == null ? 0 : tmpVal;
        }
    }

    static {
        tagRequiredLayouts = new SparseIntArray(0);
    }

    /**
     * Nested holder classes are initialized only on first access, so the tables are built lazily.
     */
    private abstract static class LayoutIdHolder {
        static final HashMap<String, Integer> layoutIds = new HashMap<String, Integer>(0);
    }

    private abstract static class BrIdHolder {
        static final SparseArray<String> brIds = new SparseArray<String>(1);

        static {
            brIds.put(0, "_all");
        }
    }
}
