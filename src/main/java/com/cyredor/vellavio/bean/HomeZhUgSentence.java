/*
 * Holds one dictionary lookup result as a tree of plain data holders: the outer object carries a
 * nested DataBean and a dict_flag string, and DataBean in turn carries a list of CommonContentData
 * entries. Every member is a private field with a getter and setter that store or return the value
 * unchanged, with no validation and no defaults beyond Java's own (null for references, 0 for
 * int). The outer class and both nested classes implement Serializable, so the whole tree can go
 * through Java serialization, which fails on any object reached from a field whose type is not
 * serializable.
 */
package com.cyredor.vellavio.bean;

import java.io.Serializable;
import java.util.List;

public class HomeZhUgSentence implements Serializable {
    /**
     * Stays null until setDataBean is called, so callers of getDataBean must handle a missing
     * payload.
     */
    private DataBean dataBean;
    /**
     * Kept as a String rather than a boolean or int, so whatever value the caller sets is returned
     * exactly as given.
     */
    private String dict_flag;

    public DataBean getDataBean() {
        return dataBean;
    }

    public String getDict_flag() {
        return dict_flag;
    }

    public void setDataBean(DataBean dataBean) {
        this.dataBean = dataBean;
    }

    public void setDict_flag(String dict_flag) {
        this.dict_flag = dict_flag;
    }

    /**
     * Static nested so it can be created and serialized without an enclosing HomeZhUgSentence
     * instance; it implements Serializable because the outer class holds it in a field.
     */
    public static class DataBean implements Serializable{
        /**
         * Stored as an int rather than a boolean; the class gives no meaning to particular values
         * and it reads 0 until set.
         */
        private int isCollection;
        private String chinese;
        private String content;
        private String example;
        private String uyghur;
        private String bishun;
        private String english;
        /**
         * Int field that defaults to 0, so an unset value cannot be told apart from an explicit 0.
         */
        private int bihua;
        private String juzi;
        private String comefrom;
        private String jin;
        private String pinyin;
        private String jiegou;
        private String bushou;
        private String dict;
        private String fan;
        private String ziDianCotent;
        /**
         * The setter stores the caller's list reference and the getter returns that same list, so
         * changes made through either side are shared; it is null until set, and for serialization
         * the list object itself must also be serializable.
         */
        private List<DataBean.CommonContentData> commonContentDataList;

        public int getIsCollection() {
            return isCollection;
        }

        public String getChinese() {
            return chinese;
        }

        public String getContent() {
            return content;
        }

        public String getExample() {
            return example;
        }

        public String getUyghur() {
            return uyghur;
        }

        public String getBishun() {
            return bishun;
        }

        public String getEnglish() {
            return english;
        }

        public int getBihua() {
            return bihua;
        }

        public String getJuzi() {
            return juzi;
        }

        public String getComefrom() {
            return comefrom;
        }

        public String getJin() {
            return jin;
        }

        public String getPinyin() {
            return pinyin;
        }

        public String getJiegou() {
            return jiegou;
        }

        public String getBushou() {
            return bushou;
        }

        public String getDict() {
            return dict;
        }

        public String getFan() {
            return fan;
        }

        public String getZiDianCotent() {
            return ziDianCotent;
        }

        public List<DataBean.CommonContentData> getCommonContentDataList() {
            return commonContentDataList;
        }

        public void setIsCollection(int isCollection) {
            this.isCollection = isCollection;
        }

        public void setChinese(String chinese) {
            this.chinese = chinese;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setExample(String example) {
            this.example = example;
        }

        public void setUyghur(String uyghur) {
            this.uyghur = uyghur;
        }

        public void setBishun(String bishun) {
            this.bishun = bishun;
        }

        public void setEnglish(String english) {
            this.english = english;
        }

        public void setBihua(int bihua) {
            this.bihua = bihua;
        }

        public void setJuzi(String juzi) {
            this.juzi = juzi;
        }

        public void setComefrom(String comefrom) {
            this.comefrom = comefrom;
        }

        public void setJin(String jin) {
            this.jin = jin;
        }

        public void setPinyin(String pinyin) {
            this.pinyin = pinyin;
        }

        public void setJiegou(String jiegou) {
            this.jiegou = jiegou;
        }

        public void setBushou(String bushou) {
            this.bushou = bushou;
        }

        public void setDict(String dict) {
            this.dict = dict;
        }

        public void setFan(String fan) {
            this.fan = fan;
        }

        public void setZiDianCotent(String ziDianCotent) {
            this.ziDianCotent = ziDianCotent;
        }

        public void setCommonContentDataList(List<DataBean.CommonContentData> commonContentDataList) {
            this.commonContentDataList = commonContentDataList;
        }

        /**
         * Element type of commonContentDataList; it must implement Serializable so a serialized
         * DataBean can carry its list entries with it.
         */
        public static class CommonContentData implements Serializable{
            private String hanjuzi;
            /**
             * Same field name as DataBean's pinyin but a separate value held per list entry;
             * setting one never changes the other.
             */
            private String pinyin;
            private String pinjuzi;
            private String weijuzi;
            private String hanyu;
            private String weiyu;

            public String getHanjuzi() {
                return hanjuzi;
            }

            public String getPinyin() {
                return pinyin;
            }

            public String getPinjuzi() {
                return pinjuzi;
            }

            public String getWeijuzi() {
                return weijuzi;
            }

            public String getHanyu() {
                return hanyu;
            }

            public String getWeiyu() {
                return weiyu;
            }

            public void setHanjuzi(String hanjuzi) {
                this.hanjuzi = hanjuzi;
            }

            public void setPinyin(String pinyin) {
                this.pinyin = pinyin;
            }

            public void setPinjuzi(String pinjuzi) {
                this.pinjuzi = pinjuzi;
            }

            public void setWeijuzi(String weijuzi) {
                this.weijuzi = weijuzi;
            }

            public void setHanyu(String hanyu) {
                this.hanyu = hanyu;
            }

            public void setWeiyu(String weiyu) {
                this.weiyu = weiyu;
            }
        }
    }
}
