/*
 * Wraps a response made of an int code, a message string and a list of ListBean entries, each
 * carrying ids, names, descriptions and status fields for one listed model. Values are stored
 * exactly as set and no field is checked. Fields that are never set keep Java defaults: 0, false
 * or null.
 */
package com.cyredor.vellavio.bean;

import java.util.List;

public class CloneModelList {

    private int code;
    private String msg;
    /**
     * getList returns this list object itself, not a copy, and null if it was never set.
     */
    private List<ListBean> list;

    public int getCode() {
        return code;
    }

    public List<ListBean> getList() {
        return list;
    }

    public String getMsg() {
        return msg;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public static class ListBean {

        /**
         * can_clone and disabled are booleans read through isCan_clone and isDisabled.
         * clone_status, is_active and status are plain ints whose values are not interpreted here.
         */
        private boolean can_clone;
        private int clone_status;
        /**
         * Descriptions and names each come in two parallel fields, suffixed _ug and _zh, that are
         * set and read independently.
         */
        private String description_ug;
        private String description_zh;
        private boolean disabled;
        private int id;
        private int is_active;
        private String name_ug;
        private String name_zh;
        /**
         * id and speaker_id are separate ints; nothing here links them, or total, to any other
         * field.
         */
        private int speaker_id;
        private int status;
        private int total;

        public int getClone_status() {
            return clone_status;
        }

        public String getDescription_ug() {
            return description_ug;
        }

        public String getDescription_zh() {
            return description_zh;
        }

        public int getId() {
            return id;
        }

        public int getIs_active() {
            return is_active;
        }

        public String getName_ug() {
            return name_ug;
        }

        public String getName_zh() {
            return name_zh;
        }

        public int getSpeaker_id() {
            return speaker_id;
        }

        public int getStatus() {
            return status;
        }

        public int getTotal() {
            return total;
        }

        public boolean isCan_clone() {
            return can_clone;
        }

        public boolean isDisabled() {
            return disabled;
        }

        public void setCan_clone(boolean can_clone) {
            this.can_clone = can_clone;
        }

        public void setClone_status(int clone_status) {
            this.clone_status = clone_status;
        }

        public void setDescription_ug(String description_ug) {
            this.description_ug = description_ug;
        }

        public void setDescription_zh(String description_zh) {
            this.description_zh = description_zh;
        }

        public void setDisabled(boolean disabled) {
            this.disabled = disabled;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setIs_active(int is_active) {
            this.is_active = is_active;
        }

        public void setName_ug(String name_ug) {
            this.name_ug = name_ug;
        }

        public void setName_zh(String name_zh) {
            this.name_zh = name_zh;
        }

        public void setSpeaker_id(int speaker_id) {
            this.speaker_id = speaker_id;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setTotal(int total) {
            this.total = total;
        }
    }
}
