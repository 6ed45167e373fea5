/*
 * Checks under Robolectric that the application it creates is AppInit and is the same object
 * AppInit and blankj's Utils hand out, and that tapping the About screen's first row starts
 * WebBrowser on that row's link.
 */
package net.fendedex.anzhuo;

import android.view.ViewGroup;
import android.webkit.WebView;

import com.blankj.utilcode.util.Utils;

import net.fendedex.anzhuo.activity.Other.About;
import net.fendedex.anzhuo.activity.Other.WebBrowser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void appInitStartsTheApplication() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof AppInit);
        assertSame(RuntimeEnvironment.getApplication(), AppInit.getAppContext());
        assertSame(RuntimeEnvironment.getApplication(), Utils.getApp());
    }

    @Test
    public void aboutRowOpensTheBrowserOnItsLink() {
        About about = Robolectric.buildActivity(About.class).setup().get();
        ViewGroup rows = about.findViewById(R.id.AboutGroupListView);
        // The About list must hold exactly sixteen rows; adding or removing one breaks this count.
        assertEquals(16, rows.getChildCount());
        rows.getChildAt(0).performClick();

        // Robolectric only records the started intent, so WebBrowser is built from it by hand.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebBrowser.class.getName(), started.getComponent().getClassName());
        WebBrowser browser = Robolectric.buildActivity(WebBrowser.class, started).setup().get();
        ViewGroup coordinator = browser.findViewById(R.id.coordinator_layout);
        // The WebView is taken by position, as the coordinator's second child; reordering that
        // layout breaks this cast.
        WebView web = (WebView) coordinator.getChildAt(1);
        assertEquals("https://github.com/hedzr/android-file-chooser", shadowOf(web).getLastLoadedUrl());
    }
}
