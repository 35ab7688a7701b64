/*
 * Single-method callback that receives a non-null Exception when something fails.
 */
package app.callback;

import androidx.annotation.NonNull;

public interface ErrorCallback {

    void onError(@NonNull Exception e);
}
