package com.cyredor.vellavio.data;

import org.greenrobot.greendao.Property;

/** Column properties of WebdirCategoryEntity. */
public class WebdirCategoryDao$Properties {
        /**
         * Indices 0 to 3 must stay aligned with createTable and readEntity.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property name = new Property(1, String.class, "name", false, "NAME");
        public final static Property picture = new Property(2, String.class, "picture", false, "PICTURE");
        public final static Property orderNumber = new Property(3, int.class, "orderNumber", false, "ORDER_NUMBER");
}
