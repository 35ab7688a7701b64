package com.cyredor.vellavio.bean;

/**
 * One row of the bound-accounts list (WeChat, phone): built in code, not parsed from JSON.
 * title is a skin key ("skin:...:text"); keys is the bound nickname or number shown when state is true.
 */
public class BindingAccountData {
    private String title;
    private String keys;
    private int icon;
    private int unSelectionIcon;
    private boolean state;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getKeys() {
        return keys;
    }

    public void setKeys(String keys) {
        this.keys = keys;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public int getUnSelectionIcon() {
        return unSelectionIcon;
    }

    public void setUnSelectionIcon(int unSelectionIcon) {
        this.unSelectionIcon = unSelectionIcon;
    }

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }
}
