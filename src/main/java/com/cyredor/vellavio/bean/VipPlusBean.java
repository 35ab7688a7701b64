/*
 * Holds a status code and message, two flags, two ids and two lists of AllListDTO entries as
 * mutable objects. Every field uses a boxed type, so each unset value reads back as null rather
 * than 0 or false. No method relates the two ids to entries in either list or checks any value;
 * getters return the stored references as they are.
 */
package com.cyredor.vellavio.bean;

import java.util.List;

public class VipPlusBean {

    /**
     * Boxed Integer that is null when unset, so compare with equals or check for null before
     * unboxing.
     */
    private Integer code;
    /**
     * Two separate ids; nothing here checks that either one matches the id of an entry in all_list
     * or new_all_list.
     */
    private Integer default_id;
    private Integer new_payment_plus_id;
    /**
     * Boxed flags: a caller writing if (getIs_select()) gets a NullPointerException when the flag
     * is null, so test for null first.
     */
    private Boolean is_select;
    private String msg;
    private Boolean renewal;
    /**
     * Both lists hold AllListDTO and are stored and returned as the same references; either may be
     * null or empty, and nothing stops them from sharing entries.
     */
    private List<AllListDTO> all_list;
    private List<AllListDTO> new_all_list;

    public List<AllListDTO> getAll_list() {
        return all_list;
    }

    public Integer getCode() {
        return code;
    }

    public Integer getDefault_id() {
        return default_id;
    }

    public Boolean getIs_select() {
        return is_select;
    }

    public String getMsg() {
        return msg;
    }

    public List<AllListDTO> getNew_all_list() {
        return new_all_list;
    }

    public Integer getNew_payment_plus_id() {
        return new_payment_plus_id;
    }

    public Boolean getRenewal() {
        return renewal;
    }

    public void setAll_list(List<AllListDTO> all_list) {
        this.all_list = all_list;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public void setDefault_id(Integer default_id) {
        this.default_id = default_id;
    }

    public void setIs_select(Boolean is_select) {
        this.is_select = is_select;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setNew_all_list(List<AllListDTO> new_all_list) {
        this.new_all_list = new_all_list;
    }

    public void setNew_payment_plus_id(Integer new_payment_plus_id) {
        this.new_payment_plus_id = new_payment_plus_id;
    }

    public void setRenewal(Boolean renewal) {
        this.renewal = renewal;
    }

    /**
     * One entry; every field is null until set, and names and descriptions are kept as separate ug
     * and zh strings with no fallback between them.
     */
    public static class AllListDTO {

        private String description_ug;
        private String description_zh;
        private Integer id;
        private Boolean is_active;
        private Boolean is_plus;
        private Integer level;
        /**
         * The price fields are Double, so any of them may be null.
         */
        private Double old_price;
        private Double original_price;
        private String pay_type;
        private Double price;
        private String product_name_ug;
        private String product_name_zh;

        public String getDescription_ug() {
            return description_ug;
        }

        public String getDescription_zh() {
            return description_zh;
        }

        public Integer getId() {
            return id;
        }

        public Boolean getIs_active() {
            return is_active;
        }

        public Boolean getIs_plus() {
            return is_plus;
        }

        public Integer getLevel() {
            return level;
        }

        public double getOld_price() {
            return old_price;
        }

        public Double getOriginal_price() {
            return original_price;
        }

        public String getPay_type() {
            return pay_type;
        }

        public Double getPrice() {
            return price;
        }

        public String getProduct_name_ug() {
            return product_name_ug;
        }

        public String getProduct_name_zh() {
            return product_name_zh;
        }

        public void setDescription_ug(String description_ug) {
            this.description_ug = description_ug;
        }

        public void setDescription_zh(String description_zh) {
            this.description_zh = description_zh;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public void setIs_active(Boolean is_active) {
            this.is_active = is_active;
        }

        public void setIs_plus(Boolean is_plus) {
            this.is_plus = is_plus;
        }

        public void setLevel(Integer level) {
            this.level = level;
        }

        /**
         * Takes a primitive, so old_price cannot be reset to null through this setter.
         */
        public void setOld_price(double old_price) {
            this.old_price = old_price;
        }

        public void setOriginal_price(Double original_price) {
            this.original_price = original_price;
        }

        public void setPay_type(String pay_type) {
            this.pay_type = pay_type;
        }

        public void setPrice(Double price) {
            this.price = price;
        }

        public void setProduct_name_ug(String product_name_ug) {
            this.product_name_ug = product_name_ug;
        }

        public void setProduct_name_zh(String product_name_zh) {
            this.product_name_zh = product_name_zh;
        }
    }
}
