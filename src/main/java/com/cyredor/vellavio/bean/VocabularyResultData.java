package com.cyredor.vellavio.bean;

import java.util.List;

/**
 * Answers of one vocabulary test, sent with Gson and read back with fastjson on the results screen:
 * {"level","requestType","result":[{"result":"1"|"0","ask":{..,"collection"},"opt":{..}}]}.
 * Here ask is the word that was asked and opt the option the user chose.
 */
public class VocabularyResultData {
    private String level;
    private String requestType;
    private List<ResultBean> result;

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getRequestType() {
        return requestType;
    }

    public void setRequestType(String requestType) {
        this.requestType = requestType;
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
            private boolean collection;

            public boolean isCollection() {
                return collection;
            }

            public void setCollection(boolean collection) {
                this.collection = collection;
            }
        }

        public static class OptBean extends WordBean {
        }
    }
}
