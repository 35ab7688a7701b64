package com.cyredor.vellavio.listener;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyredor.vellavio.view.MediaPlayerWaveView;

import pl.droidsonroids.gif.GifImageView;

/**
 * What a row of the Home translation list asks of the page (HomeFragment): the item providers of
 * HomeAdapter report their taps here.
 */
public interface AdapterListener {

    /**
     * Order a human translation of the text.
     */
    void onHumanTranslate(String text);

    /**
     * Translate the text again by machine translation.
     */
    void onTranslate(String text);

    /**
     * Play the row's audio translation in the row's own player views.
     */
    void onPlayAudioItem(String resultText, int position, ProgressBar audioProgress, ImageView audioIv,
                         MediaPlayerWaveView mediaPlayerWaveView, TextView mediaDuration);

    /**
     * Speak the text (in the cloned voice when cloneUser); tipLabel tells the play buttons of one
     * row apart.
     */
    void onPlayClone(String resultText, boolean cloneUser, int position, GifImageView playIv,
                     ProgressBar audioProgress, String tipLabel);

    /**
     * Long press on a text: x and y locate the press inside view.
     */
    void onItemLongPress(String text, View view, int x, int y, int position);

    /**
     * Switch the row between the cloned voice and the system voice.
     */
    void onCloneClick(int position, int viewId);

    /**
     * Show the word details of a split segment.
     */
    void onShowDetail(String text);

    /**
     * Rate the translation from -> to as good or bad.
     */
    void onScore(boolean isGood, ImageView goodIv, ImageView badIv, String from, String to);
}
