package com.cyredor.vellavio.data;

/** The signed-in user as the share screen shows them: id, name and avatar. */
public class ShareInfo {
    private final int id;
    private final String name;
    private final String avatarUrl;

    public ShareInfo(int id, String name, String avatarUrl) {
        this.id = id;
        this.name = name;
        this.avatarUrl = avatarUrl;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }
}
