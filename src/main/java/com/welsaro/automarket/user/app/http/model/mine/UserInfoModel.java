/*
 * User profile fields. Birthday starts as the current date formatted by DateUtil.format, computed
 * afresh for each new instance. The other fields start null or zero.
 */
package com.welsaro.automarket.user.app.http.model.mine;

import com.ixmelix.app.lib.utils.DateUtil;

import java.util.Date;

public class UserInfoModel {

    public String userid;
    public String userName;
    public String headImgUrl;
    public int sex;
    /**生日，默认为当前日期*/
    public String birthday = DateUtil.format(new Date());
    public String constellation;
    public String totalticket;
    public String totalcollect;
    public String totalorder;
    public String totalAmount;
}
