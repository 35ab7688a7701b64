/*
 * Gson target for the user text response: zh_list and ug_list match the JSON keys by field name
 * and stay null when a key is absent.
 */
package gpt.edu.izdax.cn.bean;

import java.util.List;

public class UserTextData {


    private List<String> zh_list;


    private List<String> ug_list;


    public List<String> getUg_list() {
        return ug_list;
    }

    public void setUg_list(List<String> ug_list) {
        this.ug_list = ug_list;
    }

    public List<String> getZh_list() {
        return zh_list;
    }

    public void setZh_list(List<String> zh_list) {
        this.zh_list = zh_list;
    }

}
