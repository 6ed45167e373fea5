/*
 * Manages the battery icons of the extracted theme's system UI part across four tabs: normal
 * colour, normal white, charging colour and charging white. Each tab is a `StatusbarIcon` fragment
 * bound to one item path in the bundled `Statusbar.xml` and to the theme's systemui folder. The
 * title bar menu opens a choice dialog. Option 0 asks which groups to change and then for an
 * image, which `onActivityResult` writes to every file path of the chosen groups. Option 1 deletes
 * the tagged PNGs of all four groups after confirmation. Both options refresh the pager
 * afterwards.
 */
package net.fendedex.anzhuo.activity.VIVO;

import helper.DensityUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import app.theme.ThemeFileUtils;
import app.theme.XmlUtils;

import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xui.widget.tabbar.TabSegment;

import java.util.ArrayList;

import net.fendedex.anzhuo.R;
import net.fendedex.anzhuo.activity.Other.BaseActivityPortrait;
import net.fendedex.anzhuo.adapter.ViewPagerAdapter;
import net.fendedex.anzhuo.fragment.StatusbarIcon;

import popup.ChoiceDialog;

public class ItzSystemUIBattery extends BaseActivityPortrait {
    private TabSegment tabSegment;
    private ViewPager viewPager;
    private ChoiceDialog typeDialog;
    /**
     * Relative to the app's external files path, which is prepended wherever real files are
     * touched.
     */
    private final String themeBasePath = "/fendeDex/ItzTheme/com.android.systemui";
    private final String statusbarXmlPath = "VIVO/Statusbar.xml";
    private ViewPagerAdapter pagerAdapter;
    //选中的图标序号，逗号（,）分隔
    private String selectedIndices;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Kept across recreation because the activity can be rebuilt while the external image
        // chooser is open, and `onActivityResult` needs the selection.
        outState.putString("selectedIndices", selectedIndices);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the selection before any result arrives; on a fresh start it stays null and
        // results are ignored.
        if (savedInstanceState != null) {
            selectedIndices = savedInstanceState.getString("selectedIndices");
        }
        setContentView(R.layout.activity_itz_statusbar_battery);

        tabSegment = findViewById(R.id.tabSegment);
        viewPager = findViewById(R.id.view_pager);
        this.createTypeDialog();


