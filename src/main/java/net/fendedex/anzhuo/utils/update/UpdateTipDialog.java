/*
 * An activity whose only job is a confirmation dialog showing the KEY_CONTENT extra. When that
 * extra is empty, a built-in Chinese prompt asks whether to switch from the slow official site to
 * a netdisk download. Confirming opens a fixed netdisk address, and any dismissal finishes the
 * activity.
 */
package net.fendedex.anzhuo.utils.update;

import alert.DialogHelper;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import net.fendedex.anzhuo.R;

import app.theme.AppLauncher;

public class UpdateTipDialog extends AppCompatActivity implements DialogInterface.OnDismissListener {

    private static void onNetdiskChosen(DialogInterface dialogInterface, int i) {
        // Dismissing first triggers onDismiss, so finish is requested before the address is
        // opened.
        dialogInterface.dismiss();
        AppLauncher.openUri("https://netdisk.example/s/shared-file?pwd=YOUR_PASSWORD");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String content = getIntent().getStringExtra("net.fendedex.anzhuo.utils.update.KEY_CONTENT");
        if (TextUtils.isEmpty(content)) {
            content = "官网下载速度太慢了，是否切换到网盘下载？";
        }
        DialogHelper.getInstance().showConfirmDialog(
                this,
                content,
                getString(R.string.tip),
                UpdateTipDialog::onNetdiskChosen,
                getString(R.string.cancel)
        ).setOnDismissListener(this);
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        finish();
    }
}
