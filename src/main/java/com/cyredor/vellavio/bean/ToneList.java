package com.cyredor.vellavio.bean;

import java.util.List;

/**
 * One final with its four tones (element of the decoded JSON array): {"py","eg":[{"py","mp3"}]},
 * each example being one toned syllable and its audio.
 */
public class ToneList {
    private String py;
    private List<EgBean> eg;

    public String getPy() {
        return py;
    }

    public void setPy(String py) {
        this.py = py;
    }

    public List<EgBean> getEg() {
        return eg;
    }

    public void setEg(List<EgBean> eg) {
        this.eg = eg;
    }

    public static class EgBean {
        private String py;
        private String mp3;

        public String getPy() {
            return py;
        }

        public void setPy(String py) {
            this.py = py;
        }

        public String getMp3() {
            return mp3;
        }

        public void setMp3(String mp3) {
            this.mp3 = mp3;
        }
    }
}
