/*
 * Static entry point that starts JSON GET requests: addJsonTask makes a new OkHttpManager bound to
 * the handler, keeps it in a static field that each call replaces, and starts the GET on the given
 * URL.
 */
package com.fennotec.seelive.network;

public class OkHttpTaskManager {

    private static OkHttpManager HTTP_TASK_MANAGER;
    private static OkHttpTaskManager OK_HTTP_TASK_MANAGER;

    private String mRootUrl;
    private String mModuleName;
    private String mPostUrl;
    private String mJsonData;

    public OkHttpTaskManager(String rootUrl) {
        mRootUrl = rootUrl;
    }

    public static void addPostTask(String moduleName, String path, TaskHandler handler) {
        HTTP_TASK_MANAGER = new OkHttpManager(handler);
    }

    /**
     * Replaces the shared static instance on every call; the add* setters write to the instance
     * they are called on but return that static one, so a chain started here stays on a single
     * object.
     */
    public static OkHttpTaskManager addRootUrl(String rootUrl) {
        OK_HTTP_TASK_MANAGER = new OkHttpTaskManager(rootUrl);
        return OK_HTTP_TASK_MANAGER;
    }

    public OkHttpTaskManager addModuleName(String moduleName) {
        this.mModuleName = moduleName;
        return OK_HTTP_TASK_MANAGER;
    }

    public OkHttpTaskManager addPostUrl(String postUrl) {
        this.mPostUrl = postUrl;
        return OK_HTTP_TASK_MANAGER;
    }

    public OkHttpTaskManager addJsonData(String jsonData) {
        this.mJsonData = jsonData;
        return OK_HTTP_TASK_MANAGER;
    }


    /**
     * 添加一个网络请求任务 GET 方式
     * @param data
     * @param handler
     */
    public static void addJsonTask(String data, JsonTaskHandler handler) {
        HTTP_TASK_MANAGER = new OkHttpManager(handler);
        HTTP_TASK_MANAGER.sendJsonGetRequest(data);
    }
}
