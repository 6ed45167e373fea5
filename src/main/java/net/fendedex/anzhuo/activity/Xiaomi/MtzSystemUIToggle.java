/*
 * Builds the toggle grid from the Toggle items of the status bar XML, each thumbnail tagged with
 * its image path under the SystemUI folder of the external app files directory. A tap remembers
 * that thumbnail and path, then opens the image picker. The picked Uri is copied to
 * fendeDex/temp.png and passed with the remembered path to MiuiIconThemeWriter.toggleIconState,
 * and the thumbnail is then reloaded from that path. The path is kept in the saved state, so a
 * pick that returns to a recreated activity still writes its file.
 */
package net.fendedex.anzhuo.activity.Xiaomi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.PathUtils;
import com.xuexiang.xui.widget.actionbar.TitleBar;

import java.util.List;

import app.theme.ImageLoader;
import app.theme.MiuiIconThemeWriter;
import app.theme.ThemeFileUtils;
import app.theme.XmlUtils;
import ui.list.FontListAdapter;

import net.fendedex.anzhuo.R;
import net.fendedex.anzhuo.activity.Other.BaseActivityPortrait;

/**
 * The control centre toggles of a .mtz: a grid of Xiaomi/Statusbar.xml's Toggle items; a tapped
 * toggle takes a picked image for both its states (_on and _off, auto and manual, enable and
 * disable).
 */
public class MtzSystemUIToggle extends BaseActivityPortrait {
    /**
     * Thumbnail of the last tapped cell; it is not kept in the saved state, so it is null in a
     * recreated activity.
     */
    private ImageView selectedImage;
    private String selectedPath;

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
        setContentView(R.layout.activity_icon_blend);
        TitleBar titleBar = findViewById(R.id.titlebar);
        titleBar.setTitle(getString(R.string.activity_title_MtzToggle));
        titleBar.setLeftClickListener(v -> finish());
        GridView gridView = findViewById(R.id.iconImages);
        List items = XmlUtils.listNodesFromFile(this, MtzSystemUI.STATUSBAR, "/Data/Toggle/Item",
                PathUtils.getExternalAppFilesPath() + MtzSystemUI.SYSTEMUI, ".png");
        // With no items the grid gets no adapter and stays empty.
        if (ObjectUtils.isNotEmpty(items)) {
            gridView.setAdapter(new FontListAdapter(items, this, true, 80));
        }
        gridView.setOnItemClickListener(this::onItemClick);
    }

    private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectedImage = view.findViewById(R.id.thumbnail);
        // The thumbnail's tag holds the file path that the toggle image is written to and reloaded
        // from.
        selectedPath = selectedImage.getTag().toString();
        MtzSystemUI.pickImage(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A pick is applied only if it came under request code 1 and returned a Uri; a cancelled
        // pick leaves every file as it was.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null && data.getData() != null) {
            String tempPath = PathUtils.getExternalAppFilesPath() + "/fendeDex/temp.png";
            ThemeFileUtils.writeUriToFile(data.getData(), tempPath);
            MiuiIconThemeWriter.toggleIconState(tempPath, selectedPath);
            // Null after recreation: the file is still written, and only the thumbnail refresh is
            // skipped.
            if (selectedImage != null) {
                ImageLoader.getInstance(3, ImageLoader.TaskOrder.LIFO).loadImage(selectedPath, selectedImage, true);
            }
        }
    }
}
