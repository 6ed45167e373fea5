/*
 * Lists the theme's battery status bar icons in a grid and lets the user replace any of them with
 * an image picked through a system chooser. loadIconList finds the theme's drawable directory,
 * reads the "Huawei/Battery.xml" entries under /Data/EMUI10/Item as PNG paths there, and binds
 * them to the grid. Tapping a cell remembers its thumbnail and the file path in its tag; the
 * chosen image is then written over that path and the thumbnail reloaded. selectedPath survives
 * recreation through the saved state, but selectedImageView does not.
 */
package net.fendedex.anzhuo.activity.Huawei;

import ui.list.FontListAdapter;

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

import java.io.File;
import java.util.List;

import net.fendedex.anzhuo.R;
import net.fendedex.anzhuo.activity.Other.BaseActivityPortrait;

import app.theme.HwThemeIcons;
import app.theme.ImageLoader;
import app.theme.ThemeFileUtils;
import app.theme.XmlUtils;

public class HwtSystemUIBattery extends BaseActivityPortrait {

    //网格列表
    private GridView iconGrid;

    //图片操作的封装组件
    private ImageLoader imageLoader;
    //更改过的图片控件
    protected ImageView selectedImageView;
    //选择过的图片路径
    protected String selectedPath;
    //网格列表点击事件
    private final AdapterView.OnItemClickListener itemClickListener =
            (parent, view, position, id) -> onIconClick(parent, view, position, id);

    private void setupTitleBar() {
        TitleBar titleBar = findViewById(R.id.title);

        titleBar.setTitle(getString(R.string.theme_battery));
        titleBar.setLeftClickListener(this::onBackClick);
    }

    /**
     * Passed to resolveDrawableDir to match files whose names start with the battery icon prefix.
     */
    private static boolean isBatteryIcon(File file) {
        return file.getName().startsWith("ic_statusbar_battery");
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * Relies on the adapter having stored each thumbnail's file path as its tag.
     */
    private void onIconClick(AdapterView parent, View view, int position, long id) {
        //保存更改过的图片控件
        selectedImageView = view.findViewById(R.id.thumbnail);
        //获取点击的图片Path,重新选择图片
        String tag = selectedImageView.getTag().toString();
        //图片保存路径
        selectedPath = tag;

        //调用图库应用选择图片之后立即返回之前应用
        Intent localIntent = new Intent();
        localIntent.setType("image/*");
        localIntent.setAction("android.intent.action.GET_CONTENT");
        // The result returns to onActivityResult, which does not check the request code.
        startActivityForResult(Intent.createChooser(localIntent, getString(R.string.set_image)), 1);
    }


    protected void loadIconList() {
        //初始化图片加载器
        imageLoader = ImageLoader.getInstance(3, ImageLoader.TaskOrder.LIFO);
        //内部资源路径
        String themePath = PathUtils.getExternalAppFilesPath() + HwThemeIcons.resolveDrawableDir(file -> isBatteryIcon(file), "HwtTheme");

        //从Xml文件获取图标列表
        List nodes = XmlUtils.listNodesFromFile(this, "Huawei/Battery.xml", "/Data/EMUI10/Item", themePath, ".png");
        // The adapter is set only when the XML gave at least one entry; the click listener is
        // attached either way.
        if (nodes != null && nodes.size() > 0) {
            FontListAdapter adapter = new FontListAdapter(nodes, this, true, 40);
            iconGrid.setAdapter(adapter);
        }
        iconGrid.setOnItemClickListener(this.itemClickListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        //取消选择图片
        if (resultCode == 0) return;

        // A null intent or empty Uri shows load_failure and writes nothing.
        if (intent == null) {
            ToastUtils.showShort(R.string.load_failure);
            return;
        }

        //获取图库所选图片的uri
        Uri uri = intent.getData();
        if (ObjectUtils.isEmpty(uri)) {
            ToastUtils.showShort(R.string.load_failure);
            return;
        }

        //保存图片
        ThemeFileUtils.writeUriToFile(uri, this.selectedPath);
        //显示图片
        //更新图片控件
        if (this.selectedImageView != null) {
            // After recreation this view is null, so the file is still written but the thumbnail
            // is not reloaded.
            this.imageLoader.loadImage(this.selectedPath, selectedImageView, true);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the target path so a result that arrives after recreation still has a file to
        // write.
        outState.putString("selectedPath", selectedPath);
    }

    @Override
    protected void onCreate(Bundle savedInstances) {
        super.onCreate(savedInstances);
        if (savedInstances != null) {
            selectedPath = savedInstances.getString("selectedPath");
        }
        setContentView(R.layout.activity_hwt_sysbattery);

        setupTitleBar();
        this.iconGrid = findViewById(R.id.grid_view);
        loadIconList();
    }
}
