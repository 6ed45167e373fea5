/*
 * Shows the status-bar icons listed under /Data/Others/Item in Huawei/Statusbar.xml as a grid of
 * thumbnails, and lets the user replace one of them with an image from a picker. loadImages builds
 * the grid from that node list, resolved against a theme drawable directory. A tap stores the
 * tapped thumbnail and its tag path in selectedImage and selectedPath, then starts the picker.
 * onActivityResult passes the chosen Uri and that path to ThemeFileUtils.writeUriToFile, then to
 * HwThemeIcons.collectSignalFiles with the "Other" group and the caller's fileType, and reloads
 * the thumbnail.
 */
package net.fendedex.anzhuo.activity.Huawei;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.xuexiang.xui.widget.actionbar.TitleBar;

import ui.list.FontListAdapter;

import java.io.File;
import java.util.List;

import app.theme.HwThemeIcons;
import app.theme.ImageLoader;
import app.theme.ThemeFileUtils;
import app.theme.XmlUtils;

import net.fendedex.anzhuo.R;
import net.fendedex.anzhuo.activity.Other.BaseActivityPortrait;

/** 华为换图 状态栏其他图标 */
public class HwtSystemUIOther extends BaseActivityPortrait {

  protected ImageView selectedImage;
  protected String selectedPath;
  private GridView imageGrid;
  private ImageLoader imageLoader;
  private final AdapterView.OnItemClickListener itemClickListener;
  private String fileType;

  /**
   * The listener is created once per instance and forwards every tap to onGridItemClick.
   */
  public HwtSystemUIOther() {
    itemClickListener =
        (parent, view, position, id) -> onGridItemClick(parent, view, position, id);
  }

  private void initTitleBar() {
    TitleBar titleBar = findViewById(R.id.top_bar);
    titleBar.setTitle(R.string.tab_other);
    titleBar.setLeftClickListener(view -> onBackClicked(view));
  }

  /**
   * Filter used to locate the theme drawable directory by file-name prefix. For example,
   * stat_sys_wifi.png and ic_statusbar_bt.png match, while ic_launcher.png does not.
   */
  private static boolean isStatusIconFile(File file) {
    return file.getName().startsWith("stat_sys_") || file.getName().startsWith("ic_statusbar_");
  }

  private void onBackClicked(View view) {
    finish();
  }

  /**
   * The thumbnail's tag must be non-null, because its string form becomes the target file path.
   * The picker uses request code 1, and onActivityResult here acts on any result that is not
   * cancelled.
   */
  private void onGridItemClick(AdapterView parent, View view, int position, long id) {
    selectedImage = view.findViewById(R.id.thumbnail);
    selectedPath = selectedImage.getTag().toString();
    Intent picker = new Intent();
    picker.setType("image/*");
    picker.setAction("android.intent.action.GET_CONTENT");
    startActivityForResult(Intent.createChooser(picker, getString(R.string.action_pick_image)), 1);
  }

  protected void loadImages() {
    imageLoader = ImageLoader.getInstance(3, ImageLoader.TaskOrder.LIFO);

    // The returned string is appended directly to the external app files path below, so it is
    // taken as relative to that root.
    String themeDir =
        HwThemeIcons.resolveDrawableDir(
            file -> isStatusIconFile(file),
            "HwtTheme");
    List<String> imageUrls =
        XmlUtils.listNodesFromFile(
            this,
            "Huawei/Statusbar.xml",
            "/Data/Others/Item",
            PathUtils.getExternalAppFilesPath() + themeDir,
            ".png");
    // An adapter is set only for a non-empty list. With no entries the grid stays blank but still
    // receives the click listener.
    if (!ObjectUtils.isEmpty(imageUrls) && imageUrls.size() > 0) {
      FontListAdapter adapter = new FontListAdapter(imageUrls, this, true, 40);
      imageGrid.setAdapter(adapter);
    }
    imageGrid.setOnItemClickListener(itemClickListener);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // 0 is RESULT_CANCELED, so backing out of the picker leaves the selected file and thumbnail
    // untouched.
    if (resultCode == 0) {
      return;
    }

    if (data == null) {
      ToastUtils.showShort(R.string.load_failed);
      return;
    }

    Uri selectedUri = data.getData();
    if (ObjectUtils.isEmpty(selectedUri)) {
      ToastUtils.showShort(R.string.load_failed);
      return;
    }

    ThemeFileUtils.writeUriToFile(selectedUri, selectedPath);

    HwThemeIcons.collectSignalFiles(selectedPath, "Other", fileType);

    // selectedImage is a view field and is not put in the saved state. After recreation it stays
    // null until the next tap, so the refresh is skipped while selectedPath still comes from the
    // bundle.
    if (selectedImage != null) {
      imageLoader.loadImage(selectedPath, selectedImage, true);
    }
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putString("selectedPath", selectedPath);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (savedInstanceState != null) {
      selectedPath = savedInstanceState.getString("selectedPath");
    }
    setContentView(R.layout.activity_hwt_systemui_other);
    initTitleBar();

    fileType = getIntent().getExtras().getString("fileType");
    imageGrid = findViewById(R.id.image_grid);
    loadImages();
  }
}
