/*
 * Routes an incoming push or deep-link Intent to a screen through three independent checks, in
 * this order. The first parses a JSON content extra as UmengPush, the second hands a data extra to
 * HomeFragment, and the third reads a type query parameter on the Intent's data Uri and opens
 * OrderPageFragment. More than one check can act on the same Intent. GeneralUtils.navigateToPage
 * runs at the end unless the content JSON parses to null.
 */
package com.cyredor.vellavio.utils;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.cyredor.vellavio.bean.UmengPush;
import com.cyredor.vellavio.ui.home.HomeFragment;
import com.cyredor.vellavio.ui.human_translation.FileTranslationDetailFragment;
import com.cyredor.vellavio.ui.human_translation.OrderDetailFragment;
import com.cyredor.vellavio.ui.human_translation.OrderPageFragment;
import com.cyredor.vellavio.ui.learning.ai_video_translation.AiVideoTranslationListFragment;
import com.cyredor.vellavio.ui.learning.music_clone.MusicClonePage;

import me.yokeyword.fragmentation.ISupportFragment;
import me.yokeyword.fragmentation.SupportActivity;
import app.network.GsonUtils;

public class PushIntentHandler {

    public static void handleIntent(Intent intent, SupportActivity activity) {
        final String content = intent.getStringExtra("content");
        if (!TextUtils.isEmpty(content)) {
            // Sets the global pendingTextIsPlain flag from whichever extra was present; when both are present
            // the data extra wins because it runs later.
            AppConstants.pendingTextIsPlain = false;
            UmengPush push = GsonUtils.getInstance().fromJson(content, UmengPush.class);
            if (push == null) {
                // Returning here also skips the data extra, the Uri check and navigateToPage.
                return;
            } else {
                // With no top fragment, none of the content routing happens, but the later checks
                // still run.
                ISupportFragment topFragment = activity.getTopFragment();
                if (topFragment != null) {
                    // When HomeFragment is on top, it is restarted single-task with the raw JSON
                    // instead of routing by type.
                    if (topFragment instanceof HomeFragment) {
                        activity.start(HomeFragment.newInstance(content), ISupportFragment.SINGLETASK);
                    } else {
                        //处于其他页面，直接跳转
                        String type = push.getExtra() != null && push.getExtra().getUserinfo() != null
                                ? push.getExtra().getUserinfo().getType() : "";
                        // A missing extra or userinfo gives an empty type, which matches no case,
                        // so nothing opens.
                        switch (type) {
                            case "human_translate" -> activity.start(OrderDetailFragment.newInstance(push.getExtra().getUserinfo().getOrder_id()));//人工翻译
                            case "file_translate" -> activity.start(FileTranslationDetailFragment.newInstance(push.getExtra().getUserinfo().getOrder_id()));//文档翻译
                            case "sound_clone" -> activity.start(MusicClonePage.newInstance());//声音克隆
                            case "ai_video_translation" -> activity.start(AiVideoTranslationListFragment.newInstance());//AI视频翻译
                            // The word type does not navigate: it asks a HomeFragment already in
                            // the stack to show the push as a dialog, and does nothing if no
                            // HomeFragment is found.
                            case "word" -> {
                                HomeFragment homeFragment = activity.findFragment(HomeFragment.class);
                                if (push.getExtra() != null && push.getExtra().getUserinfo() != null) {
                                    if (homeFragment != null) {
                                        homeFragment.onPushAlertDialog(push.getExtra().getUserinfo());
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        final String data = intent.getStringExtra("data");
        if (!TextUtils.isEmpty(data)) {
            AppConstants.pendingTextIsPlain = true;
            ISupportFragment topFragment = activity.getTopFragment();
            if (topFragment != null) {
                if (topFragment instanceof HomeFragment) {
                    activity.start(HomeFragment.newInstance(data), ISupportFragment.SINGLETASK);
                } else {
                    // From any other screen, HomeFragment replaces the current fragment instead of
                    // being pushed over it.
                    activity.replaceFragment(HomeFragment.newInstance(data), false);
                }
            }
        }
        final Uri uri = intent.getData();
        if (uri != null) {
            final String tabName = uri.getQueryParameter("type");
            if (tabName != null) {
                // Only the value 0 opens OrderPageFragment with 0; every other value, even an
                // empty one, opens it with 1.
                if (tabName.equals("0")) {
                    activity.start(OrderPageFragment.newInstance(0));
                } else {
                    activity.start(OrderPageFragment.newInstance(1));
                }
            }
        }

        // Runs for every Intent that gets this far, whether or not an earlier check acted.
        GeneralUtils.navigateToPage(activity, intent);
    }
}
