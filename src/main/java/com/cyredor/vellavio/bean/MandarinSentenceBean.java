package com.cyredor.vellavio.bean;

/**
 * Scoring of a read-aloud sentence; only its per-word part is used: each WordsBean is one word
 * of the sentence with its pronunciation accuracy (0-100). Stored with Gson inside the sentence lists.
 */
public class MandarinSentenceBean {

    public static class WordsBean {
        private String word;
        private double pronAccuracy;

        public String getWord() {
            return word;
        }

        public void setWord(String word) {
            this.word = word;
        }

        public double getPronAccuracy() {
            return pronAccuracy;
        }

        public void setPronAccuracy(double pronAccuracy) {
            this.pronAccuracy = pronAccuracy;
        }
    }
}
