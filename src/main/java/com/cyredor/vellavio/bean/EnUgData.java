/*
 * Holds an en string, a ug string and a list of ListData rows, each pairing a sentence with its
 * translation and an int id.
 */
package com.cyredor.vellavio.bean;

import java.util.List;

public class EnUgData {
    private String en;
    private String ug;

    public void setListData(List<ListData> listData) {
        this.listData = listData;
    }

    public List<ListData> getListData() {
        return listData;
    }

    private List<ListData> listData;

    public void setEn(String en) {
        this.en = en;
    }

    public String getEn() {
        return en;
    }

    public void setUg(String ug) {
        this.ug = ug;
    }

    public String getUg() {
        return ug;
    }

    /**
     * Has only the three-argument constructor, so code that creates a row must supply sentence,
     * translation and id together; the setters can change each one afterwards.
     */
    public static class ListData{
        /**
         * sentence is public, so it can be changed directly as well as through setSentence, while
         * translation and id are reachable only through their accessors.
         */
        public String sentence;

        public void setId(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

        private String translation;
        private int id;

        public ListData(String sentence, String translation, int id) {
            this.sentence = sentence;
            this.translation = translation;
            this.id = id;
        }

        public void setSentence(String sentence) {
            this.sentence = sentence;
        }

        public void setTranslation(String translation) {
            this.translation = translation;
        }
        public String getSentence() {
            return sentence;
        }

        public String getTranslation() {
            return translation;
        }

    }
}
