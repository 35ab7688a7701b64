/*
 * Request body whose fields are serialized by name into the JSON keys the order list endpoint
 * expects. A caller sets the page, the size and any number of key, condition and value filters
 * before sending it.
 */
package com.cyredor.vellavio.bean;

import java.util.List;

/**
 * Body of the translation order list request, sent with Gson: {"page","size","filters":[{"key",
 * "condition","value"}]}, e.g. a filter {"key":"content_type","condition":"=","value":0}.
 */
public class OrderRequestData {
    /**
     * The page number to fetch, together with size as the number of orders per page.
     */
    private int page;
    private int size;
    /**
     * Each filter adds one condition on one field of the orders.
     */
    private List<FiltersBean> filters;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public List<FiltersBean> getFilters() {
        return filters;
    }

    public void setFilters(List<FiltersBean> filters) {
        this.filters = filters;
    }

    public static class FiltersBean {
        private String key;
        private String condition;
        /**
         * Declared as Object so a filter can carry a number or a string. For example an Integer 0
         * is written as 0, not as "0", matching the example in the class comment.
         */
        private Object value;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getCondition() {
            return condition;
        }

        public void setCondition(String condition) {
            this.condition = condition;
        }

        public Object getValue() {
            return value;
        }

        public void setValue(Object value) {
            this.value = value;
        }
    }
}
