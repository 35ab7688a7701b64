/*
 * Describes a configuration response parsed by Gson. The top level carries success, status and a
 * data object, and DataBean holds sixteen int settings mapped from snake_case keys through
 * @SerializedName. Flag-like settings are ints, not booleans, so whatever number arrives is kept
 * as is and callers decide which values count as on. A key left out of the JSON keeps its field at
 * 0, and a missing data key leaves getData returning null.
 */
package com.cyredor.vellavio.bean;

import com.google.gson.annotations.SerializedName;

public class ConfigurationData {
    /**
     * success and status are stored independently; nothing here checks that they agree.
     */
    @SerializedName("success")
    private boolean success;
    @SerializedName("status")
    private int status;
    @SerializedName("data")
    private DataBean data;

    public boolean isSuccess() {
        return success;
    }

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Because every field is an int, Gson expects JSON numbers for these keys; a JSON true or
     * false in their place fails parsing with a JsonSyntaxException instead of being converted.
     */
    public static class DataBean {

        @SerializedName("show_movie_icon")
        private int showMovieIcon;
        @SerializedName("is_show_hb_dlg")
        private int isShowHbDlg;
        /**
         * The key matches the field name here, so the annotation only restates the mapping, and it
         * keeps the JSON key fixed if the Java field is renamed.
         */
        @SerializedName("in_area")
        private int in_area;
        @SerializedName("show_human_translation_button")
        private int showHumanTranslationButton;
        @SerializedName("is_use_gzpt")
        private int isUseGzpt;
        @SerializedName("is_use_hb")
        private int isUseHb;
        @SerializedName("is_use_english_dict")
        private int isUseEnglishDict;
        @SerializedName("is_use_hwr")
        private int isUseHwr;
        /**
         * isLimitUse and limitCount are read separately; this class neither combines them nor
         * compares limitCount with any count.
         */
        @SerializedName("is_limit_use")
        private int isLimitUse;
        @SerializedName("limit_count")
        private int limitCount;
        @SerializedName("is_show_mhk")
        private int isShowMhk;
        /**
         * Kept as a bare int; no conversion or bound is applied here.
         */
        @SerializedName("wait_sec")
        private int waitSec;
        @SerializedName("ip_status")
        private int ipStatus;
        @SerializedName("is_get_phone")
        private int isGetPhone;
        /**
         * The two word-length settings are independent ints, one per suffix, and neither falls
         * back to the other when its key is absent.
         */
        @SerializedName("dict_ug_word_len")
        private int dictUgWordLen;
        @SerializedName("dict_zh_word_len")
        private int dictZhWordLen;

        /**
         * Getters return the parsed values unchanged, and setters overwrite them with no range
         * check, so a DataBean can also be built by hand.
         */
        public int getShowMovieIcon() {
            return showMovieIcon;
        }

        public int getIsShowHbDlg() {
            return isShowHbDlg;
        }

        public int getIn_area() {
            return in_area;
        }

        public int getShowHumanTranslationButton() {
            return showHumanTranslationButton;
        }

        public int getIsUseGzpt() {
            return isUseGzpt;
        }

        public int getIsUseHb() {
            return isUseHb;
        }

        public int getIsUseEnglishDict() {
            return isUseEnglishDict;
        }

        public int getIsUseHwr() {
            return isUseHwr;
        }

        public int getIsLimitUse() {
            return isLimitUse;
        }

        public int getLimitCount() {
            return limitCount;
        }

        public int getIsShowMhk() {
            return isShowMhk;
        }

        public int getWaitSec() {
            return waitSec;
        }

        public int getIpStatus() {
            return ipStatus;
        }

        public int getIsGetPhone() {
            return isGetPhone;
        }

        public int getDictUgWordLen() {
            return dictUgWordLen;
        }

        public int getDictZhWordLen() {
            return dictZhWordLen;
        }

        public void setShowMovieIcon(int showMovieIcon) {
            this.showMovieIcon = showMovieIcon;
        }

        public void setIsShowHbDlg(int isShowHbDlg) {
            this.isShowHbDlg = isShowHbDlg;
        }

        public void setIn_area(int in_area) {
            this.in_area = in_area;
        }

        public void setShowHumanTranslationButton(int showHumanTranslationButton) {
            this.showHumanTranslationButton = showHumanTranslationButton;
        }

        public void setIsUseGzpt(int isUseGzpt) {
            this.isUseGzpt = isUseGzpt;
        }

        public void setIsUseHb(int isUseHb) {
            this.isUseHb = isUseHb;
        }

        public void setIsUseEnglishDict(int isUseEnglishDict) {
            this.isUseEnglishDict = isUseEnglishDict;
        }

        public void setIsUseHwr(int isUseHwr) {
            this.isUseHwr = isUseHwr;
        }

        public void setIsLimitUse(int isLimitUse) {
            this.isLimitUse = isLimitUse;
        }

        public void setLimitCount(int limitCount) {
            this.limitCount = limitCount;
        }

        public void setIsShowMhk(int isShowMhk) {
            this.isShowMhk = isShowMhk;
        }

        public void setWaitSec(int waitSec) {
            this.waitSec = waitSec;
        }

        public void setIpStatus(int ipStatus) {
            this.ipStatus = ipStatus;
        }

        public void setIsGetPhone(int isGetPhone) {
            this.isGetPhone = isGetPhone;
        }

        public void setDictUgWordLen(int dictUgWordLen) {
            this.dictUgWordLen = dictUgWordLen;
        }

        public void setDictZhWordLen(int dictZhWordLen) {
            this.dictZhWordLen = dictZhWordLen;
        }
    }
}
