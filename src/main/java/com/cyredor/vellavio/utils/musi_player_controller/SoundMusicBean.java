/*
 * Serializable data holder for one music track: descriptive fields fixed by the constructor, plus
 * a play flag that can change.
 */
package com.cyredor.vellavio.utils.musi_player_controller;

import java.io.Serializable;

public class SoundMusicBean implements Serializable {
    private String author;
    private int id;
    private String mp3url;
    private String music_img;
    private String music_name;
    private String music_time;
    private int status;
    private String tag;
    /**
     * The constructor does not set this field, so it starts false. It is the only field with a
     * setter, and since it is not transient it is serialized with the rest.
     */
    private boolean isPlay = false;

    /**
     * The parameter order differs from the field order: url, id, time, image, name, status,
     * author, tag.
     */
    public SoundMusicBean( String mp3url,int id, String music_time,String music_img, String music_name, int status,String author,  String tag) {
        this.mp3url=mp3url;
        this.id=id;
        this.music_time=music_time;
        this.music_img=music_img;
        this.music_name=music_name;
        this.status=status;
        this.author=author;
        this.tag=tag;
    }

    public String getAuthor() {
        return author;
    }

    public int getId() {
        return id;
    }

    public String getMp3url() {
        return mp3url;
    }

    public String getMusic_img() {
        return music_img;
    }

    public String getMusic_name() {
        return music_name;
    }

    public String getMusic_time() {
        return music_time;
    }

    public int getStatus() {
        return status;
    }

    public String getTag() {
        return tag;
    }

    public boolean isPlay() {
        return isPlay;
    }

    public void setPlay(boolean play) {
        isPlay = play;
    }
}
