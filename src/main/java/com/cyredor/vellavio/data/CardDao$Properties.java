package com.cyredor.vellavio.data;

/**
 * Properties of entity Card.
*/
public class CardDao$Properties {
	/**
	 * Ordinals must equal the column positions in createTable. isVisible is boolean here but an
	 * INTEGER column in the table.
	 */
	public final static a.a.a.g id = new a.a.a.g(0, Long.class, "id", true, "_id");
	public final static a.a.a.g cardTag = new a.a.a.g(1, String.class, "cardTag", false, "CARD_TAG");
	public final static a.a.a.g orderNumber = new a.a.a.g(2, int.class, "orderNumber", false, "ORDER_NUMBER");
	public final static a.a.a.g isVisible = new a.a.a.g(3, boolean.class, "isVisible", false, "IS_VISIBLE");
	public final static a.a.a.g name = new a.a.a.g(4, String.class, "name", false, "NAME");
	public final static a.a.a.g moreUrl = new a.a.a.g(5, String.class, "moreUrl", false, "MORE_URL");
}
