/*
 * Static front for one TaskManager, created when the class loads and shared by every caller. Each
 * addTask wraps the handler in a new RequestTask and hands it on, either as a POST with a suffix
 * and a parameter map or as a GET with a data string. getTask builds a RequestTask without
 * queueing it, and destroy tears down the shared pool.
 */
package com.fennotec.seelive.network;

import java.util.HashMap;

public class HttpTaskManager {

    private static final TaskManager HTTP_TASK_MANAGER = new TaskManager();

    /**
     * 摧毁线程池
     */
    public static void destroy() {
        HTTP_TASK_MANAGER.destroyTaskPool();
    }

    /**
     * 添加一个带参数的网络请求任务
     *
     * @param suffix
     * @param parameter
     * @param handler
     */
    public static void addTask(String suffix, HashMap<String, String> parameter, TaskHandler handler) {
        HTTP_TASK_MANAGER.addPostTask(new RequestTask(handler), suffix, parameter);
    }

    /**
     * 添加一个网络请求任务
     *
     * @param data
     * @param handler
     */
    public static void addTask(String data, TaskHandler handler) {
        HTTP_TASK_MANAGER.addGetTask(new RequestTask(handler), data);
    }

    /**
     * 获取一个网络任务
     *
     * @return
     */
    public static RequestTask getTask(TaskHandler handler) {
        return new RequestTask(handler);
    }

}
