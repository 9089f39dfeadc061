/*
 * Sends GETs through OkHttpTaskManager.addJsonTask and checks what reaches each JsonTaskHandler
 * callback: a found path's body with code 1, a 404 for an unknown path, and -999 when nothing
 * listens on the port.
 */
package com.fennotec.seelive.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fennotec.seelive.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** addJsonTask GETs a full URL through OkHttp and hands the answer to a JsonTaskHandler. */
@RunWith(RobolectricTestRunner.class)
public class OkHttpTaskManagerTest {

    private final List<String> calls = new ArrayList<>();

    @Test
    public void configAnswerReachesTheHandler() {
        TestSupport.backend();
        String answer = get(System.getProperty("seelive.root.url") + "/lls/livingDiscernConfig/LTSB_HOME");
        assertTrue(answer, answer.startsWith("1 {\"result\":{\"code\":1,"));
        assertTrue(answer, answer.contains("新入网用户需完成实人认证"));
    }

    @Test
    public void missingPathAndTransportFailureReachTheFailurePath() {
        TestSupport.backend();
        String missing = System.getProperty("seelive.root.url") + "/lls/nothing";
        assertEquals("fail 404 接口【 " + missing + " 】无法连接到服务器，请稍后再试", get(missing));
        // Port 1 on the loopback has no listener, so the connection itself fails.
        assertEquals("fail -999 服务器连接超时", get("http://127.0.0.1:1/htsb/lls/livingDiscernConfig/LTSB_HOME"));
    }

    /**
     * Each callback appends one line, "code body" or "fail code error". The size before the call
     * marks where this request's line will land, and idleUntil runs the main looper until it
     * appears.
     */
    private String get(String url) {
        int before = calls.size();
        OkHttpTaskManager.addJsonTask(url, new JsonTaskHandler() {
            @Override
            public void taskResultSuccess(int code, String resStr) {
                calls.add(code + " " + resStr);
            }

            @Override
            public void taskResultFail(int code, String error) {
                calls.add("fail " + code + " " + error);
            }
        });
        TestSupport.idleUntil(() -> calls.size() > before);
        return calls.get(before);
    }
}
