/*
 * Maps the reply of the speech recognition and translation requests: a success flag and the
 * resulting text.
 */
package com.cyredor.vellavio.bean;

/**
 * Reply of the speech recognition/translation requests: {"success":true,"data":{"result"}},
 * result being the recognized or translated text.
 */
public class RequestAudioBean {
    /**
     * Check this before reading data. A reply without the key leaves false.
     */
    private boolean success;
    private DataBean data;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * The recognized or translated text. It is null if the key is absent.
         */
        private String result;

        public String getResult() {
            return result;
        }

        public void setResult(String result) {
            this.result = result;
        }
    }
}
