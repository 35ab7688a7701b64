package com.cyredor.vellavio.data;

/**
 * Properties of entity BazarCategory.
*/
public class BazarCategoryDao$Properties {
	/**
	 * Ordinals must equal the column positions in createTable. Only _id is flagged as the primary
	 * key.
	 */
	public final static a.a.a.g id = new a.a.a.g(0, Long.class, "id", true, "_id");
	public final static a.a.a.g name = new a.a.a.g(1, String.class, "name", false, "NAME");
	public final static a.a.a.g nameZh = new a.a.a.g(2, String.class, "nameZh", false, "NAME_ZH");
	public final static a.a.a.g orderNumber = new a.a.a.g(3, int.class, "orderNumber", false, "ORDER_NUMBER");
}
