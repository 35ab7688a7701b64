// Stand-in for EasyFloat (com.lzf.easyfloat): not served by any registry; hands over the float window's inflated view for setup.
package com.lzf.easyfloat.interfaces;

import android.view.View;

public interface OnInvokeView {
    void invoke(View view);
}
