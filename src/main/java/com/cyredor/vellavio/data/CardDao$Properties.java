package com.cyredor.vellavio.data;

import org.greenrobot.greendao.Property;

/**
 * Properties of entity Card.
*/
public class CardDao$Properties {
	/**
	 * Ordinals must equal the column positions in createTable. isVisible is boolean here but an
	 * INTEGER column in the table.
	 */
	public final static Property id = new Property(0, Long.class, "id", true, "_id");
	public final static Property cardTag = new Property(1, String.class, "cardTag", false, "CARD_TAG");
	public final static Property orderNumber = new Property(2, int.class, "orderNumber", false, "ORDER_NUMBER");
	public final static Property isVisible = new Property(3, boolean.class, "isVisible", false, "IS_VISIBLE");
	public final static Property name = new Property(4, String.class, "name", false, "NAME");
	public final static Property moreUrl = new Property(5, String.class, "moreUrl", false, "MORE_URL");
}
