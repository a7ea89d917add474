// Stand-in for the data-binding runtime library (not served by any registry): only the members the four binding classes call.
package android.databinding;

import android.view.View;

/**
 * Makes the binding of a layout's root view.
 */
public abstract class DataBinderMapper {

    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId);
}
