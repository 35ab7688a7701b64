package com.cyredor.vellavio.data;

/** Column properties of OnceEntity. */
public class OnceDao$Properties {
        /**
         * Each property's index must match the column's position in createTable and in readEntity.
         */
        public final static a.a.a.g id = new a.a.a.g(0, Long.class, "id", true, "_id");
        public final static a.a.a.g asrSamples = new a.a.a.g(1, String.class, "asrSamples", false, "ASR_SAMPLES");
        public final static a.a.a.g asrSamplesZh = new a.a.a.g(2, String.class, "asrSamplesZh", false, "ASR_SAMPLES_ZH");
}
