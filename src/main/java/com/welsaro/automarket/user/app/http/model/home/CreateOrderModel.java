/*
 * Wraps one created order: id, product name and total price as a string.
 */
package com.welsaro.automarket.user.app.http.model.home;

public class CreateOrderModel {
    public Order order;

    public class Order{

        public String orderId;

        public String productName;

        public String totalprice;
    }
}
