/*
 * Shows the remaining status-bar icons of a theme in a grid and lets the user replace one with an
 * image picked through the system chooser. The extension to list and write comes from the
 * launching Intent's "fileType" extra, and loadIcons reads the entries of the status-bar config
 * and resolves the drawable folder. Tapping a cell records its thumbnail and the file name held in
 * its tag. When the chooser returns, the picked image is written over that file,
 * HwThemeIcons.collectSignalFiles is called for it under the "Other" category, and the thumbnail
 * reloads.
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
import com.blankj.utilcode.util.ToastUtils;
import com.xuexiang.xui.widget.actionbar.TitleBar;

import ui.list.FontListAdapter;

import app.theme.HwThemeIcons;
import app.theme.ImageLoader;
import app.theme.ThemeFileUtils;
import app.theme.XmlUtils;

import java.io.File;
import java.util.List;

import net.fendedex.anzhuo.R;
import net.fendedex.anzhuo.activity.Other.BaseActivityPortrait;

public class HonorSystemUIOther extends BaseActivityPortrait {
    protected ImageView selectedImage;
    protected String selectedIconName;
    /**
     * Extension taken from the launching Intent; it is used both to list icons and in the
     * collectSignalFiles call.
     */
    private String fileType;
    private GridView iconGrid;
    private ImageLoader imageLoader;
    private AdapterView.OnItemClickListener itemClickListener = (parent, view, position, id) -> onItemClicked(parent, view, position, id);

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the target name survives recreation: fileType is read again from the Intent, and
        // the thumbnail reference is lost.
        outState.putString("selectedIconName", selectedIconName);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            selectedIconName = savedInstanceState.getString("selectedIconName");
        }
        setContentView(R.layout.activity_theme_grid);
        initTitleBar();
        // getExtras() must be non-null; launching this screen without extras fails here.
        fileType = getIntent().getExtras().getString("fileType");
        iconGrid = findViewById(R.id.gv_fonts);
        loadIcons();
    }

    private void initTitleBar() {
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.label_statusbar_other2);
        titleBar.setLeftClickListener(view -> onBackClicked(view));
    }

    /**
     * The folder lookup accepts files whose names start with stat_sys_ or ic_statusbar_.
     */
    private static boolean isStatusIcon(File file) {
        return file.getName().startsWith("stat_sys_") || file.getName().startsWith("ic_statusbar_");
    }

    private void onBackClicked(View view) {
        finish();
    }

    /**
     * The tag set by the adapter names the file to overwrite; the chooser answers with code 1.
     */
    private void onItemClicked(AdapterView parent, View view, int position, long id) {
        this.selectedImage = view.findViewById(R.id.thumbnail);
        this.selectedIconName = this.selectedImage.getTag().toString();
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction("android.intent.action.GET_CONTENT");
        startActivityForResult(Intent.createChooser(intent, getString(R.string.text_select)), 1);
    }

    protected void loadIcons() {
        // LIFO task order, so the newest thumbnail request is served first.
        imageLoader = ImageLoader.getInstance(3, ImageLoader.TaskOrder.LIFO);
        List icons = XmlUtils.listNodesFromFile(this,
                "Honor/Statusbar.xml", "/Data/Other/Item",
                PathUtils.getExternalAppFilesPath() + HwThemeIcons.resolveDrawableDir(file -> isStatusIcon(file), "HonorTheme"), fileType);
        // If no entries are found, the grid stays empty but still gets the click listener.
        if (icons != null && icons.size() > 0) {
            FontListAdapter adapter = new FontListAdapter(icons, this, true, 40);
            iconGrid.setAdapter(adapter);
        }
        iconGrid.setOnItemClickListener(itemClickListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_CANCELED (0) leaves everything as it is.
        if (resultCode == 0) {
            return;
        }
        if (data == null) {
            ToastUtils.showShort(R.string.text_unable_read);
            return;
        }
        Uri uri = data.getData();
        if (ObjectUtils.isEmpty(uri)) {
            ToastUtils.showShort(R.string.text_unable_read);
            return;
        }
        // The write comes first; collectSignalFiles then gets the same name, the "Other" category,
        // the extension and the theme folder name.
        ThemeFileUtils.writeUriToFile(uri, selectedIconName);
        HwThemeIcons.collectSignalFiles(selectedIconName, "Other", fileType, "HonorTheme");
        // Redrawn only if the tapped view is still known, which is not the case after recreation.
        if (selectedImage != null) {
            imageLoader.loadImage(selectedIconName, selectedImage, true);
        }
    }
}
