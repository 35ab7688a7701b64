// Stand-in for EasyFloat (com.lzf.easyfloat): not served by any registry; when a float window is visible (ALL_TIME: a system overlay, shown over every app).
package com.lzf.easyfloat.enums;

public enum ShowPattern {
    ALL_TIME
}
