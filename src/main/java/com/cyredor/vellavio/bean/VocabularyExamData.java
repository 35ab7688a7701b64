package com.cyredor.vellavio.bean;

import java.util.List;

/**
 * One question of a vocabulary or collection test (element of the JSON array):
 * {"ask":{"id","chinese","pinyin","uyghur","isCollect"},"opt":[{"id","chinese","pinyin","uyghur"}]}.
 * The right option is the one whose id equals ask.id; isCollect is 1 when the word is collected.
 */
public class VocabularyExamData {
    private AskBean ask;
    private List<OptBean> opt;

    public AskBean getAsk() {
        return ask;
    }

    public void setAsk(AskBean ask) {
        this.ask = ask;
    }

    public List<OptBean> getOpt() {
        return opt;
    }

    public void setOpt(List<OptBean> opt) {
        this.opt = opt;
    }

    public static class AskBean extends WordBean {
        private int isCollect;

        public int getIsCollect() {
            return isCollect;
        }

        public void setIsCollect(int isCollect) {
            this.isCollect = isCollect;
        }
    }

    public static class OptBean extends WordBean {
    }
}
