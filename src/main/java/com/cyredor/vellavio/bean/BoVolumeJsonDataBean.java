/*
 * Maps JSON with an exam_id and four score sections through Gson, where @SerializedName ties each
 * snake_case key to a camelCase field. Each score key fills its own nested bean holding a double
 * score and a list of Tencent TAI word evaluations. The four nested classes share the same shape
 * but are separate types, so each key keeps its own class. Every class implements Serializable so
 * the whole object can go through Java serialization. That also requires each
 * TAIOralEvaluationWord in the lists to be serializable; otherwise writing the object throws
 * NotSerializableException.
 */
package com.cyredor.vellavio.bean;

import com.google.gson.annotations.SerializedName;
import com.tencent.taisdk.TAIOralEvaluationWord;

import java.io.Serializable;
import java.util.List;

public class BoVolumeJsonDataBean implements Serializable {

    /**
     * A missing exam_id key leaves 0, and a missing score key leaves that nested bean null, so
     * callers check for null before reading score or words.
     */
    @SerializedName("exam_id")
    private int examId;
    @SerializedName("read_score")
    private ReadScoreBean readScore;
    @SerializedName("speak_score")
    private SpeakScoreBean speakScore;
    @SerializedName("mono_score")
    private MonoScoreBean monoScore;
    @SerializedName("multi_score")
    private MultiScoreBean multiScore;

    public int getExamId() {
        return examId;
    }

    public ReadScoreBean getReadScore() {
        return readScore;
    }

    public SpeakScoreBean getSpeakScore() {
        return speakScore;
    }

    public MonoScoreBean getMonoScore() {
        return monoScore;
    }

    public MultiScoreBean getMultiScore() {
        return multiScore;
    }

    public void setExamId(int examId) {
        this.examId = examId;
    }

    public void setReadScore(ReadScoreBean readScore) {
        this.readScore = readScore;
    }

    public void setSpeakScore(SpeakScoreBean speakScore) {
        this.speakScore = speakScore;
    }

    public void setMonoScore(MonoScoreBean monoScore) {
        this.monoScore = monoScore;
    }

    public void setMultiScore(MultiScoreBean multiScore) {
        this.multiScore = multiScore;
    }

    /**
     * Filled from read_score; score stays 0.0 and words stays null when their keys are absent.
     */
    public static class ReadScoreBean implements Serializable {

        @SerializedName("score")
        private double score;
        @SerializedName("words")
        private List<TAIOralEvaluationWord> words;

        public double getScore() {
            return score;
        }

        /**
         * Returns the stored list itself, so edits made through it change this bean.
         */
        public List<TAIOralEvaluationWord> getWords() {
            return words;
        }

        public void setScore(double score) {
            this.score = score;
        }

        public void setWords(List<TAIOralEvaluationWord> words) {
            this.words = words;
        }


    }

    /**
     * Filled from speak_score, with the same defaults as ReadScoreBean.
     */
    public static class SpeakScoreBean implements Serializable {

        @SerializedName("score")
        private double score;
        @SerializedName("words")
        private List<TAIOralEvaluationWord> words;

        public double getScore() {
            return score;
        }

        public List<TAIOralEvaluationWord> getWords() {
            return words;
        }

        public void setScore(double score) {
            this.score = score;
        }

        public void setWords(List<TAIOralEvaluationWord> words) {
            this.words = words;
        }
    }

    /**
     * Filled from mono_score, with the same defaults.
     */
    public static class MonoScoreBean implements Serializable {

        @SerializedName("score")
        private double score;
        @SerializedName("words")
        private List<TAIOralEvaluationWord> words;

        public double getScore() {
            return score;
        }

        public List<TAIOralEvaluationWord> getWords() {
            return words;
        }

        public void setScore(double score) {
            this.score = score;
        }

        public void setWords(List<TAIOralEvaluationWord> words) {
            this.words = words;
        }

    }

    /**
     * Filled from multi_score, with the same defaults.
     */
    public static class MultiScoreBean implements Serializable {

        @SerializedName("score")
        private double score;
        @SerializedName("words")
        private List<TAIOralEvaluationWord> words;

        public double getScore() {
            return score;
        }

        public List<TAIOralEvaluationWord> getWords() {
            return words;
        }

        public void setScore(double score) {
            this.score = score;
        }

        public void setWords(List<TAIOralEvaluationWord> words) {
            this.words = words;
        }
    }
}
