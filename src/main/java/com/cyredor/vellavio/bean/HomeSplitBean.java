package com.cyredor.vellavio.bean;

import java.util.List;

/**
 * Reply of the home translate-and-split request: {"src":"ug"|"zh"|..,"ug","result",
 * "zh":[{"word":[..],"pinyin":[..]}],"split_dict_data":{"key_index","key_text","text"}}.
 * Each zh segment lists its words with the pinyin of each word at the same index;
 * split_dict_data is the encoded dictionary payload for CommonUtils.decode (may be empty).
 */
public class HomeSplitBean {
    private String src;
    private String ug;
    private String result;
    private List<ZhDTO> zh;
    private SplitDictDataDTO split_dict_data;

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getUg() {
        return ug;
    }

    public void setUg(String ug) {
        this.ug = ug;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public List<ZhDTO> getZh() {
        return zh;
    }

    public void setZh(List<ZhDTO> zh) {
        this.zh = zh;
    }

    public SplitDictDataDTO getSplit_dict_data() {
        return split_dict_data;
    }

    public void setSplit_dict_data(SplitDictDataDTO split_dict_data) {
        this.split_dict_data = split_dict_data;
    }

    /**
     * One Chinese segment: words and their pinyin, index for index.
     */
    public static class ZhDTO {
        private List<String> word;
        private List<String> pinyin;

        public List<String> getWord() {
            return word;
        }

        public void setWord(List<String> word) {
            this.word = word;
        }

        public List<String> getPinyin() {
            return pinyin;
        }

        public void setPinyin(List<String> pinyin) {
            this.pinyin = pinyin;
        }
    }

    /**
     * Encoded dictionary payload: the three parts passed to CommonUtils.decode.
     */
    public static class SplitDictDataDTO {
        private String key_index;
        private String key_text;
        private String text;

        public String getKey_index() {
            return key_index;
        }

        public void setKey_index(String key_index) {
            this.key_index = key_index;
        }

        public String getKey_text() {
            return key_text;
        }

        public void setKey_text(String key_text) {
            this.key_text = key_text;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }
}
