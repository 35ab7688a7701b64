/*
 * Fixed record of an index, avatar string, name and result string, set once by the constructor;
 * with no setters, a changed result needs a new instance.
 */
package com.cyredor.vellavio.bean;

public class ResultBean {
    private int index;
    private String avatar;
    private String name;
    private String result;

    public ResultBean(int index, String avatar, String name, String result) {
        this.index = index;
        this.avatar = avatar;
        this.name = name;
        this.result = result;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    public String getResult() {
        return result;
    }
}
