// Stand-in for Assists accessibility core (com.ven.assists, obfuscated names kept): not served by any registry; nodes come from the connected AssistsService (see AssistsHelper).
package com.ven.assists;

import android.graphics.Rect;
import android.view.accessibility.AccessibilityNodeInfo;

import java.util.List;

public class AssistsCore {
    public static final AssistsCore a = new AssistsCore();

    /** Finds the nodes of the active window that match (see AssistsHelper.findNodes). */
    public List<AccessibilityNodeInfo> H(String viewId, String text, String className, String description) {
        return AssistsHelper.INSTANCE.findNodes(viewId, text, className, description);
    }

    /** The node's bounds on screen. */
    public Rect O(AccessibilityNodeInfo node) {
        return AssistsHelper.INSTANCE.getBounds(node);
    }

    /** Whether the node is visible to the user. */
    public boolean f0(AccessibilityNodeInfo node) {
        return AssistsHelper.INSTANCE.isVisible(node);
    }

    /** Whether the node is a placeholder: never. */
    public boolean j0(AccessibilityNodeInfo node) {
        return AssistsHelper.INSTANCE.isPlaceholder(node);
    }

    /** Whether the node's content description, trimmed, is exactly the given text. */
    public boolean e(AccessibilityNodeInfo node, String description) {
        return AssistsHelper.INSTANCE.matchesDescription(node, description);
    }
}
