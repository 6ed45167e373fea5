/*
 * Sends every toast through one private helper that hops to the UI thread, so callers on any
 * thread may use it. The many names are aliases: the plain, info and success kinds use the short
 * duration, while warnings and errors use the long one. A resource id is turned into its text
 * before the toast is built.
 */
package helper;

import android.widget.Toast;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.Utils;

/**
 * Toasts for the whole app; each kind takes a text or a string resource.
 */
public final class ToastHelper {

    private ToastHelper() {
    }

    private static void toast(CharSequence text, int duration) {
        // The application context is used rather than a screen's, and the UI-thread hop lets a
        // worker thread call any of these methods.
        ThreadUtils.runOnUiThread(() -> Toast.makeText(Utils.getApp(), text, duration).show());
    }

    public static void show(CharSequence text) {
        toast(text, Toast.LENGTH_SHORT);
    }

    public static void show(int resId) {
        // Every int overload of the short kinds ends here, where the id becomes its string.
        show(StringUtils.getString(resId));
    }

    public static void showText(CharSequence text) {
        show(text);
    }

    public static void showMessage(CharSequence text) {
        show(text);
    }

    public static void showMessage(int resId) {
        show(resId);
    }

    public static void showToast(CharSequence text) {
        show(text);
    }

    public static void showToast(int resId) {
        show(resId);
    }

    public static void showToastRes(int resId) {
        show(resId);
    }

    public static void showRes(int resId) {
        show(resId);
    }

    public static void showResId(int resId) {
        show(resId);
    }

    public static void showResource(CharSequence text) {
        show(text);
    }

    public static void showResource(int resId) {
        show(resId);
    }

    public static void showShort(CharSequence text) {
        show(text);
    }

    public static void showShort(int resId) {
        show(resId);
    }

    public static void showInfo(CharSequence text) {
        show(text);
    }

    public static void showInfo(int resId) {
        show(resId);
    }

    /**
     * The only path to the long duration; showWarning and showError both come through here.
     */
    public static void showLong(CharSequence text) {
        toast(text, Toast.LENGTH_LONG);
    }

    public static void showSuccess(CharSequence text) {
        show(text);
    }

    public static void showSuccess(int resId) {
        show(resId);
    }

    public static void showSuccessRes(int resId) {
        show(resId);
    }

    public static void success(int resId) {
        show(resId);
    }

    public static void showWarning(CharSequence text) {
        showLong(text);
    }

    public static void showWarning(int resId) {
        // Resolves the id itself and goes long, unlike show(int), which would give the short
        // duration.
        showLong(StringUtils.getString(resId));
    }

    public static void showError(CharSequence text) {
        showLong(text);
    }

    public static void showError(int resId) {
        showLong(StringUtils.getString(resId));
    }

    /**
     * Both this and showFailure reach showError(int), so they show the long duration.
     */
    public static void showErrorRes(int resId) {
        showError(resId);
    }

    public static void showFailure(int resId) {
        showError(resId);
    }

    public static void error(CharSequence text) {
        showError(text);
    }
}
