/*
 * Base activity that hides the soft keyboard when a touch begins outside the focused text field,
 * and locks portrait orientation.
 */
package net.fendedex.anzhuo.activity.Other;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.KeyboardUtils;

public class BaseActivityKeyboard extends AppCompatActivity {

    /**
     * Returns true only when v is an EditText and the raw screen point lies outside its bounds;
     * null or any other view gives false. Example: a field at (100, 200) sized 300x50 spans x 100
     * to 400 and y 200 to 250, so a tap at (50, 220) is outside. Points exactly on an edge count
     * as outside because the checks are strict.
     */
    private boolean isOutsideEditText(View v, MotionEvent e) {
        if (v instanceof EditText) {
            int[] i = {0, 0};
            v.getLocationOnScreen(i);
            int l = i[0],
                    t = i[1],
                    b = i[1] + v.getHeight(),
                    r = i[0] + v.getWidth();
            return !(e.getRawX() > l && e.getRawX() < r && e.getRawY() > t && e.getRawY() < b);
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            if (isOutsideEditText(getCurrentFocus(), ev)) {
                KeyboardUtils.hideSoftInput(this);
            }
        }
        // The event is always passed on, so hiding the keyboard does not swallow the touch.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //不允许横屏
    }

}
