/*
 * One page of coupons; unlike TicketListModel.Ticket, type here is a string and there is an end
 * time but no checked flag.
 */
package com.welsaro.automarket.user.app.http.model.mine;

import com.welsaro.automarket.user.app.http.model.PageModel;

/**
 * 卡卷列表
 */
public class TicketPageModel {
    public PageModel<TicketItem> page = new PageModel<>();


    public class TicketItem {
        public String ticketId;
        public String name;
        public String sheng;
        public String man;
        public String endTime;

        /**优惠券类型*/
        public String type;
    }
}
