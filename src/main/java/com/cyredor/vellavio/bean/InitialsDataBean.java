package com.cyredor.vellavio.bean;

import java.util.List;

/**
 * One pinyin initial or final (element of the decoded JSON array): {"py","ug","gif","jpg","mp3",
 * "mp4","eg":[{"py","chinese"}]}. gif shows how to write it, jpg how to say it, mp3/mp4 its audio
 * and video; eg lists example characters (an example's py may hold several readings separated by
 * commas). The tone screen also uses it with only py set.
 */
public class InitialsDataBean {
    private String py;
    private String ug;
    private String gif;
    private String jpg;
    private String mp3;
    private String mp4;
    private List<EgBean> eg;

    public String getPy() {
        return py;
    }

    public void setPy(String py) {
        this.py = py;
    }

    public String getUg() {
        return ug;
    }

    public void setUg(String ug) {
        this.ug = ug;
    }

    public String getGif() {
        return gif;
    }

    public void setGif(String gif) {
        this.gif = gif;
    }

    public String getJpg() {
        return jpg;
    }

    public void setJpg(String jpg) {
        this.jpg = jpg;
    }

    public String getMp3() {
        return mp3;
    }

    public void setMp3(String mp3) {
        this.mp3 = mp3;
    }

    public String getMp4() {
        return mp4;
    }

    public void setMp4(String mp4) {
        this.mp4 = mp4;
    }

    public List<EgBean> getEg() {
        return eg;
    }

    public void setEg(List<EgBean> eg) {
        this.eg = eg;
    }

    public static class EgBean {
        private String py;
        private String chinese;

        public String getPy() {
            return py;
        }

        public void setPy(String py) {
            this.py = py;
        }

        public String getChinese() {
            return chinese;
        }

        public void setChinese(String chinese) {
            this.chinese = chinese;
        }
    }
}
