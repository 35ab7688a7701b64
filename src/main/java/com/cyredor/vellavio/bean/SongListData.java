/*
 * Describes one page of a song list: total, page_size and page_num carry paging figures, code and
 * msg the result status, and list the entries. Each ListBean pairs an id and an oss_sing_url
 * string with a nested MusicBean carrying name, author, image, status and music_time. Field names
 * equal the keys in the sample comments, and every nested class implements Serializable, so the
 * page can be serialized whole.
 */
package com.cyredor.vellavio.bean;

import java.io.Serializable;
import java.util.List;

public class SongListData implements Serializable {

    /**
     * total : 1
     * page_size : 10
     * page_num : 1
     * msg :
     * code : 200
     */

    private int total;
    /**
     * Stored as sent; nothing here checks that list holds at most page_size entries or that
     * page_num is within range.
     */
    private int page_size;
    private int page_num;
    private String msg;
    private int code;
    /**
     * Null until set, not an empty list.
     */
    private List<ListBean> list;

    public int getCode() {
        return code;
    }

    public List<ListBean> getList() {
        return list;
    }

    public String getMsg() {
        return msg;
    }

    public int getPage_num() {
        return page_num;
    }

    public int getPage_size() {
        return page_size;
    }

    public int getTotal() {
        return total;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setPage_num(int page_num) {
        this.page_num = page_num;
    }

    public void setPage_size(int page_size) {
        this.page_size = page_size;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * The entry id and the nested music id are separate numbers, 467 and 43 in the sample, so an
     * entry and its song are not identified by the same value.
     */
    public static class ListBean implements Serializable {
        /**
         * id : 467
         */

        private int id;
        private MusicBean music;
        private String oss_sing_url;

        public int getId() {
            return id;
        }

        public MusicBean getMusic() {
            return music;
        }

        public String getOss_sing_url() {
            return oss_sing_url;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setMusic(MusicBean music) {
            this.music = music;
        }

        public void setOss_sing_url(String oss_sing_url) {
            this.oss_sing_url = oss_sing_url;
        }

        public static class MusicBean implements Serializable {
            /**
             * id : 43
             * name : 歌曲名字
             * status : 0
             */

            private int id;
            private String name;
            private String author;
            /**
             * Field and accessors keep the spelling misic_img, so a name-based JSON mapper fills
             * it only from a key spelled the same way.
             */
            private String misic_img;
            private int status;
            /**
             * A String, not a number, so duration arithmetic needs parsing first, and this class
             * fixes no format for it.
             */
            private String music_time;

            public String getAuthor() {
                return author;
            }

            public int getId() {
                return id;
            }

            public String getMisic_img() {
                return misic_img;
            }

            public String getMusic_time() {
                return music_time;
            }

            public String getName() {
                return name;
            }

            public int getStatus() {
                return status;
            }

            public void setAuthor(String author) {
                this.author = author;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setMisic_img(String misic_img) {
                this.misic_img = misic_img;
            }

            public void setMusic_time(String music_time) {
                this.music_time = music_time;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setStatus(int status) {
                this.status = status;
            }
        }
    }
}
