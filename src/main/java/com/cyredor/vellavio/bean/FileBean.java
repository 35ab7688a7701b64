/*
 * Plain mutable holder for one file entry: a name, a path, a download URL, an int icon value and a
 * downloaded flag, with no logic or validation.
 */
package com.cyredor.vellavio.bean;

public class FileBean {
    private String file_name;
    private String file_path;
    private String download_url;
    /**
     * An int, not a path or URL; its meaning comes from whoever sets it.
     */
    private int file_icon;
    /**
     * Starts false; exposed as isDownloaded() and setDownloaded(), so bean-style tools see a
     * property named "downloaded".
     */
    private boolean isDownloaded;

    public String getDownload_url() {
        return download_url;
    }

    public int getFile_icon() {
        return file_icon;
    }

    public String getFile_name() {
        return file_name;
    }

    public String getFile_path() {
        return file_path;
    }

    public boolean isDownloaded() {
        return isDownloaded;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    public void setDownloaded(boolean downloaded) {
        isDownloaded = downloaded;
    }

    public void setFile_icon(int file_icon) {
        this.file_icon = file_icon;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public void setFile_path(String file_path) {
        this.file_path = file_path;
    }
}
