/*
 * Carries one home card row: a tag, a sort position, a visibility flag, a display name and a link
 * for more. The constructor sets every field, and only id can change later.
 */
package com.cyredor.vellavio.data;

/**
 * A row of table "CARD", read and written by CardDao.
 */
public class Card {

    private Long id;
    private String cardTag;
    private int orderNumber;
    /**
     * A card whose isVisible is false still exists as a row; filtering such cards out is left to
     * the reader.
     */
    private boolean isVisible;
    private String name;
    private String moreUrl;

    public Card(Long id, String cardTag, int orderNumber, boolean isVisible, String name,
            String moreUrl) {
        this.id = id;
        this.cardTag = cardTag;
        this.orderNumber = orderNumber;
        this.isVisible = isVisible;
        this.name = name;
        this.moreUrl = moreUrl;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCardTag() {
        return cardTag;
    }

    public int getOrderNumber() {
        return orderNumber;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public String getName() {
        return name;
    }

    public String getMoreUrl() {
        return moreUrl;
    }
}
