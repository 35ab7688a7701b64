/*
 * Holds one page of text items: total, page_size, page_num and all_total carry counts, code and
 * msg the result status, and list the ListBean entries, each an id, a text string and a lang flag.
 * In the sample total is 17 and all_total is 5279, so the two count different sets, while the page
 * itself carries 10 items, matching page_size 10.
 */
package com.cyredor.vellavio.bean;

import java.util.List;

public class SoundContentData {

    /**
     * list : [{"id":637,"text":"只要你",","lang":false},{"id":938,"text":"胜利了","lang":false},{"id":622,"text":"对方","lang":false},{"id":752,"text":"为什么","lang":false},{"id":4632,"text":"知不知道","lang":false},{"id":578,"text":"做梦必须","lang":false},{"id":8718,"text":"I Don't Care","lang":false},{"id":1157,"text":"没有关系","lang":false},{"id":2220,"text":"下面我说一下","lang":false},{"id":4019,"text":"给我起名字","lang":false}]
     * total : 17
     * page_size : 10
     * page_num : 1
     * msg :
     * code : 200
     * all_total : 5279
     */

    private int total;
    private int page_size;
    private int page_num;
    private String msg;
    private int code;
    private int all_total;
    /**
     * Null until set rather than empty.
     */
    private List<ListBean> list;

    public int getAll_total() {
        return all_total;
    }

    public int getCode() {
        return code;
    }

    public List<ListBean> getList() {
        return list;
    }

    public String getMsg() {
        return msg;
    }

    public int getPage_num() {
        return page_num;
    }

    public int getPage_size() {
        return page_size;
    }

    public int getTotal() {
        return total;
    }

    public void setAll_total(int all_total) {
        this.all_total = all_total;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setPage_num(int page_num) {
        this.page_num = page_num;
    }

    public void setPage_size(int page_size) {
        this.page_size = page_size;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * Unlike SongListData's entries, this class is not Serializable; lang is false for every
     * sample entry, including the one whose text is English.
     */
    public static class ListBean {
        /**
         * id : 637
         * text : 只要你","
         * lang : false
         */

        private int id;
        private String text;
        /**
         * Read through isLang, so bean-style tools see a boolean property named lang.
         */
        private boolean lang;

        public int getId() {
            return id;
        }

        public String getText() {
            return text;
        }

        public boolean isLang() {
            return lang;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setLang(boolean lang) {
            this.lang = lang;
        }

        public void setText(String text) {
            this.text = text;
        }
    }
}
