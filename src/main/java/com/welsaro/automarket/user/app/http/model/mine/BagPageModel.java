/*
 * Wallet detail: one page of entries with money, time and an isIn flag, plus a total amount stored
 * as a string.
 */
package com.welsaro.automarket.user.app.http.model.mine;

import com.welsaro.automarket.user.app.http.model.PageModel;

/**
 * 钱包明细
 */
public class BagPageModel {
    public PageModel<BagItem> page = new PageModel<>();

    public String totalMoney;

    public class BagItem {
        public String money;
        public String time;
        public int isIn;
    }
}
