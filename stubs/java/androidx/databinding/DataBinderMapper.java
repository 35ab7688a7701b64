// Stand-in for androidx data binding runtime (androidx.databinding): not served by any registry; maps a layout id to its binding class.
package androidx.databinding;

import android.view.View;

import java.util.Collections;
import java.util.List;

public abstract class DataBinderMapper {

    /** The binding for a single-root layout, or null when this mapper does not own layoutId. */
    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
            int layoutId);

    /** The binding for a layout with several roots, or null when this mapper does not own it. */
    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] view,
            int layoutId);

    /** Layout resource id for a root tag such as "layout/main_0", or 0 when unknown. */
    public abstract int getLayoutId(String tag);

    /** Name of a BR id, or null when unknown. */
    public abstract String convertBrIdToString(int id);

    /** Mappers of the modules this one depends on; they are asked for layouts this one lacks. */
    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }
}
