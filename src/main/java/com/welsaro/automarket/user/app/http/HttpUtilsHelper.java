/*
 * Builds a new xUtils HttpUtils on every call, retrying failed requests three times and allowing
 * 10000 ms both for connecting and for socket reads.
 */
package com.welsaro.automarket.user.app.http;

import com.lidroid.xutils.HttpUtils;

import org.apache.http.impl.client.DefaultHttpClient;

public class HttpUtilsHelper {
    public static synchronized HttpUtils getHttpUtils() {
        HttpUtils httpUtils = new HttpUtils();
        DefaultHttpClient httpClient = ( DefaultHttpClient ) httpUtils.getHttpClient();
        //设置重试3次
        httpClient.setHttpRequestRetryHandler(new MyHttpRequestRetryHandler(3));
        httpUtils.configTimeout(10000);
        httpUtils.configSoTimeout(10000);
        return httpUtils;
    }
}
