package cn.vellavio.film.app.bean;

import java.util.List;

/** The ranking screen's tabs: the list url every tab loads, each with its own flag. */
public class TabBarHotBean {
    public String url;
    public List<Item> items;

    public static class Item {
        public String name;
        public String flag;
    }
}
