/*
 * One page of store items, each with an int store id, a float score, a thank count and a name.
 */
package com.welsaro.automarket.user.app.http.model.find;

import com.welsaro.automarket.user.app.http.model.PageModel;

/**
 * 最佳口碑数据
 */
public class NoThanksModel {
    public PageModel<ThankItem> page = new PageModel<>();

    public class ThankItem {

        public int storeId;

        public float score;

        public String thankCount;

        public String storeName;
    }
}
