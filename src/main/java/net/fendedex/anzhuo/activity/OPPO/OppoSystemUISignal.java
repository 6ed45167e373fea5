/*
 * Shows the signal icons of the OPPO theme as two pages, standard and dark, in a ViewPager under a
 * two-tab strip. Each page is a StatusbarIcon fragment built from OPPO/Statusbar.xml and the
 * systemui drawable-xxhdpi folder, with its own item path and name. The title bar's more action
 * opens a two-choice picker that works on the /Data/SignalAll/Item entries instead. The first
 * choice launches the system image chooser and hands its result to ThemeFileUtils.pushUriToListed.
 * The second asks for confirmation and then calls deleteQueriedFiles. Both paths end by notifying
 * the adapter kept in pagerAdapter.
 */
package net.fendedex.anzhuo.activity.OPPO;

import menu.ChoiceAdapter;
import menu.DialogCallback;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xui.widget.tabbar.TabSegment;

import java.util.ArrayList;
import java.util.List;

import app.theme.ThemeFileUtils;

import net.fendedex.anzhuo.R;
import net.fendedex.anzhuo.activity.Other.BaseActivityPortrait;
import net.fendedex.anzhuo.adapter.ViewPagerAdapter;
import net.fendedex.anzhuo.fragment.StatusbarIcon;

import popup.ChoiceDialog;

public class OppoSystemUISignal extends BaseActivityPortrait {

    /**
     * Set in setupPages and used by importAllIcons and onActivityResult to notify the pages after
     * a theme-file call; both are reached only after onCreate has run.
     */
    private ViewPagerAdapter pagerAdapter;
    private TabSegment tabSegment;
    private ViewPager viewPager;
    private ChoiceDialog picker;
    /**
     * Used only by the picker actions. The item path points at SignalAll while the pages read
     * SignalWhite and SignalBlack, so these actions are not tied to one page.
     */
    private final String configPath = "OPPO/Statusbar.xml";
    private final String itemDir = "/Data/SignalAll/Item";
    private final String iconDir = "/fendeDex/OppoTheme/com.android.systemui/res/drawable-xxhdpi";
    private DialogCallback[] choices;

    /**
     * Negative handler of the confirm dialog; it only closes the dialog, so no file call is made.
     */
    private static void dismissDialog(MaterialDialog dialog, DialogAction action) {
        dialog.dismiss();
    }

    private void onBackClicked(View v) {
        finish();
    }

    /**
     * Reached from picker choice 1. The text-only action runs only when the user presses the
     * positive button, which calls importAllIcons.
     */
    private void showConfirmDialog() {
        new MaterialDialog.Builder(this)
                .title(getString(R.string.oppo_item_Statusbar))
                .content(getString(R.string.oppo_text_only))
                .positiveText(R.string.app_dialog_button_ok)
                .negativeText(R.string.app_dialog_button_cancel)
                .onNegative((dialog, action) -> dismissDialog(dialog, action))
                .onPositive((dialog, action) -> importAllIcons(dialog, action))
                .show();
    }

