package com.cyredor.vellavio.data;

import org.greenrobot.greendao.Property;

/**
 * Properties of entity Book.
*/
public class BookDao$Properties {
	/**
	 * Ordinals must equal the column positions in createTable. The primitive types mark columns
	 * that can never be null; only id is a boxed Long and may be null.
	 */
	public final static Property id = new Property(0, Long.class, "id", true, "_id");
	public final static Property title = new Property(1, String.class, "title", false, "TITLE");
	public final static Property url = new Property(2, String.class, "url", false, "URL");
	public final static Property price = new Property(3, double.class, "price", false, "PRICE");
	public final static Property sellPrice = new Property(4, double.class, "sellPrice", false, "SELL_PRICE");
	public final static Property picture = new Property(5, String.class, "picture", false, "PICTURE");
	public final static Property author = new Property(6, String.class, "author", false, "AUTHOR");
	public final static Property press = new Property(7, String.class, "press", false, "PRESS");
	public final static Property filter = new Property(8, int.class, "filter", false, "FILTER");
	public final static Property orderNumber = new Property(9, int.class, "orderNumber", false, "ORDER_NUMBER");
}
