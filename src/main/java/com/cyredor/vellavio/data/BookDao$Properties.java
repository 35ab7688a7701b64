package com.cyredor.vellavio.data;

/**
 * Properties of entity Book.
*/
public class BookDao$Properties {
	/**
	 * Ordinals must equal the column positions in createTable. The primitive types mark columns
	 * that can never be null; only id is a boxed Long and may be null.
	 */
	public final static a.a.a.g id = new a.a.a.g(0, Long.class, "id", true, "_id");
	public final static a.a.a.g title = new a.a.a.g(1, String.class, "title", false, "TITLE");
	public final static a.a.a.g url = new a.a.a.g(2, String.class, "url", false, "URL");
	public final static a.a.a.g price = new a.a.a.g(3, double.class, "price", false, "PRICE");
	public final static a.a.a.g sellPrice = new a.a.a.g(4, double.class, "sellPrice", false, "SELL_PRICE");
	public final static a.a.a.g picture = new a.a.a.g(5, String.class, "picture", false, "PICTURE");
	public final static a.a.a.g author = new a.a.a.g(6, String.class, "author", false, "AUTHOR");
	public final static a.a.a.g press = new a.a.a.g(7, String.class, "press", false, "PRESS");
	public final static a.a.a.g filter = new a.a.a.g(8, int.class, "filter", false, "FILTER");
	public final static a.a.a.g orderNumber = new a.a.a.g(9, int.class, "orderNumber", false, "ORDER_NUMBER");
}
