/*
 * Maps the Mandarin test ranking reply onto nested beans filled by field name from the JSON keys.
 * Callers check status, then read DataBean for the share link, the user's own standing in
 * UserScoreBean and the leaderboard rows in RankDataBean. The two nested score fields use
 * different types: the user's score is a String and each row's score is a double, so they cannot
 * be compared directly without parsing.
 */
package com.cyredor.vellavio.bean;

import java.util.List;

/**
 * Reply of the Mandarin test ranking request: {"status":1,"data":{"shareUrl","userScore":{"rank",
 * "numOfExam","score","level"},"rankData":[{"index","nickname","score"}]}}. status 1 means
 * success; index is the 1-based place in the ranking.
 */
public class RankingData {
    /**
     * Only 1 means success. A missing key leaves 0.
     */
    private int status;
    /**
     * Null when the reply has no data key. Check it before reading the nested beans.
     */
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * The link used when the user shares the ranking.
         */
        private String shareUrl;
        /**
         * The user's own entry. It is separate from rankData, so the user appears here even if
         * they are not among the listed rows.
         */
        private UserScoreBean userScore;
        /**
         * Leaderboard rows in the order the reply lists them. Each row carries its own place in
         * index.
         */
        private List<RankDataBean> rankData;

        public String getShareUrl() {
            return shareUrl;
        }

        public void setShareUrl(String shareUrl) {
            this.shareUrl = shareUrl;
        }

        public UserScoreBean getUserScore() {
            return userScore;
        }

        public void setUserScore(UserScoreBean userScore) {
            this.userScore = userScore;
        }

        public List<RankDataBean> getRankData() {
            return rankData;
        }

        public void setRankData(List<RankDataBean> rankData) {
            this.rankData = rankData;
        }

        /**
         * The user's own place, number of tests taken, average score and level.
         */
        public static class UserScoreBean {
            /**
             * The user's place, an int, so a missing value reads as 0.
             */
            private int rank;
            private int numOfExam;
            /**
             * Both score and level are Strings shown as received. Score must be parsed before
             * comparing it with a row's double score.
             */
            private String score;
            private String level;

            public int getRank() {
                return rank;
            }

            public void setRank(int rank) {
                this.rank = rank;
            }

            public int getNumOfExam() {
                return numOfExam;
            }

            public void setNumOfExam(int numOfExam) {
                this.numOfExam = numOfExam;
            }

            public String getScore() {
                return score;
            }

            public void setScore(String score) {
                this.score = score;
            }

            public String getLevel() {
                return level;
            }

            public void setLevel(String level) {
                this.level = level;
            }
        }

        public static class RankDataBean {
            private int index;
            private String nickname;
            /**
             * A double, unlike the user's String score, so a value such as 87.5 keeps its fraction
             * when decoded.
             */
            private double score;

            public int getIndex() {
                return index;
            }

            public void setIndex(int index) {
                this.index = index;
            }

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public double getScore() {
                return score;
            }

            public void setScore(double score) {
                this.score = score;
            }
        }
    }
}
