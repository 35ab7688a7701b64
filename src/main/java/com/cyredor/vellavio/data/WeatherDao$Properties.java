package com.cyredor.vellavio.data;

import org.greenrobot.greendao.Property;

/** Column properties of WeatherEntity. */
public class WeatherDao$Properties {
        /**
         * Property indices 0 to 11 must match the column order in createTable and the offsets in
         * readEntity.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property city = new Property(1, String.class, "city", false, "CITY");
        public final static Property cityZh = new Property(2, String.class, "cityZh", false, "CITY_ZH");
        public final static Property picture = new Property(3, String.class, "picture", false, "PICTURE");
        /**
         * Primitive types here match the NOT NULL columns; only id is boxed.
         */
        public final static Property tempMin = new Property(4, double.class, "tempMin", false, "TEMP_MIN");
        public final static Property tempMax = new Property(5, double.class, "tempMax", false, "TEMP_MAX");
        public final static Property pollution = new Property(6, String.class, "pollution", false, "POLLUTION");
        public final static Property weather = new Property(7, String.class, "weather", false, "WEATHER");
        public final static Property weatherZh = new Property(8, String.class, "weatherZh", false, "WEATHER_ZH");
        public final static Property pollutionZh = new Property(9, String.class, "pollutionZh", false, "POLLUTION_ZH");
        public final static Property pollutionDegree = new Property(10, int.class, "pollutionDegree", false, "POLLUTION_DEGREE");
        /**
         * long, not int, matching the getLong read and bindLong write of LAST_UPDATED.
         */
        public final static Property lastUpdated = new Property(11, long.class, "lastUpdated", false, "LAST_UPDATED");
}
