// Stand-in for OpenInstall SDK (com.fm.openinstall.listener): not served by any registry; result callback with an optional error.
package com.fm.openinstall.listener;

import com.fm.openinstall.model.Error;

public interface ResultCallback<T> {

    void onResult(T result, Error error);
}
