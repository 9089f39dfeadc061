/*
 * Sends one HTTP request to the backend root URL plus a caller-given suffix, either a form-encoded
 * POST or a GET, on the calling thread; TaskManager calls these from its pool. Both request
 * methods end in a finally block that, when a handler is set, puts a status in Message.what and a
 * body or user-facing error text in Message.obj and sends it to the TaskHandler. SUCCESS stands
 * for HTTP 200; other statuses are the HTTP code, ERROR, 1000 for a caught GET I/O failure, or -1
 * when a 200 body is an HTML page. ServerReturned supplies the text for a GET's non-200 code.
 */
package com.fennotec.seelive.network;

import android.os.Message;

import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.fennotec.seelive.utils.LogUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

@NBSInstrumented
public class RequestTask implements TaskInterface {

    /**
     * Chunk size in bytes for copying a GET response body; only requestGet uses it.
     */
    static final int BUFFER_SIZE = 4096;

    /**
     * Receives one Message per finished POST or GET; when it is null the request still runs but
     * its result is dropped.
     */
    private TaskHandler mTaskHandler;

    public RequestTask(TaskHandler handler) {
        mTaskHandler = handler;
    }

    private final String TAG = "msg";

    /**
     * Backend root URL, read on each request so a run can point it elsewhere.
     */
    private static String rootUrl() {
        return System.getProperty("seelive.root.url", "https://api.backend.example/htsb");
    }


    @Override
    public void request(String type) {

    }

