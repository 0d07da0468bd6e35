/*
 * One page of collected products. Each item keeps its price and store id as strings, and page
 * starts as an empty PageModel.
 */
package com.welsaro.automarket.user.app.http.model.mine;

import com.welsaro.automarket.user.app.http.model.PageModel;

/**
 * 收藏商品数据
 */
public class CollectProductModel {
    public PageModel<ProductItem> page = new PageModel<>();

    public class ProductItem {
        public String id;
        public String imgUrl;
        public String price;
        public String name;
        public String details;
        public String storeId;
    }
}
