/*
 * Carries one book row with its title, link, picture, author, press, two prices, a filter value
 * and a sort position. The constructor sets all ten fields at once and only id can change
 * afterwards, so changing any other value needs a new instance.
 */
package com.cyredor.vellavio.data;

/**
 * A row of table "BOOK", read and written by BookDao.
 */
public class Book {

    private Long id;
    private String title;
    private String url;
    /**
     * price and sellPrice are doubles, so sums of them can show binary rounding; for example, 0.1
     * + 0.2 gives 0.30000000000000004, so round when displaying.
     */
    private double price;
    private double sellPrice;
    private String picture;
    private String author;
    private String press;
    private int filter;
    private int orderNumber;

    public Book(Long id, String title, String url, double price, double sellPrice, String picture,
            String author, String press, int filter, int orderNumber) {
        this.id = id;
        this.title = title;
        this.url = url;
        this.price = price;
        this.sellPrice = sellPrice;
        this.picture = picture;
        this.author = author;
        this.press = press;
        this.filter = filter;
        this.orderNumber = orderNumber;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public double getPrice() {
        return price;
    }

    public double getSellPrice() {
        return sellPrice;
    }

    public String getPicture() {
        return picture;
    }

    public String getAuthor() {
        return author;
    }

    public String getPress() {
        return press;
    }

    public int getFilter() {
        return filter;
    }

    public int getOrderNumber() {
        return orderNumber;
    }
}
