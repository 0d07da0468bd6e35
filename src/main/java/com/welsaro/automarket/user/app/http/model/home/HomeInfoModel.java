/*
 * Home screen data: a banner list and an ad list, each item holding a detail URL and an image URL.
 * Both lists stay null until assigned.
 */
package com.welsaro.automarket.user.app.http.model.home;

import java.io.Serializable;
import java.util.List;

public class HomeInfoModel implements Serializable{

    public List<Banner> banner_list;

    public class Banner implements Serializable{
        public String banner_detailurl;

        public String banner_imageurl;
    }

    public List<Ad> ad_list;

    public class Ad implements Serializable{

        public String ad_detailurl;

        public String ad_imageurl;
    }
}
