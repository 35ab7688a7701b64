// Stand-in for Assists accessibility helper (com.ven.assists): not served by any registry; nodes are read from the active window of the connected AssistsService (none while it is off); the on/off check reads Settings.Secure and opening starts the accessibility settings.
package com.ven.assists;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.provider.Settings;
import android.view.accessibility.AccessibilityNodeInfo;

import java.util.ArrayList;
import java.util.List;

public class AssistsHelper {
    public static final AssistsHelper INSTANCE = new AssistsHelper();
    public static final AssistsHelper helper = INSTANCE;

    /** Every node of the active window, parents before their children, that matches each given
     *  criterion (null matches all): an empty list while no AssistsService is connected. */
    public List<AccessibilityNodeInfo> findNodes(String viewId, String text, String className, String description) {
        List<AccessibilityNodeInfo> found = new ArrayList<>();
        com.ven.assists.service.AssistsService service = com.ven.assists.service.AssistsService.instance;
        AccessibilityNodeInfo root = service != null ? service.getRootInActiveWindow() : null;
        if (root != null) collect(root, viewId, text, className, description, found);
        return found;
    }

    private static void collect(AccessibilityNodeInfo node, String viewId, String text, String className,
                                String description, List<AccessibilityNodeInfo> found) {
        if ((viewId == null || viewId.equals(node.getViewIdResourceName()))
                && (text == null || (node.getText() != null && node.getText().toString().contains(text)))
                && (className == null || (node.getClassName() != null && className.equals(node.getClassName().toString())))
                && (description == null || (node.getContentDescription() != null && description.equals(node.getContentDescription().toString())))) {
            found.add(node);
        }
        for (int i = 0; i < node.getChildCount(); i++) {
            AccessibilityNodeInfo child = node.getChild(i);
            if (child != null) collect(child, viewId, text, className, description, found);
        }
    }

    public Rect getBounds(AccessibilityNodeInfo node) {
        Rect bounds = new Rect();
        node.getBoundsInScreen(bounds);
        return bounds;
    }

    public boolean isVisible(AccessibilityNodeInfo node) {
        return node.isVisibleToUser();
    }

    /** Whether the node's content description, trimmed, is exactly the given text. */
    public boolean matchesDescription(AccessibilityNodeInfo node, String description) {
        CharSequence desc = node.getContentDescription();
        return desc != null && desc.toString().trim().equals(description);
    }

    public boolean isPlaceholder(AccessibilityNodeInfo node) {
        return false;
    }

    /** Whether an accessibility service of this app is listed in Settings.Secure. */
    public boolean isAccessibilityOn() {
        Context context = AppContext.get();
        if (context == null) {
            return false;
        }
        String enabled = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        return enabled != null && enabled.contains(context.getPackageName() + "/");
    }

    /** Opens the system accessibility settings. */
    public void openAccessibility() {
        Context context = AppContext.get();
        if (context == null) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
