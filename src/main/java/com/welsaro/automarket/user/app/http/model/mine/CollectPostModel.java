/*
 * One page of collected posts reusing PostItem; page starts as an empty PageModel.
 */
package com.welsaro.automarket.user.app.http.model.mine;

import com.welsaro.automarket.user.app.http.model.PageModel;
import com.welsaro.automarket.user.app.http.model.PostItem;

/**
 * 收藏帖子数据
 */
public class CollectPostModel {
    public PageModel<PostItem> page = new PageModel<>();
}
