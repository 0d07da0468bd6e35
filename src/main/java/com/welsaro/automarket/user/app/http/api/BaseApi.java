/*
 * Sends one HTTP request on a fresh HttpUtils from HttpUtilsHelper, so its retry and timeout
 * settings apply, and hands the response to the given BaseCallBack for parsing.
 */
package com.welsaro.automarket.user.app.http.api;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.welsaro.automarket.user.app.http.BaseCallBack;
import com.welsaro.automarket.user.app.http.HttpUtilsHelper;

public class BaseApi {
    public static void send(HttpRequest.HttpMethod method, String url, RequestParams params, BaseCallBack baseCallBack) {
        HttpUtils http = HttpUtilsHelper.getHttpUtils();
        if (http != null) {
            http.send(method, url, params, baseCallBack);
        }
    }
}
