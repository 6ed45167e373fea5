/*
 * Shows the toggle icons listed under /Data/Toggle3/Item in VIVO/Toggle.xml as a grid and lets the
 * user replace any one with a picked image. Tapping a cell remembers its thumbnail view and the
 * path stored in its tag, then opens the system image chooser. When a picture comes back it is
 * copied to a temp file, IconThemeWriter.applyToggleIcons writes it for the remembered path, and
 * the cell is reloaded through the shared ImageLoader. The selected path is saved in the instance
 * state so a recreated activity can still apply a result.
 */
package net.fendedex.anzhuo.activity.VIVO;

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

import java.util.List;

import app.theme.IconThemeWriter;
import app.theme.ImageLoader;
import app.theme.ThemeFileUtils;
import app.theme.XmlUtils;

import net.fendedex.anzhuo.R;
import net.fendedex.anzhuo.activity.Other.BaseActivityPortrait;

public class ItzSystemUIToggle extends BaseActivityPortrait {

    private GridView gridView;

    /**
     * Set on each tap and not restored after recreation, so it can be null when a result arrives.
     */
    protected ImageView selectedImage;

    /**
     * The target icon path, taken from the tapped thumbnail's tag and kept in the saved state.
     */
    protected String selectedPath;

    private ImageLoader imageLoader;

    private AdapterView.OnItemClickListener itemClickListener = this::onItemClicked;

    private void setupTitleBar() {
        TitleBar titleBar = findViewById(R.id.theme_settings);
        titleBar.setTitle(getString(R.string.notification_switch_icon));
        titleBar.setLeftClickListener(this::onBackClicked);
    }

    private void onBackClicked(View v) {
        finish();
    }

    private void onItemClicked(AdapterView parent, View view, int position, long id) {
        ImageView img = view.findViewById(R.id.thumbnail);
        this.selectedImage = img;
        // The thumbnail's tag must be non-null; its string form becomes the path the picked image
        // is written to.
        this.selectedPath = img.getTag().toString();
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, getString(R.string.choose_picture)), 1);
    }

    protected void loadImageGrid() {
        imageLoader = ImageLoader.getInstance(3, ImageLoader.TaskOrder.LIFO);
        String filePath = "VIVO/Toggle.xml";
        String param = "/Data/Toggle3/Item";
        // Unlike the tabbed VIVO screens, the theme path here is made absolute under the external
        // app files directory.
        String themePath = PathUtils.getExternalAppFilesPath() + "/fendeDex/ItzTheme/com.android.systemui";
        List imageFiles = XmlUtils.listNodesFromFile(this, filePath, param, themePath, ".png");
        // With a null or empty list no adapter is set and the grid stays empty, but the click
        // listener is still attached.
        if (imageFiles != null && imageFiles.size() > 0) {
            FontListAdapter adapter = new FontListAdapter(imageFiles, this,Boolean.TRUE,80);
            gridView.setAdapter(adapter);
        }
        gridView.setOnItemClickListener(itemClickListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 0 is Activity.RESULT_CANCELED, so a dismissed chooser returns without a
        // toast.
        if (resultCode == 0) {
            return;
        } else if (data == null) {
            ToastUtils.showShort(R.string.open_picture_error);
            return;
        }
        Uri uri = data.getData();
        if (ObjectUtils.isEmpty(uri)) {
            ToastUtils.showShort(R.string.open_picture_error);
            return;
        }
        // Copy the picked image to a temp file, write it over the selected icon, then reload the cell
        String tempPath = PathUtils.getExternalAppFilesPath() + "/fendeDex/temp.png";
        ThemeFileUtils.writeUriToFile(uri, tempPath);
        IconThemeWriter.applyToggleIcons(this, tempPath, this.selectedPath);
        // After recreation only the path is restored, so the write still happens but the cell
        // reload is skipped.
        if (selectedImage != null) {
            imageLoader.loadImage(selectedPath, selectedImage,Boolean.TRUE);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("selectedPath", selectedPath);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the target path before the grid is rebuilt so a result delivered to the new
        // instance still has somewhere to go.
        if (savedInstanceState != null) {
            selectedPath = savedInstanceState.getString("selectedPath");
        }
        setContentView(R.layout.status_bar);
        setupTitleBar();
        gridView = findViewById(R.id.image_chooser);
        loadImageGrid();
    }

}
