package com.cyredor.vellavio.data;

/** Column properties of SmsReceivedEntity. */
public class SmsReceivedDao$Properties {
        /**
         * Indices 0 to 3 must match the column order used in createTable and readEntity.
         */
        public final static a.a.a.g id = new a.a.a.g(0, Long.class, "id", true, "_id");
        public final static a.a.a.g sender = new a.a.a.g(1, String.class, "sender", false, "SENDER");
        public final static a.a.a.g content = new a.a.a.g(2, String.class, "content", false, "CONTENT");
        /**
         * Long rather than long because SMS_TIME is nullable.
         */
        public final static a.a.a.g smsTime = new a.a.a.g(3, Long.class, "smsTime", false, "SMS_TIME");
}
