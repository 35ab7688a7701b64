package com.cyredor.vellavio.data;

import org.greenrobot.greendao.Property;

/** Column properties of SalonEntity. */
public class SalonDao$Properties {
        /**
         * Indices 0 to 6 must stay aligned with the column order in createTable, bindValues (index
         * plus 1) and readEntity.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property name = new Property(1, String.class, "name", false, "NAME");
        public final static Property picture = new Property(2, String.class, "picture", false, "PICTURE");
        public final static Property description = new Property(3, String.class, "description", false, "DESCRIPTION");
        public final static Property searchName = new Property(4, String.class, "searchName", false, "SEARCH_NAME");
        /**
         * filter and orderNumber use primitive int, matching their NOT NULL columns; only id is
         * boxed so it can be null.
         */
        public final static Property filter = new Property(5, int.class, "filter", false, "FILTER");
        public final static Property orderNumber = new Property(6, int.class, "orderNumber", false, "ORDER_NUMBER");
}
