/*
 * Base activity that keeps the display awake, locks portrait orientation and asks for a second
 * back press before finishing.
 */
package net.fendedex.anzhuo.activity.Other;

import helper.ToastHelper;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import net.fendedex.anzhuo.R;

public class BaseActivityKeepScreenOn extends AppCompatActivity {

    private int exitClickCount = 1;

    @Override
    public void onBackPressed() {
        // exitClickCount starts at 1, so the first press only raises it to 2 and shows the hint;
        // the next press finishes this activity rather than the whole app.
        if (exitClickCount == 2) {
            finish();
        } else {
            exitClickCount++;
            ToastHelper.showShort(R.string.exit_tip);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // 屏幕不会自动休眠
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //不允许横屏
    }

}
