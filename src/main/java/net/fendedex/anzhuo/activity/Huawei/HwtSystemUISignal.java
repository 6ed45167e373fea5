/*
 * Edits a Huawei theme's cellular-signal and Wi-Fi status-bar icons through a two-tab pager and an
 * options menu. initViewPager resolves the theme drawable directory and builds one StatusbarHwt
 * fragment per tab from Huawei/Statusbar.xml. The title-bar action opens a four-entry choice
 * dialog. selectSource records which XML item list and category the action targets, then either
 * starts an image picker or asks for confirmation. A picked image goes to
 * ThemeFileUtils.pushUriToListed and a confirmed choice goes to ThemeFileUtils.deleteQueriedFiles,
 * each followed by a pager refresh.
 */
package net.fendedex.anzhuo.activity.Huawei;

import menu.ChoiceAdapter;
import menu.DialogCallback;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import helper.DensityUtils;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xui.widget.tabbar.TabSegment;

import java.io.File;
import java.util.ArrayList;

import popup.ChoiceDialog;

import app.theme.HwThemeIcons;
import app.theme.ThemeFileUtils;

import net.fendedex.anzhuo.R;
import net.fendedex.anzhuo.activity.Other.BaseActivityPortrait;
import net.fendedex.anzhuo.adapter.ViewPagerAdapter;
import net.fendedex.anzhuo.fragment.StatusbarHwt;

/** 华为换图 状态栏信号图标 */
public class HwtSystemUISignal extends BaseActivityPortrait {

  /**
   * Shared XML config read by both fragments, by the push of a picked image and by the deletion.
   */
  private final String statusbarConfigPath = "Huawei/Statusbar.xml";
  /**
   * Set by initViewPager during onCreate, so it is available again when a picker result returns to
   * a recreated activity.
   */
  private String themeDir;
  /**
   * Node path chosen in selectSource and read later, when the picker result or the confirmation
   * arrives. It is saved in the instance state because the result can arrive at a recreated
   * instance.
   */
  private String itemsPath;
  private String fileExtension;
  private ViewPager viewPager;
  private TabSegment tabSegment;
  private ViewPagerAdapter pagerAdapter;
  private ChoiceDialog optionDialog;
  /**
   * Read only by showConfirmDialog to pick the dialog text, and not saved across recreation.
   */
  private String category;

  /**
   * Wi-Fi icons match by prefix and cellular ones by an inner fragment. For example,
   * stat_sys_wifi_signal_3.png and stat_sys_signal_2.png both pass.
   */
  private static boolean isSignalIconFile(File file) {
    return file.getName().startsWith("stat_sys_wifi_signal_")
        || file.getName().contains("_sys_signal_");
  }

  private void onBackClicked(View view) {
    finish();
  }

  /**
   * Entries 0 and 1 pick an image for the signal or Wi-Fi list, and entries 2 and 3 ask to delete
   * the same lists; any other index does nothing. The Wi-Fi actions use /Data/WiFiAll/Item, while
   * the Wi-Fi tab lists /Data/WiFi/Item.
   */
  private void selectSource(ChoiceAdapter dialog, DialogCallback callback, int index) {
    switch (index) {
      case 0:
        itemsPath = "/Data/Signal10/Item";
        category = "Signal";
        pickImage();
        break;
      case 1:
        itemsPath = "/Data/WiFiAll/Item";
        category = "WiFi";
        pickImage();
        break;
      case 2:
        itemsPath = "/Data/Signal10/Item";
        category = "Signal";
        showConfirmDialog();
        break;
      case 3:
        itemsPath = "/Data/WiFiAll/Item";
        category = "WiFi";
        showConfirmDialog();
        break;
    }
  }

  private void showConfirmDialog() {
    // The local name shadows the field. selectSource sets the field just before every call here,
    // so equals never sees null.
    String category = this.category.equals("WiFi") ? getString(R.string.title_wifi) : getString(R.string.title_signal);
    // Only the positive button reaches onConfirmClick; the negative one just dismisses.
    new MaterialDialog.Builder(this)
        .title(getString(R.string.world_hint))
        .content(category)
        .negativeText(R.string.world_confirm1)
        .positiveText(R.string.world_confirm2)
        .onNegative((dialog, which) -> dismissDialog(dialog, which))
        .onPositive((dialog, which) -> onConfirmClick(dialog, which))
        .show();
  }

