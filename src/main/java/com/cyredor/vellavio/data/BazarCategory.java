/*
 * Carries one bazaar category row: a nullable id key, a name per language and a sort position.
 * Only id has a setter, so only the key can change after construction, for example once the row is
 * inserted.
 */
package com.cyredor.vellavio.data;

/**
 * A row of table "BAZAR_CATEGORY", read and written by BazarCategoryDao.
 */
public class BazarCategory {

    private Long id;
    private String name;
    private String nameZh;
    private int orderNumber;

    public BazarCategory(Long id, String name, String nameZh, int orderNumber) {
        this.id = id;
        this.name = name;
        this.nameZh = nameZh;
        this.orderNumber = orderNumber;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getNameZh() {
        return nameZh;
    }

    public int getOrderNumber() {
        return orderNumber;
    }
}
