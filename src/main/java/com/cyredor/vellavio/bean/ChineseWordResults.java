package com.cyredor.vellavio.bean;

import java.util.List;

/**
 * Answers of one common-word test, sent to the server with Gson and read back with fastjson on the
 * results screen: {"unionid","result":[{"result":"1"|"0","ask":{..},"opt":{..,"collection"}}]}.
 * ask holds the option the user chose, opt the word that was asked.
 */
public class ChineseWordResults {
    private String unionid;
    private List<ResultBean> result;

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    public static class ResultBean {
        /**
         * "1" when the answer was right, "0" when wrong.
         */
        private String result;
        private AskBean ask;
        private OptBean opt;

        public String getResult() {
            return result;
        }

        public void setResult(String result) {
            this.result = result;
        }

        public AskBean getAsk() {
            return ask;
        }

        public void setAsk(AskBean ask) {
            this.ask = ask;
        }

        public OptBean getOpt() {
            return opt;
        }

        public void setOpt(OptBean opt) {
            this.opt = opt;
        }

        public static class AskBean extends WordBean {
        }

        public static class OptBean extends WordBean {
            private boolean collection;

            public boolean isCollection() {
                return collection;
            }

            public void setCollection(boolean collection) {
                this.collection = collection;
            }
        }
    }
}
