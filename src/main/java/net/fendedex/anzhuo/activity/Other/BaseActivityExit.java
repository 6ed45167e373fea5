/*
 * Base activity that locks the screen to portrait and turns the back key into a two-press exit:
 * the first press shows a hint toast, and the second ends the whole app.
 */
package net.fendedex.anzhuo.activity.Other;

import helper.ToastHelper;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.AppUtils;

import net.fendedex.anzhuo.R;

public class BaseActivityExit extends AppCompatActivity {

    /**
     * Starts at 1; the first back press raises it to 2, so the next press exits.
     */
    private int exitClickCount = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //不允许横屏
    }

    //防止触屏误退出
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (exitClickCount == 2) {
                //两次按下返回键
                AppUtils.exitApp();
            } else {
                exitClickCount++;
                ToastHelper.showShort(R.string.exit_tip);
            }
            // Returning true consumes the back key, so the default handling that would finish the
            // activity does not run; other keys go to super.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
