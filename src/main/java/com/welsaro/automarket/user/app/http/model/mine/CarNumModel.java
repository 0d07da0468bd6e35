/*
 * Holds a single car number string, null until assigned.
 */
package com.welsaro.automarket.user.app.http.model.mine;

public class CarNumModel {
    public String carNum;
}
