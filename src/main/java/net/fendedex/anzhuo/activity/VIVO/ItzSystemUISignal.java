/*
 * Shows signal icon entries from VIVO/Statusbar.xml on two tabbed pages, colorful and white, and
 * lets the user change the shared SignalAll entries from a title bar action. That action opens a
 * small choice list: the first item starts the system image chooser, whose result is handed to
 * ThemeFileUtils.pushUriToListed; the second asks for confirmation and then calls
 * ThemeFileUtils.deleteQueriedFiles. Both paths finish by notifying pagerAdapter, so the pager
 * must be built in onCreate before any result or confirmation arrives. The file name, data path
 * and theme path fields are shared by the upload and delete calls.
 */
package net.fendedex.anzhuo.activity.VIVO;

import helper.DensityUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xui.widget.tabbar.TabSegment;

import java.util.ArrayList;

import app.theme.ThemeFileUtils;

import net.fendedex.anzhuo.R;
import net.fendedex.anzhuo.activity.Other.BaseActivityPortrait;
import net.fendedex.anzhuo.adapter.ViewPagerAdapter;
import net.fendedex.anzhuo.fragment.StatusbarIcon;

import popup.ChoiceDialog;

public class ItzSystemUISignal extends BaseActivityPortrait {

    // region Fields
    private ViewPager viewPager;

    private TabSegment tabSegment;

    private ChoiceDialog iconPicker;

    private ViewPagerAdapter pagerAdapter;

    private final String statusbarFile = "VIVO/Statusbar.xml";

    /**
     * Upload and delete act on this SignalAll path, not on the SignalColor and SignalWhite paths
     * that the two pages display.
     */
    private final String dataPath = "/Data/SignalAll/Item";

    private final String themePath = "/fendeDex/ItzTheme/com.android.systemui";
    // endregion

    // region Lifecycle
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_item);
        tabSegment = findViewById(R.id.viewpager_tab);
        viewPager = findViewById(R.id.viewpager2);
        // The picker is built first so it already exists when the title bar action added in
        // setupTitleBar is tapped.
        initIconPicker();
        setupTitleBar();
        setupTabs();
        setupViewPager();
    }
    // endregion

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 0 is Activity.RESULT_CANCELED, so a dismissed chooser ends here without
        // any toast.
        if (resultCode == 0) {
            return;
        } else if (requestCode != 1) {
            return;
        }
        // A successful result with no Intent or no data Uri gets the open_picture_error toast
        // instead of a file write.
        if (ObjectUtils.isEmpty(data)) {
            ToastUtils.showShort(R.string.open_picture_error);
            return;
        }
        Uri uri = data.getData();
        if (ObjectUtils.isEmpty(uri)) {
            ToastUtils.showShort(R.string.open_picture_error);
            return;
        }
        // The picked Uri is passed with the shared file, data path, theme path and the .png
        // extension, then the adapter is notified so the pages reflect the change.
        ThemeFileUtils.pushUriToListed(this, statusbarFile, dataPath, uri, ".png", themePath);
        pagerAdapter.notifyDataSetChanged();
    }

    // region UI Setup
    private void setupViewPager() {
        // Index 0 is the colorful page and index 1 the white page, matching the tab order set in
        // setupTabs; only the colorful page receives the recover-all string.
        ArrayList fragments = new ArrayList<>();
        fragments.add(StatusbarIcon.newInstance(statusbarFile, "/Data/SignalColor/Item", themePath, "SignalColor", getString(R.string.recover_all_colorful_icons), null));
        fragments.add(StatusbarIcon.newInstance(statusbarFile, "/Data/SignalWhite/Item", themePath, "SignalWhite", null, null));
        pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        tabSegment.setupWithViewPager(viewPager, false);
    }

    private void setupTabs() {
        tabSegment.addTab(new TabSegment.Tab(getString(R.string.colorful_icon)));
        tabSegment.addTab(new TabSegment.Tab(getString(R.string.white_icon)));
        tabSegment.setHasIndicator(true);
        tabSegment.setIndicatorPosition(true);
        tabSegment.setIndicatorWidthAdjustContent(false);
        tabSegment.setMode(TabSegment.MODE_FIXED);
    }

    private void setupTitleBar() {
        TitleBar titleBar = findViewById(R.id.theme_settings);
        titleBar.setTitle(getString(R.string.notification_signal));
        titleBar.setLeftClickListener(this::onBackClicked);
        // The add-photo action shows the choice list anchored to the tapped view.
        titleBar.addAction(new TitleBar.ImageAction(R.drawable.durban__ic_add_photo) {
            @Override
            public void performAction(View v) {
                iconPicker.show(v);
            }
        });
    }
    // endregion

    // region Interactions
    private void onBackClicked(View v) {
        finish();
    }

    private void initIconPicker() {
        String[] iconList = getResources().getStringArray(R.array.statusbar_icon_custom_choice);
        this.iconPicker = new ChoiceDialog(this, iconList)
                .create(DensityUtils.dpToPx(this, 170f), (dialog, view, position) -> {
                    switch (position) {
                        case 0:
                            ItzSystemUISignal.this.openImagePicker();
                            break;
                        case 1:
                            ItzSystemUISignal.this.showChoiceDialog();
                            break;
                    }
                })
                .setHasDivider(true);
    }

    private void showChoiceDialog() {
        // Confirming runs applyDefaultIcon; declining only dismisses the dialog and changes no
        // files.
        new MaterialDialog.Builder(this)
                .title(getString(R.string.notice))
                .content(getString(R.string.apply_plugin_defaults))
                .positiveText(R.string.sync_sure)
                .negativeText(R.string.sync_deny)
                .onNegative(ItzSystemUISignal::dismissDialog)
                .onPositive(this::applyDefaultIcon)
                .show();
    }
    // endregion

    // region Dialog Helpers
    private void openImagePicker() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // Request code 1 is the one onActivityResult checks for.
        startActivityForResult(Intent.createChooser(intent, getString(R.string.choose_picture)), 1);
    }

    private static void dismissDialog(MaterialDialog dialog, DialogAction which) {
        dialog.dismiss();
    }

    private void applyDefaultIcon(MaterialDialog dialog, DialogAction which) {
        // Deletes with the same file, data path, theme path and .png extension used for uploads,
        // then notifies the adapter before closing the dialog.
        ThemeFileUtils.deleteQueriedFiles(this, statusbarFile, dataPath, themePath, ".png");
        pagerAdapter.notifyDataSetChanged();
        dialog.dismiss();
    }
    // endregion
}
