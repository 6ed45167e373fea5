/*
 * Builds two fragment_app_list pages, false for user apps and true for system apps, plus two tabs
 * titled to match, then binds the tabs to the pager. Tab i selects page i, so the order pages are
 * added must follow the order tabs are added.
 */
package net.fendedex.anzhuo.activity.Tool;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xui.widget.tabbar.TabSegment;

import java.util.ArrayList;
import java.util.List;

import net.fendedex.anzhuo.R;
import net.fendedex.anzhuo.activity.Other.BaseActivityPortrait;
import net.fendedex.anzhuo.adapter.ViewPagerAdapter;
import net.fendedex.anzhuo.fragment.fragment_app_list;

/**
 * The installed apps, user and system on two tabs; a tap copies an app's package name.
 */
public class ToolAppInfo extends BaseActivityPortrait {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_info);
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle(getString(R.string.activity_title_AppInfo));
        titleBar.setLeftClickListener(v -> finish());
        TabSegment tabSegment = findViewById(R.id.tabsegment);
        tabSegment.addTab(new TabSegment.Tab(getString(R.string.tab_user_apps)));
        tabSegment.addTab(new TabSegment.Tab(getString(R.string.tab_system_apps)));
        tabSegment.setMode(TabSegment.MODE_FIXED);
        List<Fragment> pages = new ArrayList<>();
        pages.add(fragment_app_list.newInstance(false));
        pages.add(fragment_app_list.newInstance(true));
        ViewPager viewPager = findViewById(R.id.container);
        viewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), pages));
        // false keeps the two tabs added above instead of building tab titles from the adapter.
        tabSegment.setupWithViewPager(viewPager, false);
    }
}
