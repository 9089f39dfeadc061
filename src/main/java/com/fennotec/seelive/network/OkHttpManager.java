/*
 * Sends a GET to a URL through OkHttp as a background call and reports the outcome as a Message on
 * the Handler given to the constructor. sendJsonGetRequest stores the URL and start time in
 * fields, then builds a client with 30-second connect, read and write timeouts. A response goes
 * through serverReturned, which turns the HTTP status into msg.what and a body or message text
 * into msg.obj; a transport failure sends ERROR with a timeout text. Because url and startTime are
 * instance fields, overlapping requests on one instance overwrite them, and with the no-argument
 * constructor no Message is sent.
 */
package com.fennotec.seelive.network;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.fennotec.seelive.utils.LogUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkHttpManager {

    private final String TAG = "REQ";
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Set when a request starts and read in serverReturned to log the elapsed seconds; for
     * example, 1000 ms at the start and 3500 ms at the end logs 2.5s.
     */
    private long startTime = 0;
    private Handler mTaskHandler;
    /**
     * Used only in log lines and in the 404 text, so it names the last URL sent by this instance.
     */
    private String url;

    public OkHttpManager() {
    }

    public OkHttpManager(Handler mTaskHandler) {
        this.mTaskHandler = mTaskHandler;
    }

    private Request buildRequest(String path, String Data) {
        Request.Builder builder = new Request.Builder();
        builder.url(path);
        RequestBody requestBody;
        if (TextUtils.isEmpty(Data)) {
            requestBody = buildFormData(new HashMap<String, String>());
        } else {
            requestBody = RequestBody.create(JSON, Data);
        }

        builder.post(requestBody);

        return builder.build();
    }

    private RequestBody buildFormData(Map<String, String> map) {
        FormBody.Builder builder = new FormBody.Builder();
        if (map != null && !map.isEmpty()) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                String Data = entry.getValue();
                if (entry.getValue() == null || TextUtils.isEmpty(entry.getValue())) {
                    Data = "";
                }
                builder.add(entry.getKey(), Data);
            }
        }
        return builder.build();
    }

    /**
     * Runs on the OkHttp callback thread and sends one Message per response; the body is consumed
     * here, so it cannot be read again, and the caller closes the response afterwards.
     */
    private void serverReturned(final Response response) {

        Message msg = mTaskHandler.obtainMessage();
        String responseStr = "";
        int taskStatus = -1;
        // With no response there is nothing to read, so ERROR and the network-failure text are
        // sent at once, and the finally block below is never reached.
        if (response == null) {
            msg.what = SuperTaskHandler.ERROR;
            msg.obj = "连接失败，请检查你的网络";
            mTaskHandler.sendMessage(msg);
        } else {

            try {
                switch (response.code()) {
                    // 正常返回json数据
                    case 200:
                        taskStatus = SuperTaskHandler.SUCCESS;
                        responseStr = response.body().string();
                        break;
                    // 参数出错 也会返回一段json数据 供解析
                    case 400:
                        // The body is kept rather than replaced, so the server's error JSON
                        // reaches the handler with 400 as msg.what.
                        taskStatus = 400;
                        responseStr = response.body().string();
                        break;
                    case 404:
                        taskStatus = 404;
                        responseStr = "接口【 " + url + " 】无法连接到服务器，请稍后再试";
                        break;
                    // 其他CODE错误
                    default:
                        taskStatus = response.code();
                        if (response.body() != null) {
                            responseStr = response.body().string();
                        } else {
                            responseStr = "连接失败，请检查你的网络";
                        }
                        break;
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                // A read failure is reported as -999 with the network-failure text, by the one
                // message the finally block sends.
                taskStatus = SuperTaskHandler.ERROR;
                responseStr = "连接失败，请检查你的网络";
            } finally {

                if (mTaskHandler != null) {

                    // A fresh Message is taken here and carries taskStatus, so the HTML check
                    // below runs only for a 200.
                    msg = mTaskHandler.obtainMessage();
                    msg.what = taskStatus;
                    if (msg.what == SuperTaskHandler.SUCCESS) {
                        // An HTML page under status 200, such as a reply starting with <!DOCTYPE
                        // html>, counts as a failure: msg.what becomes -1 and the text is
                        // replaced.
                        if (responseStr.indexOf("<!DOCTYPE") != -1) {
                            msg.what = -1;
                            responseStr = "连接失败，请检查你的网络";
                        }
                    }
                    LogUtils.e("  ");
                    LogUtils.e("接口 [" + url + "] 得到接收数据");
                    LogUtils.e("返回的Code: " + taskStatus);
                    LogUtils.e("返回的json数据：");
                    LogUtils.e("responseStr: " + responseStr);
                    LogUtils.e("  ");

                    msg.obj = responseStr;

                }
                float endTime = (System.currentTimeMillis() - startTime) / 1000.0F;

                LogUtils.e("-----------------Time: " + endTime + "s---------");
            }
            mTaskHandler.sendMessage(msg);

        }

    }

    /**
     * Builds a new OkHttpClient for each call, enqueues the request and returns at once; the
     * result arrives later through the Handler, never as a return value.
     */
    public void sendJsonGetRequest(String url) {

        this.url = url;
        startTime = System.currentTimeMillis();
        LogUtils.d(TAG, "RequestTaskGet start---------------");
        OkHttpClient.Builder mBuilder = new OkHttpClient.Builder();
        mBuilder.connectTimeout(30, TimeUnit.SECONDS);
        mBuilder.readTimeout(30, TimeUnit.SECONDS);
        mBuilder.writeTimeout(30, TimeUnit.SECONDS);
        OkHttpClient mOkHttpClient = mBuilder.build();

        // 创建一个Request
        Request.Builder oKbuilder = new Request.Builder().url(url);
        // OkHttp requires a null body for GET, so no payload is attached and any data must already
        // be in the URL.
        oKbuilder.method("GET", null);

        final Request request = oKbuilder.build();
        // new call
        Call mcall = mOkHttpClient.newCall(request);

        mcall.enqueue(new OkHttpCallBack() {

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                super.onResponse(call, response);
                // Closing the response after serverReturned has consumed the body releases the
                // underlying connection.
                if (mTaskHandler != null) {
                    serverReturned(response);
                    response.close();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                super.onFailure(call, e);
                // Timeouts and connection errors arrive here with no HTTP status and are reported
                // as ERROR with a timeout text.
                if (mTaskHandler != null) {
                    Message msg = mTaskHandler.obtainMessage();
                    msg.what = SuperTaskHandler.ERROR;
                    msg.obj = "服务器连接超时";
                    mTaskHandler.sendMessage(msg);
                }
            }
        });

    }
}
