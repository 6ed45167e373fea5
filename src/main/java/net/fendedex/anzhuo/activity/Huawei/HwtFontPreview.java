/*
 * Lets the user replace font preview images shown in a grid. The grid is built from the items
 * listed under /Data/FontPreview/Item in Huawei/AppSys.xml, located with the app's HwtTheme
 * folder. Tapping a cell records the file path stored in its thumbnail's tag and opens an image
 * picker. The picked image is then written over that file and the thumbnail reloaded. A long press
 * deletes that file instead. selectedPath is the state shared across these steps, and it is kept
 * across activity recreation.
 */
package net.fendedex.anzhuo.activity.Huawei;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import app.theme.ImageLoader;
import app.theme.ThemeFileUtils;
import app.theme.XmlUtils;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.xuexiang.xui.widget.actionbar.TitleBar;

import ui.list.FontListAdapter;

import java.util.List;

import net.fendedex.anzhuo.R;
import net.fendedex.anzhuo.activity.Other.BaseActivityPortrait;

public class HwtFontPreview extends BaseActivityPortrait
{
    private GridView gridView;
   
    /**
     * Path read from the last touched thumbnail's tag; it is the target of both the picker write
     * and the long-press delete.
     */
    protected String selectedPath;
   
    /**
     * Thumbnail of the last touched cell; it is not saved in the bundle, so it is null after
     * recreation until the next tap.
     */
    protected ImageView previewImage;
   
    private ImageLoader imageLoader;
   
    private FontListAdapter adapter;
   
    /** For browsing images from the gallery */
    ActivityResultLauncher pickImageLauncher = registerForActivityResult(new ActivityResultContracts.GetContent(), new ActivityResultCallback<Uri>() {
            @Override
            public void onActivityResult(Uri result) {
                onImagePicked(result);
            }
        }
    );

    private final AdapterView.OnItemClickListener itemClickListener = (parent, view, position, id) -> onGridItemClick(parent, view, position, id);

    private final AdapterView.OnItemLongClickListener itemLongClickListener = (parent, view, position, id) -> onGridItemLongClick(parent, view, position, id);

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("selectedPath", selectedPath);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restoring the path lets a picker result that arrives after recreation still be
            // written to the file the user chose.
            selectedPath = savedInstanceState.getString("selectedPath");
        }
        setContentView(R.layout.activity_transparent_enlarge);
        initTitleBar();
        gridView = findViewById(R.id.gridView);
        loadFontList();
    }

    private void initTitleBar() {
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.setting_font_preview);
        titleBar.setLeftClickListener((v) -> onBackClicked(v));
    }

    /**
     * 返回键，点击小图标关闭
     * @param v view
     */
    private void onBackClicked(View v) { finish(); }

    private void onGridItemClick(AdapterView parent, View view, int position, long id) {
        previewImage = view.findViewById(R.id.thumbnail);
        // The tag holds the file path; a cell whose thumbnail has no tag would make toString throw
        // here.
        selectedPath = previewImage.getTag().toString();
        pickImageLauncher.launch("image/*");
    }

    private boolean onGridItemLongClick(AdapterView parent, View view, int position, long id) {
        previewImage = view.findViewById(R.id.thumbnail);
        selectedPath = previewImage.getTag().toString();

        // Only the file on disk is removed; the adapter's list is not changed, so
        // notifyDataSetChanged just redraws the cells.
        FileUtils.delete(selectedPath);
        adapter.notifyDataSetChanged();
        return true;
    }

    /**
     * 打开文件管理器后，选择了图片。
     * @param uri URI
     */
    private void onImagePicked(Uri uri) {
        // A null or empty URI, as when the picker is left without a choice, leaves the file
        // untouched.
        if (ObjectUtils.isEmpty(uri)) {
            ToastUtils.showShort(R.string.file_invalid);
            return;
        }

        ThemeFileUtils.writeUriToFile(uri, selectedPath);
        // After recreation previewImage is null, so the whole grid is refreshed instead of
        // reloading one thumbnail.
        if (previewImage != null) {
            imageLoader.loadImage(selectedPath, previewImage, true);
        } else if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 加载预览的preview图片
     */
    protected void loadFontList() {
        imageLoader = ImageLoader.getInstance(3, ImageLoader.TaskOrder.LIFO);
        String previewPath = PathUtils.getExternalAppFilesPath() + "/fendeDex/HwtTheme";
        List imagelist = XmlUtils.listSortedItems(this,"Huawei/AppSys.xml", "/Data/FontPreview/Item", previewPath);
        // With a null or empty list no adapter is set, but the listeners below are still attached
        // to the empty grid.
        if (imagelist != null && imagelist.size() > 0) {
            adapter = new FontListAdapter(imagelist, this, true, 120);
            gridView.setAdapter(adapter);
        }

        gridView.setOnItemClickListener(itemClickListener);
        gridView.setOnItemLongClickListener(itemLongClickListener);
    }
}
