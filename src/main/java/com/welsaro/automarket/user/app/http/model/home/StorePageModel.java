/*
 * One page of stores for a list. Java serialization can carry a whole page, because PageModel,
 * this class, StoreItem and the ArrayList behind discount are all Serializable.
 */
package com.welsaro.automarket.user.app.http.model.home;

import com.welsaro.automarket.user.app.http.model.PageModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StorePageModel implements Serializable {
    public PageModel<StoreItem> page = new PageModel<>();

    /**
     * Non-static inner class, so serializing an item also writes its enclosing StorePageModel.
     * That works only because the outer class is Serializable too.
     */
    public class StoreItem implements Serializable{

        public String storeid;

        /**商家名称*/
        public String storeName;

        /**是否有活动*/
        public String stage;

        /**
         * Store coordinates are primitive doubles, so they read 0.0 when absent.
         */
        public String storeImgUrl;

        /**评分*/
        public float storeScore;

        /**所在区域*/
        public String Area;

        /**经度*/
        public double longitude;

        /**纬度*/
        public double latitude;

        /**保养打折*/
        public List<Integer> discount = new ArrayList<>();

        /**服务保障*/
        public String serviceTag;

        /**距离*/
        public String distance;

        /**营业时间*/
        public String worktime;

        /**地址*/
        public String address;

    }
}
