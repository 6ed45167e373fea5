/*
 * Two-tab screen for theme wallpapers, where each tab is a fragment_image page built from the same
 * asset index file with a different item list. Both pages show images from the working theme
 * folder that HwtTheme edits, the first from the Wallpaper list and the second from the Preview
 * list under the lock-wallpaper tab. The title-bar action opens the system image chooser. The
 * picked image is saved as PNG to a temp path and copied over every file the Wallpaper list points
 * to, and then the pager adapter is told to refresh. The Preview list is not changed by an import.
 */
package net.fendedex.anzhuo.activity.Huawei;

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

public class HwtWallpaper extends BaseActivityPortrait {

    private ViewPager viewPager;
    private ViewPagerAdapter adapter;

    private final String appSysPath = "Huawei/AppSys.xml";
    /**
     * Item list used by the home tab and by the import, so an import replaces only files named in
     * this list.
     */
    private final String wallpaperXmlPath = "/Data/Wallpaper/Item";

    /**
     * Folder the listed paths resolve against; it is the same working theme folder HwtTheme edits.
     */
    private final String iconDir = PathUtils.getExternalAppFilesPath() + "/fendeDex/HwtTheme";

    private TabSegment tabSegment;



    private void setupPages() {
        ArrayList<Fragment> mFragments = new ArrayList<>();

        //桌面墙纸

        mFragments.add(fragment_image.newInstance(appSysPath, wallpaperXmlPath, iconDir, 120));

        //锁屏墙纸

        mFragments.add(fragment_image.newInstance(appSysPath, "/Data/Preview/Item", iconDir, 120));

        adapter = new ViewPagerAdapter(getSupportFragmentManager(), mFragments);
        viewPager.setAdapter(adapter);

        tabSegment.setupWithViewPager(viewPager, false);

    }



    private void setupTabs() {
        tabSegment.addTab(new TabSegment.Tab(getString(R.string.home_wallpaper)));
        tabSegment.addTab(new TabSegment.Tab(getString(R.string.lock_wallpaper)));
        tabSegment.setHasIndicator(true);//底部带有指示线
        tabSegment.setIndicatorPosition(true);//绘制在底部
        tabSegment.setIndicatorWidthAdjustContent(false);
        tabSegment.setMode(1);
    }

    private void setupTitleBar() {
        // 标题栏、返回按键及导入菜单
        TitleBar titleBar = findViewById(R.id.titlebar);
        titleBar.setTitle(getString(R.string.title_bar_wallpaper));
        titleBar.setLeftClickListener(this::onBackClicked);
        titleBar.addAction(new TitleBar.TextAction(getString(R.string.menu_wallpaper_import)) {
            @Override
            public void performAction(View v) {
                pickImage();
            }
        });
    }


    private void onBackClicked(View view) {
        finish();
    }

    private void pickImage() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, getString(R.string.menu_image_select)), 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A resultCode of 0 is Activity.RESULT_CANCELED, so a dismissed chooser returns quietly.
        if (resultCode == 0) return;
        switch (requestCode) {
            case 1:
                if (ObjectUtils.isEmpty(data)) {
                    ToastUtils.showShort(R.string.getted_image_error);
                    return;
                }
                Uri uri = data.getData();
                if (ObjectUtils.isEmpty(uri)) {
                    ToastUtils.showShort(R.string.getted_image_error);
                    return;
                }

                // Every import reuses this same temp.png, overwriting the previous pick before it
                // is copied to each target.
                String imgPath = PathUtils.getExternalAppFilesPath() + "/fendeDex/temp.png";
                //转码并保存该照片
                ImageSaver.saveUriAsPng(uri, imgPath);

                //替换同类图片
                ThemeFileUtils.copySourceToTargets(imgPath, XmlUtils.listAssetFilePaths(this, appSysPath, wallpaperXmlPath, iconDir));

                //刷新页签
                adapter.notifyDataSetChanged();


                break;
        }
    }


    // 加载页面
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hwt_wallpaper);


        setupTitleBar();

        tabSegment = findViewById(R.id.tabSegment);
        viewPager = findViewById(R.id.mViewPager);

        setupTabs();
        // The tabs are added before the pages are linked, and both calls need the views found just
        // above.
        setupPages();
    }


}
