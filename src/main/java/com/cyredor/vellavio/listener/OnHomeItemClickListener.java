/*
 * Callbacks that a home list item fires for splits, translation requests, long presses, plain and
 * double clicks, and audio playback.
 */
package com.cyredor.vellavio.listener;

import android.view.View;
import android.widget.ProgressBar;

import com.cyredor.vellavio.bean.HomeBean;
import com.cyredor.vellavio.bean.SplitDictData;

import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public interface OnHomeItemClickListener {

    void onSplitClick(List<SplitDictData> splitInfo);

    void onHumanTranslationClick(String type);

    void onLongClickListener(String content, View view, int position, int layoutPosition, int index);

    void onClick(String tag);

    void onDoubleClick(String tag, HomeBean homeBean, int state, int pos);

    /**
     * Passes the row's GIF view and progress bar, so the implementer can update those widgets
     * directly.
     */
    void onAudioPlayClick(String audioUrl, int state, GifImageView gifImageView, ProgressBar progressBar, String id, int type);
}
