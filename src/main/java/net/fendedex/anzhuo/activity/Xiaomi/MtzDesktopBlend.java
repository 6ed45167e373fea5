/*
 * Lets the user pick PNG images, copies them into the theme's drawable-xxhdpi folder as 0.png,
 * 1.png and so on, stores their names in the transform config, and shows them in a grid. On
 * create, loadConfig sets the config path and icon folder and, when the config file exists and
 * holds a non-empty blend value, fills the grid from it. The title bar action starts a
 * multi-select picker whose result comes back through onActivityResult with request code 10 and
 * ends in exportIcons. exportIcons and showIconList rely on loadConfig having set both paths
 * first.
 */
package net.fendedex.anzhuo.activity.Xiaomi;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import picker.FileFilter2;
import picker.FileKind;
import picker.FilePicker;
import picker.FilePickerConfig;
import picker.ImageSelectCallback;
import picker.MediaItem;
import picker.PickFilter;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.xuexiang.xui.widget.actionbar.TitleBar;

import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

import ui.list.FontListAdapter;
import app.theme.MiuiIconThemeWriter;
import app.theme.ThemeFileUtils;
import model.AppIconEntry;

import net.fendedex.anzhuo.R;
import net.fendedex.anzhuo.activity.Other.BaseActivityPortrait;

public class MtzDesktopBlend extends BaseActivityPortrait {

    /**
     * Both paths are set only in loadConfig during onCreate and are read by exportIcons and
     * showIconList; they stay null until then.
     */
    private String configPath;    private String iconDir;


    private GridView gridView;


    /**
     * Kept in a field so onActivityResult can hand the picker its result; it stays null until the
     * first pick.
     */
    private FilePicker picker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_icon_blend);

        initTitleBar();
        gridView = findViewById(R.id.iconImages);
        loadConfig();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 10 is forwarded, the code set in pickImages; the null check covers a
        // result arriving when no picker has been built.
        if (requestCode == 10 && picker != null) {
            picker.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void initTitleBar() {
        TitleBar mTitleBar = findViewById(R.id.titlebar);
        mTitleBar.setTitle(getString(R.string.icon_edit_title));
        mTitleBar.setLeftClickListener(this::onBackClick);
        mTitleBar.addAction(new TitleBar.TextAction(getString(R.string.theme_pick_icons)) {
            @Override
            public void performAction(View v) {
                pickImages();
            }
        });
    }

    private void onBackClick(View v) {
        MtzDesktopBlend.this.finish();
    }

    private void pickImages() {
        FilePickerConfig config = new FilePickerConfig();
        config.setFileType(FileKind.IMAGE);
        // The config filter lets through any non-null URI, while the builder's own filter below
        // keeps only items of kind IMAGE.
        config.setFilter(new PickFilter() {
            @Override
            public boolean accept(FileFilter2 fileKind, Uri fileUri) {
                return fileUri != null;
            }
        });
        picker = FilePicker.Companion.with(this)
                .setRequestCode(10)
                .allowMultiple()
                .mimeType("image/png" )
                .applyOptions(new FilePickerConfig[]{config})
                .filter((kind, uri) -> kind == FileKind.IMAGE)
                .callback(new ImageSelectCallback() {
                    @Override
                    public void onSelected(List<MediaItem> items) {
                        if (items != null && !items.isEmpty()) {
                            exportIcons(items);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        ToastUtils.showLong(throwable.getMessage());
                    }
                })
                .start();
    }

    // Copies the picked images as numbered PNGs and stores their names, '|'-separated, in the transform config.
    private void exportIcons(List<MediaItem> items) {
        // The transform config is patched with the same config path and icon folder before any
        // image is copied and before the new value is written into it.
        MiuiIconThemeWriter.patchTransformConfig(configPath, iconDir);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < items.size(); i++) {
            // Names come from list position, not the source file name, so each export overwrites
            // 0.png, 1.png and so on; files with higher numbers from an earlier, longer export
            // stay on disk but drop out of the stored list.
            String path = iconDir + "/" + i + ".png";
            ThemeFileUtils.writeUriToFile(items.get(i).getUri(), path);
            sb.append(i).append(".png");
            // The separator is skipped after the last item, so three picks give
            // "0.png|1.png|2.png".
            if (i < items.size() - 1) {
                sb.append("|");
            }
        }
        String text = sb.toString();
        // The grid is refreshed from the same string before it is written to the config.
        showIconList(text);
        MiuiIconThemeWriter.writeBlendImageValue(configPath, text);
    }

    private final FileFilter pngFilter = file -> {
        String fileName = file.getName();
        return fileName.endsWith(".png");
    };
    protected void showIconList(String iconscale) {
        // An empty string holds no name and is not shown; a string with no '|' holds a single
        // name and is shown as one entry.
        if (!StringUtils.isEmpty(iconscale)) {
            List<AppIconEntry> result = new ArrayList<>();
            // The bracket class makes the pipe a literal, since a bare "|" in a regex is
            // alternation; "0.png|1.png" splits into two entries whose paths are iconDir/0.png and
            // iconDir/1.png.
            String[] icons = iconscale.split("[|]");
            for (String name : icons) {
                AppIconEntry info = new AppIconEntry();
                info.setName(name);
                info.setTitle(name);
                info.setIconPath(iconDir + "/" + name);
                result.add(info);
            }
            // A new adapter replaces any previous one on each call, so the grid shows only the
            // latest list.
            FontListAdapter gridAdapter = new FontListAdapter(result, this, true,80);
            gridAdapter.notifyDataSetChanged();
            gridView.setAdapter(gridAdapter);
        }
    }

    protected void loadConfig() {
        String rootDir = PathUtils.getExternalAppFilesPath();
        iconDir = rootDir + "/fendeDex/MtzTheme/icons/res/drawable-xxhdpi";
        configPath = rootDir + "/fendeDex/MtzTheme/icons/transform_config.xml";
        // With no config file the grid stays empty until images are picked.
        if (FileUtils.isFileExists(configPath)) {
            String iconscale = MiuiIconThemeWriter.readBlendImageValue(configPath);
            if (StringUtils.isEmpty(iconscale)) {
                return;
            }
            showIconList(iconscale);
        }
    }
}
