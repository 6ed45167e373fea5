/*
 * Shows status bar icon entries from VIVO/Statusbar.xml on two swipeable pages, one for the
 * OtherColor data and one for the OtherWhite data, each built by StatusbarIcon and switched by a
 * fixed tab bar. onCreate inflates layout_item and looks up the tab bar and pager, then sets up
 * the title bar, adds the two tabs and finally builds the pager and binds it to the tabs. The only
 * title bar action is back, which finishes the activity.
 */
package net.fendedex.anzhuo.activity.VIVO;

import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xui.widget.tabbar.TabSegment;

import java.util.ArrayList;

import net.fendedex.anzhuo.R;
import net.fendedex.anzhuo.activity.Other.BaseActivityPortrait;
import net.fendedex.anzhuo.adapter.ViewPagerAdapter;
import net.fendedex.anzhuo.fragment.StatusbarIcon;

public class ItzSystemUIOther extends BaseActivityPortrait {

    private TabSegment tabSegment;

    private ViewPager viewPager;

    private void setupViewPager() {
        // Page order must match the tab order in setupTabs: index 0 is the colorful page, the only
        // one given the recover_all_colorful_icons string, and index 1 is the white page, which
        // gets null there.
        ArrayList adapter = new ArrayList<>();
        adapter.add(StatusbarIcon.newInstance("VIVO/Statusbar.xml", "/Data/OtherColor/Item", "/fendeDex/ItzTheme/com.android.systemui", "OtherColor", getString(R.string.recover_all_colorful_icons), null));
        adapter.add(StatusbarIcon.newInstance("VIVO/Statusbar.xml", "/Data/OtherWhite/Item", "/fendeDex/ItzTheme/com.android.systemui", "OtherWhite", null, null));
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), adapter);
        viewPager.setAdapter(viewPagerAdapter);
        tabSegment.setupWithViewPager(viewPager, false);
    }

    private void setupTabs() {
        tabSegment.addTab(new TabSegment.Tab(getString(R.string.colorful_icon)));
        tabSegment.addTab(new TabSegment.Tab(getString(R.string.white_icon)));
        tabSegment.setHasIndicator(true);
        tabSegment.setIndicatorPosition(true);
        tabSegment.setIndicatorWidthAdjustContent(false);
        tabSegment.setMode(TabSegment.MODE_FIXED);
    }

    private void setupTitleBar() {
        TitleBar titleBar = findViewById(R.id.theme_settings);
        titleBar.setTitle(getString(R.string.notification_other));
        titleBar.setLeftClickListener(this::onBackClicked);
    }

    private void onBackClicked(View v) {
        finish();
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_item);
        // Both views must be assigned before the setup calls below, because setupTabs and
        // setupViewPager dereference these fields.
        tabSegment = findViewById(R.id.viewpager_tab);
        viewPager  = findViewById(R.id.viewpager2);
        setupTitleBar();
        setupTabs();
        setupViewPager();
    }

}
