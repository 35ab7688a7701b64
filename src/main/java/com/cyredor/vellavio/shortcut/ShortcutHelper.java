/*
 * Builds two dynamic launcher shortcuts, for the "camera" and "musicPage" pages, and hands them to
 * ShortcutManager in one call. build turns each page key into both the shortcut's id and the
 * intent's extra.
 */
package com.cyredor.vellavio.shortcut;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.cyredor.vellavio.language.LocaleUtils;
import com.cyredor.vellavio.ui.SplashActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Launcher shortcuts (long press on the app icon). Each opens SplashActivity with a "page" extra,
 * which GeneralUtils.navigateToPage turns into the page.
 */
public class ShortcutHelper {

    /**
     * Replaces the app's dynamic shortcuts, labelled in the chosen language.
     */
    @RequiresApi(api = Build.VERSION_CODES.N_MR1)
    public static void setupShortcuts(String appName, Context context) {
        ShortcutManager manager = context.getSystemService(ShortcutManager.class);
        if (manager == null) {
            return;
        }
        // Labels are fixed strings here: Uyghur when LocaleUtils reports it, Chinese otherwise. A
        // language change shows on the shortcuts only after this runs again.
        boolean uyghur = LocaleUtils.isUyghur();
        List<ShortcutInfo> shortcuts = new ArrayList<>();
        shortcuts.add(build(context, appName, "camera", uyghur ? "رەسىم تەرجىمە" : "图片翻译"));
        shortcuts.add(build(context, appName, "musicPage", uyghur ? "ئاۋاز كىلونلاش" : "声音克隆"));
        try {
            // This replaces every dynamic shortcut the app had with these two.
            manager.setDynamicShortcuts(shortcuts);
        } catch (Exception e) {
            // Rate-limited or refused by the launcher: the old shortcuts stay.
            e.printStackTrace();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.N_MR1)
    private static ShortcutInfo build(Context context, String appName, String page, String label) {
        Intent intent = new Intent(context, SplashActivity.class);
        // Shortcut intents need an action; the builder rejects an intent without one.
        intent.setAction(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        intent.putExtra("page", page);
        // The page key is also the id, so each run updates the same two shortcuts. The long label
        // becomes e.g. "appName · label", or the bare label when appName is null.
        ShortcutInfo.Builder builder = new ShortcutInfo.Builder(context, page)
                .setShortLabel(label)
                .setLongLabel(appName != null ? appName + " · " + label : label)
                .setIntent(intent);
        // 0 means the app declares no icon, so the shortcut goes without one.
        int icon = context.getApplicationInfo().icon;
        if (icon != 0) {
            builder.setIcon(Icon.createWithResource(context, icon));
        }
        return builder.build();
    }
}
