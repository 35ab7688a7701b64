/*
 * Holds three independent strings, an audio URL, a clone key and a reference text; each is null
 * until its setter is called and is returned unchanged by its getter.
 */
package com.cyredor.vellavio.bean;

public class AudioCloneData {
    private String audio_url;
    private String clone_key;
    private String reference_text;

    public String getAudio_url() {
        return audio_url;
    }

    public String getClone_key() {
        return clone_key;
    }

    public String getReference_text() {
        return reference_text;
    }

    public void setAudio_url(String audio_url) {
        this.audio_url = audio_url;
    }

    public void setClone_key(String clone_key) {
        this.clone_key = clone_key;
    }

    public void setReference_text(String reference_text) {
        this.reference_text = reference_text;
    }
}
