/*
 * Hosts a preference fragment built from the color_palette XML under a title bar, with a banner ad
 * below. The ad view's pause, resume and destroy calls follow the activity's own lifecycle.
 */
package net.fendedex.anzhuo.activity.Tool;

import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.xuexiang.xui.widget.actionbar.TitleBar;

import net.fendedex.anzhuo.R;

public class ColorPalette extends AppCompatActivity {

    /**
     * The fragment is a public static nested class so the framework can re-create it by its class
     * when the activity is rebuilt.
     */
    public static class PaletteFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.color_palette);
        }
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        TitleBar mTitleBar = findViewById(R.id.titlebar);
        mTitleBar.setLeftClickListener(this::finishActivity);
    }

    /**
     * 返回
     *
     * @param view View
     */
    private void finishActivity(final View view) {
        this.finish();
    }

    private AdView adView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_color_palette);
        initTitleBar();
        // The fragment is added only on first creation. On re-creation the fragment manager
        // restores it, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(R.id.content_layout, new PaletteFragment())
                    .commit();
        }
        //广告
        adView = this.findViewById(R.id.ad_view);
        AdRequest adRequest_top = new AdRequest.Builder().build();
        adView.loadAd(adRequest_top);
    }

    @Override
    public void onDestroy() {
        // adView is set only in onCreate, so these null checks cover a lifecycle call that arrives
        // before or without that assignment.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (adView != null) {
            // The ad is paused before super.onPause() and resumed after super.onResume(), so it
            // runs only while the activity is in the foreground.
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }
}
