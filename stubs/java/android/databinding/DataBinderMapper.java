/*
 * Stand-in for android.databinding.DataBinderMapper (data binding runtime library): makes the
 * binding for a layout; the app's generated com.bs.cloud.DataBinderMapperImpl fills it in.
 */
package android.databinding;

import android.view.View;

public abstract class DataBinderMapper {

    /**
     * The binding for the inflated root view of layoutId, or null when the layout has none.
     */
    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId);
}
