package com.cyredor.vellavio.data;

import org.greenrobot.greendao.Property;

/** Column properties of WebdirEntity. */
public class WebdirDao$Properties {
        /**
         * Indices 0 to 5 must stay aligned with the column order in createTable and readEntity.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Primitive long because WEBDIR_CATEGORY_ID is NOT NULL; color stays a nullable String.
         */
        public final static Property webdirCategoryId = new Property(1, long.class, "webdirCategoryId", false, "WEBDIR_CATEGORY_ID");
        public final static Property name = new Property(2, String.class, "name", false, "NAME");
        public final static Property url = new Property(3, String.class, "url", false, "URL");
        public final static Property orderNumber = new Property(4, int.class, "orderNumber", false, "ORDER_NUMBER");
        public final static Property color = new Property(5, String.class, "color", false, "COLOR");
}
