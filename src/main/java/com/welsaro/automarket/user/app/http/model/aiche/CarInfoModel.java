/*
 * Holds four string fields about a car, all null until assigned.
 */
package com.welsaro.automarket.user.app.http.model.aiche;

public class CarInfoModel {
    public String carNo;
    public String drivinglicense;
    public String carFrame;
    public String golicense;
}
