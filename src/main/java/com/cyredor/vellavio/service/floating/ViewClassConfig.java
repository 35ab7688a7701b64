package com.cyredor.vellavio.service.floating;

/**
 * Full class names that accessibility nodes report for the views whose content description is
 * read as their text when they have none of their own.
 */
public final class ViewClassConfig {
    public static final ViewClassConfig INSTANCE = new ViewClassConfig();

    private ViewClassConfig() {
    }

    public String getImageViewClassName() {
        return "android.widget.ImageView";
    }

    /**
     * Lynx's UIView, which Douyin's pages are drawn with.
     */
    public String getUiViewClassName() {
        return "com.lynx.tasm.behavior.ui.view.UIView";
    }
}
