package com.fennotec.seelive.network;

import android.os.Handler;

import org.json.JSONException;
import org.json.JSONTokener;

/**
 * Status values shared with RequestTask: 0 is success and -999 is no response reached.
 */
public class SuperTaskHandler extends Handler {
    public static final int SUCCESS = 0;
    public static final int EMPTY = 1;
    public static final int ERROR = -999;

    /**
     * A body sent as a quoted JSON string is read as that string, its escapes undone, so
     * "{\"code\":\"0\"}" becomes {"code":"0"}; any other body is returned as it is.
     */
    static String unquote(String body) throws JSONException {
        return body.startsWith("\"") ? (String) new JSONTokener(body).nextValue() : body;
    }
}
