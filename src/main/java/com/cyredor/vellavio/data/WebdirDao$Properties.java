package com.cyredor.vellavio.data;

/** Column properties of WebdirEntity. */
public class WebdirDao$Properties {
        /**
         * Indices 0 to 5 must stay aligned with the column order in createTable and readEntity.
         */
        public final static a.a.a.g id = new a.a.a.g(0, Long.class, "id", true, "_id");
        /**
         * Primitive long because WEBDIR_CATEGORY_ID is NOT NULL; color stays a nullable String.
         */
        public final static a.a.a.g webdirCategoryId = new a.a.a.g(1, long.class, "webdirCategoryId", false, "WEBDIR_CATEGORY_ID");
        public final static a.a.a.g name = new a.a.a.g(2, String.class, "name", false, "NAME");
        public final static a.a.a.g url = new a.a.a.g(3, String.class, "url", false, "URL");
        public final static a.a.a.g orderNumber = new a.a.a.g(4, int.class, "orderNumber", false, "ORDER_NUMBER");
        public final static a.a.a.g color = new a.a.a.g(5, String.class, "color", false, "COLOR");
}
