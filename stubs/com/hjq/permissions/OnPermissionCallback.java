/*
 * Stand-in for XXPermissions' callback (com.hjq.permissions.OnPermissionCallback), which no
 * registry here serves: the permissions granted, and whether that is all that were asked for.
 */
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {
    void onGranted(List<String> permissions, boolean all);
}
