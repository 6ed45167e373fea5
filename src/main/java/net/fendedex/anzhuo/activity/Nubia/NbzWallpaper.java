/*
 * Shows the Nubia theme's wallpaper and preview images in two tabs, and lets the user replace the
 * wallpaper with an image picked from the system chooser. Both tabs are fragment_image pages built
 * from the AppSys.xml asset and the theme directory, each with its own item path. onActivityResult
 * saves the picked image as a PNG, then copies it to every path that the wallpaper item path
 * resolves to, and refreshes the pager. onCreate must look up tabSegment and viewPager before
 * setupTabs and setupViewPager, because both use these fields.
 */
package net.fendedex.anzhuo.activity.Nubia;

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
import app.theme.XmlUtils;
import app.theme.ThemeFileUtils;

import net.fendedex.anzhuo.R;
import net.fendedex.anzhuo.activity.Other.BaseActivityPortrait;
import net.fendedex.anzhuo.adapter.ViewPagerAdapter;
import net.fendedex.anzhuo.fragment.fragment_image;

public class NbzWallpaper extends BaseActivityPortrait {
    private ViewPagerAdapter pagerAdapter;
    /**
     * The import step and the first tab resolve paths from the same asset file and item path, so
     * changing either value changes both.
     */
    String appSysPath="Nubia/AppSys.xml";
    String wallpaperItemPath ="/Data/Wallpaper/Item";
    private final String themeDir = PathUtils.getExternalAppFilesPath() +
            "/fendeDex/NbzTheme";

    private void setupViewPager() {
        List<Fragment> fragments = new ArrayList<>();
        // Pages are added in the same order as the tabs in setupTabs: wallpaper first, then
        // preview.
        fragments.add(fragment_image.newInstance(appSysPath,wallpaperItemPath,themeDir,120));
        fragments.add(fragment_image.newInstance(appSysPath,"/Data/Preview/Item",themeDir,120));
        pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        tabSegment.setupWithViewPager(viewPager, false);

    }


    private void setupTabs() {
        tabSegment.addTab(new TabSegment.Tab(getString(R.string.xml_wallpaper)));
        tabSegment.addTab(new TabSegment.Tab(getString(R.string.preview)));
        tabSegment.setHasIndicator(true);
        tabSegment.setIndicatorPosition(true);
        tabSegment.setIndicatorWidthAdjustContent(false);
        tabSegment.setMode(1);

    }

    private TabSegment tabSegment;

    private ViewPager viewPager;

    private void setupTitleBar() {
        TitleBar mTitleBar = findViewById(R.id.titlebar);
        mTitleBar.setTitle(getString(R.string.wallpaper));
        mTitleBar.setLeftClickListener(NbzWallpaper.this::onBackClicked );
        mTitleBar.addAction(new TitleBar.TextAction(getString(R.string.import_wallpaper)) {
            @Override
            public void performAction(View view) {
                pickImage();
            }
        });
    }

    private void onBackClicked(View view) {
        finish();
    }

    private void pickImage() {
        Intent intent = new Intent();
        //限制类型为图片
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // Request code 1 is the only code that onActivityResult acts on.
        startActivityForResult(Intent.createChooser(intent, getString(R.string.select_image)), 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //resultCode是setResult（）函数中设置的值
        if (resultCode == RESULT_CANCELED)
            return;
        //确定加载类型
        if (requestCode == 1) {
            // An empty result Intent, or one with no Uri, shows the path-error toast, and nothing
            // is copied.
            if (ObjectUtils.isEmpty(data)){
                ToastUtils.showShort(R.string.file_path_error);
                return;
            }
            Uri uri=data.getData();
            if (ObjectUtils.isEmpty(uri)){
                ToastUtils.showShort(R.string.file_path_error);
                return;
            }
            // The same temp.png path is used for every import, so each pick overwrites the last
            // one.
            String sourcePath = PathUtils.getExternalAppFilesPath() + "/fendeDex/temp" + ".png";
            ImageSaver.saveUriAsPng(uri,sourcePath);
            // The saved PNG is written to every target path listed for the wallpaper items, and
            // the adapter is then notified so the pages can pick up the new files.
            ThemeFileUtils.copySourceToTargets(sourcePath, XmlUtils.listAssetFilePaths(this, appSysPath, wallpaperItemPath, themeDir));
            pagerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_xxc0_viewpager0);
        setupTitleBar();
        tabSegment = findViewById(R.id.tab_segment);
        viewPager = findViewById(R.id.viewPager);
        setupTabs();
        setupViewPager();
    }


}
