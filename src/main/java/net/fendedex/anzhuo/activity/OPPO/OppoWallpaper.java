/*
 * Replaces the theme's wallpaper images. Two tabbed pages list images from the asset config
 * OPPO/AppSys.xml under the shared theme directory, and the title bar's add action opens a system
 * image chooser. The chosen image is saved as a PNG to a temp file and then copied to every path
 * XmlUtils.listAssetFilePaths returns for the wallpaper node, after which the pager adapter is
 * notified.
 */
package net.fendedex.anzhuo.activity.OPPO;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.theme.ImageSaver;
import app.theme.ThemeFileUtils;
import app.theme.XmlUtils;

import com.blankj.utilcode.util.ObjectUtils;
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

/* Oppo 壁纸界面 */
public class OppoWallpaper extends BaseActivityPortrait {
	/**
	 * Asset config read by both pages; onActivityResult repeats the same literal.
	 */
	private String appSysPath = "OPPO/AppSys.xml";			// 配置文件来源
	/**
	 * XML item node whose listed files receive an imported image; the second page reads
	 * /Data/Preview/Item instead.
	 */
	private String wallpaperItemPath = "/Data/Wallpaper/Item";// 壁纸路径
	/**
	 * Same working directory that OppoTheme unpacks into.
	 */
	private String themeDir = PathUtils.getExternalAppFilesPath() + "/fendeDex/OppoTheme";

	/* 标签页与页面 */
	private TabSegment tabSegment;
	private ViewPager viewPager;
	private ViewPagerAdapter adapter;

	/**
	 * Pages pair with the tabs added in setupTabs by position, and both get the same value 120.
	 */
	private void initPages() {
		ArrayList<Fragment> alFragments = new ArrayList<>();
		alFragments.add(fragment_image.newInstance(appSysPath, wallpaperItemPath, themeDir, 120));
		alFragments.add(fragment_image.newInstance(appSysPath, "/Data/Preview/Item", themeDir, 120));
		this.adapter = new ViewPagerAdapter(getSupportFragmentManager(), alFragments);
		viewPager.setAdapter(adapter);
		tabSegment.setupWithViewPager(viewPager, false);
	}

	private void setupTabs() {
		tabSegment.addTab(new TabSegment.Tab(getString(R.string.wallpaper_screen_lock)));
		tabSegment.addTab(new TabSegment.Tab(getString(R.string.wallpaper_desktop)));
		tabSegment.setHasIndicator(true);
		tabSegment.setIndicatorPosition(true);
		tabSegment.setIndicatorWidthAdjustContent(false);
		tabSegment.setMode(TabSegment.MODE_FIXED);
	}

	private void setupTitleBar() {
		TitleBar titleBar = findViewById(R.id.titlebar);
		titleBar.setTitle(R.string.title_oppo_wallpaper);
		titleBar.setLeftClickListener(this::onBackClick);
		// This action is the only import path and calls openImagePicker.
		titleBar.addAction(new TitleBar.TextAction(getString(R.string.add)) {
		    @Override
		    public void performAction(View view) {
				openImagePicker();
		    }
		});
	}

	private void onBackClick(View view) {
		finish();
	}

	/* 打开一个对话框选择要导入的图片文件 */
	private void openImagePicker() {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		// Request code 1 is the only case onActivityResult handles.
		startActivityForResult(Intent.createChooser(intent, getString(R.string.oppo_select)), 1);
	}


	/* 处理选中的图片, 复制到主题的壁纸文件 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled chooser returns silently, while null data or a null Uri shows a hint
		// instead.
		if (resultCode == RESULT_CANCELED) return;
		switch (requestCode) {
		case 1:
			if (ObjectUtils.isEmpty(data)) {
				ToastUtils.showShort(R.string.oppo_image_tip);
				return;
			}
			Uri uri = data.getData();
			if (ObjectUtils.isEmpty(uri)) {
				ToastUtils.showShort(R.string.oppo_image_tip);
				return;
			}
			// Each import overwrites this one temp.png, which is then the single source for every
			// copy.
			String dstImagePath = PathUtils.getExternalAppFilesPath() + "/fendeDex/temp.png";
			ImageSaver.saveUriAsPng(uri, dstImagePath);

			String appSysPath = "OPPO/AppSys.xml";
			String appSysItemPath = this.wallpaperItemPath;
			String appSysDir = themeDir;

			// Only the wallpaper node is used, so an import always goes to the first page's files,
			// whichever tab is showing.
			List<String> sourceList = XmlUtils.listAssetFilePaths(this, appSysPath, appSysItemPath, appSysDir);
			ThemeFileUtils.copySourceToTargets(dstImagePath, sourceList);
			// Runs after the copy finishes, since copySourceToTargets is called synchronously
			// here.
			adapter.notifyDataSetChanged();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wallpaper);
		// setupTabs runs before initPages so the tabs exist when the pager is attached.
		setupTitleBar();
		tabSegment = findViewById(R.id.tabsegment);
		viewPager = findViewById(R.id.container);
		setupTabs();
		initPages();
	}

}