    /**
     * Request code 1 must match the check in onActivityResult, or the chosen image is ignored.
     */
    private void openImagePicker() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, getString(R.string.app_message_select_file)), 1);
    }

    /**
     * The choices are built here rather than as a field, since getString needs the context the
     * activity only has from onCreate on.
     */
    private void setupPicker() {
        choices = new DialogCallback[]{
                new DialogCallback(this.getString(R.string.oppo_custom_image)),
                new DialogCallback(this.getString(R.string.oppo_text_only))
        };
        // The index given to the listener follows the order of choices: 0 for the custom image, 1
        // for text only. onPickerSelected relies on this order.
        picker = new ChoiceDialog(this, choices)
                .create((dialog, callback, which) -> onPickerSelected(dialog, callback, which));
    }

    private void setupPages() {
        // Tạo các fragment và truyền các thông số vào
        List<Fragment> fragments = new ArrayList<>();

        // Thêm fragment cho trạng thái "Standard"
        fragments.add(StatusbarIcon.newInstance(
                "OPPO/Statusbar.xml",
                "/Data/SignalWhite/Item",
                "/fendeDex/OppoTheme/com.android.systemui/res/drawable-xxhdpi",
                "SignalWhite",
                getString(R.string.enable),
                null
        ));

        // Thêm fragment cho trạng thái "Dark"
        fragments.add(StatusbarIcon.newInstance(
                "OPPO/Statusbar.xml",
                "/Data/SignalBlack/Item",
                "/fendeDex/OppoTheme/com.android.systemui/res/drawable-xxhdpi",
                "SignalBlack",
                null,
                null

        ));

        // Tạo ViewPagerAdapter và truyền vào danh sách các fragment
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager(), fragments);
        // Kept in a field so later picker results notify the same adapter the ViewPager shows.
        pagerAdapter = adapter;
        // Thiết lập adapter cho viewPager
        viewPager.setAdapter(adapter);

        // Cập nhật tabSegment sau khi đã thiết lập các tab và adapter
        tabSegment.setupWithViewPager(viewPager, false);
    }

    /**
     * The two tabs follow the order of the fragments added in setupPages, standard then dark, and
     * are linked to the pager there.
     */
    private void setupTabs() {
        tabSegment.addTab(new TabSegment.Tab(getString(R.string.standard)));
        tabSegment.addTab(new TabSegment.Tab(getString(R.string.dark)));

        tabSegment.setHasIndicator(true);
        tabSegment.setIndicatorPosition(true);
        tabSegment.setIndicatorWidthAdjustContent(false);
        tabSegment.setMode(TabSegment.MODE_FIXED);
    }

    private void setupTitleBar() {
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle(getString(R.string.oppo_item_signal));
        titleBar.setLeftClickListener(this::onBackClicked);
        // The more action needs picker, which is why onCreate calls setupPicker before this
        // method.
        titleBar.addAction(new TitleBar.ImageAction(R.mipmap.more) {

            @Override
            public void performAction(View view) {
                picker.show(view);
            }
        });
    }

    /**
     * Positive handler of the confirm dialog. It passes the SignalAll item path, the icon folder
     * and the .png suffix to deleteQueriedFiles, then notifies the pager adapter and closes the
     * dialog.
     */
    private void importAllIcons(MaterialDialog dialog, DialogAction action) {
        ThemeFileUtils.deleteQueriedFiles(this, configPath, itemDir, iconDir, ".png");
        pagerAdapter.notifyDataSetChanged();
        dialog.dismiss();
    }

    private void onPickerSelected(ChoiceAdapter dialog, DialogCallback callback, int which) {
        // Any index other than 0 or 1 matches no case and does nothing.
        switch (which) {
            case 0 -> openImagePicker();
            case 1 -> showConfirmDialog();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled chooser returns here without a toast.
        if (resultCode == RESULT_CANCELED) return;

        if (requestCode == 1) {
            // A missing result Intent, or one without a data Uri, shows the choose-file-failed
            // toast and changes nothing.
            if (ObjectUtils.isEmpty(data)) {
                ToastUtils.showShort(R.string.app_choose_file_failed);
                return;
            }
            Uri uri = data.getData();
            if (ObjectUtils.isEmpty(uri)) {
                ToastUtils.showShort(R.string.app_choose_file_failed);
                return;
            }

            // The chosen Uri goes to ThemeFileUtils with the same config, SignalAll item path,
            // .png suffix and icon folder as the delete path. The adapter is then notified so the
            // pages can pick up the change.
            ThemeFileUtils.pushUriToListed(this, configPath, itemDir, uri, ".png", iconDir);
            pagerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Kết nối layout
        setContentView(R.layout.activity_segment);

        // Views are looked up first because every setup method below uses them. setupPicker comes
        // before setupTitleBar because the title bar action shows the picker.
        tabSegment = findViewById(R.id.tab_segment);
        viewPager = findViewById(R.id.view_pager);

        // thiết lập vài thứ từ trước
        setupPicker();

        // Thiết lập TitleBar
        setupTitleBar();

        // Thiết lập các tab
        setupTabs();

        // Thiết lập các trang ViewPager
        setupPages();
    }

}
