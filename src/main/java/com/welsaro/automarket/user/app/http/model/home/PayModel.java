/*
 * Payment response pairing a charge string with its order id.
 */
package com.welsaro.automarket.user.app.http.model.home;

public class PayModel {

    public String charge;

    public String orderId;
}
