package com.cyredor.vellavio.bean;

import java.util.List;

/**
 * One section of the pronunciation menu, built in code: its title and the sample syllables
 * shown under it.
 */
public class PronunciationListData {
    private String title;
    private List<Item> itemList;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<Item> getItemList() {
        return itemList;
    }

    public void setItemList(List<Item> itemList) {
        this.itemList = itemList;
    }

    /**
     * One sample syllable label, e.g. "b" or "ān".
     */
    public static class Item {
        private String content;

        public Item(String content) {
            this.content = content;
        }

        public String getContent() {
            return content;
        }
    }
}
