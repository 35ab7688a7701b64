/*
 * Holds one TV program entry as a value object: the constructor stores all seven values, and setId
 * is the only mutator.
 */
package com.cyredor.vellavio.data;

/**
 * A row of table "TV_PROGRAM", read and written by TvProgramDao.
 */
public class TvProgram {

    private Long id;
    private String picture;
    private String name;
    /**
     * episode and updateTime are plain strings, stored without parsing.
     */
    private String episode;
    private String updateTime;
    /**
     * listUrl and playUrl are two separate links; this class derives neither from the other.
     */
    private String listUrl;
    private String playUrl;

    public TvProgram(Long id, String picture, String name, String episode, String updateTime,
            String listUrl, String playUrl) {
        this.id = id;
        this.picture = picture;
        this.name = name;
        this.episode = episode;
        this.updateTime = updateTime;
        this.listUrl = listUrl;
        this.playUrl = playUrl;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPicture() {
        return picture;
    }

    public String getName() {
        return name;
    }

    public String getEpisode() {
        return episode;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getListUrl() {
        return listUrl;
    }

    public String getPlayUrl() {
        return playUrl;
    }
}
