package com.cyredor.vellavio;

import android.view.ViewGroup;

import java.lang.ref.WeakReference;

/** Keeps the view group a screen shows above the soft keyboard (the dictionary's translate
 *  button row), held weakly so a finished screen is not kept. */
public class KeyboardHelper {
    private WeakReference<ViewGroup> container;

    public void bindContainer(ViewGroup container) {
        this.container = new WeakReference<>(container);
    }
}
