/*
 * Holds a paged song list response: the outer object carries total, code, msg and paging fields,
 * and list holds one ListBean per song. Every field is a private value with a plain getter and
 * setter and no checks; ints read 0 and references null until set.
 */
package com.cyredor.vellavio.bean;

import java.util.List;

public class PublicSongData {

    private int total;
    private int code;
    private String msg;
    /**
     * Null until setList is called; setList keeps the caller's list reference rather than a copy,
     * so later changes to that list show through getList.
     */
    private List<ListBean> list;
    /**
     * page_num and page_size are stored independently of total; nothing here checks that they
     * agree with it or with the list's length.
     */
    private int page_num;
    private int page_size;

    public int getTotal() {
        return total;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<ListBean> getList() {
        return list;
    }

    public int getPage_num() {
        return page_num;
    }

    public int getPage_size() {
        return page_size;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public void setPage_num(int page_num) {
        this.page_num = page_num;
    }

    public void setPage_size(int page_size) {
        this.page_size = page_size;
    }

    public static class ListBean {
        private String name;
        private String music_url;
        /**
         * The getter and setter carry this exact spelling in their names, getMisic_img and
         * setMisic_img, so callers must use it as is.
         */
        private String misic_img;
        private String author;
        private int status;
        private int id;
        /**
         * Kept as a String, so any duration format is stored as given and no arithmetic is done on
         * it.
         */
        private String music_time;

        public String getName() {
            return name;
        }

        public String getMusic_url() {
            return music_url;
        }

        public String getMisic_img() {
            return misic_img;
        }

        public String getAuthor() {
            return author;
        }

        public int getStatus() {
            return status;
        }

        public int getId() {
            return id;
        }

        public String getMusic_time() {
            return music_time;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setMusic_url(String music_url) {
            this.music_url = music_url;
        }

        public void setMisic_img(String misic_img) {
            this.misic_img = misic_img;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setMusic_time(String music_time) {
            this.music_time = music_time;
        }
    }
}
