/*
 * Holds a response code, a message string in the field mgs and a list of ListData entries, each an
 * id, name, img string and boolean gender set by its constructor. Neither level has setters, so
 * the top-level fields stay at their defaults unless something fills them by reflection.
 */
package com.cyredor.vellavio.bean;

import java.util.List;

public class SingRoleData {

    private int code;
    private String mgs;
    private List<ListData> list;

    public int getCode() {
        return code;
    }

    public List<ListData> getListData() {
        return list;
    }

    public String getMgs() {
        return mgs;
    }

    public static class ListData {
        private int id;
        private String name;
        private String img;
        private boolean gender;

        public ListData(int id, String name, String img, boolean gender) {
            this.id = id;
            this.name = name;
            this.img = img;
            this.gender = gender;
        }

        public int getId() {
            return id;
        }

        public String getImg() {
            return img;
        }

        public String getName() {
            return name;
        }

        public boolean isGender() {
            return gender;
        }
    }

}
