/*
 * Models a paged list response whose JSON keys are bound to Java fields through Gson's
 * @SerializedName, so snake_case keys such as page_count land in camelCase fields such as
 * pageCount. The outer object carries the status code, message and paging numbers, and list holds
 * one ListBean per order record. Gson fills fields directly by reflection, so the setters are not
 * needed for parsing and only serve code that builds or edits these objects by hand. A key missing
 * from the JSON leaves its field at the Java default: 0 for numbers and null for strings, lists
 * and Object fields.
 */
package com.cyredor.vellavio.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HumanTranslationOrder {

    /**
     * Only the annotation value has to match the JSON key, so the Java field can be renamed
     * freely, while changing the annotation string stops that key from being read.
     */
    @SerializedName("code")
    private int code;
    @SerializedName("count")
    private int count;
    /**
     * Null when the response has no list key, so callers should check before iterating; an empty
     * JSON array yields an empty list instead.
     */
    @SerializedName("list")
    private List<ListBean> list;
    @SerializedName("message")
    private String message;
    /**
     * page, page_count and size are copied as sent; nothing here checks that page lies within
     * page_count or that list holds at most size entries.
     */
    @SerializedName("page")
    private int page;
    /**
     * Without this annotation Gson's default naming would look for a key literally called
     * pageCount and leave the field at 0.
     */
    @SerializedName("page_count")
    private int pageCount;
    @SerializedName("size")
    private int size;

    public int getCode() {
        return code;
    }

    public int getCount() {
        return count;
    }

    public List<ListBean> getList() {
        return list;
    }

    public String getMessage() {
        return message;
    }

    public int getPage() {
        return page;
    }

    public int getPageCount() {
        return pageCount;
    }

    public int getSize() {
        return size;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public void setSize(int size) {
        this.size = size;
    }

    /**
     * Declared static so Gson can instantiate it without an enclosing HumanTranslationOrder; each
     * element of the list array is parsed into one of these.
     */
    public static class ListBean {

        @SerializedName("appid")
        private String appid;
        @SerializedName("audit_id")
        private int auditId;
        @SerializedName("audit_time")
        private String auditTime;
        @SerializedName("auditor_name")
        private String auditorName;
        @SerializedName("client_source")
        private String clientSource;
        /**
         * content_lang, content_status and content_type are kept as raw ints; the class maps no
         * particular number to a meaning, so any such mapping lives with the caller.
         */
        @SerializedName("content_lang")
        private int contentLang;
        @SerializedName("content_status")
        private int contentStatus;
        @SerializedName("content_text")
        private String contentText;
        @SerializedName("content_type")
        private int contentType;
        /**
         * Every time value in this class is kept as the raw string from the JSON; no date parsing
         * happens here, so formatting and comparison are up to the caller.
         */
        @SerializedName("created_time")
        private String createdTime;
        @SerializedName("estimated_time")
        private int estimatedTime;
        /**
         * fast_translate, notify and subscribe are ints, not booleans, so Gson accepts JSON
         * numbers such as 0 or 1 here but throws on a JSON true or false.
         */
        @SerializedName("fast_translate")
        private int fastTranslate;
        /**
         * Typed as Object, so Gson fills it with whatever structure the JSON holds: a List for an
         * array, a Map for an object, a Double for a number, a String for a string, or null;
         * callers must check the runtime type before casting.
         */
        @SerializedName("file_list")
        private Object fileList;
        /**
         * Read as a Java int, so a JSON number above 2147483647 makes Gson throw instead of
         * wrapping to a negative value; the same limit applies to the other int ids.
         */
        @SerializedName("id")
        private int id;
        @SerializedName("interpreter_id")
        private int interpreterId;
        @SerializedName("interpreter_name")
        private String interpreterName;
        @SerializedName("note")
        private String note;
        @SerializedName("notification_method")
        private String notificationMethod;
        @SerializedName("notify")
        private int notify;
        @SerializedName("openid")
        private String openid;
        /**
         * Kept as a String so values with leading zeros or a plus sign come through unchanged,
         * which an int field would lose or reject.
         */
        @SerializedName("phone")
        private String phone;
        /**
         * Parsed into an int, so a JSON value of 2 works but 2.5 makes Gson throw rather than
         * round; total_price below is a double and accepts either.
         */
        @SerializedName("price_per_character")
        private int pricePerCharacter;
        @SerializedName("re_audit_count")
        private int reAuditCount;
        @SerializedName("receive_order_time")
        private String receiveOrderTime;
        @SerializedName("receive_translation_time")
        private String receiveTranslationTime;
        /**
         * Object for the same reason as fileList: a string reason arrives as a String, an absent
         * or null one as null, and anything else as Gson's generic structures.
         */
        @SerializedName("rejection_reason")
        private Object rejectionReason;
        /**
         * re_audit_count and retranslation_count read 0 both when the server sends 0 and when the
         * key is absent, so the two cases cannot be told apart.
         */
        @SerializedName("retranslation_count")
        private int retranslationCount;
        /**
         * Raw status code; nothing in this class restricts it to a set of allowed values.
         */
        @SerializedName("status")
        private int status;
        @SerializedName("subscribe")
        private int subscribe;
        @SerializedName("total_letter_count")
        private int totalLetterCount;
        /**
         * Held as a binary double, so decimal amounts are approximate; for example adding 0.1 and
         * 0.2 gives 0.30000000000000004, which matters if prices are summed or compared for
         * equality.
         */
        @SerializedName("total_price")
        private double totalPrice;
        @SerializedName("transaction_id")
        private String transactionId;
        /**
         * translation and translation_text are separate keys filled independently; the class does
         * not keep them in step with each other.
         */
        @SerializedName("translation")
        private String translation;
        @SerializedName("translation_text")
        private String translationText;
        @SerializedName("translation_time")
        private String translationTime;
        @SerializedName("updated_time")
        private String updatedTime;
        @SerializedName("user_id")
        private int userId;

        public String getAppid() {
            return appid;
        }

        public int getAuditId() {
            return auditId;
        }

        public String getAuditTime() {
            return auditTime;
        }

        public String getAuditorName() {
            return auditorName;
        }

        public String getClientSource() {
            return clientSource;
        }

        public int getContentLang() {
            return contentLang;
        }

        public int getContentStatus() {
            return contentStatus;
        }

        public String getContentText() {
            return contentText;
        }

        public int getContentType() {
            return contentType;
        }

        public String getCreatedTime() {
            return createdTime;
        }

        public int getEstimatedTime() {
            return estimatedTime;
        }

        public int getFastTranslate() {
            return fastTranslate;
        }

        public Object getFileList() {
            return fileList;
        }

        public int getId() {
            return id;
        }

        public int getInterpreterId() {
            return interpreterId;
        }

        public String getInterpreterName() {
            return interpreterName;
        }

        public String getNote() {
            return note;
        }

        public String getNotificationMethod() {
            return notificationMethod;
        }

        public int getNotify() {
            return notify;
        }

        public String getOpenid() {
            return openid;
        }

        public String getPhone() {
            return phone;
        }

        public int getPricePerCharacter() {
            return pricePerCharacter;
        }

        public int getReAuditCount() {
            return reAuditCount;
        }

        public String getReceiveOrderTime() {
            return receiveOrderTime;
        }

        public String getReceiveTranslationTime() {
            return receiveTranslationTime;
        }

        public Object getRejectionReason() {
            return rejectionReason;
        }

        public int getRetranslationCount() {
            return retranslationCount;
        }

        public int getStatus() {
            return status;
        }

        public int getSubscribe() {
            return subscribe;
        }

        public int getTotalLetterCount() {
            return totalLetterCount;
        }

        public double getTotalPrice() {
            return totalPrice;
        }

        public String getTransactionId() {
            return transactionId;
        }

        public String getTranslation() {
            return translation;
        }

        public String getTranslationText() {
            return translationText;
        }

        public String getTranslationTime() {
            return translationTime;
        }

        public String getUpdatedTime() {
            return updatedTime;
        }

        public int getUserId() {
            return userId;
        }

        public void setAppid(String appid) {
            this.appid = appid;
        }

        public void setAuditId(int auditId) {
            this.auditId = auditId;
        }

        public void setAuditTime(String auditTime) {
            this.auditTime = auditTime;
        }

        public void setAuditorName(String auditorName) {
            this.auditorName = auditorName;
        }

        public void setClientSource(String clientSource) {
            this.clientSource = clientSource;
        }

        public void setContentLang(int contentLang) {
            this.contentLang = contentLang;
        }

        public void setContentStatus(int contentStatus) {
            this.contentStatus = contentStatus;
        }

        public void setContentText(String contentText) {
            this.contentText = contentText;
        }

        public void setContentType(int contentType) {
            this.contentType = contentType;
        }

        public void setCreatedTime(String createdTime) {
            this.createdTime = createdTime;
        }

        public void setEstimatedTime(int estimatedTime) {
            this.estimatedTime = estimatedTime;
        }

        public void setFastTranslate(int fastTranslate) {
            this.fastTranslate = fastTranslate;
        }

        public void setFileList(Object fileList) {
            this.fileList = fileList;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setInterpreterId(int interpreterId) {
            this.interpreterId = interpreterId;
        }

        public void setInterpreterName(String interpreterName) {
            this.interpreterName = interpreterName;
        }

        public void setNote(String note) {
            this.note = note;
        }

        public void setNotificationMethod(String notificationMethod) {
            this.notificationMethod = notificationMethod;
        }

        public void setNotify(int notify) {
            this.notify = notify;
        }

        public void setOpenid(String openid) {
            this.openid = openid;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setPricePerCharacter(int pricePerCharacter) {
            this.pricePerCharacter = pricePerCharacter;
        }

        public void setReAuditCount(int reAuditCount) {
            this.reAuditCount = reAuditCount;
        }

        public void setReceiveOrderTime(String receiveOrderTime) {
            this.receiveOrderTime = receiveOrderTime;
        }

        public void setReceiveTranslationTime(String receiveTranslationTime) {
            this.receiveTranslationTime = receiveTranslationTime;
        }

        public void setRejectionReason(Object rejectionReason) {
            this.rejectionReason = rejectionReason;
        }

        public void setRetranslationCount(int retranslationCount) {
            this.retranslationCount = retranslationCount;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setSubscribe(int subscribe) {
            this.subscribe = subscribe;
        }

        public void setTotalLetterCount(int totalLetterCount) {
            this.totalLetterCount = totalLetterCount;
        }

        public void setTotalPrice(double totalPrice) {
            this.totalPrice = totalPrice;
        }

        public void setTransactionId(String transactionId) {
            this.transactionId = transactionId;
        }

        public void setTranslation(String translation) {
            this.translation = translation;
        }

        public void setTranslationText(String translationText) {
            this.translationText = translationText;
        }

        public void setTranslationTime(String translationTime) {
            this.translationTime = translationTime;
        }

        public void setUpdatedTime(String updatedTime) {
            this.updatedTime = updatedTime;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }
    }
}
