/*
 * Turns the string that a request posts to this Handler into one of two callbacks. A SUCCESS
 * message with a body is parsed as JSON and reported through taskResultSuccess with the server's
 * own code, whatever that code is. An empty body, a body that is not JSON, or a status other than
 * SUCCESS goes to taskResultFail.
 */
package com.fennotec.seelive.network;

import android.os.Message;
import android.util.Log;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json handle的抽象类,该类将接口方法按照业务场景剥离出来
 */
@NBSInstrumented
public abstract class JsonTaskHandler extends SuperTaskHandler {

    public abstract void taskResultSuccess(int code, String resStr);

    public abstract void taskResultFail(int code, String error);

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        //对返回结果进行解析
        String str = (String) msg.obj;
        if (msg.what == SUCCESS && str != null) {
            //访问网络有结果返回---这里认为code==0是网络请求成功了
            try {
                str = unquote(str);

                JSONObject json = NBSJSONObjectInstrumentation.init(str);
                String code = "";
                // Two reply shapes are handled: {"result":{"code":"0"}} passes code 0 with the
                // whole JSON text, while {"code":"1","result":"x"} passes code 1 with only "x"; if
                // the second shape lacks result, the call throws and ends in
                // taskResultFail(10000).
                if (json.has("result")) {
                    code = json.getJSONObject("result").getString("code");
                } else if (json.has("code")) {
                    code = json.getString("code");
                    str = json.getString("result");
                } else {
                    code = "10000"; //客户端生成的错误码   10000表示客户端错误码
                    Log.e("ERROR", "没有解析出head 或者 body");
                }
                msg.what = Integer.parseInt(code);
                taskResultSuccess(msg.what, str);
            } catch (JSONException e) {
                e.printStackTrace();
                //未知错误
                taskResultFail(10000, "连接失败，请检查你的网络");
            }
        } else if (str == null || str.equals("")) {
            taskResultFail(10000, "连接失败，请检查你的网络");
        } else {
            //网络有问题，创建后续处理
            taskResultFail(msg.what, str);
        }
    }
}
