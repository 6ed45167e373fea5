/*
 * Stand-in for XXPermissions' interceptor (com.hjq.permissions.OnPermissionInterceptor), which no
 * registry here serves: it is told before the system is asked for the missing permissions, and
 * asks by running request (or not), and it is told when the answer is in.
 */
package com.hjq.permissions;

import android.app.Activity;

import java.util.List;

public interface OnPermissionInterceptor {
    default void launchPermissionRequest(Activity activity, List<String> permissions, Runnable request) {
        request.run();
    }

    default void finishPermissionRequest(Activity activity, List<String> permissions) {
    }
}
