/*
 * Response holding one page of stores. The page field starts as an empty PageModel, so it is
 * non-null until something replaces it.
 */
package com.welsaro.automarket.user.app.http.model.aiche;

import com.welsaro.automarket.user.app.http.model.PageModel;

public class AichePageModel {
    public PageModel<Store> page = new PageModel<>();

    public class Store {
        public String storeid;
        public String storeName;
        public String storeTag;
        public String storeImgUrl;
        public String address;
        /**
         * Boxed Double, so a missing coordinate can stay null instead of 0.0.
         */
        public Double longitude;
        public Double latitude;
        public String phone;
        public int thankCount;
        public String distance;
    }
}
