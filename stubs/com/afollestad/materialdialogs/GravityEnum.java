/*
 * Stand-in for material-dialogs' GravityEnum (com.afollestad.materialdialogs 0.9): where a
 * MaterialDialog lays out its content text.
 */
package com.afollestad.materialdialogs;

import android.view.Gravity;

public enum GravityEnum {
    /**
     * Has only CENTER, unlike material-dialogs, which also has START and END.
     */
    CENTER(Gravity.CENTER_HORIZONTAL);

    final int gravity;

    GravityEnum(int gravity) {
        this.gravity = gravity;
    }
}
