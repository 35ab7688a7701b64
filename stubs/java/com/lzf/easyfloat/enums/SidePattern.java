// Stand-in for EasyFloat (com.lzf.easyfloat): not served by any registry; where a float window settles after a drag (RESULT_HORIZONTAL: the nearer left or right edge).
package com.lzf.easyfloat.enums;

public enum SidePattern {
    RESULT_HORIZONTAL
}
