// Stand-in for PictureSelector (com.luck.picture.lib): not served by any registry; one picked media item.
package com.luck.picture.lib.entity;

/**
 * A picked item: its MediaStore id when the system picker gave a media URI (otherwise 0), and a
 * file path (a copy in the app's cache when the source has no MediaStore id).
 */
public class LocalMedia {
    private final long id;
    private final String path;

    public LocalMedia(long id, String path) {
        this.id = id;
        this.path = path;
    }

    public long getId() {
        return id;
    }

    public String getPath() {
        return path;
    }
}
