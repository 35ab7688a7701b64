// Stand-in for PictureSelector (com.luck.picture.lib): not served by any registry; receives the picked items.
package com.luck.picture.lib.interfaces;

import java.util.ArrayList;

public interface OnResultCallbackListener<T> {
    /** The picked items, at least one. */
    void onResult(ArrayList<T> result);

    /** Nothing was picked. */
    void onCancel();
}
