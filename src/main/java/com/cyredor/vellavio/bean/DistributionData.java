/*
 * Holds a paged list: the total, page_size and page_num counters and a data_list of entries. Each
 * entry has agent info, two amounts, a creation time, a retry flag, a trade number and a source.
 * No paging arithmetic is done here; the counters are stored as received, and fields never set
 * keep 0 or null.
 */
package com.cyredor.vellavio.bean;

import java.util.List;

public class DistributionData {

    private int total;
    private int page_size;
    private int page_num;
    /**
     * Returned by reference; a list that was never set stays null rather than empty, so check for
     * null before iterating.
     */
    private List<DataListBean> data_list;

    public List<DataListBean> getData_list() {
        return data_list;
    }

    public int getPage_num() {
        return page_num;
    }

    public int getPage_size() {
        return page_size;
    }

    public int getTotal() {
        return total;
    }

    public void setData_list(List<DataListBean> data_list) {
        this.data_list = data_list;
    }

    public void setPage_num(int page_num) {
        this.page_num = page_num;
    }

    public void setPage_size(int page_size) {
        this.page_size = page_size;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * amount and money are separate doubles, and neither is derived from the other.
     */
    public static class DataListBean {

        /**
         * Null when no agent_info was set; getAgent_info returns the nested object itself.
         */
        private AgentInfoBean agent_info;
        private double amount;
        private String created_at;
        /**
         * Read through isIs_retry, the name formed by putting "is" in front of the is_retry field.
         */
        private boolean is_retry;
        private double money;
        private String partner_trade_no;
        /**
         * This source belongs to the entry itself; AgentInfoBean keeps a second, independent
         * source field, so the two can differ.
         */
        private String source;

        public AgentInfoBean getAgent_info() {
            return agent_info;
        }

        public double getAmount() {
            return amount;
        }

        public String getCreated_at() {
            return created_at;
        }

        public double getMoney() {
            return money;
        }

        public String getPartner_trade_no() {
            return partner_trade_no;
        }

        public String getSource() {
            return source;
        }

        public boolean isIs_retry() {
            return is_retry;
        }

        public void setAgent_info(AgentInfoBean agent_info) {
            this.agent_info = agent_info;
        }

        public void setAmount(double amount) {
            this.amount = amount;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }

        public void setIs_retry(boolean is_retry) {
            this.is_retry = is_retry;
        }

        public void setMoney(int money) {
            this.money = money;
        }

        public void setPartner_trade_no(String partner_trade_no) {
            this.partner_trade_no = partner_trade_no;
        }

        public void setSource(String source) {
            this.source = source;
        }

        /**
         * Three strings for the agent, an image URL, a nickname and its own source, each null
         * until set.
         */
        public static class AgentInfoBean {

            private String headimgurl;
            private String nickname;
            private String source;

            public String getHeadimgurl() {
                return headimgurl;
            }

            public String getNickname() {
                return nickname;
            }

            public String getSource() {
                return source;
            }

            public void setHeadimgurl(String headimgurl) {
                this.headimgurl = headimgurl;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public void setSource(String source) {
                this.source = source;
            }
        }
    }
}
