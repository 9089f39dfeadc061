/*
 * When started, the service sends one request for the living-discern config and, if the parsed
 * reply has result code 1, posts a notification that opens AuthResultAty when tapped.
 * onStartCommand calls livingDiscernConfig, whose callback calls showNotification, which builds
 * the notification through initNotification. Each start sends one request. onBind returns null, so
 * the service can only be started, not bound. The request is the service's only work, and a failed
 * request is only logged.
 */
package com.fennotec.seelive.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.alibaba.fastjson.JSON;
import com.fennotec.seelive.R;
import com.fennotec.seelive.bean.LivingConfigOneBean;
import com.fennotec.seelive.network.HttpTaskManager;
import com.fennotec.seelive.network.TaskHandler;
import com.fennotec.seelive.ui.activity.AuthResultAty;
import com.fennotec.seelive.utils.LogUtils;

import java.util.Random;

public class PollingService extends Service {
    public static final String ACTION = "com.fennotec.seelive.service.PollingService";

    private Notification mNotification;
    private NotificationManager mManager;
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses binding, so callers must use startService.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.e("Polling Start...");
        livingDiscernConfig();
        // START_NOT_STICKY means a killed process does not bring the service back; the next poll
        // waits for the next explicit start.
        return START_NOT_STICKY;
    }

    // 弹出Notification
    @SuppressWarnings("ResourceType")
    private void showNotification() {
        // The manager is fetched again on every call; the field only keeps the last value.
        mManager = (NotificationManager) this
                .getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        // 定义Notification的各种属性
        Intent intent=new Intent(this, AuthResultAty.class);
        // Request code 0 is shared by every notification this service posts, so the pending
        // intent is not one-shot: each of them opens the page when tapped.
        PendingIntent pendingIntent= PendingIntent.getActivity(this, 0, intent, 0);
        mNotification = initNotification(this, "我是推送标题", "推送消息...", pendingIntent);
        // The id is random in 0..99, so separate notifications usually stack; two that draw the
        // same id replace each other.
        mManager.notify(new Random().nextInt(100), mNotification);
    }

    /**
     * 初始化一个Notification。
     */
    private Notification initNotification(Context mContext, String pushTitle, String pushDesc, PendingIntent pendingIntent) {
        // Auto-cancel removes the notification when tapped, and non-ongoing lets the user swipe it
        // away; the default sound is the only default applied.
        Notification.Builder builder = new Notification.Builder(mContext)
                .setAutoCancel(true)
                .setContentTitle(pushTitle) // 设置通知标题
                .setContentText(pushDesc) // 设置通知内容
                .setContentIntent(pendingIntent) // 设置通知内容点击打开的页面
                .setSmallIcon(R.mipmap.icon) // 设置通知小图标
                .setWhen(System.currentTimeMillis()).setOngoing(false)
                .setDefaults(Notification.DEFAULT_SOUND) // 通知默认声音
                .setTicker(pushDesc) ;// 在状态栏顶部滚动提醒

        return builder.getNotification();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.e("Polling Service:onDestroy");
    }

    private void livingDiscernConfig(){
        // The placeholder is replaced, giving the path "/lls/livingDiscernConfig/LTSB_HOME".
        String url = "/lls/livingDiscernConfig/{config}".replace("{config}", "LTSB_HOME");
        LogUtils.e("Polling Request Start...");
        HttpTaskManager.addTask(url,new TaskHandler() {
            @Override
            public void taskResultSuccess(int requestCode, String result) {
                LogUtils.e("Polling Request Success...");
                LivingConfigOneBean livingConfigOneBean = null;
                try{
                    // A parse failure is printed and leaves the bean null, which skips the
                    // notification below.
                    livingConfigOneBean = JSON.parseObject(result,LivingConfigOneBean.class);
                }catch (Exception e){
                    e.printStackTrace();
                }
               // Only a parsed reply whose result code equals 1 posts a notification; any other
               // code does nothing.
               if(livingConfigOneBean != null && livingConfigOneBean.getResult().getCode() == 1) showNotification();
            }

            @Override
            public void taskResultFail(int operCode, String errMsg) {
                // A failure is logged only; nothing is retried, so the next attempt needs another
                // start.
                LogUtils.e("Polling Request Fail...");
            }
        });
    }
}
