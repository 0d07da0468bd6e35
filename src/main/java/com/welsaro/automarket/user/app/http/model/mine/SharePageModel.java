/*
 * One page of users reached through sharing, plus two share codes held as strings.
 */
package com.welsaro.automarket.user.app.http.model.mine;

import com.welsaro.automarket.user.app.http.model.PageModel;

/**
 * 分享用户详情
 */
public class SharePageModel {
    public PageModel<ShareItem> page = new PageModel<>();

    public String mineShareCode;
    public String otherShareCode;

    /**
     * Static nested, unlike most item classes here, so it can be created without a SharePageModel.
     */
    public static class ShareItem {
        /**头像*/
        public String imageurl;

        /**用户名*/
        public String nickName;

        /**手机号*/
        public String phone;

        /**分享日期*/
        public String shareTime;
    }

}
