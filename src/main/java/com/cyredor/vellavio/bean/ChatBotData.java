/*
 * Represents one chat message row for a multi-type list adapter, where getItemType returns type to
 * choose the row layout.
 */
package com.cyredor.vellavio.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class ChatBotData implements MultiItemEntity {
    /**
     * type defaults to 0, which equals TYPE_ME, so a message whose type was never set is shown
     * with the TYPE_ME layout.
     */
    public static final int TYPE_ME = 0;
    public static final int TYPE_CHATBOT = 1;

    public String getMeContent() {
        return meContent;
    }

    public void setMeContent(String meContent) {
        this.meContent = meContent;
    }

    /**
     * meContent and chatBotContent are separate fields, and nothing here ties either one to type,
     * so either may be set or null whatever the type is.
     */
    private String meContent;

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    private double score;
    private String chatBotContent;
    private int type;

    public String getUser_avatar() {
        return user_avatar;
    }

    public void setUser_avatar(String user_avatar) {
        this.user_avatar = user_avatar;
    }

    private String user_avatar;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getChatBotContent() {
        return chatBotContent;
    }

    public void setChatBotContent(String chatBotContent) {
        this.chatBotContent = chatBotContent;
    }

    @Override
    public int getItemType() {
        return getType();
    }
}
