package cn.vellavio.film.app.bean;

/** A category a film belongs to. */
public class CategoriesBean {
    public int id;
    public String name;
}
