/*
 * Serializable list of video entries; data has no initializer, so it stays null unless set.
 */
package com.beldevan.webviewlms.model;

import java.io.Serializable;
import java.util.ArrayList;

public class VideosModel implements Serializable {

    public ArrayList<VideosData> data;

    /**
     * One video entry, Serializable so it can be passed between screens inside the list or alone.
     */
    public static class VideosData implements Serializable {
        public int id;
        public String title;
        public String link;
        public String description;
        public int likes_count;
        public int comments_count;
        public String image;
        public String created;
        public String username;
        public int user_id;
        public String profile_pic;
        public int video_type;
        public int views_count;



        /**
         * Both flags start false when no value is given.
         */
        public boolean is_liked = false;
        public boolean isViewed = false;
    }

}
