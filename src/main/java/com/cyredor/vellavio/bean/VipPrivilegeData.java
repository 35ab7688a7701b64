/*
 * Holds a titled group of privileges, each a name with an int icon, plus an optional app name and
 * int app icon. The outer object is set only through its constructors, while each Privilege can
 * still be changed through its setters.
 */
package com.cyredor.vellavio.bean;

import java.util.List;

public class VipPrivilegeData {
    private String title;
    private String title_key;
    private String app_name;
    private int app_icon;
    private List<Privilege> privileges;

    /**
     * Shorter form: app_name stays null and app_icon stays 0, so callers must not rely on those
     * two when this constructor was used.
     */
    public VipPrivilegeData(String title, String title_key, List<Privilege> privileges) {
        this.title = title;
        this.title_key = title_key;
        this.privileges = privileges;
    }

    public int getApp_icon() {
        return app_icon;
    }

    public String getApp_name() {
        return app_name;
    }

    public List<Privilege> getPrivileges() {
        return privileges;
    }

    public String getTitle() {
        return title;
    }

    public String getTitle_key() {
        return title_key;
    }

    /**
     * Stores the given list reference, not a copy, so later changes to that list show through
     * getPrivileges.
     */
    public VipPrivilegeData(String title, String title_key, String app_name, int app_icon, List<Privilege> privileges) {
        this.title = title;
        this.title_key = title_key;
        this.app_name = app_name;
        this.app_icon = app_icon;
        this.privileges = privileges;
    }

    public static class Privilege {
        private String name;
        private int icon;

        public Privilege(String name, int icon) {
            this.name = name;
            this.icon = icon;
        }

        public int getIcon() {
            return icon;
        }

        public String getName() {
            return name;
        }

        public void setIcon(int icon) {
            this.icon = icon;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
