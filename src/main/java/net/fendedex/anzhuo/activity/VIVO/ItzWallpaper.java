/*
 * Lets the user view and replace the wallpaper images of the unpacked theme. Two tabbed pages each
 * show a fragment_image built from the same asset config and the same theme working directory: the
 * first page lists the wallpaper items and the second lists the preview items. Picking an image
 * saves it as a PNG at a temporary path and copies it over every wallpaper file the config lists,
 * then asks the pager to refresh.
 */
package net.fendedex.anzhuo.activity.VIVO;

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

public class ItzWallpaper extends BaseActivityPortrait {
    /**
     * Asset config that, together with a data path, lists the image files of the theme.
     */
    private final String configPath = "VIVO/AppSys.xml";

    /**
     * Data path of the wallpaper items; replacement only targets files listed under this path, so
     * the preview page is not overwritten.
     */
    private final String wallpaperDataPath = "/Data/Wallpaper/Item";

    private TabSegment tabSegment;

    private ViewPager viewPager;

    private ViewPagerAdapter viewPagerAdapter;

    /**
     * Same path that ItzTheme unpacks into, so this screen works on whatever that screen last
     * imported.
     */
    private String themeDir = PathUtils.getExternalAppFilesPath() + "/fendeDex/ItzTheme";

    private void setupTabs() {
        tabSegment.addTab(new TabSegment.Tab(getString(R.string.item_tab_system_backlash)));
        tabSegment.addTab(new TabSegment.Tab(getString(R.string.item_tab_system_desktop)));
        tabSegment.setHasIndicator(true);
        tabSegment.setIndicatorPosition(true);
        tabSegment.setIndicatorWidthAdjustContent(false);
        tabSegment.setMode(TabSegment.MODE_FIXED);
    }

    /**
     * Page order matches the tab order added in setupTabs. Both pages get the same config,
     * directory and w value of 120.
     */
    private void setupPages() {
        List<Fragment> fragments = new ArrayList<>();
        int w = 120;
        fragments.add(fragment_image.newInstance(configPath, wallpaperDataPath, themeDir, w));
        fragments.add(fragment_image.newInstance(configPath, "/Data/Preview/Item", themeDir, w));
        viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(viewPagerAdapter);
        tabSegment.setupWithViewPager(viewPager, false);
    }

    private void setupTitleBar() {
        TitleBar titleBar = findViewById(R.id.titleBar);
        titleBar.setTitle(getString(R.string.name_wallpaper));
        titleBar.setLeftClickListener(this::onBackClick);
        titleBar.addAction(new TitleBar.TextAction(getString(R.string.tip_new_wallpager)) {
            @Override
            public void performAction(View view) {
                openImagePicker();
            }
        });
    }

    private void onBackClick(View v) {
        finish();
    }

    private void openImagePicker() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // Request code 1 matches the single case handled in onActivityResult.
        startActivityForResult(Intent.createChooser(intent, getString(R.string.tip_select_image)), 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves the files untouched.
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        switch (requestCode) {
            case 1:
                // A missing result intent or a missing uri only shows a toast.
                if (ObjectUtils.isEmpty(data)) {
                    ToastUtils.showShort(R.string.tip_image_empty);
                    return;
                }
                Uri uri = data.getData();
                if (ObjectUtils.isEmpty(uri)) {
                    ToastUtils.showShort(R.string.tip_image_empty);
                    return;
                }
                // The picked image is saved once as a PNG and then copied to each listed target,
                // so every wallpaper item receives the same image.
                String tempFile = PathUtils.getExternalAppFilesPath() + "/fendeDex/temp.png";
                ImageSaver.saveUriAsPng(uri, tempFile);
                List<String> files = XmlUtils.listAssetFilePaths(this, configPath, wallpaperDataPath, themeDir);
                ThemeFileUtils.copySourceToTargets(tempFile, files);
                viewPagerAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.activity_itz_wallpage);
        setupTitleBar();

        tabSegment = findViewById(R.id.TabSegment);
        viewPager = findViewById(R.id.ViewPager);
        setupTabs();
        setupPages();
    }
}
