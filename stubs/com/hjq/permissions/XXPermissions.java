/*
 * Stand-in for XXPermissions (com.hjq.permissions), which no registry here serves: checks the
 * permissions, asks the system for the missing ones and reports to the callback which are
 * granted.
 */
package com.hjq.permissions;

import android.content.pm.PackageManager;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class XXPermissions {

    private final ComponentActivity activity;
    private final List<String> permissions = new ArrayList<>();
    private ActivityResultLauncher<String[]> launcher;
    private OnPermissionInterceptor interceptor = new OnPermissionInterceptor() {
    };

    private XXPermissions(ComponentActivity activity) {
        this.activity = activity;
    }

    public static XXPermissions with(ComponentActivity activity) {
        return new XXPermissions(activity);
    }

    public XXPermissions permission(String permission) {
        permissions.add(permission);
        return this;
    }

    public XXPermissions interceptor(OnPermissionInterceptor interceptor) {
        this.interceptor = interceptor;
        return this;
    }

    /** Grants held already are reported at once; the missing ones are asked for first. */
    public void request(OnPermissionCallback callback) {
        List<String> granted = new ArrayList<>();
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            boolean held = ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
            (held ? granted : missing).add(permission);
        }
        if (missing.isEmpty()) {
            callback.onGranted(granted, true);
            return;
        }
        launcher = activity.getActivityResultRegistry().register("XXPermissions" + System.identityHashCode(this),
                new ActivityResultContracts.RequestMultiplePermissions(), (Map<String, Boolean> answers) -> {
                    launcher.unregister();
                    interceptor.finishPermissionRequest(activity, missing);
                    for (String permission : missing) {
                        if (Boolean.TRUE.equals(answers.get(permission))) granted.add(permission);
                    }
                    // If nothing is granted, the callback is not called at all. The library
                    // reports refusals through onDenied, which this stub's callback does not have.
                    if (!granted.isEmpty()) callback.onGranted(granted, granted.size() == permissions.size());
                });
        interceptor.launchPermissionRequest(activity, missing, () -> launcher.launch(missing.toArray(new String[0])));
    }
}
