/*
 * Package-private callback given four integer edges whenever bounds change.
 */
package com.zensatra.lib.core;

/**
 * 边界变化监听器。
 */
interface BoundsListener {
    void onBoundsChanged(int l, int t, int r, int b);
}
