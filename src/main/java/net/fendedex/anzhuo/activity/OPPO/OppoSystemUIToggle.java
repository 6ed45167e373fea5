/*
 * Shows in a grid the icons listed under /Data/Active/Item of OPPO/Controls.xml, resolved as .png
 * files in the systemui drawable-xxhdpi folder of the external app files directory. Tapping an
 * icon records its thumbnail and the path from its tag, then opens the image chooser. The chosen
 * image is first written to fendeDex/temp.png. OppoIconHelper.copyActiveIcon then takes that temp
 * file and the recorded path, and the thumbnail is reloaded. Only selectedPath survives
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
import app.theme.OppoIconHelper;
import app.theme.ThemeFileUtils;
import app.theme.XmlUtils;

import net.fendedex.anzhuo.R;
import net.fendedex.anzhuo.activity.Other.BaseActivityPortrait;

public class OppoSystemUIToggle extends BaseActivityPortrait {

    private GridView gridView;
    protected ImageView selectedImage;
    protected String selectedPath;
    private ImageLoader executor;

    /* ===================== UI ===================== */

    private void setupTitleBar() {
        TitleBar bar = findViewById(R.id.title_bar);
        bar.setTitle(R.string.list_settings);
        bar.setLeftClickListener(this::onBackClicked);
    }

    private void onBackClicked(View view) {
        finish();
    }

    /* ===================== Grid items ===================== */

    private final AdapterView.OnItemClickListener itemClickListener =
            this::onItemClicked;

    /**
     * Keeps the tapped thumbnail and treats its tag as the target path; both are read when the
     * chooser returns.
     */
    private void onItemClicked(AdapterView<?> parent, View view, int position, long id) {
        selectedImage = view.findViewById(R.id.thumbnail);
        Object path = selectedImage.getTag();

        selectedPath = path.toString();
        // An empty tag path stops here with a failure toast and opens no chooser.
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
        // The loader created here is the one onActivityResult uses to redraw the tapped thumbnail.
        executor = ImageLoader.getInstance(3, ImageLoader.TaskOrder.LIFO);

        String assetDir = PathUtils.getExternalAppFilesPath()
                + "/fendeDex/OppoTheme/com.android.systemui/res/drawable-xxhdpi";

        List list = XmlUtils.listNodesFromFile(
                this,
                "OPPO/Controls.xml",
                "/Data/Active/Item",
                assetDir,
                ".png"
        );

        // A null or empty list leaves the grid without an adapter; the listener is attached
        // anyway.
        if (ObjectUtils.isNotEmpty(list)) {
            FontListAdapter adapter = new FontListAdapter(list, this, true, 80);
            gridView.setAdapter(adapter);
        }

        gridView.setOnItemClickListener(itemClickListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // There is no request-code check, so any non-cancelled result is treated as the chooser's.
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

        // The image goes to one fixed temp file first, so each pick overwrites the previous temp
        // copy before copyActiveIcon reads it.
        String tempPath = PathUtils.getExternalAppFilesPath() + "/fendeDex/temp.png";
        ThemeFileUtils.writeUriToFile(uri, tempPath);
        OppoIconHelper.copyActiveIcon(this, tempPath, selectedPath);

        // selectedImage is not restored after recreation. In that case the files are still handled
        // but the thumbnail is not reloaded.
        if (selectedImage != null) {
            executor.loadImage(selectedPath, selectedImage, true);
        }
    }

    /* ===================== Lifecycle ===================== */

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the key that onCreate reads back.
        outState.putString("selectedPath", selectedPath);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            selectedPath = savedInstanceState.getString("selectedPath");
        }
        setContentView(R.layout.activity_list);

        setupTitleBar();
        // Must come before loadItems, which sets the adapter and the listener on the grid.
        gridView = findViewById(R.id.list_view);
        loadItems();
    }
}
