/*
 * Holds one received SMS (sender, content, time) as a value object set by the constructor; only
 * the id can change afterwards.
 */
package com.cyredor.vellavio.data;

/**
 * A row of table "SMS_RECEIVED", read and written by SmsReceivedDao.
 */
public class SmsReceivedEntity {

    private Long id;
    private String sender;
    private String content;
    /**
     * A boxed Long, unlike a primitive long, so the time can be null.
     */
    private Long smsTime;

    public SmsReceivedEntity(Long id, String sender, String content, Long smsTime) {
        this.id = id;
        this.sender = sender;
        this.content = content;
        this.smsTime = smsTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSender() {
        return sender;
    }

    public String getContent() {
        return content;
    }

    public Long getSmsTime() {
        return smsTime;
    }
}
