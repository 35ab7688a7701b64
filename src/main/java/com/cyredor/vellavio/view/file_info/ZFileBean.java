package com.cyredor.vellavio.view.file_info;

import java.io.Serializable;

/**
 * One local file found by {@link FileTypeSelector}, with its size and date already formatted
 * for display. Serializable so a list of them can travel in fragment arguments.
 */
public class ZFileBean implements Serializable {
    private String fileName;
    private String fileSize;
    private String fileDate;
    private String path;
    private long originalSize;
    private long originalDate;

    public ZFileBean() {
    }

    public ZFileBean(String fileName, String fileSize, String fileDate, String path, long originalSize, long originalDate) {
        this.fileName = fileName;
        this.fileSize = fileSize;
        this.fileDate = fileDate;
        this.path = path;
        this.originalSize = originalSize;
        this.originalDate = originalDate;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getFileDate() {
        return fileDate;
    }

    public void setFileDate(String fileDate) {
        this.fileDate = fileDate;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /** Size in bytes. */
    public long getOriginalSize() {
        return originalSize;
    }

    /** Last modified time in milliseconds. */
    public long getOriginalDate() {
        return originalDate;
    }
}
