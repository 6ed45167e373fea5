/*
 * Stand-in for material-dialogs' DialogAction (com.afollestad.materialdialogs 0.9): which button
 * of a MaterialDialog was pressed. The real 0.9.6.0 needs the pre-androidx support library.
 */
package com.afollestad.materialdialogs;

/**
 * Has no NEUTRAL, unlike material-dialogs, which also has that button.
 */
public enum DialogAction {
    POSITIVE,
    NEGATIVE
}
