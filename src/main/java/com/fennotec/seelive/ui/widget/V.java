/*
 * Generic findViewById wrappers whose result type is inferred at the call site. Because of
 * erasure, a wrong target type fails with ClassCastException at the caller's assignment, not here.
 */
package com.fennotec.seelive.ui.widget;

import android.app.Activity;
import android.view.View;

/**
 * findViewById 并转换成调用处的类型
 */
public class V {

    @SuppressWarnings("unchecked")
    public static <T extends View> T f(Activity activity, int id) {
        return (T) activity.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T f(View view, int id) {
        return (T) view.findViewById(id);
    }
}
