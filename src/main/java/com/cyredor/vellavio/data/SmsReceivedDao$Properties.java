package com.cyredor.vellavio.data;

import org.greenrobot.greendao.Property;

/** Column properties of SmsReceivedEntity. */
public class SmsReceivedDao$Properties {
        /**
         * Indices 0 to 3 must match the column order used in createTable and readEntity.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property sender = new Property(1, String.class, "sender", false, "SENDER");
        public final static Property content = new Property(2, String.class, "content", false, "CONTENT");
        /**
         * Long rather than long because SMS_TIME is nullable.
         */
        public final static Property smsTime = new Property(3, Long.class, "smsTime", false, "SMS_TIME");
}
