package net.fendedex.anzhuo.activity.OPPO;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xui.widget.tabbar.TabSegment;

import java.util.ArrayList;
import java.util.List;

import net.fendedex.anzhuo.R;
import net.fendedex.anzhuo.activity.Other.BaseActivityPortrait;
import net.fendedex.anzhuo.adapter.ViewPagerAdapter;
import net.fendedex.anzhuo.fragment.StatusbarIcon;

/**
 * Same two-tab layout as the battery screen, but over the OtherWhite and OtherBlack item lists of
 * OPPO/Statusbar.xml.
 */
public class OppoSystemUIOther extends BaseActivityPortrait {

    private TabSegment tabSegment;
    private ViewPager viewPager;

    private void setupTitleBar() {
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle(getString(R.string.other));
        titleBar.setLeftClickListener(this::onBackClicked);
    }

    private void onBackClicked(View v) {
        finish();
    }

    /**
     * Tab order must match page order in setupPages: standard maps to OtherWhite, dark to
     * OtherBlack.
     */
    private void setupTabs() {
        tabSegment.addTab(new TabSegment.Tab(getString(R.string.standard)));
        tabSegment.addTab(new TabSegment.Tab(getString(R.string.dark)));

        tabSegment.setHasIndicator(true);
        tabSegment.setIndicatorPosition(true);
        tabSegment.setIndicatorWidthAdjustContent(false);
        tabSegment.setMode(TabSegment.MODE_FIXED);
    }

    /**
     * Only the standard page passes the enable label; the dark page passes null in that slot.
     */
    private void setupPages() {
        // Tạo các fragment và truyền các thông số vào
        List<Fragment> fragments = new ArrayList<>();

        // Thêm fragment cho trạng thái "Standard"
        fragments.add(StatusbarIcon.newInstance(
                "OPPO/Statusbar.xml",
                "/Data/OtherWhite/Item",
                "/fendeDex/OppoTheme/com.android.systemui/res/drawable-xxhdpi",
                "OtherWhite",
                getString(R.string.enable),
                null
        ));

        // Thêm fragment cho trạng thái "Dark"
        fragments.add(StatusbarIcon.newInstance(
                "OPPO/Statusbar.xml",
                "/Data/OtherBlack/Item",
                "/fendeDex/OppoTheme/com.android.systemui/res/drawable-xxhdpi",
                "OtherBlack",
                null,
                null

        ));

        // Tạo ViewPagerAdapter và truyền vào danh sách các fragment
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager(), fragments);

        // Thiết lập adapter cho viewPager
        viewPager.setAdapter(adapter);

        // Cập nhật tabSegment sau khi đã thiết lập các tab và adapter
        tabSegment.setupWithViewPager(viewPager, false);
    }

    /**
     * tabSegment and viewPager are assigned before setupTabs and setupPages, which both
     * dereference them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Kết nối layout
        setContentView(R.layout.activity_segment);

        tabSegment = findViewById(R.id.tab_segment);
        viewPager = findViewById(R.id.view_pager);

        // Thiết lập TitleBar
        setupTitleBar();

        // Thiết lập các tab
        setupTabs();

        // Thiết lập các trang ViewPager
        setupPages();
    }
}
