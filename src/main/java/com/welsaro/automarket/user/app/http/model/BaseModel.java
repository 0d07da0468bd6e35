/*
 * Status code and message shared by responses; LoginModel inherits both.
 */
package com.welsaro.automarket.user.app.http.model;

public class BaseModel {

    /**状态码*/
    public int code;

    /**消息信息*/
    public String message;
}
