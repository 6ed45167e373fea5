/*
 * Shows a donation screen with a fixed list of supporters and a QR image kept in the app's
 * internal files folder. On create, loadQrCode uses the stored image if it exists. Otherwise, when
 * the internet permission is granted and a network is connected, it downloads the image to that
 * same path, and the callback's onComplete checks and shows it. Every display goes through
 * showQrCodeIfValid, which shows the image only when the file's MD5 matches a fixed value.
 * qrImageView must be bound before loadQrCode because the stored-file path displays the image at
 * once.
 */
package net.fendedex.anzhuo.activity.Other;

import helper.ServerHelper;
import helper.ToastHelper;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xui.widget.grouplist.XUIGroupListView;

import net.fendedex.anzhuo.R;

import theme.DownloadResult;
import theme.DownloadSubscriber;
import theme.ImageDownloader;

public class Donate extends BaseActivityPortrait {

    /**
     * Must name the same folder and file that downloadQrCode passes to the downloader, since the
     * check and the decode both read this path.
     */
    private final String qrFilePath = PathUtils.getInternalAppFilesPath() + "/weixin.jpg";

    /**
     * Completion is the only point that shows the downloaded image; an error shows a toast and
     * leaves the image view untouched.
     */
    private final DownloadSubscriber downloadCallback = new DownloadSubscriber() {

        @Override
        public void onResult(DownloadResult value) {
            super.onResult(value);
        }

        @Override
        public void onComplete() {
            super.onComplete();
            showQrCodeIfValid();
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            ToastHelper.showError("读取二维码失败");
        }
    };

    private ImageView qrImageView;

    /**
     * Saves into the internal files folder as weixin.jpg, matching qrFilePath; results arrive
     * through downloadCallback.
     */
    private void downloadQrCode() {
        String filePath = PathUtils.getInternalAppFilesPath();

        ImageDownloader.instance().download(
                ServerHelper.url("https://images.example/weixin.jpg"),
                filePath,
                "weixin.jpg",
                downloadCallback
        );
    }

    /**
     * A file that already exists is not downloaded again here. If it fails the MD5 check, only the
     * failure toast appears.
     */
    private void loadQrCode() {
        if (!FileUtils.isFileExists(qrFilePath)) {
            if (canDownloadOverNetwork()) {
                downloadQrCode();
            } else {
                ToastHelper.showError("无网络连接权限");
            }
        } else {
            showQrCodeIfValid();
        }
    }

    /**
     * Returns false when the INTERNET permission is not granted or no network is connected, and
     * true otherwise.
     */
    private Boolean canDownloadOverNetwork() {
        if (!PermissionUtils.isGranted(Manifest.permission.INTERNET)) {
            return false;
        }
        boolean connected = NetworkUtils.isConnected();
        if (!connected) {
            return false;
        }
        return connected;
    }

    private void setupDonorList() {
        TitleBar titleBar = this.findViewById(R.id.TitleBar);
        titleBar.setLeftClickListener(this::onBackClick);

        XUIGroupListView groupListView = findViewById(R.id.XUIGroupListView);
        // Rows are added with no click handler and appear in the order listed.
        XUIGroupListView.newSection(this)
                .addItemView(groupListView.createItemView("D*n - 20.00元 2024-04-21"), null)
                .addItemView(groupListView.createItemView("*甲 - 10.00元 2024-05-07"), null)
                .addItemView(groupListView.createItemView("* - 10.00元 2024-06-30"), null)
                .addItemView(groupListView.createItemView("*_ - 10.00元 2024-09-03"), null)
                .addItemView(groupListView.createItemView("x*x - 9.99元 2024-03-10"), null)
                .addItemView(groupListView.createItemView("*乙 - 9.88元 2024-03-23"), null)
                .addItemView(groupListView.createItemView("K*. - 8.88元 2024-04-13"), null)
                .addItemView(groupListView.createItemView("* - 8.88元 2024-04-23"), null)
                .addItemView(groupListView.createItemView("*丙 - 8.88元 2024-07-23"), null)
                .addItemView(groupListView.createItemView("*丁 - 8.88元 2024-08-04"), null)
                .addItemView(groupListView.createItemView("*戊 - 8.80元 2024-07-07"), null)
                .addItemView(groupListView.createItemView("*己 - 6.66元 2024-04-04"), null)
                .addItemView(groupListView.createItemView("B*7 - 6.66元 2024-04-21"), null)
                .addItemView(groupListView.createItemView("*庚 - 5.00元 2024-11-15"), null)
                .addItemView(groupListView.createItemView("辛*q - 5.00元 2024-07-13"), null)
                .addItemView(groupListView.createItemView("某*x - 2.00元 2024-09-15"), null)
                .addItemView(groupListView.createItemView("*壬 - 2.00元 2024-07-14"), null)
                .addItemView(groupListView.createItemView("*K - 1.00元 2024-10-06"), null)
                .addItemView(groupListView.createItemView("癸*m - 1.00元 2024-10-03"), null)
                .addTo(groupListView);
    }

    private void onBackClick(View v) {
        finish();
    }

    // 校验二维码文件完整性后再显示
    private void showQrCodeIfValid() {
        // The bitmap is decoded and the view made visible only on an MD5 match, so a partial or
        // altered file is not displayed.
        if (FileUtils.getFileMD5ToString(qrFilePath).equals("E9DDF060012C17860196D3A94C13EAB1")) {
            Bitmap b = BitmapFactory.decodeFile(qrFilePath);
            qrImageView.setVisibility(View.VISIBLE);
            qrImageView.setImageBitmap(b);
        } else {
            ToastHelper.showErrorRes(R.string.failure);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_donate);
        setupDonorList();

        qrImageView = findViewById(R.id.QRImageView);
        loadQrCode();
    }


}
