// Stand-in for androidx data binding runtime (androidx.databinding): not served by any registry; inflates layouts and binds them through the module mappers.
package androidx.databinding;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Finds the binding class for a layout id. The mappers are looked up by class name: first the
 * build-generated "androidx.databinding.DataBinderMapperImpl" if present, then
 * "DataBinderMapperImpl" in the app package and in the packages enclosing the calling context's
 * class (a module keeps its mapper in its base package). Each mapper brings its dependencies.
 */
public class DataBindingUtil {
    private static final MergedDataBinderMapper sMapper = new MergedDataBinderMapper();

    @Nullable
    private static DataBindingComponent sDefaultComponent = null;

    static {
        sMapper.addMapper("androidx.databinding.DataBinderMapperImpl");
    }

    private DataBindingUtil() {
    }

    /** The component used when none is given; null unless the app installs one. */
    @Nullable
    public static DataBindingComponent getDefaultComponent() {
        return sDefaultComponent;
    }

    /** Sets the activity's content to the layout and returns its binding. */
    public static <T extends ViewDataBinding> T setContentView(@NonNull Activity activity,
            int layoutId) {
        activity.setContentView(layoutId);
        View decorView = activity.getWindow().getDecorView();
        ViewGroup contentView = decorView.findViewById(android.R.id.content);
        return bindToAddedViews(activity, sDefaultComponent, contentView, 0, layoutId);
    }

    static <T extends ViewDataBinding> T inflate(@NonNull LayoutInflater inflater, int layoutId,
            @Nullable ViewGroup parent, boolean attachToParent,
            @Nullable DataBindingComponent bindingComponent) {
        boolean useChildren = parent != null && attachToParent;
        int startChildren = useChildren ? parent.getChildCount() : 0;
        View view = inflater.inflate(layoutId, parent, attachToParent);
        if (useChildren) {
            return bindToAddedViews(inflater.getContext(), bindingComponent, parent, startChildren,
                    layoutId);
        }
        return bind(inflater.getContext(), bindingComponent, view, layoutId);
    }

    private static <T extends ViewDataBinding> T bindToAddedViews(Context context,
            DataBindingComponent component, ViewGroup parent, int startChildren, int layoutId) {
        int endChildren = parent.getChildCount();
        int childrenAdded = endChildren - startChildren;
        if (childrenAdded == 1) {
            return bind(context, component, parent.getChildAt(endChildren - 1), layoutId);
        }
        View[] children = new View[childrenAdded];
        for (int i = 0; i < childrenAdded; i++) {
            children[i] = parent.getChildAt(i + startChildren);
        }
        return bind(context, component, children, layoutId);
    }

    @SuppressWarnings("unchecked")
    private static <T extends ViewDataBinding> T bind(Context context,
            DataBindingComponent component, View root, int layoutId) {
        ViewDataBinding existing = ViewDataBinding.getBinding(root);
        if (existing != null) {
            return (T) existing;
        }
        return (T) mapperFor(context).getDataBinder(component, root, layoutId);
    }

    @SuppressWarnings("unchecked")
    private static <T extends ViewDataBinding> T bind(Context context,
            DataBindingComponent component, View[] roots, int layoutId) {
        return (T) mapperFor(context).getDataBinder(component, roots, layoutId);
    }

    private static DataBinderMapper mapperFor(Context context) {
        if (context != null) {
            sMapper.addMapper(context.getPackageName() + ".DataBinderMapperImpl");
            String pkg = context.getClass().getName();
            for (int dot = pkg.lastIndexOf('.'); dot > 0; dot = pkg.lastIndexOf('.')) {
                pkg = pkg.substring(0, dot);
                if (pkg.startsWith("android.") || pkg.startsWith("androidx.") || pkg.equals("android")) {
                    break;
                }
                sMapper.addMapper(pkg + ".DataBinderMapperImpl");
            }
        }
        return sMapper;
    }
}
