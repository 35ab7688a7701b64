package com.cyredor.vellavio.data;

/**
 * Properties of entity BazarSubCategory.
*/
public class BazarSubCategoryDao$Properties {
	/**
	 * Ordinals must equal the column positions in createTable. categoryId is a primitive long, so
	 * it is never null.
	 */
	public final static a.a.a.g id = new a.a.a.g(0, Long.class, "id", true, "_id");
	public final static a.a.a.g categoryId = new a.a.a.g(1, long.class, "categoryId", false, "CATEGORY_ID");
	public final static a.a.a.g name = new a.a.a.g(2, String.class, "name", false, "NAME");
	public final static a.a.a.g nameZh = new a.a.a.g(3, String.class, "nameZh", false, "NAME_ZH");
	public final static a.a.a.g picture = new a.a.a.g(4, String.class, "picture", false, "PICTURE");
	public final static a.a.a.g url = new a.a.a.g(5, String.class, "url", false, "URL");
	public final static a.a.a.g orderNumber = new a.a.a.g(6, int.class, "orderNumber", false, "ORDER_NUMBER");
}
