/*
 * Shows short toasts on the Context kept by BaseApp, so BaseApp.onCreate must have run before
 * either method is called.
 */
package com.fennotec.seelive.ui.widget;

import android.widget.Toast;

import com.fennotec.seelive.base.BaseApp;

/**
 * 在应用Context上显示Toast
 */
public class LMToast {

    public static void showToast(String text) {
        Toast.makeText(BaseApp.getContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(int resId) {
        Toast.makeText(BaseApp.getContext(), resId, Toast.LENGTH_SHORT).show();
    }
}
