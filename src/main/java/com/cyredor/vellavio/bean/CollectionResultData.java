package com.cyredor.vellavio.bean;

import java.util.List;

/**
 * Answers of one test over the collected words of a category, sent with Gson and read back with
 * fastjson on the results screen: {"category","result":[{"result":"1"|"0","ask":{..},"opt":{..}}]}.
 * ask is the word that was asked, opt the option the user chose.
 */
public class CollectionResultData {
    private String category;
    private List<ResultBean> result;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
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
        }
    }
}
