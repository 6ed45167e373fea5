/*
 * Manages the Honor theme's wallpaper images. Two tabs each show an image fragment built from
 * Honor/AppSys.xml against the theme folder, one from /Data/Wallpaper/Item and one from
 * /Data/Preview/Item. The Add action opens an image chooser. The chosen image is saved as temp.png
 * and copied to every path under the wallpaper entries; preview entries are not written here.
 */
package net.fendedex.anzhuo.activity.Honor;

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

import app.theme.ImageSaver;
import app.theme.ThemeFileUtils;
import app.theme.XmlUtils;

import net.fendedex.anzhuo.R;
import net.fendedex.anzhuo.activity.Other.BaseActivityPortrait;
import net.fendedex.anzhuo.adapter.ViewPagerAdapter;
import net.fendedex.anzhuo.fragment.fragment_image;

public class HonorWallpaper extends BaseActivityPortrait {
    private final String appSysPath = "Honor/AppSys.xml";
    private final String wallpaperXPath = "/Data/Wallpaper/Item";
    /**
     * Evaluated when the activity object is constructed. The fragments and the copy in
     * onActivityResult both resolve entries against this folder.
     */
    private final String themeDirPath = PathUtils.getExternalAppFilesPath() + "/fendeDex/HonorTheme";
    private TabSegment tabSegment;
    private ViewPager viewPager;
    private ViewPagerAdapter pagerAdapter;


    private void initTitleBar() {
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle(getString(R.string.app_manage_wallpaper));
        titleBar.setLeftClickListener((view) -> onBackClick(view));
        titleBar.addAction(new TitleBar.TextAction(getString(R.string.add)) {
            @Override
            public void performAction(View v) {
                // The chooser started here returns through onActivityResult with request code 1.
                pickImage();
            }
        });
    }


    private void onBackClick(View view) {
        finish();
    }


    private void initTabs() {
        tabSegment.addTab(new TabSegment.Tab(getString(R.string.msg_select_crop)));
        tabSegment.addTab(new TabSegment.Tab(getString(R.string.msg_select_preview)));
        tabSegment.setHasIndicator(true);
        tabSegment.setIndicatorPosition(true);
        tabSegment.setIndicatorWidthAdjustContent(false);
        tabSegment.setMode(1);
    }


    private void initPages() {
        ArrayList<Fragment> arrayList = new ArrayList<>();
        arrayList.add(fragment_image.newInstance(appSysPath, wallpaperXPath, themeDirPath, 120));
        arrayList.add(fragment_image.newInstance(appSysPath, "/Data/Preview/Item", themeDirPath, 120));
        pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), arrayList);
        viewPager.setAdapter(pagerAdapter);
        tabSegment.setupWithViewPager(viewPager, false);
    }


    private void pickImage() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, getString(R.string.msg_choose_image)), 1);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 0 is RESULT_CANCELED and returns at once. RESULT_OK and any other code continue to the
        // request check.
        switch (resultCode) {
            case 0:
                return;
            case RESULT_OK:
                break;
            default:
        }
        // Only request code 1, the one pickImage uses, is processed.
        switch (requestCode) {
            case 1:
                break;
            default:
                return;
        }
        if (ObjectUtils.isEmpty(data)) {
            ToastUtils.showShort(R.string.msg_3_1_4_file_notfound);
            return;
        }
        Uri uri = data.getData();
        if (ObjectUtils.isEmpty(uri)) {
            ToastUtils.showShort(R.string.msg_3_1_4_file_notfound);
        } else {
            String tempImagePath = PathUtils.getExternalAppFilesPath() + "/fendeDex/temp.png";
            // The chosen image is stored as a PNG at temp.png, overwriting the previous pick.
            ImageSaver.saveUriAsPng(uri, tempImagePath);
            // Builds the target file paths from the wallpaper entries under the theme folder, then
            // copies the same PNG to each of them.
            var ifList = XmlUtils.listAssetFilePaths(this, appSysPath, wallpaperXPath, themeDirPath);
            ThemeFileUtils.copySourceToTargets(tempImagePath, ifList);
            // Tells the pager its data changed after the files have been replaced.
            pagerAdapter.notifyDataSetChanged();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_wallpaper);
        initTitleBar();
        tabSegment = findViewById(R.id.tab_pager_segment);
        viewPager = findViewById(R.id.main_view_pager);
        // initTabs runs before initPages, so both tabs exist when the pager is linked to the tab
        // bar.
        initTabs();
        initPages();
    }
}
