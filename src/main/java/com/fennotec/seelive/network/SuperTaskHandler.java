package com.fennotec.seelive.network;

import android.os.Handler;

/**
 * Status values shared with RequestTask: 0 is success and -999 is no response reached.
 */
public class SuperTaskHandler extends Handler {
    public static final int SUCCESS = 0;
    public static final int EMPTY = 1;
    public static final int ERROR = -999;
}
