/*
 * An Application subclass that stores the application Context in a static field for code without a
 * Context of its own, such as LMToast. At start it also sets up ImageLoader with its default
 * configuration.
 */
package com.fennotec.seelive.base;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用入口：保存应用Context，初始化图片加载器
 */
public class BaseApp extends Application {

    private static Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public static Context getContext() {
        return mContext;
    }
}
