/*
 * Shows a theme's signal and WiFi status-bar icons in two tabs and lets the user replace or
 * restore them. Each tab is a StatusbarHwt fragment over the same status-bar config, one for the
 * Signal10 items and one for the WiFi items, with the drawable folder resolved once in initPagers.
 * The title bar action opens a popup whose choice sets itemPath and category, then either launches
 * the system image chooser or asks to restore the defaults. A chosen image is handed to
 * ThemeFileUtils.pushUriToListed for the current itemPath, and a confirmed reset deletes the
 * matching files. Either way, the pager adapter is told to refresh.
 */
package net.fendedex.anzhuo.activity.Honor;

import helper.DensityUtils;
import menu.DialogCallback;
import menu.ChoiceAdapter;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xui.widget.tabbar.TabSegment;

import java.io.File;
import java.util.ArrayList;

import app.theme.HwThemeIcons;
import app.theme.ThemeFileUtils;

import net.fendedex.anzhuo.R;
import net.fendedex.anzhuo.activity.Other.BaseActivityPortrait;
import net.fendedex.anzhuo.adapter.ViewPagerAdapter;
import net.fendedex.anzhuo.fragment.StatusbarHwt;

import popup.ChoiceDialog;

public class HonorSystemUISignal extends BaseActivityPortrait {
    /**
     * Built before initTitleBar, whose action shows it.
     */
    private ChoiceDialog optionDialog;
    private TabSegment tabSegment;
    private ViewPager viewPager;
    private ViewPagerAdapter pagerAdapter;
    /**
     * Taken from the "fileType" extra, falling back to ".png" when that extra is missing or empty.
     */
    private String imageExtension;
    /**
     * Holds "Signal" or "WiFi", set along with itemPath by onOptionSelected; only showResetDialog
     * reads it.
     */
    private String category;
    /**
     * The chosen item path. It is saved across recreation because the chooser result may arrive in
     * a rebuilt activity that still needs it.
     */
    private String itemPath;
    /**
     * Drawable folder found by initPagers; the write and the reset both use it, so both depend on
     * initPagers having run.
     */
    private String themePath;
    private final String configFileName = "Honor/Statusbar.xml";

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("itemPath", itemPath);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            itemPath = savedInstanceState.getString("itemPath");
        }
        setContentView(R.layout.activity_theme_fragment);
        initOptionDialog();
        initTitleBar();
        // getExtras() must be non-null, or this line throws.
        imageExtension = getIntent().getExtras().getString("fileType");
        if (StringUtils.isEmpty(imageExtension)) imageExtension = ".png";
        tabSegment = findViewById(R.id.tabSegment);
        viewPager = findViewById(R.id.vp_content);
        // Tabs are added before the pager is attached, in the same order as the fragments: signal
        // first, then WiFi.
        initTabs();
        initPagers();
    }

    // 0, 1: replace a signal or WiFi image; 2, 3: restore the signal or WiFi defaults
    private void onOptionSelected(ChoiceAdapter dialog, DialogCallback callback, int index) {
        // Indexes outside 0 to 3 leave itemPath and category unchanged and do nothing.
        switch (index) {
            case 0:
                // Cases 0 and 2 share the signal path, and cases 1 and 3 share the WiFi path, so
                // the dialog or chooser that follows acts on the entries chosen here.
                itemPath = "/Data/Signal10/Item";
                category = "Signal";
                pickImages();
                break;
            case 1:
                itemPath = "/Data/WiFiAll/Item";
                category = "WiFi";
                pickImages();
                break;
            case 2:
                itemPath = "/Data/Signal10/Item";
                category = "Signal";
                showResetDialog();
                break;
            case 3:
                itemPath = "/Data/WiFiAll/Item";
                category = "WiFi";
                showResetDialog();
                break;
        }
    }

    /**
     * Accepts files whose names start with stat_sys_wifi_signal_ or contain _sys_signal_ anywhere.
     */
    private static boolean isSignalIcon(File file) {
        return file.getName().startsWith("stat_sys_wifi_signal_") || file.getName().contains("_sys_signal_");
    }

    private void onBackClicked(View view) {
        finish();
    }

    private void showResetDialog() {
        // Any category other than "WiFi" gets the signal wording; category must already be set,
        // which onOptionSelected does before calling this.
        String title = category.equals("WiFi") ? getString(R.string.text_backup_resetwifi) :
                getString(R.string.text_backup_resetsignal);
        new MaterialDialog.Builder(this).title(getString(R.string.action_restore)).content(title).positiveText(R.string.text_confirm).negativeText(R.string.text_cancel).onNegative((dialog, action) -> dismissDialog(dialog, action)).onPositive((dialog, action) -> applyReset(dialog, action)).show();
    }

    private void pickImages() {
        // A plain GET_CONTENT chooser for any image type; its result comes back with code 1.
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction("android.intent.action.GET_CONTENT");
        startActivityForResult(Intent.createChooser(intent, getString(R.string.text_select)), 1);
    }

    private void initOptionDialog() {
        String[] iconOptions = getResources().getStringArray(R.array.array_signals10_opts);
        this.optionDialog = new ChoiceDialog(this, iconOptions)
                .create(DensityUtils.dpToPx(this, 170.0F),
                        (dialog, callback, index) -> onOptionSelected(dialog, callback, index))
                .setHasDivider(true);
    }

    private void initPagers() {
        // Resolved once here; both fragments and every later write or reset use this folder.
        themePath = HwThemeIcons.resolveDrawableDir(file -> isSignalIcon(file), "HonorTheme");
        ArrayList fragmentList = new ArrayList<>();
        // Both fragments get null for the two middle arguments and share the config, folder and
        // extension; only the item path and the label differ.
        fragmentList.add(StatusbarHwt.newInstance(configFileName, "/Data/Signal10/Item",
                themePath, "Signal10", null, null, imageExtension));
        fragmentList.add(StatusbarHwt.newInstance(configFileName, "/Data/WiFi/Item",
                themePath, "WiFi", null, null, imageExtension));
        // The adapter is kept in a field so writes and resets can call notifyDataSetChanged on it.
        pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(pagerAdapter);
        tabSegment.setupWithViewPager(viewPager, false);
    }

    private void initTabs() {
        tabSegment.addTab(new TabSegment.Tab(getString(R.string.label_signals11)));
        tabSegment.addTab(new TabSegment.Tab(getString(R.string.label_wifi2)));
        tabSegment.setHasIndicator(true);
        tabSegment.setIndicatorPosition(true);
        tabSegment.setIndicatorWidthAdjustContent(false);
        tabSegment.setMode(1);
    }

    private void initTitleBar() {
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle(getString(R.string.label_statusbar_signal));
        titleBar.setLeftClickListener(view -> onBackClicked(view));
        titleBar.addAction(new TitleBar.ImageAction(R.drawable.icon_more) {
            @Override
            public void performAction(View v) {
                optionDialog.show(v);
            }
        });
    }

    private static void dismissDialog(MaterialDialog dialog, DialogAction action) {
        dialog.dismiss();
    }

    /**
     * Deletes the files that ThemeFileUtils finds for the current itemPath in the theme folder
     * with the chosen extension, then refreshes the pages and closes the dialog.
     */
    private void applyReset(MaterialDialog dialog, DialogAction action) {
        ThemeFileUtils.deleteQueriedFiles(this, configFileName, itemPath, themePath, imageExtension);
        pagerAdapter.notifyDataSetChanged();
        dialog.dismiss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 0 is RESULT_CANCELED, so a cancelled chooser does nothing.
        if (resultCode == 0) return;
        // Only code 1, which comes from pickImages, is handled; any other code ends here.
        switch (requestCode) {
            case 1:
                // A missing Intent or an empty Uri stops with a toast, and nothing is written.
                if (ObjectUtils.isEmpty(data)) {
                    ToastUtils.showShort(R.string.text_unable_read);
                    return;
                }
                Uri uri = data.getData();
                if (ObjectUtils.isEmpty(uri)) {
                    ToastUtils.showShort(R.string.text_unable_read);
                    return;
                } else {
                    // The option picked before the chooser opened decides, through itemPath,
                    // whether the signal or the WiFi entries receive the image.
                    ThemeFileUtils.pushUriToListed(this, configFileName, itemPath, uri,
                            imageExtension, themePath);
                    pagerAdapter.notifyDataSetChanged();
                    break;
                }
        }
    }
}
