/*
 * Pairs a Rect with its text in public mutable fields that callers read and assign directly.
 */
package com.cyredor.vellavio.bean;

import android.graphics.Rect;

public class NodeInfo {
    public Rect rect;
    public String text;

    public NodeInfo(Rect rect, String text) {
        this.rect = rect;
        this.text = text;
    }
}
