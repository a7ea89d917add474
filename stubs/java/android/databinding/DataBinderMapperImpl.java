// Stand-in for the mapper the data-binding compiler generates for this app (no such tool runs here): this app's four bound layouts and their binding classes.
package android.databinding;

import android.view.View;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Finds a layout's binding class by the layout's name and binds the view through the class's
 * bind(View, DataBindingComponent), which checks the view's layout tag.
 */
class DataBinderMapperImpl extends DataBinderMapper {

    private static final String BINDING_PACKAGE = "com.sylavel.api.article.databinding.";
    private static final String[][] LAYOUTS = {
            {"fragment_ashes", "FragmentAshesBinding"},
            {"section_item_mynews", "SectionItemMynewsBinding"},
            {"view_weather", "ViewWeatherBinding"},
            {"view_weather_day", "ViewWeatherDayBinding"},
    };

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // An id that is not a resource throws NotFoundException here, where the generated mapper
        // returns null.
        String layoutName = view.getResources().getResourceEntryName(layoutId);
        for (String[] layout : LAYOUTS) {
            if (layout[0].equals(layoutName)) {
                return bind(BINDING_PACKAGE + layout[1], view, bindingComponent);
            }
        }
        return null;
    }

    private static ViewDataBinding bind(String className, View view, DataBindingComponent bindingComponent) {
        try {
            Method bind = Class.forName(className).getMethod("bind", View.class, DataBindingComponent.class);
            return (ViewDataBinding) bind.invoke(null, view, bindingComponent);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No binding class " + className, e);
        }
    }
}
