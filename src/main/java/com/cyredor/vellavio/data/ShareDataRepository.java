package com.cyredor.vellavio.data;

/** What the share QR code holds: the app's share page with the sharing user's id, so a new user
 *  who scans it is counted for them. */
public class ShareDataRepository {
    private static ShareDataRepository instance;

    public static ShareDataRepository getInstance() {
        if (instance == null) {
            instance = new ShareDataRepository();
        }
        return instance;
    }

    public String getQrContent(int userId) {
        return "https://portal.example/share?uid=" + userId;
    }
}
