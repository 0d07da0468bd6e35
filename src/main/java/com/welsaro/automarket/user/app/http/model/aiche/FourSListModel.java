/*
 * Response listing stores with phone, address, distance and coordinates; the list starts empty,
 * not null.
 */
package com.welsaro.automarket.user.app.http.model.aiche;

import java.util.ArrayList;
import java.util.List;

public class FourSListModel {
    public List<FourS> list = new ArrayList<>();

    public class FourS{
        public String storeid;
        public String storeName;
        public String phone;
        public String address;
        public String distance;
        /**
         * Primitive doubles, so a missing coordinate reads as 0.0.
         */
        public double latitude;
        public double longitude;
    }
}
