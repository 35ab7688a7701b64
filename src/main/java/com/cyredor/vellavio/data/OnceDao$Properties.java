package com.cyredor.vellavio.data;

import org.greenrobot.greendao.Property;

/** Column properties of OnceEntity. */
public class OnceDao$Properties {
        /**
         * Each property's index must match the column's position in createTable and in readEntity.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property asrSamples = new Property(1, String.class, "asrSamples", false, "ASR_SAMPLES");
        public final static Property asrSamplesZh = new Property(2, String.class, "asrSamplesZh", false, "ASR_SAMPLES_ZH");
}
