package com.cyredor.vellavio.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The ad server's answer to the splash screen ad request: {"items": [...]}.
 */
public class SplashScreenAdResponse {
    private List<SplashScreenAdItem> items;

    /** The ads, empty when the answer has none. */
    public List<SplashScreenAdItem> getItems() {
        return items != null ? items : new ArrayList<SplashScreenAdItem>();
    }
}
