/*
 * One page of collected stores with id, image URL, name, float score and stage; page starts as an
 * empty PageModel.
 */
package com.welsaro.automarket.user.app.http.model.mine;

import com.welsaro.automarket.user.app.http.model.PageModel;

/**
 * 获取收藏商家数据
 */
public class CollectStoreModel {
    public PageModel<StoreItem> page = new PageModel<>();


    public class StoreItem {
        public String id;
        public String imgUrl;
        public String name;
        public float score;
        public String stage;
    }
}
