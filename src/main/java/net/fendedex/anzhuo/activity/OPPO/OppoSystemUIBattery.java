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
 * Screen with two tabs, standard and dark, each a StatusbarIcon page over the battery items of
 * OPPO/Statusbar.xml; icons go under the systemui drawable-xxhdpi folder.
 */
public class OppoSystemUIBattery extends BaseActivityPortrait {

    private TabSegment tabSegment;
    private ViewPager viewPager;

    private void setupTitleBar() {
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle(getString(R.string.oppo_item_signal_battery));
        titleBar.setLeftClickListener(this::onBackClicked);
    }

    private void onBackClicked(View v) {
        finish();
    }

    /**
     * Adds the two tab titles in the same order as the pages in setupPages, so tab 0 is the white
     * set and tab 1 the black set.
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
     * Builds the white and black pages; only the white page gets the enable label as its fifth
     * argument, the black one gets null there.
     */
    private void setupPages() {
        // Tạo các fragment và truyền các thông số vào
        List<Fragment> fragments = new ArrayList<>();

        // Thêm fragment cho trạng thái "Standard"
        fragments.add(StatusbarIcon.newInstance(
                "OPPO/Statusbar.xml",
                "/Data/BatteryWhite/Item",
                "/fendeDex/OppoTheme/com.android.systemui/res/drawable-xxhdpi",
                "BatteryWhite",
                getString(R.string.enable),
                null
        ));

        // Thêm fragment cho trạng thái "Dark"
        fragments.add(StatusbarIcon.newInstance(
                "OPPO/Statusbar.xml",
                "/Data/BatteryBlack/Item",
                "/fendeDex/OppoTheme/com.android.systemui/res/drawable-xxhdpi",
                "BatteryBlack",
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
     * The views must be found before the setup calls, since setupTabs and setupPages use
     * tabSegment and viewPager and would throw on null fields.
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
