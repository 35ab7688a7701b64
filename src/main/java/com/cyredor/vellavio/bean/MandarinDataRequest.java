/*
 * Maps the JSON reply of the Mandarin test home request onto nested plain beans whose field names
 * match the JSON keys. A reflective JSON mapper fills them by name, so renaming a field without
 * changing its key leaves that value at its default. Callers check status before reading data,
 * then take the carousel, practice counts and exam list out of DataBean. The carousel and exam
 * beans are also the element types of MandarinData's banner and exam rows, so they pass from the
 * reply into the list rows unchanged.
 */
package com.cyredor.vellavio.bean;

import java.util.List;

/**
 * Reply of the Mandarin test home request: {"status":1,"data":{"carouselData":[{"imgUrl","action"}],
 * "practiceData":{"monoCount","multiCount","readCount","speakCount"},"examsData":[{"id","name",
 * "unlock","userScore":{"ranking","score"}}]}}. status 1 means success; unlock 1 means the exam is
 * open to the user.
 */
public class MandarinDataRequest {
    /**
     * Compared with 1. A reply without the key leaves 0, which does not count as success.
     */
    private int status;
    /**
     * A nested object, so it stays null if the reply has no data key.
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
         * Elements are the same type that MandarinData stores for its banner rows.
         */
        private List<CarouselDataBean> carouselData;
        /**
         * A single object, not a list: one set of counts covers the whole test.
         */
        private PracticeDataBean practiceData;
        /**
         * Elements are the same type that MandarinData stores for its exam rows.
         */
        private List<ExamsDataBean> examsData;

        public List<CarouselDataBean> getCarouselData() {
            return carouselData;
        }

        public void setCarouselData(List<CarouselDataBean> carouselData) {
            this.carouselData = carouselData;
        }

        public PracticeDataBean getPracticeData() {
            return practiceData;
        }

        public void setPracticeData(PracticeDataBean practiceData) {
            this.practiceData = practiceData;
        }

        public List<ExamsDataBean> getExamsData() {
            return examsData;
        }

        public void setExamsData(List<ExamsDataBean> examsData) {
            this.examsData = examsData;
        }

        /**
         * One banner image and the action opened when it is tapped.
         */
        public static class CarouselDataBean {
            private String imgUrl;
            /**
             * Kept as the raw string from the reply. Its meaning is decided by whatever handles
             * the tap.
             */
            private String action;

            public String getImgUrl() {
                return imgUrl;
            }

            public void setImgUrl(String imgUrl) {
                this.imgUrl = imgUrl;
            }

            public String getAction() {
                return action;
            }

            public void setAction(String action) {
                this.action = action;
            }
        }

        /**
         * How many practice items each part of the test has.
         */
        public static class PracticeDataBean {
            /**
             * All four counts are ints, so any key missing from the reply reads as 0 items.
             */
            private int monoCount;
            private int multiCount;
            private int readCount;
            private int speakCount;

            public int getMonoCount() {
                return monoCount;
            }

            public void setMonoCount(int monoCount) {
                this.monoCount = monoCount;
            }

            public int getMultiCount() {
                return multiCount;
            }

            public void setMultiCount(int multiCount) {
                this.multiCount = multiCount;
            }

            public int getReadCount() {
                return readCount;
            }

            public void setReadCount(int readCount) {
                this.readCount = readCount;
            }

            public int getSpeakCount() {
                return speakCount;
            }

            public void setSpeakCount(int speakCount) {
                this.speakCount = speakCount;
            }
        }

        /**
         * One exam of the list, with its id, display name, lock state and the user's result.
         */
        public static class ExamsDataBean {
            private int id;
            private String name;
            /**
             * An int flag, not a boolean. Compare it with 1. A missing key leaves 0, which is not
             * the open value.
             */
            private int unlock;
            /**
             * A nested object, so it is null when the reply leaves it out. Check it before reading
             * ranking or score.
             */
            private UserScoreBean userScore;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public int getUnlock() {
                return unlock;
            }

            public void setUnlock(int unlock) {
                this.unlock = unlock;
            }

            public UserScoreBean getUserScore() {
                return userScore;
            }

            public void setUserScore(UserScoreBean userScore) {
                this.userScore = userScore;
            }

            /**
             * The user's ranking and score in this exam.
             */
            public static class UserScoreBean {
                private int ranking;
                /**
                 * Held as a String, unlike the int ranking, so it is shown as received and must be
                 * parsed before any arithmetic.
                 */
                private String score;

                public int getRanking() {
                    return ranking;
                }

                public void setRanking(int ranking) {
                    this.ranking = ranking;
                }

                public String getScore() {
                    return score;
                }

                public void setScore(String score) {
                    this.score = score;
                }
            }
        }
    }
}
