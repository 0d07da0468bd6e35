/*
 * Coupons offered for selection. The list starts empty, and each Ticket has a checked flag that
 * starts false.
 */
package com.welsaro.automarket.user.app.http.model.home;

import java.util.ArrayList;
import java.util.List;

public class TicketListModel {
    public List<Ticket> list = new ArrayList<>();

    public class Ticket {
        /**优惠券id*/
        public String ticketId;

        /**优惠券名称*/
        public String name;

        /**面额*/
        public String sheng;

        /**满多少可用*/
        public String man;

        /**
         * An int here, while TicketPageModel stores type as a string.
         */
        public int type;

        public boolean checked = false;
    }
}
