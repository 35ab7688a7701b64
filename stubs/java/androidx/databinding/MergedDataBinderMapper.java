// Stand-in for androidx data binding runtime (androidx.databinding): not served by any registry; asks each registered module mapper in turn.
package androidx.databinding;

import android.view.View;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the module mappers (each added with its dependencies) and answers with the first one that
 * owns a layout. Mappers are found by class name, once per name.
 */
class MergedDataBinderMapper extends DataBinderMapper {
    private final Set<Class<?>> mAddedClasses = new HashSet<>();
    private final Set<String> mTriedNames = new HashSet<>();
    private final List<DataBinderMapper> mMappers = new CopyOnWriteArrayList<>();

    synchronized void addMapper(DataBinderMapper mapper) {
        if (mAddedClasses.add(mapper.getClass())) {
            mMappers.add(mapper);
            for (DataBinderMapper dependency : mapper.collectDependencies()) {
                addMapper(dependency);
            }
        }
    }

    /** Loads and adds the mapper class of that name; a missing class is remembered and skipped. */
    synchronized void addMapper(String className) {
        if (!mTriedNames.add(className)) {
            return;
        }
        Class<?> mapperClass;
        try {
            mapperClass = Class.forName(className, true, MergedDataBinderMapper.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            return;
        }
        if (!DataBinderMapper.class.isAssignableFrom(mapperClass) || mAddedClasses.contains(mapperClass)) {
            return;
        }
        try {
            addMapper((DataBinderMapper) mapperClass.getDeclaredConstructor().newInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("unable to create " + className, e);
        }
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
            int layoutId) {
        for (DataBinderMapper mapper : mMappers) {
            ViewDataBinding result = mapper.getDataBinder(bindingComponent, view, layoutId);
            if (result != null) {
                return result;
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
            int layoutId) {
        for (DataBinderMapper mapper : mMappers) {
            ViewDataBinding result = mapper.getDataBinder(bindingComponent, views, layoutId);
            if (result != null) {
                return result;
            }
        }
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        for (DataBinderMapper mapper : mMappers) {
            int result = mapper.getLayoutId(tag);
            if (result != 0) {
                return result;
            }
        }
        return 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        for (DataBinderMapper mapper : mMappers) {
            String result = mapper.convertBrIdToString(id);
            if (result != null) {
                return result;
            }
        }
        return null;
    }
}
