/*
 * Stand-in for android.databinding.DataBindingUtil (data binding runtime library): inflates a
 * data-binding layout and binds its root through the app's mapper (in a real build the generated
 * android.databinding.DataBinderMapperImpl, which wraps com.bs.cloud.DataBinderMapperImpl).
 */
package android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class DataBindingUtil {

    private static final DataBinderMapper sMapper = new com.bs.cloud.DataBinderMapperImpl();

    private DataBindingUtil() {
    }

    /**
     * No default component is ever set here (the mall layouts use no binding-adapter instances).
     */
    public static DataBindingComponent getDefaultComponent() {
        return null;
    }

    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent,
                                                        boolean attachToParent, DataBindingComponent bindingComponent) {
        final boolean useChildren = parent != null && attachToParent;
        final int startChildren = useChildren ? parent.getChildCount() : 0;
        View view = inflater.inflate(layoutId, parent, attachToParent);
        if (useChildren) {
            // inflate() returned the parent; the layout's root is the first view it added
            view = parent.getChildAt(startChildren);
        }
        return bind(bindingComponent, view, layoutId);
    }

    @SuppressWarnings("unchecked")
    static <T extends ViewDataBinding> T bind(DataBindingComponent bindingComponent, View root, int layoutId) {
        return (T) sMapper.getDataBinder(bindingComponent, root, layoutId);
    }
}
