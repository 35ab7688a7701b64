/*
 * Holds one record of two sample strings, asrSamples and asrSamplesZh, set by the constructor;
 * only the id can change afterwards.
 */
package com.cyredor.vellavio.data;

/**
 * A row of table "ONCE", read and written by OnceDao.
 */
public class OnceEntity {

    private Long id;
    /**
     * Each is kept as a single string; this class does no splitting.
     */
    private String asrSamples;
    private String asrSamplesZh;

    public OnceEntity(Long id, String asrSamples, String asrSamplesZh) {
        this.id = id;
        this.asrSamples = asrSamples;
        this.asrSamplesZh = asrSamplesZh;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAsrSamples() {
        return asrSamples;
    }

    public String getAsrSamplesZh() {
        return asrSamplesZh;
    }
}
