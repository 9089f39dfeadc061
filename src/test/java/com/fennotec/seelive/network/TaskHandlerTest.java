/*
 * send hands a Message straight to handleMessage, with what as the status and obj as the body. The
 * request tests go through HttpTaskManager, either to the local backend or to a closed port. Every
 * callback lands in calls as "code text" or "fail code error", read by order of arrival. The last
 * test overlaps destroyTaskPool with a new addGetTask, using tasks that block on latches.
 */
package com.fennotec.seelive.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Message;

import com.fennotec.seelive.TestSupport;
import com.fennotec.seelive.utils.ThreeDESUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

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
        // A body sent as a quoted JSON string with escaped quotes is unwrapped before parsing. Its
        // code string "1" under result becomes the int 1, and the unwrapped JSON is passed on.
        send(0, "\"{\\\"result\\\":{\\\"code\\\":\\\"1\\\",\\\"message\\\":\\\"成功\\\"}}\"");
        // With code at the top level, the handler passes the message text rather than the body.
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
        // Each wait checks the exact count, so the three answers are stored in the order sent: a
        // GET to an unknown path, a POST to it, then a GET with nothing listening.
        TestSupport.idleUntil(() -> calls.size() == 1);
        HttpTaskManager.addTask("/lls/nothing", form, handler);
        TestSupport.idleUntil(() -> calls.size() == 2);
        System.setProperty("seelive.root.url", "http://127.0.0.1:1/htsb");
        try {
            HttpTaskManager.addTask("/lls/livingDiscernConfig/LTSB_HOME", handler);
            TestSupport.idleUntil(() -> calls.size() == 3);
        } finally {
            // backend() sets the root URL back, so later tests reach the local server even if the
            // wait fails.
            TestSupport.backend();
        }
        assertEquals("fail 404 抱歉，系统请求失败，请稍候重试。【404】", calls.get(0));
        assertEquals("fail 10000 连接失败，请检查你的网络", calls.get(1));
        assertEquals("fail 1000 连接失败，请检查你的网络", calls.get(2));
    }

    @Test
    public void escapedTextInAnAnswerIsKept() {
        String body = "{\"result\":{\"code\":\"1\",\"message\":\"\\u6210\\u529f \\\"A\\\"\"}}";
        send(0, body);
        assertEquals("1 " + body, calls.get(0));
    }

    /** 3DES fields are Base64 text: "王五" encrypts to one with a '+', which must reach the server as it is. */
    @Test
    public void formValuesReachTheServerIntact() {
        TestSupport.backend();
        HashMap<String, String> form = new HashMap<>();
        form.put("accNbr", ThreeDESUtil.encryptAndroidRequest("13355550105"));
        form.put("iccId", ThreeDESUtil.encryptAndroidRequest("123456"));
        form.put("linkIdCardNum", ThreeDESUtil.encryptAndroidRequest("11010519491231002X"));
        form.put("linkName", ThreeDESUtil.encryptAndroidRequest("王五"));
        HttpTaskManager.addTask("/lls/livingDiscernInfoRecord", form, handler);
        TestSupport.idleUntil(() -> calls.size() == 1);
        assertTrue(calls.get(0), calls.get(0).startsWith("1 {\"result\":{\"code\":1,\"message\":\"资料提交成功\""));
    }

    /** A task added while destroyTaskPool waits for a running one runs on a fresh pool, not rejected. */
    @Test
    public void taskAddedWhileThePoolIsDestroyedRuns() throws Exception {
        TaskManager manager = new TaskManager();
        CountDownLatch running = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        CountDownLatch added = new CountDownLatch(1);
        manager.addGetTask(get(running, release), "");
        // The first task now sits inside requestGet until release is counted down, which keeps the
        // pool busy.
        running.await();
        Thread destroyer = new Thread(manager::destroyTaskPool);
        destroyer.start();
        // TIMED_WAITING shows the destroyer thread is in a timed wait inside destroyTaskPool while
        // the first task still runs.
        while (destroyer.getState() != Thread.State.TIMED_WAITING) {
            Thread.sleep(5);
        }
        FutureTask<Boolean> add = new FutureTask<>(() -> manager.addGetTask(get(added, new CountDownLatch(0)), ""));
        Thread adder = new Thread(add);
        adder.start();
        // BLOCKED means the adder is waiting to enter a monitor; isDone covers an add that returns
        // at once.
        while (!add.isDone() && adder.getState() != Thread.State.BLOCKED) {
            Thread.sleep(5);
        }
        // Letting the first task finish lets the destroy complete. The add must then return true,
        // and its own task must run, each within five seconds.
        release.countDown();
        assertTrue(add.get(5, TimeUnit.SECONDS));
        assertTrue(added.await(5, TimeUnit.SECONDS));
    }

    /**
     * requestGet counts down started and then blocks on release. A latch of 0 returns at once, and
     * an interrupt is put back on the thread.
     */
    private static TaskInterface get(CountDownLatch started, CountDownLatch release) {
        return new TaskInterface() {
            @Override
            public void requestPost(String suffix, HashMap<String, String> list) {
            }

            @Override
            public void requestGet(String suffix) {
                started.countDown();
                try {
                    release.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }

            @Override
            public void request(String type) {
            }
        };
    }

    /**
     * Calls handleMessage on this thread, so the callback has already run when send returns.
     */
    private void send(int what, String body) {
        Message msg = handler.obtainMessage(what, body);
        handler.handleMessage(msg);
    }
}
