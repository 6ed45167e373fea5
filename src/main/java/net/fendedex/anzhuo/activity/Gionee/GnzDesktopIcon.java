/*
 * Shows the Gionee theme's icon sets in three swipeable tabs and lets the user add PNG icons to
 * them. onCreate inflates the layout, wires the title bar, then builds the tabs and a pager whose
 * three fragments read item lists from theme XML files. The title bar's add action starts a
 * multi-select image picker. Its result comes back through onActivityResult, which hands it to the
 * picker, and the picker's callback imports the chosen files and refreshes the pager.
 */
package net.fendedex.anzhuo.activity.Gionee;

import utils.GioneeThemeHelper;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import picker.FileFilter2;
import picker.FileKind;
import picker.FilePicker;
import picker.FilePickerConfig;
import picker.ImageSelectCallback;
import picker.MediaItem;

import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xui.widget.tabbar.TabSegment;

import java.util.ArrayList;
import java.util.List;

import net.fendedex.anzhuo.R;
import net.fendedex.anzhuo.activity.Other.BaseActivityPortrait;
import net.fendedex.anzhuo.adapter.ViewPagerAdapter;
import net.fendedex.anzhuo.fragment.fragment_image;
import net.fendedex.anzhuo.fragment.fragment_viewpager;

public class GnzDesktopIcon extends BaseActivityPortrait {
    private TabSegment tabSegment;
    private ViewPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    /**
     * Created on first use of the add action and null until then, which is why onActivityResult
     * checks it before forwarding.
     */
    private FilePicker imageSelector;

    private void openImagePicker() {
        // The single per-kind option covers image files and lets through only entries whose URI is
        // non-null, via checkUriNotNull.
        FilePickerConfig[] transformers = new FilePickerConfig[1];
        FilePickerConfig cropTransformer = new FilePickerConfig();
        transformers[0] = cropTransformer;
        cropTransformer.setFileType(FileKind.IMAGE);
        cropTransformer.setFilter((type, uri) -> checkUriNotNull(type, uri));
        // Request code 10 must match the check in onActivityResult, or picker results never reach
        // this callback; isFilterMatch keeps only entries of the image kind.
        imageSelector = FilePicker.Companion.with(this).setRequestCode(10).allowMultiple().mimeType("image/png").applyOptions(transformers).filter((type, uri) -> isFilterMatch(type, uri)).callback(new ImageSelectCallback() {
            @Override
            public void onSelected(List<MediaItem> result) {
                // A null or empty selection imports nothing. After importing, notifyDataSetChanged
                // makes the pager rebuild its pages so the new icons appear.
                if (result != null && !result.isEmpty()) {
                    GioneeThemeHelper.importIcons(result);
                    pagerAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Throwable t) {
                ToastUtils.showLong(t.getMessage());
            }
        }).start();
    }


    private void setupPager() {
        // Base folder of the working theme, shared by the first and third pages.
        String themeBasePath = PathUtils.getExternalAppFilesPath() + "/fendeDex/GnzTheme";
        ArrayList<Fragment> viewpagerList = new ArrayList<>();
        // Page order must match the tab order in setupTabs. The first and third pages read
        // different node paths of the same bundled XML, and the second reads a user XML with a
        // relative drawable path.
        viewpagerList.add(fragment_image.newInstance("Gionee/AppSys.xml", "/Data/AppSys/Item", themeBasePath, 80));
        viewpagerList.add(fragment_viewpager.newInstance("/AppUser.xml", "/Data/Item", "/fendeDex/GnzTheme/Icon/res/drawable"));
        viewpagerList.add(fragment_image.newInstance("Gionee/AppSys.xml", "/Data/IconSys/Item", themeBasePath, 80));
        pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), viewpagerList);
        viewPager.setAdapter(pagerAdapter);
        // The three tabs added in setupTabs label these pages in order.
        tabSegment.setupWithViewPager(viewPager, false);
    }

    private void setupTabs() {
        tabSegment.addTab(new TabSegment.Tab(getString(R.string.desktop_icon_tab_gionee)));
        tabSegment.addTab(new TabSegment.Tab(getString(R.string.desktop_icon_tab_user)));
        tabSegment.addTab(new TabSegment.Tab(getString(R.string.desktop_icon_tab_system)));
        tabSegment.setHasIndicator(true);
        tabSegment.setIndicatorPosition(true);
        tabSegment.setIndicatorWidthAdjustContent(false);
        tabSegment.setMode(1);
    }

    private void setupTitleBar() {
        TitleBar titleBar = findViewById(R.id.titleBar);
        titleBar.setTitle(getString(R.string.import_desktop_icon));
        GnzDesktopIcon activity = this;
        titleBar.setLeftClickListener(view -> activity.closeOnClick(view));
        titleBar.addAction(new TitleBar.TextAction(getString(R.string.action_add)) {
            @Override
            public void performAction(View view) {
                GnzDesktopIcon.this.openImagePicker();
            }
        });
    }

    private static boolean checkUriNotNull(FileFilter2 type, Uri uri) {
        return uri != null;
    }

    private static boolean isFilterMatch(FileFilter2 type, Uri uri) {
        return type == FileKind.IMAGE;
    }

    private void closeOnClick(View v) {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker's request code is forwarded, and only after the picker has been created.
        if (requestCode == 10 && imageSelector != null) {
            imageSelector.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call, and tabSegment and viewPager must
        // be bound before setupTabs and setupPager use them.
        setContentView(R.layout.activity_gnz_desktop_icon);
        setupTitleBar();
        tabSegment = findViewById(R.id.desktopIconTab);
        viewPager = findViewById(R.id.desktopIconPager);
        setupTabs();
        setupPager();
    }
}
