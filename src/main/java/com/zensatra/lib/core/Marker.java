package com.zensatra.lib.core;

/**
 * 标记接口。
 */
public interface Marker {
}
