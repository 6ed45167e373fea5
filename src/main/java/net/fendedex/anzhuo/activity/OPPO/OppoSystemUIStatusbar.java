/*
 * Lists in a grid the icons named under /Data/ColorOS12/Item of OPPO/Statusbar.xml, resolved as
 * .png files in the assets drawable-xxhdpi folder of the external app files directory. Tapping an
 * item takes the target path from its thumbnail's tag and opens the system image chooser. The
 * chosen image is written to that path and the thumbnail is reloaded. selectedPath and
 * selectedImage carry the choice from the tap to the result. Only selectedPath survives
 * recreation, through the saved instance state.
 */
package net.fendedex.anzhuo.activity.OPPO;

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

import app.theme.ImageLoader;
import app.theme.ThemeFileUtils;
import app.theme.XmlUtils;

import net.fendedex.anzhuo.R;
import net.fendedex.anzhuo.activity.Other.BaseActivityPortrait;

public class OppoSystemUIStatusbar extends BaseActivityPortrait {

    private GridView gridView;
    /**
     * Set on each tap and read in onActivityResult. The image view is not saved, so after
     * recreation it is null and only the file write happens.
     */
    protected ImageView selectedImage;
    protected String selectedPath;
    private ImageLoader executor;

    /* ===================== UI ===================== */

    private void setupTitleBar() {
        TitleBar bar = findViewById(R.id.title_bar);
        bar.setTitle(R.string.other);
        bar.setLeftClickListener(this::onBackClicked);
    }

    private void onBackClicked(View view) {
        finish();
    }

    /* ===================== Grid items ===================== */

    private final AdapterView.OnItemClickListener itemClickListener =
            this::onItemClicked;

    private void onItemClicked(
            AdapterView<?> parent,
            View view,
            int position,
            long id
    ) {
        // The thumbnail's tag is taken as the file path the chosen image will be written to.
        selectedImage = view.findViewById(R.id.thumbnail);

        Object path = selectedImage.getTag();

        selectedPath = path.toString();
        // An empty path shows the failure toast and opens no chooser.
        if (StringUtils.isEmpty(selectedPath)) {
            ToastUtils.showShort(R.string.app_choose_file_failed);
            return;
        }

        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(
                Intent.createChooser(intent, getString(R.string.app_message_select_file)),
                1
        );
    }

    /* ===================== Load icons ===================== */

    protected void loadItems() {
        // The loader is created only here; onActivityResult uses it to redraw the tapped
        // thumbnail.
        executor = ImageLoader.getInstance(3, ImageLoader.TaskOrder.LIFO);

        String assetDir = PathUtils.getExternalAppFilesPath()
                + "/fendeDex/OppoTheme/assets/res/drawable-xxhdpi";

        List list = XmlUtils.listNodesFromFile(
                this,
                "OPPO/Statusbar.xml",
                "/Data/ColorOS12/Item",
                assetDir,
                ".png"
        );

        // With a null or empty list the grid gets no adapter, yet the click listener is still set.
        if (ObjectUtils.isNotEmpty(list)) {
            FontListAdapter adapter = new FontListAdapter(
                    list,
                    this,
                    true,
                    80
            );
            gridView.setAdapter(adapter);
        }

        gridView.setOnItemClickListener(itemClickListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every non-cancelled result is handled the same way, whatever its request code.
        if (resultCode == RESULT_CANCELED) return;
        if (ObjectUtils.isEmpty(data)) {
            ToastUtils.showShort(R.string.app_choose_file_failed);
            return;
        }

        Uri uri = data.getData();
        if (ObjectUtils.isEmpty(uri)) {
            ToastUtils.showShort(R.string.app_choose_file_failed);
            return;
        }

        // Written to selectedPath, which comes from the saved state after recreation.
        ThemeFileUtils.writeUriToFile(uri, selectedPath);

        if (selectedImage != null) {
            executor.loadImage(selectedPath, selectedImage, true);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read back in onCreate.
        outState.putString("selectedPath", selectedPath);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            selectedPath = savedInstanceState.getString("selectedPath");
        }
        setContentView(R.layout.activity_list);

        // gridView must be set before loadItems, which attaches the adapter and the listener to
        // it.
        gridView = findViewById(R.id.list_view);

        setupTitleBar();
        loadItems();
    }
}
