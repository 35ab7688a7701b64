// Stand-in for OpenInstall SDK (com.fm.openinstall.model): not served by any registry; install data, empty here.
package com.fm.openinstall.model;

public class AppData {
    private String data = "";

    public String getData() {
        return data;
    }
}
