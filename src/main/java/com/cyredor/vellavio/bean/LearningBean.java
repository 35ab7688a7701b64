package com.cyredor.vellavio.bean;

/**
 * One entry of the learning grid. content is the entry's type key ("dialog", "video_translate",
 * "ai_video", ...), langText its skin title key, icon a drawable id; collectionCount only decides
 * whether the entry shows a count badge. The user's order is saved as a Gson list.
 */
public class LearningBean {
    private String content;
    private String langText;
    private int icon;
    private int collectionCount;

    public LearningBean(String content, String langText, int icon) {
        this.content = content;
        this.langText = langText;
        this.icon = icon;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLangText() {
        return langText;
    }

    public void setLangText(String langText) {
        this.langText = langText;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public int getCollectionCount() {
        return collectionCount;
    }

    public void setCollectionCount(int collectionCount) {
        this.collectionCount = collectionCount;
    }
}
