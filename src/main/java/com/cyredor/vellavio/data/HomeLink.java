/*
 * Holds one home link as a value object: the constructor stores all seven values as given, and
 * only the id can change later.
 */
package com.cyredor.vellavio.data;

/**
 * A row of table "HOME_LINK", read and written by HomeLinkDao.
 */
public class HomeLink {

    private Long id;
    private String icon;
    /**
     * iconResId is an int kept next to the icon string; this class does not choose between the
     * two.
     */
    private int iconResId;
    private String name;
    /**
     * nameZh is a separate field beside name, with no fallback from one to the other here.
     */
    private String nameZh;
    private String url;
    /**
     * Stored as given; any sorting by this number is left to the callers.
     */
    private int orderNumber;

    public HomeLink(Long id, String icon, int iconResId, String name, String nameZh, String url,
            int orderNumber) {
        this.id = id;
        this.icon = icon;
        this.iconResId = iconResId;
        this.name = name;
        this.nameZh = nameZh;
        this.url = url;
        this.orderNumber = orderNumber;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getIcon() {
        return icon;
    }

    public int getIconResId() {
        return iconResId;
    }

    public String getName() {
        return name;
    }

    public String getNameZh() {
        return nameZh;
    }

    public String getUrl() {
        return url;
    }

    public int getOrderNumber() {
        return orderNumber;
    }
}
