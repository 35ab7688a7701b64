/*
 * Holds a VIP response as a tree of plain mutable objects: an outer envelope with an error code
 * and message, a DataBean with a payment configuration, one SvipObjBean and a list of ListBean
 * entries. Every class here only stores and returns values; no method checks, converts or derives
 * anything, so all meaning is left to the code that fills and reads these objects. Field names
 * keep their snake_case spelling and the accessors follow it (getError_code, isIs_vip), which
 * matters to anything that matches members by name. Each setter stores the given reference
 * directly and each getter hands the same reference back, so lists and nested beans are shared
 * rather than copied.
 */
package com.cyredor.vellavio.bean;

import java.util.List;

/**
 * A fresh instance has data null, error_code 0 and error_msg null until set, so a reader cannot
 * tell an unset error code from an explicit 0.
 */
public class VIPData {

    /**
     * Payload; it stays null if never set, so callers must check it before reaching into the
     * nested beans.
     */
    private DataBean data;
    private int error_code;
    private String error_msg;

    /**
     * Returns the stored DataBean itself, so changes made through it show up in this object.
     */
    public DataBean getData() {
        return data;
    }

    public int getError_code() {
        return error_code;
    }

    public String getError_msg() {
        return error_msg;
    }

    /**
     * No check is made; passing null clears the payload.
     */
    public void setData(DataBean data) {
        this.data = data;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public void setError_msg(String error_msg) {
        this.error_msg = error_msg;
    }

    /**
     * Groups the three parts of the payload; all three fields start null and are independent, so
     * any one can be set without the others.
     */
    public static class DataBean {
        private PayConfBean pay_conf;
        private SvipObjBean svip_obj;
        /**
         * Entries in the order the list holds them; the list given to setList is kept as is, so
         * later changes to it by the caller are visible here.
         */
        private List<ListBean> list;

        public void setPay_conf(PayConfBean pay_conf) {
            this.pay_conf = pay_conf;
        }

        public void setSvip_obj(SvipObjBean svip_obj) {
            this.svip_obj = svip_obj;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public PayConfBean getPay_conf() {
            return pay_conf;
        }

        public SvipObjBean getSvip_obj() {
            return svip_obj;
        }

        /**
         * Returns the held list, not a copy; it may be null, and adding or removing through it
         * changes this bean.
         */
        public List<ListBean> getList() {
            return list;
        }

        /**
         * Four configuration values; default_id starts at 0 and the three flags at false, so an
         * unset configuration reads as all flags false.
         */
        public static class PayConfBean {
            private int default_id;
            private boolean is_vip;
            private boolean renewal;
            private boolean svip;

            public int getDefault_id() {
                return default_id;
            }

            /**
             * The field's is_ prefix is kept, so the boolean getter is named isIs_vip rather than
             * isVip.
             */
            public boolean isIs_vip() {
                return is_vip;
            }

            public boolean isRenewal() {
                return renewal;
            }

            /**
             * Stored separately from the svip fields of SvipObjBean and ListBean; nothing in this
             * class keeps them in step.
             */
            public boolean isSvip() {
                return svip;
            }

            public void setDefault_id(int default_id) {
                this.default_id = default_id;
            }

            public void setIs_vip(boolean is_vip) {
                this.is_vip = is_vip;
            }

            public void setRenewal(boolean renewal) {
                this.renewal = renewal;
            }

            public void setSvip(boolean svip) {
                this.svip = svip;
            }
        }

        /**
         * Has the same fields as ListBean, except that sub_product_name_ug and sub_product_name_zh
         * are typed Object here and String there, so code that handles both kinds must cast or
         * convert these two values. No method relates the fields to each other; prices, fee and
         * time are stored exactly as given.
         */
        public static class SvipObjBean {
            private String description;
            private boolean is_active;
            private boolean is_alone;
            /**
             * old_price, original_price and price are doubles while total_fee is an int; no method
             * converts between them, so any relation between the price fields and total_fee is
             * left to callers.
             */
            private double old_price;
            private double original_price;
            private String pay_type;
            private String plan_id;
            private double price;
            private int product_id;
            private String product_name_ug;
            private String product_name_zh;
            /**
             * Declared as Object, so the getter can return any type or null; callers need an
             * instanceof check before treating the value as text.
             */
            private Object sub_product_name_ug;
            private Object sub_product_name_zh;
            private String subproduct_detail;
            private boolean svip;
            private int total_fee;
            private int valid_time;
            /**
             * Wildcard list: its element type is unknown, so items are read as Object and nothing
             * but null can be added through this reference.
             */
            private List<?> subproduct;

            public String getDescription() {
                return description;
            }

            public double getOld_price() {
                return old_price;
            }

            public double getOriginal_price() {
                return original_price;
            }

            public String getPay_type() {
                return pay_type;
            }

            public String getPlan_id() {
                return plan_id;
            }

            public double getPrice() {
                return price;
            }

            public int getProduct_id() {
                return product_id;
            }

            public String getProduct_name_ug() {
                return product_name_ug;
            }

            public String getProduct_name_zh() {
                return product_name_zh;
            }

            /**
             * Returns Object, unlike the ListBean getter of the same name, which returns String.
             */
            public Object getSub_product_name_ug() {
                return sub_product_name_ug;
            }

            public Object getSub_product_name_zh() {
                return sub_product_name_zh;
            }

            public List<?> getSubproduct() {
                return subproduct;
            }

            public String getSubproduct_detail() {
                return subproduct_detail;
            }

            public int getTotal_fee() {
                return total_fee;
            }

            public int getValid_time() {
                return valid_time;
            }
            /**
             * Boolean getters keep the field's is_ prefix, giving isIs_active and isIs_alone.
             */
            public boolean isIs_active() {
                return is_active;
            }

            public boolean isIs_alone() {
                return is_alone;
            }

            public boolean isSvip() {
                return svip;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public void setIs_active(boolean is_active) {
                this.is_active = is_active;
            }

            public void setIs_alone(boolean is_alone) {
                this.is_alone = is_alone;
            }

            public void setOld_price(double old_price) {
                this.old_price = old_price;
            }

            public void setOriginal_price(double original_price) {
                this.original_price = original_price;
            }

            public void setPay_type(String pay_type) {
                this.pay_type = pay_type;
            }

            public void setPlan_id(String plan_id) {
                this.plan_id = plan_id;
            }

            public void setPrice(double price) {
                this.price = price;
            }

            public void setProduct_id(int product_id) {
                this.product_id = product_id;
            }

            public void setProduct_name_ug(String product_name_ug) {
                this.product_name_ug = product_name_ug;
            }

            public void setProduct_name_zh(String product_name_zh) {
                this.product_name_zh = product_name_zh;
            }

            /**
             * Accepts any object, including null, with no type check.
             */
            public void setSub_product_name_ug(Object sub_product_name_ug) {
                this.sub_product_name_ug = sub_product_name_ug;
            }

            public void setSub_product_name_zh(Object sub_product_name_zh) {
                this.sub_product_name_zh = sub_product_name_zh;
            }

            /**
             * Keeps the passed list reference; null is allowed and is later read back as null.
             */
            public void setSubproduct(List<?> subproduct) {
                this.subproduct = subproduct;
            }

            public void setSubproduct_detail(String subproduct_detail) {
                this.subproduct_detail = subproduct_detail;
            }

            public void setSvip(boolean svip) {
                this.svip = svip;
            }

            public void setTotal_fee(int total_fee) {
                this.total_fee = total_fee;
            }
            public void setValid_time(int valid_time) {
                this.valid_time = valid_time;
            }

        }

        /**
         * One element of DataBean's list; it has the same fields as SvipObjBean, but its
         * sub-product names are Strings, so they can be read as text without a cast.
         */
        public static class ListBean {
            private String description;
            private boolean is_active;
            private boolean is_alone;
            private double old_price;
            private double original_price;
            private String pay_type;
            private String plan_id;
            private double price;
            private int product_id;
            private String product_name_ug;
            private String product_name_zh;
            private String sub_product_name_ug;
            private String sub_product_name_zh;
            private String subproduct_detail;
            private boolean svip;
            private int total_fee;
            private int valid_time;
            /**
             * As in SvipObjBean, the element type is unknown and items come back as Object.
             */
            private List<?> subproduct;

            public String getDescription() {
                return description;
            }

            public double getOld_price() {
                return old_price;
            }

            public double getOriginal_price() {
                return original_price;
            }

            public String getPay_type() {
                return pay_type;
            }

            public String getPlan_id() {
                return plan_id;
            }

            public double getPrice() {
                return price;
            }

            public int getProduct_id() {
                return product_id;
            }

            public String getProduct_name_ug() {
                return product_name_ug;
            }

            public String getProduct_name_zh() {
                return product_name_zh;
            }

            /**
             * Returns String here; the SvipObjBean counterpart returns Object.
             */
            public String getSub_product_name_ug() {
                return sub_product_name_ug;
            }

            public String getSub_product_name_zh() {
                return sub_product_name_zh;
            }

            public List<?> getSubproduct() {
                return subproduct;
            }

            public String getSubproduct_detail() {
                return subproduct_detail;
            }

            public int getTotal_fee() {
                return total_fee;
            }

            public int getValid_time() {
                return valid_time;
            }

            public boolean isIs_active() {
                return is_active;
            }

            public boolean isIs_alone() {
                return is_alone;
            }

            /**
             * Per-entry flag stored on its own; no code here ties it to PayConfBean.svip or
             * SvipObjBean.svip.
             */
            public boolean isSvip() {
                return svip;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public void setIs_active(boolean is_active) {
                this.is_active = is_active;
            }

            public void setIs_alone(boolean is_alone) {
                this.is_alone = is_alone;
            }

            public void setOld_price(double old_price) {
                this.old_price = old_price;
            }

            public void setOriginal_price(double original_price) {
                this.original_price = original_price;
            }

            public void setPay_type(String pay_type) {
                this.pay_type = pay_type;
            }

            public void setPlan_id(String plan_id) {
                this.plan_id = plan_id;
            }

            /**
             * Stores any double, including negative or NaN values, without a check.
             */
            public void setPrice(double price) {
                this.price = price;
            }

            public void setProduct_id(int product_id) {
                this.product_id = product_id;
            }

            public void setProduct_name_ug(String product_name_ug) {
                this.product_name_ug = product_name_ug;
            }

            public void setProduct_name_zh(String product_name_zh) {
                this.product_name_zh = product_name_zh;
            }

            public void setSub_product_name_ug(String sub_product_name_ug) {
                this.sub_product_name_ug = sub_product_name_ug;
            }

            public void setSub_product_name_zh(String sub_product_name_zh) {
                this.sub_product_name_zh = sub_product_name_zh;
            }

            public void setSubproduct(List<?> subproduct) {
                this.subproduct = subproduct;
            }

            public void setSubproduct_detail(String subproduct_detail) {
                this.subproduct_detail = subproduct_detail;
            }

            public void setSvip(boolean svip) {
                this.svip = svip;
            }

            /**
             * No check ties total_fee to price or to the other price fields.
             */
            public void setTotal_fee(int total_fee) {
                this.total_fee = total_fee;
            }
            public void setValid_time(int valid_time) {
                this.valid_time = valid_time;
            }

        }
    }
}
