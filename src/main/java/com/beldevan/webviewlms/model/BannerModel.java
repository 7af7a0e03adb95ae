/*
 * Holds a list of banners, which starts empty; each entry has an image and a redirect URL, read
 * through plain getters.
 */
package com.beldevan.webviewlms.model;

import java.util.ArrayList;

public class BannerModel {

    public ArrayList<BannerData> data = new ArrayList<>();

    public static class BannerData {
        public String image;
        public String redirect_url;

        public String getImage() {
            return image;
        }

        public String getRedirectUrl() {
            return redirect_url;
        }
    }
}
