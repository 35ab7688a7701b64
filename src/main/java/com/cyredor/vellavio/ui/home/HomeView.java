/*
 * Declares the home screen's network operations; each one reports its outcome later through an
 * onRequestListener, not through a return value, and HomeModel implements all of them.
 */
package com.cyredor.vellavio.ui.home;

import com.cyredor.vellavio.listener.onRequestListener;

import java.io.File;

public interface HomeView {
    void columnData(onRequestListener requestListener);
    void getTranslateData(String q, String unionid, String openid, onRequestListener requestListener);
    void getTranslateData_Split(String q, String unionid, String openid, onRequestListener requestListener);
    void getTranslatePcmUy(File pcm, onRequestListener requestListener);
    void getTranslatePcmZH(File pcm, onRequestListener requestListener);
    void getUgToSpeech(String text, onRequestListener requestListener);
    void getZhToSpeech(String text, onRequestListener requestListener);
    void setPainImg(String d, onRequestListener requestListener);
    void getPinyin(String word, onRequestListener requestListener);
    void getCheckWord(String word, String lang, onRequestListener requestListener);
    /**
     * The only operation whose endpoint is chosen by the caller.
     */
    void setWord(String url, String word,String lang,String ver, onRequestListener requestListener);
    void setCollectionWord(String ugWord,String zhWord, onRequestListener requestListener);
}
