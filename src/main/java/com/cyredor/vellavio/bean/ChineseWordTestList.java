package com.cyredor.vellavio.bean;

import java.util.List;

/**
 * One question of a common-word test (element of the decoded JSON array):
 * {"ask":{"id","chinese","pinyin","uyghur","audio","isCollect"},"opt":[{"id","chinese","pinyin","uyghur"}]}.
 * The right option is the one whose id equals ask.id; isCollect is 1 when the word is collected.
 */
public class ChineseWordTestList {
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
        private String audio;
        private int isCollect;

        public String getAudio() {
            return audio;
        }

        public void setAudio(String audio) {
            this.audio = audio;
        }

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
