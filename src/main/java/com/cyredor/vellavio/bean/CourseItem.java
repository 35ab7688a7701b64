package com.cyredor.vellavio.bean;

import java.io.Serializable;

/**
 * One song of the music clone screens, built from a song-list reply: its audio url, id, duration,
 * cover image, name, status, author, and source ("lib" for the public library, "user" for the
 * user's own cloned songs); playing marks the row whose audio is playing. Serializable because it
 * is passed to the sing screen in a Bundle.
 */
public class CourseItem implements Serializable {
    private String url;
    private int id;
    private String duration;
    private String cover;
    private String name;
    private int status;
    private String author;
    private String source;
    private boolean playing;

    public CourseItem(String url, int id, String duration, String cover, String name, int status,
                      String author, String source) {
        this.url = url;
        this.id = id;
        this.duration = duration;
        this.cover = cover;
        this.name = name;
        this.status = status;
        this.author = author;
        this.source = source;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Same as {@link #getUrl()}.
     */
    public String getMusicUrl() {
        return url;
    }

    public int getId() {
        return id;
    }

    public String getDuration() {
        return duration;
    }

    public String getCover() {
        return cover;
    }

    /**
     * Same as {@link #getCover()}.
     */
    public String getImageUrl() {
        return cover;
    }

    /**
     * Same as {@link #getCover()}.
     */
    public String getCoverUrl() {
        return cover;
    }

    public String getName() {
        return name;
    }

    /**
     * Same as {@link #getName()}.
     */
    public String getTitle() {
        return name;
    }

    public int getStatus() {
        return status;
    }

    public String getAuthor() {
        return author;
    }

    /**
     * Same as {@link #getAuthor()}.
     */
    public String getArtist() {
        return author;
    }

    public String getSource() {
        return source;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }
}
