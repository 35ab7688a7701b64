package com.cyredor.vellavio.data;

/**
 * One download handed to the system download manager: its id there, whether it was queued
 * (queue state 1) and the last status and file read back from it.
 */
public class DownloadRecord {
    private final long downloadId;
    private final int queueState;
    private long status;
    private String filePath;

    public DownloadRecord(long downloadId, int queueState, String filePath) {
        this.downloadId = downloadId;
        this.queueState = queueState;
        this.filePath = filePath;
    }

    public long getDownloadId() {
        return downloadId;
    }

    public int getQueueState() {
        return queueState;
    }

    public long getStatus() {
        return status;
    }

    public void setStatus(long status) {
        this.status = status;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
