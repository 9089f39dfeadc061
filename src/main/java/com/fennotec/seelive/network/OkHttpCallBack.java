/*
 * An OkHttp Callback whose two methods only log, through LogUtils.e, the request URL together with
 * either the exception or the response status code; neither method reads the body.
 */
package com.fennotec.seelive.network;

import com.fennotec.seelive.utils.LogUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * OkHttp请求回调的基类：记录请求的结果，子类处理返回的数据
 */
public class OkHttpCallBack implements Callback {

    @Override
    public void onFailure(Call call, IOException e) {
        LogUtils.e("OkHttp request failed: " + call.request().url() + " " + e);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        LogUtils.e("OkHttp response: " + call.request().url() + " code " + response.code());
    }
}
