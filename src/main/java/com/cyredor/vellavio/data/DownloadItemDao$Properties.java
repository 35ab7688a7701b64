package com.cyredor.vellavio.data;

/**
 * Column descriptors for DownloadItem. The first argument is the position used by the DAO, the
 * fourth marks the primary key, and the last is the SQL column name.
 */
public class DownloadItemDao$Properties {

    /**
     * Only id is the key and is a Long so it can stay null until the insert assigns it.
     */
    public static final a.a.a.g id = new a.a.a.g(0, Long.class, "id", true, "_id");
    public static final a.a.a.g title = new a.a.a.g(1, String.class, "title", false, "TITLE");
    public static final a.a.a.g icon = new a.a.a.g(2, String.class, "icon", false, "ICON");
    public static final a.a.a.g uri = new a.a.a.g(3, String.class, "uri", false, "URI");
    public static final a.a.a.g localUri = new a.a.a.g(4, String.class, "localUri", false, "LOCAL_URI");
    public static final a.a.a.g totalSize = new a.a.a.g(5, long.class, "totalSize", false, "TOTAL_SIZE");
    public static final a.a.a.g downloadedSize = new a.a.a.g(6, long.class, "downloadedSize", false, "DOWNLOADED_SIZE");
    public static final a.a.a.g status = new a.a.a.g(7, int.class, "status", false, "STATUS");
    public static final a.a.a.g mediaType = new a.a.a.g(8, int.class, "mediaType", false, "MEDIA_TYPE");
    public static final a.a.a.g lastModified = new a.a.a.g(9, long.class, "lastModified", false, "LAST_MODIFIED");
    public static final a.a.a.g dirty = new a.a.a.g(10, boolean.class, "dirty", false, "DIRTY");
}
