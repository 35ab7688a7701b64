// Stand-in for OpenInstall SDK (com.fm.openinstall): not served by any registry; configuration with nothing set.
package com.fm.openinstall;

public class Configuration {
    private String serialNumber;
    private String androidId;
    private boolean adEnabled;

    public static boolean isPresent(String value) {
        return value != null && !value.isEmpty();
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getAndroidId() {
        return androidId;
    }

    public boolean isAdEnabled() {
        return adEnabled;
    }
}