  private void pickImage() {
    Intent picker = new Intent();
    picker.setType("image/*");
    picker.setAction("android.intent.action.GET_CONTENT");
    startActivityForResult(Intent.createChooser(picker, getString(R.string.action_pick_image)), 1);
  }

  private void initOptionDialog() {
    // The array order must match the four cases in selectSource, since the tapped index is used
    // directly.
    String[] Options = getResources().getStringArray(R.array.signal_options);
    optionDialog = new ChoiceDialog(this, Options)
        .create(DensityUtils.dpToPx(this, 170.0F),
            (dialog, callback, which) -> selectSource(dialog, callback, which))
        .setHasDivider(true);
  }

  private void initViewPager() {
    themeDir =
        HwThemeIcons.resolveDrawableDir(
            file -> isSignalIconFile(file), "HwtTheme");

    ArrayList<Fragment> fragments = new ArrayList<>();

    // Fragment order must match the tab order from initTabSegment: signal first, then WLAN.
    fragments.add(
        StatusbarHwt.newInstance(
            statusbarConfigPath, "/Data/Signal10/Item", themeDir, "Signal10", null, null, fileExtension));
    fragments.add(
        StatusbarHwt.newInstance(
            statusbarConfigPath, "/Data/WiFi/Item", themeDir, "WiFi", null, null, fileExtension));
    pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragments);

    viewPager.setAdapter(pagerAdapter);
    tabSegment.setupWithViewPager(viewPager, false);
  }

  private void initTabSegment() {
    tabSegment.addTab(new TabSegment.Tab(getString(R.string.tab_signal)));
    tabSegment.addTab(new TabSegment.Tab(getString(R.string.tab_wlan)));

    tabSegment.setHasIndicator(true);
    tabSegment.setIndicatorPosition(true);
    tabSegment.setIndicatorWidthAdjustContent(false);
    tabSegment.setMode(TabSegment.MODE_FIXED);
  }

  private void initTitleBar() {
    TitleBar titleBar = findViewById(R.id.top_bar);
    titleBar.setTitle(getString(R.string.item_signal));
    titleBar.setLeftClickListener(view1 -> onBackClicked(view1));

    // The action calls optionDialog, which onCreate builds before the title bar.
    titleBar.addAction(new TitleBar.ImageAction(R.drawable.ic_packup) {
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
   * Uses the itemsPath chosen in selectSource together with themeDir and the current extension,
   * then asks the pager adapter to refresh its pages.
   */
  private void onConfirmClick(MaterialDialog dialog, DialogAction action) {
    ThemeFileUtils.deleteQueriedFiles(
        this, statusbarConfigPath, itemsPath, themeDir, fileExtension);
    pagerAdapter.notifyDataSetChanged();
    dialog.dismiss();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode == 0) {
      return;
    }

    // Only request code 1, the one pickImage uses, is acted on; other codes fall through after the
    // cancel check.
    switch (requestCode) {
      case 1:
        {
          if (ObjectUtils.isEmpty(data)) {
            ToastUtils.showShort(R.string.load_failed);
            return;
          }
          Uri selectedUri = data.getData();
          if (ObjectUtils.isEmpty(selectedUri)) {
            ToastUtils.showShort(R.string.load_failed);
            return;
          }

          // itemsPath here comes from the choice made before the picker opened, or from the saved
          // state if the activity was recreated meanwhile.
          ThemeFileUtils.pushUriToListed(
              this, statusbarConfigPath, itemsPath, selectedUri, fileExtension, themeDir);
          pagerAdapter.notifyDataSetChanged();
        }
    }
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putString("itemsPath", itemsPath);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (savedInstanceState != null) {
      itemsPath = savedInstanceState.getString("itemsPath");
    }
    setContentView(R.layout.activity_hwt_systemui_signal);
    initOptionDialog();
    initTitleBar();

    // The launching intent must carry an extras bundle. A missing or empty fileType falls back to
    // .png, and it must be set before initViewPager because every fragment receives it.
    fileExtension = getIntent().getExtras().getString("fileType");
    if (StringUtils.isEmpty(fileExtension)) fileExtension = ".png";

    // Both views must be looked up before initTabSegment and initViewPager, which use them.
    tabSegment = findViewById(R.id.tab_segment);
    viewPager = findViewById(R.id.viewpager);
    initTabSegment();
    initViewPager();
  }
}
