/*
 * Holds one page of the translated-video list: a status code and a data object wrapping dataList,
 * whose items give each video's id, file name, cover url and duration. Callers reach the items
 * through getData().getDataList(), and either of those hops may be null when the reply leaves it
 * out.
 */
package com.cyredor.vellavio.bean;

import java.util.List;

/**
 * One page of the user's translated videos: {"code":200,"data":{"dataList":[{"id","fileName",
 * "coverUrl","duration"}]}}. code 200 means success; an empty dataList means no more pages.
 */
public class VideoData {
    /**
     * A primitive int, so a missing code reads as 0, which is not 200 and therefore counts as
     * failure.
     */
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private List<DataListBean> dataList;

        public List<DataListBean> getDataList() {
            return dataList;
        }

        public void setDataList(List<DataListBean> dataList) {
            this.dataList = dataList;
        }

        public static class DataListBean {
            private int id;
            private String fileName;
            private String coverUrl;
            /**
             * duration is kept as text, not a number, so any formatting or arithmetic is left to
             * the caller.
             */
            private String duration;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getFileName() {
                return fileName;
            }

            public void setFileName(String fileName) {
                this.fileName = fileName;
            }

            public String getCoverUrl() {
                return coverUrl;
            }

            public void setCoverUrl(String coverUrl) {
                this.coverUrl = coverUrl;
            }

            public String getDuration() {
                return duration;
            }

            public void setDuration(String duration) {
                this.duration = duration;
            }
        }
    }
}
