package com.cyredor.vellavio.data;

/** Column properties of SalonEntity. */
public class SalonDao$Properties {
        /**
         * Indices 0 to 6 must stay aligned with the column order in createTable, bindValues (index
         * plus 1) and readEntity.
         */
        public final static a.a.a.g id = new a.a.a.g(0, Long.class, "id", true, "_id");
        public final static a.a.a.g name = new a.a.a.g(1, String.class, "name", false, "NAME");
        public final static a.a.a.g picture = new a.a.a.g(2, String.class, "picture", false, "PICTURE");
        public final static a.a.a.g description = new a.a.a.g(3, String.class, "description", false, "DESCRIPTION");
        public final static a.a.a.g searchName = new a.a.a.g(4, String.class, "searchName", false, "SEARCH_NAME");
        /**
         * filter and orderNumber use primitive int, matching their NOT NULL columns; only id is
         * boxed so it can be null.
         */
        public final static a.a.a.g filter = new a.a.a.g(5, int.class, "filter", false, "FILTER");
        public final static a.a.a.g orderNumber = new a.a.a.g(6, int.class, "orderNumber", false, "ORDER_NUMBER");
}
