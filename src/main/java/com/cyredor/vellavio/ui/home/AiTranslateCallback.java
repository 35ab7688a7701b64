/*
 * Drives one streamed AI translation through the fragment's shared aiHomeData item. onStart
 * creates a loading item and adds it to the home list. onData appends each streamed chunk to that
 * item and refreshes it. onFinish either removes an empty result with a failure toast or finalizes
 * it, then resets aiHomeData. After each chunk a delayed pre-draw listener scrolls the page to the
 * item, so onStart must run before chunks are shown.
 */
package com.cyredor.vellavio.ui.home;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.bean.HomeBean;
import com.cyredor.vellavio.utils.AppConstants;
import com.cyredor.vellavio.utils.ThreadUtils;

import app.network.StreamHttpManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.HttpException;

/**
 * AI 流式翻译的回调，逐段接收译文并刷新首页列表
 */
class AiTranslateCallback implements StreamHttpManager.StreamCallback {

    /**
     * The owning fragment; the start, data and finish callbacks read and write its aiHomeData,
     * adapter, input and views.
     */
    final HomeFragment fragment;
    // 待翻译的文本
    final String text;

    AiTranslateCallback(HomeFragment fragment, String text) {
        this.fragment = fragment;
        this.text = text;
    }

    /**
     * Looks up the AI item's on-screen view and, when the item and both child views exist, hands
     * the scroll to an AiScrollPreDrawListener so the scroll uses the text height after layout; an
     * off-screen item gives a null view and nothing happens.
     */
    private void scrollToAiTranslation() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) this.fragment.translationList.getLayoutManager();
        if (layoutManager != null) {
            View itemView = layoutManager.findViewByPosition(this.fragment.homeMultiTypeAdapter.getItemPosition(this.fragment.aiHomeData));
            if (itemView != null) {
                final View translationInner = itemView.findViewById(R.id.translation_inner);
                final TextView ugContentText = itemView.findViewById(R.id.content_text);

                if (translationInner != null && ugContentText != null) {
                    ugContentText.getViewTreeObserver().addOnPreDrawListener(
                            new AiScrollPreDrawListener(this, ugContentText, translationInner)
                    );
                }
            }
        }
    }

    @Override
    public void onData(String data) {
        // Only lines starting with "data: " are parsed; null and other lines are dropped.
        if (data != null && data.startsWith("data: ")) {
            String jsonText = data.replace("data: ", "");

            try {
                JSONObject jsonObject = new JSONObject(jsonText);

                JSONObject metadata = jsonObject.optJSONObject("metadata");
                // A chunk without metadata is logged and skipped, so its delta content is not
                // applied either.
                if (metadata == null) {
                    Log.w("StreamData", "当前数据无metadata字段：" + jsonText);
                    return;
                }

                String lang = metadata.optString("lang","");
                String originalLang = metadata.optString("original_lang","");
                
                String deltaContent = "";
                // Delta text comes from choices[0].delta.content, e.g.
                // {"choices":[{"delta":{"content":"ab"}}]} yields "ab"; a missing choices key, an
                // empty array or a missing delta leaves it empty.
                if (jsonObject.has("choices")) {
                    JSONArray choicesArray = jsonObject.getJSONArray("choices");
                    if (choicesArray.length() > 0) {
                        JSONObject choiceObject = choicesArray.getJSONObject(0);
                        if (choiceObject.has("delta")) {
                            JSONObject deltaObject = choiceObject.getJSONObject("delta");
                            deltaContent = deltaObject.optString("content", "");
                        }
                    }
                }

                // aiHomeData is null before onStart and after onFinish, so chunks outside that
                // window change nothing.
                if (this.fragment.aiHomeData != null) {
                    HomeBean.AiTranslateData aiTranslateData = this.fragment.aiHomeData.getAiTranslateData();

                    // Chunks are joined in arrival order: content "Hel" plus delta "lo" becomes
                    // "Hello"; onStart presets content to "" so the first append has a base.
                    if (!deltaContent.isEmpty()) {
                        String currentContent = aiTranslateData.getContent();
                        aiTranslateData.setContent(currentContent + deltaContent);
                    }

                    // This is set again on every chunk, so the latest chunk's lang decides; a
                    // missing lang gives "" and therefore false.
                    boolean isUg = "ug".equals(lang);
                    aiTranslateData.setUg(isUg);

                    // 原文只取一次，来自 metadata 中的 content 字段
                    if (!aiTranslateData.isHasGotOriginalText()) {
                        if (metadata.has("content")) {
                            String originalContent = metadata.optString("content", "");
                            if (!originalContent.isEmpty()) {
                                aiTranslateData.setOriginal_text(originalContent);

                                // 根据原文语言设置 isOriginal_lang_ug 标识
                                boolean isOriginalUg = "ug".equals(originalLang);
                                aiTranslateData.setOriginal_lang_ug(isOriginalUg);

                            }
                            // The original text is marked as fetched whenever metadata has a
                            // content key, even an empty one, so later chunks never replace it.
                            aiTranslateData.setHasGotOriginalText(true);
                        }
                    }

                    // 刷新 AI 翻译条目
                    this.fragment.homeMultiTypeAdapter.notifyItemChanged(
                            this.fragment.homeMultiTypeAdapter.getItemPosition(this.fragment.aiHomeData)
                    );

                    // The 50 ms delay gives the notifyItemChanged rebind time to run before the
                    // item view is looked up for scrolling.
                    this.fragment.appbarlayout.setExpanded(false);
                    ThreadUtils.runOnMainThreadDelayed(() -> scrollToAiTranslation(), 50);
                }
            } catch (JSONException e) {
                // A malformed chunk is only logged; the item is left unchanged and later chunks
                // can still be applied.
                Log.e("StreamData", "解析流式数据失败", e);
            }
        }
    }

    /**
     * Empty: an error reported here changes no fragment state.
     */
    @Override
    public void onError(HttpException e) {

    }

    @Override
    public void onFinish() {
        // This is cleared on every finish, including when aiHomeData is already null.
        this.fragment.isTranslate = false;

        if (this.fragment.aiHomeData != null) {
            HomeBean.AiTranslateData aiTranslateData = this.fragment.aiHomeData.getAiTranslateData();
            aiTranslateData.setLoading(false);
            aiTranslateData.setStopRequest(true);

            // 验证翻译结果是否有效
            boolean hasContent = aiTranslateData.getContent() != null &&
                                !aiTranslateData.getContent().isEmpty();
            boolean hasOriginalText = aiTranslateData.getOriginal_text() != null &&
                                     !aiTranslateData.getOriginal_text().isEmpty();

            // The attempt counts as failed only when both the translation and the original text
            // are empty; the item is removed and aiHomeData is reset before returning.
            if (!hasContent && !hasOriginalText) {
                this.fragment.homeMultiTypeAdapter.remove(this.fragment.aiHomeData);
                this.fragment.showToast(this.fragment.getString(R.string.text_translation_failed));
                this.fragment.aiHomeData = null;
                return;
            }

            // Font size is applied again to the completed item before it is rebound.
            this.fragment.updateFontSize(this.fragment.aiHomeData);
            this.fragment.homeMultiTypeAdapter.notifyItemChanged(
                    this.fragment.homeMultiTypeAdapter.getItemPosition(this.fragment.aiHomeData)
            );

            if (this.fragment.editTv.getText() != null) {
                this.fragment.editTv.getText().clear();
            }

            // Reset so that a chunk arriving after the finish is ignored by onData's null check.
            this.fragment.aiHomeData = null;

            // 统计翻译事件
            AppConstants.trackEvent("translation", "Ai翻译");

            // 检查会员权限
            this.fragment.isVipLock(
                () -> {
                },
                this.text
            );
        }

        // 清空输入框
        if (this.fragment.editTv.getText() != null) {
            // This runs even when aiHomeData was already null, so every finish leaves the input
            // empty.
            this.fragment.editTv.getText().clear();
        }
    }

    @Override
    public void onStart() {
        // Marks a translation as in progress; onFinish clears the flag.
        this.fragment.isTranslate = true;

        // 创建加载中的 AI 翻译条目
        this.fragment.aiHomeData = new HomeBean();
        this.fragment.aiHomeData.setAiTranslate(true);

        // The placeholder starts with empty content, a loading state and the Uyghur flag preset
        // until a chunk's lang overrides it.
        HomeBean.AiTranslateData aiTranslateData = new HomeBean.AiTranslateData();
        aiTranslateData.setContent("");
        aiTranslateData.setLoading(true);
        aiTranslateData.setUg(true);
        this.fragment.aiHomeData.setAiTranslateData(aiTranslateData);

        this.fragment.updateFontSize(this.fragment.aiHomeData);
        // The same object is stored as commonData and added to the adapter, so onData's edits show
        // after each notifyItemChanged.
        this.fragment.commonData = this.fragment.aiHomeData;
        this.fragment.homeMultiTypeAdapter.addData(this.fragment.aiHomeData);
        this.fragment.moveToPosition();
        this.fragment.createAlpha(this.fragment.studyFloatBtn);
        this.fragment.createAlpha(this.fragment.writeFloatBtn);
    }

    @Override
    public void onNoNetwork() {

    }
}
