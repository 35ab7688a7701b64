package cn.vellavio.film.app.bean;

import java.util.List;

/** One film of a ranking list. rating is out of 10; is_free 0 marks a new, paid film. */
public class VideoBean {
    public int id;
    public String title;
    public String cover;
    public String summary;
    public int rating;
    public int total_episode;
    public int episodes_count;
    public int is_free;
    public List<CategoriesBean> categories;
}
