// Stand-in for GPreview (com.previewlibrary): not served by any registry; callbacks from the preview screen.
package com.previewlibrary.c;

import android.app.Activity;

public interface c_2 {
    /** The shown image was tapped; url is that image's. */
    void a(String url);

    /** The shown image was long-pressed; activity is the one hosting the preview. */
    void b(Activity activity, String url);
}
