/*
 * Posts an empty what-1 message to a Handler on each Timer tick; the private constructor leaves
 * startTimerTask as the only way to schedule one.
 */
package com.fennotec.seelive.service;

import android.os.Handler;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 轮询任务：每个周期给Handler发送 what == 1 的消息
 */
public class PollingTimerTask extends TimerTask {

    private Handler mHandler;

    private PollingTimerTask(Handler handler) {
        mHandler = handler;
    }

    @Override
    public void run() {
        mHandler.sendEmptyMessage(1);
    }

    /**
     * 启动轮询，返回的Timer由调用处取消
     */
    public static Timer startTimerTask(Handler handler, int delaySeconds, int periodSeconds) {
        Timer timer = new Timer();
        // The 1000L factor makes each product a long, so large second counts cannot overflow int.
        timer.schedule(new PollingTimerTask(handler), delaySeconds * 1000L, periodSeconds * 1000L);
        return timer;
    }
}
