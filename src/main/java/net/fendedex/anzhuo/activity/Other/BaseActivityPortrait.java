/*
 * Locks each screen that extends it to portrait as it is created, before the subclass sets its
 * content.
 */
package net.fendedex.anzhuo.activity.Other;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivityPortrait extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //不允许横屏
    }

}
