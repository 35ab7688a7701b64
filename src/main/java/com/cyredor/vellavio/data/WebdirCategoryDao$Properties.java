package com.cyredor.vellavio.data;

/** Column properties of WebdirCategoryEntity. */
public class WebdirCategoryDao$Properties {
        /**
         * Indices 0 to 3 must stay aligned with createTable and readEntity.
         */
        public final static a.a.a.g id = new a.a.a.g(0, Long.class, "id", true, "_id");
        public final static a.a.a.g name = new a.a.a.g(1, String.class, "name", false, "NAME");
        public final static a.a.a.g picture = new a.a.a.g(2, String.class, "picture", false, "PICTURE");
        public final static a.a.a.g orderNumber = new a.a.a.g(3, int.class, "orderNumber", false, "ORDER_NUMBER");
}
