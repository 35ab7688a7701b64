package com.zensatra.lib.core;

/**
 * 缩放状态数据载体。
 */
public class ZoomState {
    /** 当前缩放比例 */
    public float zoomRatio;

    /** 是否启用 */
    public boolean enabled;

    /** 宽度 */
    public int width;

    /** 高度 */
    public int height;
}
