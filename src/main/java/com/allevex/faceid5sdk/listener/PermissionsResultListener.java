/*
 * Receives the outcome of a permission request, granted or denied.
 */
package com.allevex.faceid5sdk.listener;

public interface PermissionsResultListener {

    void onPermissionGranted();

    void onPermissionDenied();
}
