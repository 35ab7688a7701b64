package com.cyredor.vellavio.data;

import org.greenrobot.greendao.Property;

/**
 * Properties of entity BazarSubCategory.
*/
public class BazarSubCategoryDao$Properties {
	/**
	 * Ordinals must equal the column positions in createTable. categoryId is a primitive long, so
	 * it is never null.
	 */
	public final static Property id = new Property(0, Long.class, "id", true, "_id");
	public final static Property categoryId = new Property(1, long.class, "categoryId", false, "CATEGORY_ID");
	public final static Property name = new Property(2, String.class, "name", false, "NAME");
	public final static Property nameZh = new Property(3, String.class, "nameZh", false, "NAME_ZH");
	public final static Property picture = new Property(4, String.class, "picture", false, "PICTURE");
	public final static Property url = new Property(5, String.class, "url", false, "URL");
	public final static Property orderNumber = new Property(6, int.class, "orderNumber", false, "ORDER_NUMBER");
}
