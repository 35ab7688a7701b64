package com.cyredor.vellavio.data;

/** Column properties of WeatherEntity. */
public class WeatherDao$Properties {
        /**
         * Property indices 0 to 11 must match the column order in createTable and the offsets in
         * readEntity.
         */
        public final static a.a.a.g id = new a.a.a.g(0, Long.class, "id", true, "_id");
        public final static a.a.a.g city = new a.a.a.g(1, String.class, "city", false, "CITY");
        public final static a.a.a.g cityZh = new a.a.a.g(2, String.class, "cityZh", false, "CITY_ZH");
        public final static a.a.a.g picture = new a.a.a.g(3, String.class, "picture", false, "PICTURE");
        /**
         * Primitive types here match the NOT NULL columns; only id is boxed.
         */
        public final static a.a.a.g tempMin = new a.a.a.g(4, double.class, "tempMin", false, "TEMP_MIN");
        public final static a.a.a.g tempMax = new a.a.a.g(5, double.class, "tempMax", false, "TEMP_MAX");
        public final static a.a.a.g pollution = new a.a.a.g(6, String.class, "pollution", false, "POLLUTION");
        public final static a.a.a.g weather = new a.a.a.g(7, String.class, "weather", false, "WEATHER");
        public final static a.a.a.g weatherZh = new a.a.a.g(8, String.class, "weatherZh", false, "WEATHER_ZH");
        public final static a.a.a.g pollutionZh = new a.a.a.g(9, String.class, "pollutionZh", false, "POLLUTION_ZH");
        public final static a.a.a.g pollutionDegree = new a.a.a.g(10, int.class, "pollutionDegree", false, "POLLUTION_DEGREE");
        /**
         * long, not int, matching the getLong read and bindLong write of LAST_UPDATED.
         */
        public final static a.a.a.g lastUpdated = new a.a.a.g(11, long.class, "lastUpdated", false, "LAST_UPDATED");
}
