/*
 * Links AudioPlayerManager's completion to a further translation: once playback ends,
 * FloatingService translates the node captured at construction again, in the REPLAY state.
 */
package com.cyredor.vellavio.service.floating;

import android.view.accessibility.AccessibilityNodeInfo;

class ReplayCallback implements AudioPlayerManager.CompletionCallback{
    final FloatingService floatingService;
    final AccessibilityNodeInfo node;

    ReplayCallback(FloatingService FloatingService, AccessibilityNodeInfo node) {
        this.floatingService = FloatingService;
        this.node = node;
    }

    @Override
    public void onComplete() {
        floatingService.translateNode(node, FloatingService.TranslateState.REPLAY);
    }
}
