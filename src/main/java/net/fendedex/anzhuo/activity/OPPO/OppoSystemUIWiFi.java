/*
 * Shows the Wi-Fi icons of the OPPO theme as two StatusbarIcon pages, standard and dark, in a
 * ViewPager with a two-tab strip. Both pages read OPPO/Statusbar.xml and the systemui
 * drawable-xxhdpi folder, each with its own item path and name. The title bar's more action opens
 * a picker whose actions use the /Data/WiFiAll/Item entries. The image choice goes through the
 * system chooser and ThemeFileUtils.pushUriToListed. The text-only choice calls deleteQueriedFiles
 * at once, with no confirmation. Each change ends by notifying pagerAdapter.
 */
package net.fendedex.anzhuo.activity.OPPO;

import menu.DialogCallback;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xui.widget.tabbar.TabSegment;

import java.util.ArrayList;
import java.util.List;

import app.theme.ThemeFileUtils;

import net.fendedex.anzhuo.R;
import net.fendedex.anzhuo.activity.Other.BaseActivityPortrait;
import net.fendedex.anzhuo.adapter.ViewPagerAdapter;
import net.fendedex.anzhuo.fragment.StatusbarIcon;

import popup.ChoiceDialog;

public class OppoSystemUIWiFi extends BaseActivityPortrait {

    private ViewPagerAdapter pagerAdapter;
    private TabSegment tabSegment;
    private ViewPager viewPager;
    /**
     * Created in onCreate before the title bar, whose action shows it.
     */
    private ChoiceDialog picker;

    /**
     * Built in setupPicker, since getString needs the context the activity only has from onCreate
     * on.
     */
    private DialogCallback[] choices;

    private void setupPicker() {
        choices = new DialogCallback[]{
                new DialogCallback(this.getString(R.string.oppo_wifi_custom_image)),
                new DialogCallback(this.getString(R.string.oppo_wifi_text_only))
        };
        // The listener's dialog and callback arguments are dropped; onPickerSelected needs only
        // the index, which follows the order of choices.
        picker = new ChoiceDialog(this, choices).create((dialog, callback, which) -> onPickerSelected(which));
    }

    /**
     * 0 picks one image for the WiFiAll items (request code 1); 1, text only, removes them.
     */
    private void onPickerSelected(int which) {
        if (which == 0) {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent, getString(R.string.app_message_select_file)), 1);
        } else {
            // Any index other than 0 lands here, so the text-only action runs straight from the
            // picker tap.
            ThemeFileUtils.deleteQueriedFiles(this, configPath, itemDir, iconDir, ".png");
            pagerAdapter.notifyDataSetChanged();
        }
    }

    private void setupPages() {
        List<Fragment> fragments = new ArrayList<>();

        /* ===== Standard ===== */

        fragments.add(
                StatusbarIcon.newInstance(
                        "OPPO/Statusbar.xml",
                        "/Data/WiFiWhite/Item",
                        "/fendeDex/OppoTheme/com.android.systemui/res/drawable-xxhdpi",
                        "WiFiWhite",
                        getString(R.string.enable),
                        null
                )
        );

        /* ===== Dark ===== */

        fragments.add(
                StatusbarIcon.newInstance(
                        "OPPO/Statusbar.xml",
                        "/Data/WiFiBlack/Item",
                        "/fendeDex/OppoTheme/com.android.systemui/res/drawable-xxhdpi",
                        "WiFiBlack",
                        null,
                        null
                )
        );

        ViewPagerAdapter adapter =
                new ViewPagerAdapter(getSupportFragmentManager(), fragments);

        // Stored so picker actions and image results notify the adapter the ViewPager shows.
        pagerAdapter = adapter;
        viewPager.setAdapter(adapter);
        tabSegment.setupWithViewPager(viewPager, false);
    }

    /**
     * The two tabs follow the order of the fragments in setupPages, standard then dark.
     */
    private void setupTabs() {
        tabSegment.addTab(new TabSegment.Tab(getString(R.string.standard)));
        tabSegment.addTab(new TabSegment.Tab(getString(R.string.dark)));

        tabSegment.setHasIndicator(true);
        tabSegment.setIndicatorPosition(true);
        tabSegment.setIndicatorWidthAdjustContent(false);
        tabSegment.setMode(TabSegment.MODE_FIXED);
    }

    private void setupTitleBar() {
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle(getString(R.string.oppo_item_signal_wifi));

        titleBar.setLeftClickListener(this::onBackClicked);
        // Needs picker, which setupPicker creates earlier in onCreate.
        titleBar.addAction(new TitleBar.ImageAction(R.mipmap.more) {

            @Override
            public void performAction(View view) {
                picker.show(view);
            }
        });
    }

    private void onBackClicked(View v) {
        finish();
    }

    /**
     * Used by the picker actions and onActivityResult. WiFiAll differs from the WiFiWhite and
     * WiFiBlack paths the pages use. These are final constant fields, so they hold their values
     * before any method that reads them runs, even though they are declared further down.
     */
    private final String configPath = "OPPO/Statusbar.xml";
    private final String itemDir = "/Data/WiFiAll/Item";
    private final String iconDir = "/fendeDex/OppoTheme/com.android.systemui/res/drawable-xxhdpi";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled chooser returns quietly.
        if (resultCode == RESULT_CANCELED) return;

        // Only request code 1, the code onPickerSelected starts the chooser with, is handled.
        if (requestCode == 1) {
            // A missing Intent or data Uri gives a failure toast and no file change.
            if (ObjectUtils.isEmpty(data)) {
                ToastUtils.showShort(R.string.app_choose_file_failed);
                return;
            }
            Uri uri = data.getData();
            if (ObjectUtils.isEmpty(uri)) {
                ToastUtils.showShort(R.string.app_choose_file_failed);
                return;
            }

            // Uses the same config, item path, .png suffix and icon folder as the delete path,
            // followed by an adapter notification.
            ThemeFileUtils.pushUriToListed(this, configPath, itemDir, uri, ".png", iconDir);
            pagerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_segment);

        // Views are looked up first because every setup call below uses them. The picker is built
        // before the title bar, and the tabs before the pages.
        tabSegment = findViewById(R.id.tab_segment);
        viewPager = findViewById(R.id.view_pager);

        setupPicker();
        setupTitleBar();
        setupTabs();
        setupPages();
    }
}
