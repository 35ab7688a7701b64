// Stand-in for androidx data binding runtime (androidx.databinding): not served by any registry; marker for the component handed to bindings.
package androidx.databinding;

/**
 * Holder of binding adapters; the app's layouts declare none, so this is only a type.
 */
public interface DataBindingComponent {
}