        setupTitleBar();
        this.setupTabs();
        // Tabs are added first so the pager's four fragments line up with the four existing tabs
        // in the same order.
        this.setupPager();
    }


    private void setupPager() {
        ArrayList fragmentList = new ArrayList<>();
        // Fragment order must match both the tabs and the index digits that `onActivityResult`
        // tests, with 0 normal colour, 1 normal white, 2 charging colour and 3 charging white.
        StatusbarIcon fragment = StatusbarIcon.newInstance(statusbarXmlPath,
                "/Data/BatteryNormalColor/Item", themeBasePath, "BatteryNormalColor",
                getString(R.string.statusbar_battery_info), getString(R.string.statusbar_battery_note));
        fragmentList.add(fragment);

        fragment = StatusbarIcon.newInstance(statusbarXmlPath,
                "/Data/BatteryNormalWhite/Item", themeBasePath, "BatteryNormalWhite", null, null);
        fragmentList.add(fragment);

        fragment = StatusbarIcon.newInstance(statusbarXmlPath,
                "/Data/BatteryChargeColor/Item", themeBasePath, "BatteryChargeColor",
                getString(R.string.statusbar_battery_charge_info), null);
        fragmentList.add(fragment);

        fragment = StatusbarIcon.newInstance(statusbarXmlPath,
                "/Data/BatteryChargeWhite/Item", themeBasePath, "BatteryChargeWhite", null, null);
        fragmentList.add(fragment);

        pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragmentList);

        viewPager.setAdapter(pagerAdapter);
        tabSegment.setupWithViewPager(viewPager, false);
    }

    private void setupTabs() {
        tabSegment.addTab(new TabSegment.Tab(getString(R.string.statusbar_normal)));
        tabSegment.addTab(new TabSegment.Tab(getString(R.string.statusbar_normal_white)));
        tabSegment.addTab(new TabSegment.Tab(getString(R.string.statusbar_charge)));
        tabSegment.addTab(new TabSegment.Tab(getString(R.string.statusbar_charge_white)));
        tabSegment.setHasIndicator(true);
        tabSegment.setIndicatorPosition(true);
        tabSegment.setIndicatorWidthAdjustContent(false);
        tabSegment.setMode(TabSegment.MODE_FIXED);
    }

    private void setupTitleBar() {
        TitleBar titleBar = findViewById(R.id.titlebar);
        titleBar.setTitle(getString(R.string.header_statusbar_mdpi));

        titleBar.setLeftClickListener(this::onBackClicked);
        titleBar.addAction(new TitleBar.ImageAction(R.mipmap.ic_menu_sort_black_selector) {
            @Override
            public void performAction(View v) {
                typeDialog.show(v);
            }
        });
    }

    private void onBackClicked(View view) {
        finish();
    }


    private void createTypeDialog() {
        String[] mCategories = getResources().getStringArray(R.array.theme_import_type);
        typeDialog = new ChoiceDialog(this, mCategories)
                .create(DensityUtils.dpToPx(this, 170.0F), (dialog, items, position) -> {
                    if (position == 0)
                        showIconSelectDialog();
                    if (position == 1)
                        showApplyDialog();
                })

                .setHasDivider(true);
    }

    private void showIconSelectDialog() {
        new MaterialDialog.Builder(this)
                .title(R.string.dialog_title_choice_icon)
                .items(R.array.statusbar_icon_title)
                .itemsCallbackMultiChoice(new Integer[]{0, 1}, (dialog, which, text) -> onIconsSelected(dialog, which, text))
                .positiveText(R.string.dialog_positive_ok)
                .negativeText(R.string.dialog_negative_cancel)

                .show();
    }

    /**
     * Joins the chosen indices with trailing commas, for example {1,3} becomes "1,3,", then
     * launches an image chooser under request code 1. An empty choice stores "", which makes
     * `onActivityResult` return early. Returning true accepts the selection.
     */
    private boolean onIconsSelected(MaterialDialog dialog, Integer[] which, CharSequence[] text) {
        StringBuilder selection = new StringBuilder();
        for (int i = 0; i < which.length; i++) {
            selection.append(which[i]);
            selection.append(",");
        }

        selectedIndices = selection.toString();

        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, getString(R.string.dialog_title_select_picture)), 1);

        return true;
    }

    private void showApplyDialog() {
        new MaterialDialog.Builder(this)
                .title(getString(R.string.restore_default_common_title)).content(getString(R.string.dialog_message_ok))
                .positiveText(R.string.dialog_positive_ok)
                .negativeText(R.string.dialog_negative_cancel)
                //设置取消按钮的回调
                .onNegative((dialog, which) -> dismissDialog(dialog, which))
                //设置确定按钮的回调
                .onPositive((dialog, which) -> applyAllIcons(dialog, which)).show();
    }

    private static void dismissDialog(MaterialDialog dialog, DialogAction which) {
        dialog.dismiss();
    }

    /**
     * Deletes the tagged PNG files for all four item paths under the theme's systemui folder, then
     * refreshes the pager so each fragment redraws.
     */
    private void applyAllIcons(MaterialDialog dialog, DialogAction which) {
        String root = PathUtils.getExternalAppFilesPath();


        ThemeFileUtils.deleteTaggedFiles(this, root + themeBasePath, statusbarXmlPath,
                "/Data/BatteryNormalColor/Item", ".png");
        ThemeFileUtils.deleteTaggedFiles(this, root + themeBasePath, statusbarXmlPath,
                "/Data/BatteryNormalWhite/Item", ".png");
        ThemeFileUtils.deleteTaggedFiles(this, root + themeBasePath, statusbarXmlPath,
                "/Data/BatteryChargeColor/Item", ".png");
        ThemeFileUtils.deleteTaggedFiles(this, root + themeBasePath, statusbarXmlPath,
                "/Data/BatteryChargeWhite/Item", ".png");


        pagerAdapter.notifyDataSetChanged();
        dialog.dismiss();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // No stored selection means there is nothing to write, so the result is dropped; a
        // cancelled chooser is dropped as well.
        if (StringUtils.isEmpty(selectedIndices)) return;
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        switch (requestCode) {
            case 1:
                if (ObjectUtils.isEmpty(data)) {
                    ToastUtils.showShort(R.string.cannot_find_picture);
                    return;
                }
                Uri iconFileUri = data.getData();
                if (ObjectUtils.isEmpty(iconFileUri)) {
                    ToastUtils.showShort(R.string.cannot_find_picture);
                    return;
                }

                // Matches by substring on the comma-joined indices, so each group whose digit
                // appears receives the same picked image at every path listed for it in the XML.
                if (selectedIndices.contains("0"))
                    ThemeFileUtils.writeUriToAll(iconFileUri,
                            XmlUtils.listExternalPaths(this, statusbarXmlPath,
                                    "/Data/BatteryNormalColor/Item",
                                    themeBasePath, ".png"));
                if (selectedIndices.contains("1"))
                    ThemeFileUtils.writeUriToAll(iconFileUri,
                            XmlUtils.listExternalPaths(this, statusbarXmlPath,
                                    "/Data/BatteryNormalWhite/Item",
                                    themeBasePath, ".png"));
                if (selectedIndices.contains("2"))
                    ThemeFileUtils.writeUriToAll(iconFileUri,
                            XmlUtils.listExternalPaths(this, statusbarXmlPath,
                                    "/Data/BatteryChargeColor/Item",
                                    themeBasePath, ".png"));
                if (selectedIndices.contains("3"))
                    ThemeFileUtils.writeUriToAll(iconFileUri,
                            XmlUtils.listExternalPaths(this, statusbarXmlPath,
                                    "/Data/BatteryChargeWhite/Item",
                                    themeBasePath, ".png"));

                // Refreshes the fragments so they reflect the files just written.
                pagerAdapter.notifyDataSetChanged();

                break;

        }
    }


}
