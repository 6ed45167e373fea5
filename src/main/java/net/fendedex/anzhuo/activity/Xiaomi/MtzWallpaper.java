/*
 * Shows the theme's wallpapers and preview images in two tabs and lets the user replace the
 * wallpaper with a picked image. Each tab is a fragment_image built from the same asset config,
 * Xiaomi/AppSys.xml. One uses the wallpaper item path and the other the preview item path, both
 * against the shared theme folder. The title bar's import action opens an image chooser.
 * onActivityResult saves the chosen image as PNG, copies it to every wallpaper destination listed
 * in the config and then refreshes the pages.
 */
package net.fendedex.anzhuo.activity.Xiaomi;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xui.widget.tabbar.TabSegment;

import java.util.ArrayList;
import java.util.List;

import app.theme.ImageSaver;
import app.theme.ThemeFileUtils;
import app.theme.XmlUtils;

import net.fendedex.anzhuo.R;
import net.fendedex.anzhuo.activity.Other.BaseActivityPortrait;
import net.fendedex.anzhuo.adapter.ViewPagerAdapter;
import net.fendedex.anzhuo.fragment.fragment_image;

public class MtzWallpaper extends BaseActivityPortrait {
    private TabSegment tabSegment;
    private ViewPager viewPager;
    private ViewPagerAdapter pagerAdapter;
    private final String systemConfigPath = "Xiaomi/AppSys.xml";
    private final String wallpaperItemPath = "/Data/Wallpaper/Item";
    /**
     * Built the same way as themeDir in MtzTheme, so replaced wallpapers land in the folder that
     * MtzTheme later zips.
     */
    private final String themeDir = PathUtils.getExternalAppFilesPath() + "/fendeDex/MtzTheme";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper);
        this.tabSegment = findViewById(R.id.tabsegment);
        this.viewPager = findViewById(R.id.container);

        setupTitleBar();
        setupTabs();
        setupPages();

    }

    private void setupTitleBar() {
        TitleBar titleBar = findViewById(R.id.titlebar);
        titleBar.setTitle(getString(R.string.wallpaper_title));
        titleBar.setLeftClickListener(v -> {
            onBackClick(v);
        });
        titleBar.addAction(new TitleBar.TextAction(getString(R.string.miui_theme_import)) {
            @Override
            public void performAction(View view) {
                MtzWallpaper.this.openImagePicker();
            }
        });
    }

    private void setupTabs() {
        TabSegment.Tab tabItem1 = new TabSegment.Tab(getString(R.string.wallpaper_tab_title));
        TabSegment.Tab tabItem2 = new TabSegment.Tab(getString(R.string.preview_icon_title));
        this.tabSegment.addTab(tabItem1);
        this.tabSegment.addTab(tabItem2);
        this.tabSegment.setHasIndicator(true);
        this.tabSegment.setIndicatorPosition(true);
        this.tabSegment.setIndicatorWidthAdjustContent(false);
        this.tabSegment.setMode(1);
    }

    private void setupPages() {
        List<Fragment> fragments = new ArrayList<>();

        // The fragment order matches the tab order in setupTabs: wallpaper first, then preview
        // icons.
        fragments.add(fragment_image.newInstance(systemConfigPath, wallpaperItemPath, themeDir, 120));
        fragments.add(fragment_image.newInstance(systemConfigPath, "/Data/Preview/Item", themeDir, 120));
        this.pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragments);
        this.viewPager.setAdapter(this.pagerAdapter);
        this.tabSegment.setupWithViewPager(this.viewPager, false);
    }

    private void onBackClick(View view) {
        finish();
    }

    private void openImagePicker() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction("android.intent.action.GET_CONTENT");
        // Request code 1 is the only one that onActivityResult acts on.
        startActivityForResult(Intent.createChooser(intent, getString(R.string.select_image_title)), 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 0 is Activity.RESULT_CANCELED, so a dismissed chooser does nothing.
        if (resultCode == 0) {
            return;
        }
        if (requestCode != 1) {
            return;
        }
        if (ObjectUtils.isEmpty(data)) {
            ToastUtils.showShort(R.string.image_data_invalid);
            return;
        }
        Uri uri = data.getData();
        if (ObjectUtils.isEmpty(uri)) {
            ToastUtils.showShort(R.string.image_data_invalid);
            return;
        }
        // The image is first saved as PNG at one temporary path, then that single file is copied
        // to each destination.
        String tempImagePath = PathUtils.getExternalAppFilesPath() + "/fendeDex/" + "temp.png";
        // 另存为 Png 格式
        ImageSaver.saveUriAsPng(uri, tempImagePath);
        // Destinations come from the /Data/Wallpaper/Item entries of the config resolved against
        // themeDir, so only wallpaper files change and preview images are left alone.
        List<String> destPaths = XmlUtils.listAssetFilePaths(this, systemConfigPath, wallpaperItemPath, this.themeDir);
        ThemeFileUtils.copySourceToTargets(tempImagePath, destPaths);
        // Refreshes the pager so the fragments show the replaced files.
        this.pagerAdapter.notifyDataSetChanged();

    }
}
