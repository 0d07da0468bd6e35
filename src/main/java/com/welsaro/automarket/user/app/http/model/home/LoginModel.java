/*
 * Login response: inherited code and message plus a token and numeric uid.
 */
package com.welsaro.automarket.user.app.http.model.home;

import com.welsaro.automarket.user.app.http.model.BaseModel;

public class LoginModel extends BaseModel {

    public String am_token;

    public int uid;
}
