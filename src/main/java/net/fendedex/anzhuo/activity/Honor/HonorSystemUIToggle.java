/*
 * Lists Honor status-bar toggle icons in a grid and lets the user replace one with an image from
 * the device. loadThemeList reads the /Data/Toggle/Item entries of Honor/Toggle.xml against the
 * theme's systemui drawable-xxhdpi folder. A tap stores the tapped thumbnail and the path held in
 * its tag, then opens an image chooser. onActivityResult copies the picked image to temp.png,
 * passes it with that path to HwThemeIcons.applyToggleIcons, and reloads the thumbnail.
 */
package net.fendedex.anzhuo.activity.Honor;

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

public class HonorSystemUIToggle extends BaseActivityPortrait {
    private GridView gridView;
    protected ImageView selectedImage;
    protected String selectedPath;
    private ImageLoader imageLoader;


    private void initTitleBar() {
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.activity_title_HonorSystemUIToggle);
        titleBar.setLeftClickListener((view) -> onTitleBackClick(view));
    }


    private void onTitleBackClick(View v) {
        finish();
    }


    private final AdapterView.OnItemClickListener itemClickListener =
            (parent, view, position, id) -> onThemeItemClick(parent, view, position, id);

    private void onThemeItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter keeps each icon's file path in the thumbnail's tag. That path is both the
        // file to replace and the image reloaded afterwards.
        selectedImage = view.findViewById(R.id.thumbnail);
        selectedPath = selectedImage.getTag().toString();
        // An empty path stops here with a toast, so the chooser only opens when there is a target
        // file.
        if (StringUtils.isEmpty(selectedPath)) {
            ToastUtils.showShort(R.string.msg_3_1_4_file_notfound);
            return;
        }
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // The request code is not checked on return, so onActivityResult treats every result as a
        // reply to this chooser.
        startActivityForResult(Intent.createChooser(intent, getString(R.string.msg_choose_image)), 1);
    }


    protected void loadThemeList() {
        String externalFilesPath = PathUtils.getExternalAppFilesPath();
        String themeIconsDir = externalFilesPath + "/fendeDex/HonorTheme/com.android.systemui/res/drawable-xxhdpi";
        String toggleXmlPath = "Honor/Toggle.xml";
        imageLoader = ImageLoader.getInstance(3, ImageLoader.TaskOrder.LIFO);
        List iconItems = XmlUtils.listNodesFromFile(this, toggleXmlPath, "/Data/Toggle/Item", themeIconsDir, ".png");
        // With a null or empty list no adapter is set and the grid stays empty, but the click
        // listener is still attached below.
        if (iconItems != null && iconItems.size() > 0) {
            FontListAdapter adapter = new FontListAdapter(iconItems, this, true, 80);
            gridView.setAdapter(adapter);
        }
        gridView.setOnItemClickListener(itemClickListener);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 0 is RESULT_CANCELED, so backing out of the chooser changes nothing.
        if (resultCode == 0) {
            return;
        }
        if (data == null) {
            ToastUtils.showShort(R.string.msg_3_1_4_file_notfound);
            return;
        }
        Uri uri = data.getData();
        if (ObjectUtils.isEmpty(uri)) {
            ToastUtils.showShort(R.string.msg_3_1_4_file_notfound);
            return;
        }
        String tempImagePath = PathUtils.getExternalAppFilesPath() + "/fendeDex/temp.png";
        // The picked content always goes to the same temp.png, so each pick overwrites the
        // previous one.
        ThemeFileUtils.writeUriToFile(uri, tempImagePath);
        HwThemeIcons.applyToggleIcons(this, tempImagePath, selectedPath, "HonorTheme");
        // After recreation only selectedPath is restored from the bundle, so selectedImage can be
        // null here and the reload is skipped.
        if (selectedImage != null) {
            imageLoader.loadImage(selectedPath, selectedImage, true);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.honor_system_ui_toggle);
        initTitleBar();
        gridView = findViewById(R.id.grid_toggle);
        // Restored so a chooser result that arrives after the activity was recreated still knows
        // which icon file to replace.
        if (savedInstanceState != null) {
            selectedPath = savedInstanceState.getString("selectedPath");
        }
        loadThemeList();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("selectedPath", selectedPath);
    }
}