    @Override
    public void requestPost(String Suffix, HashMap<String, String> list) {
        long start = System.currentTimeMillis();// 起始时间
        LogUtils.e("-----------------RequestTaskPost start: -----------------");

        String jsonStr = "";
        // ERROR (-999) means no HTTP response was reached; ServerReturned has a case for it.
        int statusCode = SuperTaskHandler.ERROR;

        try {
            StringBuilder sbUrl = new StringBuilder(rootUrl() + Suffix);
            // A null or empty map sends nothing, but the return still runs the finally block, so
            // the handler gets ERROR with an empty body, which TaskHandler reports as its generic
            // failure with code 10000.
            if (list == null || list.size() == 0) {
                return;
            }
            //解析HashMap，将传递过来的数据利用StringBuffer进行封装。
            Iterator<Map.Entry<String, String>> it = list.entrySet().iterator();
            // Each entry becomes key=value&, the value URL-encoded as UTF-8, so the body always
            // ends in '&'. For example, {a=1,b=2} gives "a=1&b=2&", in HashMap iteration order.
            StringBuffer params = new StringBuffer();
            while (it.hasNext()) {
                Map.Entry<String, String> element = it.next();
                params.append(element.getKey());
                params.append("=");
                // String.valueOf turns a null value into the text "null" before it is encoded.
                params.append(URLEncoder.encode(String.valueOf(element.getValue()), "UTF-8"));
                params.append("&");
            }
            // 创建url资源
            URL url = new URL(sbUrl.toString());
            // 建立http连接
            HttpURLConnection conn = (HttpURLConnection) NBSInstrumentation.openConnection(url.openConnection());

            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", "UTF-8");
            // 设置ContentType
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conn.setRequestProperty("accept", "*/*");
            conn.setRequestProperty("connection", "Keep-Alive");
            conn.setRequestProperty("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
            conn.setReadTimeout(30000);
            conn.setConnectTimeout(30000);
            // setDoOutput(true) must be set before getOutputStream, which otherwise throws
            // ProtocolException.
            conn.setDoOutput(true);
            conn.setDoInput(true);
            PrintWriter out = new PrintWriter(conn.getOutputStream());
            //利用StringBuffer组装起来的数据转成字符串写入服务器
            out.write(params.toString());
            // PrintWriter buffers what it is given, so without this flush the server would get an
            // empty body.
            out.flush();
            // getResponseCode completes the request and reads the status line.
            if (conn.getResponseCode() == 200) {
                statusCode = SuperTaskHandler.SUCCESS;
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String lines;
                // readLine drops line terminators, so the lines are joined without breaks;
                // decoding uses the platform default charset.
                while ((lines = reader.readLine()) != null) {
                    //一行一行的读取返回的字符流
                    jsonStr += lines;
                }
                reader.close();
            } else {
                // The HTTP code is passed on with an empty body, so TaskHandler reports it as the
                // generic failure with code 10000, not this code.
                statusCode = conn.getResponseCode();
                jsonStr = "";
            }
            LogUtils.e("taskStatus: " + statusCode);
        } catch (Exception e) {
            // statusCode keeps the value it had when the exception was thrown: ERROR before any
            // response, or SUCCESS if reading the body failed, in which case this text reaches
            // TaskHandler as a SUCCESS body.
            jsonStr = "连接失败，请检查你的网络";
            LogUtils.e(jsonStr);
            e.printStackTrace();
        } finally {
            if (mTaskHandler != null) {
                Message msg = mTaskHandler.obtainMessage();
                // A 200 reply containing <!DOCTYPE is an HTML page rather than the expected JSON,
                // so it is sent on as status -1 with an error text.
                if (statusCode == SuperTaskHandler.SUCCESS && jsonStr.indexOf("<!DOCTYPE") != -1) {
                    LogUtils.e(String.valueOf(statusCode));
                    statusCode = -1;
                    jsonStr = "连接失败，请检查您的网络设置";
                }
                LogUtils.e("Request interface: [ " + rootUrl() + Suffix + " ]");
                LogUtils.e("Request statusCode: " + statusCode);
                LogUtils.e("Request jsonStr: " + jsonStr);
                msg.what = statusCode;
                msg.obj = jsonStr;
                // sendMessage queues the message on the handler's own thread, so handleMessage
                // runs there, not on this worker thread.
                mTaskHandler.sendMessage(msg);
            }
            // Elapsed time is logged in seconds, for example 1534 ms is logged as 1.534s.
            long end = System.currentTimeMillis();
            LogUtils.e("RequestTask-----------------Time: " + (end - start) / 1000F + "s -----------------");
        }
    }


    @Override
    public void requestGet(String Suffix) {
        long start = System.currentTimeMillis();// 起始时间
        LogUtils.e("RequestTask-----------------RequestTaskGet start: -----------------");

        String jsonStr = "";
        int statusCode = SuperTaskHandler.ERROR;

        HttpURLConnection conn = null;
        try {
            StringBuilder sbUrl = new StringBuilder(rootUrl() + Suffix);
            // 创建url资源
            URL url = new URL(sbUrl.toString());
            // 建立http连接
            conn = (HttpURLConnection) NBSInstrumentation.openConnection(url.openConnection());

            conn.setRequestMethod("GET");
            conn.setReadTimeout(30000);
            conn.setConnectTimeout(30000);
            conn.setRequestProperty("Charset", "UTF-8");
            // 设置ContentType
            conn.setRequestProperty("Content-Type", "text/html; charset=UTF-8");
            // A non-200 reply stops here; the return still runs the finally block, which sends the
            // HTTP code with ServerReturned's text, for example for 404.
            if (conn.getResponseCode() != 200) {
                statusCode = conn.getResponseCode();
                jsonStr = ServerReturned(statusCode);
                return;
            }
            statusCode = SuperTaskHandler.SUCCESS;
            InputStream inStream = null;

            inStream = conn.getInputStream();
            // The body is copied in BUFFER_SIZE chunks and decoded as UTF-8 only once at the end,
            // so a multi-byte character split across two chunks stays whole.
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[BUFFER_SIZE];
            int len = 0;
            while ((len = inStream.read(buffer, 0, BUFFER_SIZE)) != -1) {
                outStream.write(buffer, 0, len);
            }
            jsonStr = new String(outStream.toByteArray(), "UTF-8");
            if (inStream != null)
                inStream.close();

        } catch (ProtocolException e) {
            // ProtocolException and MalformedURLException are subclasses of IOException, so they
            // must be caught before it; all three report status 1000, the first two with the same
            // timeout text.
            statusCode = 1000;
            jsonStr = "请求超时，请稍后重试";
            LogUtils.e(jsonStr);
            e.printStackTrace();
        } catch (MalformedURLException e) {
            statusCode = 1000;
            jsonStr = "请求超时，请稍后重试";
            LogUtils.e(jsonStr);
            e.printStackTrace();
        } catch (IOException e) {
            statusCode = 1000;
            jsonStr = "连接失败，请检查你的网络";
            LogUtils.e(jsonStr);
            e.printStackTrace();
        } finally {
            if (mTaskHandler != null) {
                Message msg = mTaskHandler.obtainMessage();
                // Same HTML-page check as in requestPost, with a different message text.
                if (statusCode == SuperTaskHandler.SUCCESS && jsonStr.indexOf("<!DOCTYPE") != -1) {
                    statusCode = -1;
                    jsonStr = "抱歉，您的手机虽然可以链接到WIFI，但是WIFI可能并没有连接到互联网。";
                }
                msg.what = statusCode;
                msg.obj = jsonStr;
                mTaskHandler.sendMessage(msg);
                LogUtils.e("接口 " + rootUrl() + Suffix + " GET返回的Code" + statusCode);
                LogUtils.e("GET返回的参数" + jsonStr);
            }

            long end = System.currentTimeMillis();
            LogUtils.e("RequestTask-----------------Time: " + (end - start) / 1000F + "s -----------------");
        }


    }


    /**
     * Maps a status to user-facing text: 401 and 500 share one text, 400 and 404 another, ERROR
     * gives the network-failure text, and any other code, for example 503, is put into a generic
     * text.
     */
    public String ServerReturned(int rstCode) {
        switch (rstCode) {
            case 404:
                return "抱歉，系统请求失败，请稍候重试。【" + rstCode + "】";
            case 500:
                return "抱歉，系统忙，请稍候重试。【" + rstCode + "】";
            case 401:
                return "抱歉，系统忙，请稍候重试。【" + rstCode + "】";
            case 400:
                return "抱歉，系统请求失败，请稍候重试。【" + rstCode + "】";
            case SuperTaskHandler.ERROR:
                return "连接失败，请检查你的网络";
            default:
                return "服务器返回了" + rstCode + "错误";
        }
    }
}
