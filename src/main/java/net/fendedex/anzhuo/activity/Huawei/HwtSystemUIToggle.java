/*
 * Shows the quick-settings toggle icons listed under /Data/Toggle/Item in Huawei/Toggle.xml as a
 * thumbnail grid, and lets the user replace one with a picked image. A tap records the thumbnail
 * and its tag path, then starts an image picker. The result is first written to a fixed temp.png
 * under the external app files directory. It is then handed, together with the target path, to
 * HwThemeIcons.applyToggleIcons before the thumbnail is reloaded. selectedPath survives recreation
 * through the instance state.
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
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.xuexiang.xui.widget.actionbar.TitleBar;

import ui.list.FontListAdapter;

import java.util.List;

import app.theme.HwThemeIcons;
import app.theme.ImageLoader;
import app.theme.ThemeFileUtils;
import app.theme.XmlUtils;

import net.fendedex.anzhuo.R;
import net.fendedex.anzhuo.activity.Other.BaseActivityPortrait;

/** 华为换图 快捷开关 */
public class HwtSystemUIToggle extends BaseActivityPortrait {

  protected ImageView selectedImage;
  protected String selectedPath;
  private GridView imageGrid;
  private ImageLoader imageLoader;
  /**
   * Built in the constructor, so loadImages attaches the same listener every time it runs.
   */
  private AdapterView.OnItemClickListener itemClickListener;

  public HwtSystemUIToggle() {
    itemClickListener =
        (parent, view, position, id) -> onGridItemClick(parent, view, position, id);
  }

  private void initTitleBar() {
    TitleBar titleBar = findViewById(R.id.top_bar);
    titleBar.setTitle(R.string.supma_toggle);
    titleBar.setLeftClickListener(view -> onBackClicked(view));
  }

  private void onBackClicked(View view) {
    finish();
  }

  /**
   * The tag string is the target path. An empty one aborts with a toast before the picker opens,
   * while a null tag would throw on toString.
   */
  private void onGridItemClick(AdapterView parent, View view, int position, long id) {
    selectedImage = view.findViewById(R.id.thumbnail);
    selectedPath = selectedImage.getTag().toString();
    if (StringUtils.isEmpty(selectedPath)) {
      ToastUtils.showShort(R.string.load_failed);
      return;
    }

    Intent picker = new Intent();
    picker.setType("image/*");
    picker.setAction("android.intent.action.GET_CONTENT");
    startActivityForResult(Intent.createChooser(picker, getString(R.string.action_pick_image)), 1);
  }

  protected void loadImages() {
    imageLoader = ImageLoader.getInstance(3, ImageLoader.TaskOrder.LIFO);

    // The drawable directory is a fixed path under the external app files root, not one resolved
    // by a file filter.
    List<String> imageUrls =
        XmlUtils.listNodesFromFile(
            this,
            "Huawei/Toggle.xml",
            "/Data/Toggle/Item",
            PathUtils.getExternalAppFilesPath() + "/fendeDex/HwtTheme/com.android.systemui/res/drawable-xxhdpi",
            ".png");
    // With a null or empty list no adapter is set, but the click listener is still attached.
    if (imageUrls != null && imageUrls.size() > 0) {
      FontListAdapter adapter = new FontListAdapter(imageUrls, this, true, 80);
      imageGrid.setAdapter(adapter);
    }
    imageGrid.setOnItemClickListener(itemClickListener);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // 0 is RESULT_CANCELED; a cancelled pick changes nothing.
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

    // The picked image is written to a fixed temp path rather than to selectedPath.
    // applyToggleIcons then receives both paths.
    String tempPath = PathUtils.getExternalAppFilesPath() + "/fendeDex/temp.png";
    ThemeFileUtils.writeUriToFile(selectedUri, tempPath);

    HwThemeIcons.applyToggleIcons(this, tempPath, selectedPath);

    // selectedImage is not restored after recreation, so the refresh is skipped until the next
    // tap.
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
    // Reuses the other-icons layout, which supplies the top_bar and image_grid views this screen
    // looks up.
    setContentView(R.layout.activity_hwt_systemui_other);
    initTitleBar();

    imageGrid = findViewById(R.id.image_grid);
    loadImages();
  }
}
