/*
 * Shows an image file in a zoomable photo view inside a full-width dialog, with the image's pixel
 * size, and lets the user replace it. The path comes from the "filePath" argument in onCreate.
 * onViewCreated binds the views and loads the preview. The replace button opens a system image
 * picker under request code 111. onActivityResult then writes the picked content over the same
 * path, hands that path to the listener and closes the dialog.
 */
package app.dialog.preview;

import android.app.DialogFragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import helper.ToastHelper;
import listener.FileUpdateListener;
import app.theme.ThemeFileUtils;
import net.fendedex.anzhuo.R;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.xuexiang.xui.widget.imageview.photoview.PhotoView;

public class ImagePreviewDialog extends DialogFragment implements View.OnClickListener {

    private PhotoView photoView;
    private TextView sizeText;

    private String filePath;
    private FileUpdateListener listener;

    /**
     * Needs filePath from onCreate and the views from onViewCreated. On an empty or missing path
     * it only shows a toast, so the photo view and size text stay blank.
     */
    private void loadPreview(){
        // 验证提供的图片文件是否存在
        if (StringUtils.isEmpty(filePath) || !FileUtils.isFileExists(filePath)) {
            ToastHelper.show("图片路径错误!");
        } else {
            // Integer.MIN_VALUE is Glide's original-size marker, so the image is decoded at full
            // size. Memory and disk caches are both skipped, so each load reads the file as it is
            // now, even after it was rewritten at the same path.
            Glide.with(this).load(filePath).dontAnimate()
                    .override(Integer.MIN_VALUE, Integer.MIN_VALUE)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(photoView);
            // 读取图片原始大小
            int[] size = ImageUtils.getSize(filePath);
            // size holds width then height, read from the file itself, so zooming does not change
            // it; a 1080 by 1920 image shows "尺寸：1080x1920".
            sizeText.setText("尺寸：" + size[0] + "x" + size[1]);
        }
    }

    /**
     * Must be set before the user finishes picking a replacement, because onActivityResult calls
     * the listener directly.
     */
    public void setListener(FileUpdateListener listener){
        this.listener = listener;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 0 is Activity.RESULT_CANCELED, so a cancelled picker does nothing; any other result code
        // goes on.
        if (resultCode != 0) {
            switch (requestCode) {
                // Same request code that onClick passes to startActivityForResult.
                case 111:
                    if (ObjectUtils.isEmpty(data)) {
                        ToastUtils.showShort(R.string.parse_url_error);
                    } else {
                        Uri uri = data.getData();
                        if (ObjectUtils.isEmpty(uri)) {
                            ToastUtils.showShort(R.string.parse_url_error);
                        } else {
                            // 将图片写入原来路径 然后把地址传递回去
                            ThemeFileUtils.writeUriToFile(uri, filePath);
                            // Called only after the new content has been written, so the listener
                            // sees the updated file under the unchanged path.
                            listener.onFileUpdated(filePath);
                            this.dismiss();
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.button_cancel) {
            // 取消按钮 直接关闭界面
            this.dismiss();
        } else if (view.getId() == R.id.button_replace) {
            // 替换按钮 调用系统文件选择界面 由onActivityResult接受事件
            Intent intent = new Intent();
            // 过滤文件格式
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            // Started from the fragment, so the result is delivered to this fragment's
            // onActivityResult.
            startActivityForResult(Intent.createChooser(intent, getString(R.string.select_pic)), 111);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, filePath stays null and loadPreview later shows the path error toast.
        Bundle bundle = getArguments();
        if (bundle != null){
            // 获取默认图片地址
            filePath = bundle.getString("filePath");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_import_preview, container, false);
    }

    @Override
    public void onStart() {
        // 拉伸界面宽度到最大
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // Set in onStart because by then the dialog and its window exist; the width takes the full
        // parent width.
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setAttributes(params);
        super.onStart();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // 初始化界面
        photoView = view.findViewById(R.id.photo);
        sizeText = view.findViewById(R.id.size_text);
        Button cancelBtn = view.findViewById(R.id.button_cancel);
        Button replaceBtn = view.findViewById(R.id.button_replace);
        cancelBtn.setOnClickListener(this);
        replaceBtn.setOnClickListener(this);

        // 初始化并加载预览图片
        loadPreview();
    }
}
