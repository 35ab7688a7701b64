package com.cyredor.vellavio.bean;

/**
 * One public speaker voice of speech synthesis (read from the "list" array of the speaker
 * reply): id, name, gender (true for the first of the two speaker images) and an avatar URL,
 * empty when there is none.
 */
public class SpeechUserData {
    private int id;
    private String name;
    private String avatar;
    private boolean gender;

    public SpeechUserData(int id, String name, boolean gender) {
        this(id, name, "", gender);
    }

    public SpeechUserData(int id, String name, String avatar, boolean gender) {
        this.id = id;
        this.name = name;
        this.avatar = avatar;
        this.gender = gender;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isGender() {
        return gender;
    }
}
