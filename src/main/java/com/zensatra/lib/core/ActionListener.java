/*
 * Callback with no arguments and no result, fired on an action.
 */
package com.zensatra.lib.core;

/**
 * 无参触发型动作接口。
 */
public interface ActionListener {
    void onTriggered();
}
