// Stand-in for androidx view binding (androidx.viewbinding): not served by any registry; the common interface of generated bindings.
package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

public interface ViewBinding {
    /** The outermost view of the bound layout. */
    @NonNull
    View getRoot();
}
