package com.fennotec.seelive.network;

import static org.junit.Assert.assertEquals;

import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** How TaskHandler reads an answer: quoted/escaped bodies, top-level code, unparsable text, no body. */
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

    private void send(int what, String body) {
        Message msg = handler.obtainMessage(what, body);
        handler.handleMessage(msg);
    }
}
