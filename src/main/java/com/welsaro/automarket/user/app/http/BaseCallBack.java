/*
 * Turns xUtils string responses into typed results for subclasses. Transport failures become a
 * BaseModel with a code and message that goes to onfailure. Successful responses are read as a
 * JSON envelope. Code 200 delivers onsuccess either the request_data object, parsed into the
 * subclass's type argument, or the envelope itself. Code 10001 reports failure and opens
 * LoginActivity, and any other code goes to onfailure. doInAnySituation is a hook run around both
 * paths.
 */
package com.welsaro.automarket.user.app.http;

import android.content.Intent;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.welsaro.automarket.user.app.App;
import com.welsaro.automarket.user.app.LoginActivity;
import com.welsaro.automarket.user.app.http.model.BaseModel;
import com.welsaro.automarket.user.app.utils.GsonUtils;
import com.welsaro.automarket.user.app.utils.NetUtils;
import com.ixmelix.app.lib.utils.LogUtil;

import java.lang.reflect.ParameterizedType;

import org.json.JSONObject;

/**
 * 自定义回调类   对数据进行识别解析
 */
public abstract class BaseCallBack<T> extends RequestCallBack<String> {


    @Override
    public void onFailure(HttpException error, String msg) {
        doInAnySituation();

        BaseModel model = new BaseModel();
        model.code = 11;
        String nettype = NetUtils.getNetworkType();
        // The no-network check comes first, so without a connection even a 408 reports code 11.
        // With a connection, a 408 gives code 408 and any status other than 401 or 408 gives 201.
        if (nettype.equals("unknown")) {
            model.message = "你没联网";
            onfailure(model);
        } else if (error.getExceptionCode() == 401) {
            model.code = 401;
            model.message = "404";
            onfailure(model);
        } else if (error.getExceptionCode() == 408) {
            model.code = 408;
            model.message = "请求超时";
            onfailure(model);
        } else {
            model.code = 201;
            model.message = "服务器异常";
            onfailure(model);
        }
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        try {
            BaseModel model = GsonUtils.parse(responseInfo.result, BaseModel.class);
            // The type argument is read from the subclass's generic superclass, so callers must
            // subclass with a concrete type, as in new BaseCallBack<Foo>(){}. A raw subclass fails
            // this cast and ends in the catch below as a parse error.
            ParameterizedType pt = ( ParameterizedType ) getClass().getGenericSuperclass();
            if (model.code == 200) {
                JSONObject jsonObject = new JSONObject(responseInfo.result);
                // request_data must be a JSON object. An array or other value makes getJSONObject
                // throw, and that is reported as a parse error.
                if (jsonObject.has("request_data") && pt.getActualTypeArguments().length > 0) {

                    Class<T> clz = ( Class<T> ) pt.getActualTypeArguments() [ 0 ];
                    T result = GsonUtils.parse(jsonObject.getJSONObject("request_data").toString(), clz);
                    LogUtil.e(jsonObject.getJSONObject("request_data").toString());
                    onsuccess(result);
                } else {
                    // Without request_data or a type argument, the envelope itself is delivered,
                    // which is why onsuccess takes Object.
                    onsuccess(model);
                }

            } else if (model.code == 10001) {
                model.message = "请登录";
                onfailure(model);
                Intent intent = new Intent(App.context(), LoginActivity.class);
                // NEW_TASK is needed because the activity is started from the application context,
                // not from an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                App.context().startActivity(intent);
            } else {
                onfailure(model);
            }

        } catch (Exception e) {
            // Exceptions thrown by a subclass's onsuccess land here too, so onfailure can follow
            // onsuccess for the same response.
            e.printStackTrace();
            BaseModel model = new BaseModel();
            model.code = 201;
            model.message = "json解析异常";
            onfailure(model);
        }

        doInAnySituation();
    }

    public void onfailure(BaseModel basemodel) {
        if (basemodel != null) {
            // With this default, doInAnySituation runs twice on a failure: once here, and once
            // directly in onFailure or at the end of onSuccess.
            doInAnySituation();
        }
    }

    public void doInAnySituation() {

    }


    public abstract void onsuccess(Object t);


}
