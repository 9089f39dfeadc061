/*
 * Turns each RequestTask Message into one callback. A SUCCESS status with a body is parsed as JSON
 * and passed to taskResultSuccess with the backend's code; every other status, and a body that
 * fails to parse, goes to taskResultFail. Subclasses supply both callbacks.
 */
package com.fennotec.seelive.network;

import android.os.Message;
import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.fennotec.seelive.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public abstract class TaskHandler extends SuperTaskHandler {

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        String jsonStr = (String) msg.obj;
        int taskStatus = msg.what;

        if (taskStatus == SUCCESS && jsonStr != null) {
            try {
                jsonStr = unquote(jsonStr);
                JSONObject json = NBSJSONObjectInstrumentation.init(jsonStr);
                String jsoncode = "";
                // With a result object, its code is used and the full body is passed on; otherwise
                // a top-level code is used with message as the text, so {"code":"2","message":"x"}
                // gives taskResultSuccess(2, "x"); with neither key the code is 10000.
                if (json.has("result")) {
                    JSONObject result = json.getJSONObject("result");
                    jsoncode = result.getString("code");
                } else if (json.has("code")) {
                    jsoncode = json.getString("code");
                    jsonStr = json.getString("message");
                } else {
                    LogUtils.e("没有解析出result or code");
                    jsoncode = "10000";
                }
                msg.what = Integer.parseInt(jsoncode);
                taskResultSuccess(msg.what, jsonStr);
            } catch (JSONException e) {
                e.printStackTrace();
                taskResultFail(10000, "解析出错");
            }
        } else {
            // A null or empty body, as a POST sends for a non-200 reply, becomes code 10000
            // whatever the status; otherwise the status and text are passed on, for example 404
            // with ServerReturned's text, or 1000.
            if (TextUtils.isEmpty(jsonStr)) {
                taskResultFail(10000, "连接失败，请检查你的网络");
            } else {
                taskResultFail(taskStatus, jsonStr);
            }
        }
    }

    public abstract void taskResultFail(int errorcode, String errorinfo);

    public abstract void taskResultSuccess(int code, String result);

}
