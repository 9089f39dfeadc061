package com.fennotec.seelive.network;

import static org.junit.Assert.assertEquals;

import android.os.Message;

import com.fennotec.seelive.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * How TaskHandler reads an answer: quoted/escaped bodies, top-level code, unparsable text, no body;
 * and RequestTask's failures as HttpTaskManager hands them to it (the screens cover the answers).
 */
@RunWith(RobolectricTestRunner.class)
public class TaskHandlerTest {

    private final List<String> calls = new ArrayList<>();
    private final TaskHandler handler = new TaskHandler() {
        @Override
        public void taskResultFail(int errorcode, String errorinfo) {
            calls.add("fail " + errorcode + " " + errorinfo);
        }

        @Override
        public void taskResultSuccess(int code, String result) {
            calls.add(code + " " + result);
        }
    };

    @Test
    public void answersAreParsedIntoTheirCode() {
        send(0, "\"{\\\"result\\\":{\\\"code\\\":\\\"1\\\",\\\"message\\\":\\\"成功\\\"}}\"");
        send(0, "{\"code\":\"5\",\"message\":\"系统忙\"}");
        send(0, "<html>");
        send(-999, "");
        assertEquals("1 {\"result\":{\"code\":\"1\",\"message\":\"成功\"}}", calls.get(0));
        assertEquals("5 系统忙", calls.get(1));
        assertEquals("fail 10000 解析出错", calls.get(2));
        assertEquals("fail 10000 连接失败，请检查你的网络", calls.get(3));
    }

    @Test
    public void requestFailuresReachTheFailurePath() {
        TestSupport.backend();
        HashMap<String, String> form = new HashMap<>();
        form.put("accNbr", "13912345678");
        HttpTaskManager.addTask("/lls/nothing", handler);
        TestSupport.idleUntil(() -> calls.size() == 1);
        HttpTaskManager.addTask("/lls/nothing", form, handler);
        TestSupport.idleUntil(() -> calls.size() == 2);
        System.setProperty("seelive.root.url", "http://127.0.0.1:1/htsb");
        try {
            HttpTaskManager.addTask("/lls/livingDiscernConfig/LTSB_HOME", handler);
            TestSupport.idleUntil(() -> calls.size() == 3);
        } finally {
            TestSupport.backend();
        }
        assertEquals("fail 404 抱歉，系统请求失败，请稍候重试。【404】", calls.get(0));
        assertEquals("fail 10000 连接失败，请检查你的网络", calls.get(1));
        assertEquals("fail 1000 连接失败，请检查你的网络", calls.get(2));
    }

    private void send(int what, String body) {
        Message msg = handler.obtainMessage(what, body);
        handler.handleMessage(msg);
    }
}
