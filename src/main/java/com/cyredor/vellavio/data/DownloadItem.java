/*
 * Holds one download entry as a plain value object: the constructor fills all eleven fields and
 * the getters read them back, while setId is the only way to change a field afterwards.
 */
package com.cyredor.vellavio.data;

/**
 * A row of table "DOWNLOAD_ITEM", read and written by DownloadItemDao.
 */
public class DownloadItem {

    /**
     * Boxed so it can hold null before the row has a key.
     */
    private Long id;
    private String title;
    private String icon;
    private String uri;
    private String localUri;
    /**
     * totalSize and downloadedSize are longs, so sizes past 2 GB fit; nothing here keeps
     * downloadedSize at or below totalSize.
     */
    private long totalSize;
    private long downloadedSize;
    /**
     * status and mediaType are plain ints whose range this class never checks.
     */
    private int status;
    private int mediaType;
    private long lastModified;
    private boolean dirty;

    /**
     * Stores every argument as given, with no null or range checks.
     */
    public DownloadItem(Long id, String title, String icon, String uri, String localUri,
            long totalSize, long downloadedSize, int status, int mediaType, long lastModified,
            boolean dirty) {
        this.id = id;
        this.title = title;
        this.icon = icon;
        this.uri = uri;
        this.localUri = localUri;
        this.totalSize = totalSize;
        this.downloadedSize = downloadedSize;
        this.status = status;
        this.mediaType = mediaType;
        this.lastModified = lastModified;
        this.dirty = dirty;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public String getUri() {
        return uri;
    }

    public String getLocalUri() {
        return localUri;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    public int getStatus() {
        return status;
    }

    public int getMediaType() {
        return mediaType;
    }

    public long getLastModified() {
        return lastModified;
    }

    public boolean isDirty() {
        return dirty;
    }
}
