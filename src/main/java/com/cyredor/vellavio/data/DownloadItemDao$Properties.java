package com.cyredor.vellavio.data;

import org.greenrobot.greendao.Property;

/**
 * Column descriptors for DownloadItem. The first argument is the position used by the DAO, the
 * fourth marks the primary key, and the last is the SQL column name.
 */
public class DownloadItemDao$Properties {

    /**
     * Only id is the key and is a Long so it can stay null until the insert assigns it.
     */
    public static final Property id = new Property(0, Long.class, "id", true, "_id");
    public static final Property title = new Property(1, String.class, "title", false, "TITLE");
    public static final Property icon = new Property(2, String.class, "icon", false, "ICON");
    public static final Property uri = new Property(3, String.class, "uri", false, "URI");
    public static final Property localUri = new Property(4, String.class, "localUri", false, "LOCAL_URI");
    public static final Property totalSize = new Property(5, long.class, "totalSize", false, "TOTAL_SIZE");
    public static final Property downloadedSize = new Property(6, long.class, "downloadedSize", false, "DOWNLOADED_SIZE");
    public static final Property status = new Property(7, int.class, "status", false, "STATUS");
    public static final Property mediaType = new Property(8, int.class, "mediaType", false, "MEDIA_TYPE");
    public static final Property lastModified = new Property(9, long.class, "lastModified", false, "LAST_MODIFIED");
    public static final Property dirty = new Property(10, boolean.class, "dirty", false, "DIRTY");
}
