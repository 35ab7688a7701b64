/*
 * Callback reporting float rectangle edges and enabled-state changes separately.
 */
package com.zensatra.lib.core;

/**
 * 区域变化监听器。
 */
public interface RegionListener {
    void onRectChanged(float l, float t, float r, float b);
    void onEnabledChanged(boolean enabled);
}
