// Stand-in for the data-binding runtime library (not served by any registry): only the members the four binding classes call.
package android.databinding;

/**
 * Gives bindings the objects their binding adapters need. This app's bindings use none.
 */
public interface DataBindingComponent {
}
