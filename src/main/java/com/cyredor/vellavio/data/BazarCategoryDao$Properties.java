package com.cyredor.vellavio.data;

import org.greenrobot.greendao.Property;

/**
 * Properties of entity BazarCategory.
*/
public class BazarCategoryDao$Properties {
	/**
	 * Ordinals must equal the column positions in createTable. Only _id is flagged as the primary
	 * key.
	 */
	public final static Property id = new Property(0, Long.class, "id", true, "_id");
	public final static Property name = new Property(1, String.class, "name", false, "NAME");
	public final static Property nameZh = new Property(2, String.class, "nameZh", false, "NAME_ZH");
	public final static Property orderNumber = new Property(3, int.class, "orderNumber", false, "ORDER_NUMBER");
}
