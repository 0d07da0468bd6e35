/*
 * One page of ranked stores; score is a float while evaluationCount stays a string.
 */
package com.welsaro.automarket.user.app.http.model.find;

import com.welsaro.automarket.user.app.http.model.PageModel;

/**
 * 排行榜数据
 */
public class RankModel {
    public PageModel<RankItem> page = new PageModel<>();

    public class RankItem {

        public String evaluationCount;

        public String storeId;

        public float score;

        public String storeName;
    }
}
