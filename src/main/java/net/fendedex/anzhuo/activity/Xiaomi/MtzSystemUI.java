/*
 * Subclasses pass a title, a group name and two switches. The two pages query Statusbar.xml at
 * /Data/<group>White/Item and /Data/<group>Black/Item, so a group "X" reads XWhite and XBlack.
 * With action on, a title-bar menu from mtz_statusbar_action appears: position 0 picks an image
 * for the XAll items, and any other position asks to confirm, then deletes them. After each write
 * or delete, the pager adapter is told that its data changed.
 */
package net.fendedex.anzhuo.activity.Xiaomi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xui.widget.tabbar.TabSegment;

import java.util.ArrayList;
import java.util.List;

import app.theme.ThemeFileUtils;
import helper.DensityUtils;
import popup.ChoiceDialog;

import net.fendedex.anzhuo.R;
import net.fendedex.anzhuo.activity.Other.BaseActivityPortrait;
import net.fendedex.anzhuo.adapter.ViewPagerAdapter;
import net.fendedex.anzhuo.fragment.StatusbarIcon;

/**
 * A status bar icon screen of the .mtz being made: a white and a black StatusbarIcon tab over one
 * group of Xiaomi/Statusbar.xml (&lt;group&gt;White, &lt;group&gt;Black), on the theme's systemui
 * folder. With the action, the title bar also writes one picked image over every &lt;group&gt;All
 * item, or deletes them so the phone's own icons show.
 */
public abstract class MtzSystemUI extends BaseActivityPortrait {
    static final String STATUSBAR = "Xiaomi/Statusbar.xml";
    /**
     * The target folder handed to every file helper call here; each icon lands in it under its
     * item's file name.
     */
    static final String SYSTEMUI = "/fendeDex/MtzTheme/com.android.systemui/res/drawable-xxhdpi";

    private final int title;
    private final String group;
    private final boolean darkmode;
    private final boolean action;
    /**
     * Set only in onCreate; onAction and onActivityResult use it and so rely on onCreate having
     * run.
     */
    private ViewPagerAdapter pagerAdapter;

    /**
     * darkmode offers the white tab's check box that also writes the _darkmode copy
     * (MiuiIconThemeWriter.addSystemUiIcons); action adds the &lt;group&gt;All menu.
     */
    MtzSystemUI(int title, String group, boolean darkmode, boolean action) {
        this.title = title;
        this.group = group;
        this.darkmode = darkmode;
        this.action = action;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mtztheme);
        TitleBar titleBar = findViewById(R.id.titlebar);
        titleBar.setTitle(getString(title));
        titleBar.setLeftClickListener(v -> finish());
        if (action) {
            // The menu is built once at 170 dp wide; its callback passes only the tapped position
            // on to onAction.
            ChoiceDialog menu = new ChoiceDialog(this, getResources().getStringArray(R.array.mtz_statusbar_action))
                    .create(DensityUtils.dpToPx(this, 170f), (adapter, item, position) -> onAction(position))
                    .setHasDivider(true);
            titleBar.addAction(new TitleBar.TextAction(getString(R.string.mtz_more)) {
                @Override
                public void performAction(View v) {
                    menu.show(v);
                }
            });
        }
        List<Fragment> pages = new ArrayList<>();
        pages.add(StatusbarIcon.newInstance(STATUSBAR, "/Data/" + group + "White/Item", SYSTEMUI, group + "White",
                darkmode ? getString(R.string.mtz_darkmode_copy) : null, null));
        pages.add(StatusbarIcon.newInstance(STATUSBAR, "/Data/" + group + "Black/Item", SYSTEMUI, group + "Black", null, null));
        TabSegment tabSegment = findViewById(R.id.tabSegment);
        tabSegment.addTab(new TabSegment.Tab(getString(R.string.mtz_tab_white)));
        tabSegment.addTab(new TabSegment.Tab(getString(R.string.mtz_tab_black)));
        tabSegment.setHasIndicator(true);
        tabSegment.setIndicatorPosition(true);
        tabSegment.setIndicatorWidthAdjustContent(false);
        tabSegment.setMode(TabSegment.MODE_FIXED);
        ViewPager viewPager = findViewById(R.id.viewPager);
        pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), pages);
        viewPager.setAdapter(pagerAdapter);
        tabSegment.setupWithViewPager(viewPager, false);
    }

    /** Opens the system image chooser; its answer comes back with request code 1. */
    static void pickImage(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        // Request code 1 is the one onActivityResult accepts; since the method is static and takes
        // any activity, a caller needs its own handler for that code.
        activity.startActivityForResult(Intent.createChooser(intent, activity.getString(R.string.choose_picture)), 1);
    }

    private void onAction(int position) {
        // Position 0 is the image pick; every other entry is treated as the restore.
        if (position == 0) {
            pickImage(this);
        } else {
            new MaterialDialog.Builder(this)
                    .content(R.string.mtz_restore_default)
                    .positiveText(R.string.button_ok)
                    .negativeText(R.string.button_cancel)
                    .onPositive((dialog, which) -> {
                        // Removes the .png files named by the group's All items from SYSTEMUI.
                        ThemeFileUtils.deleteQueriedFiles(this, STATUSBAR, "/Data/" + group + "All/Item", SYSTEMUI, ".png");
                        // Asks the pager to refresh its pages after the files change on disk.
                        pagerAdapter.notifyDataSetChanged();
                    })
                    .show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK && data != null && data.getData() != null) {
            // Writes the picked image as a .png under the name of every item in the group's All
            // list.
            ThemeFileUtils.pushUriToListed(this, STATUSBAR, "/Data/" + group + "All/Item", data.getData(), ".png", SYSTEMUI);
            pagerAdapter.notifyDataSetChanged();
        }
    }
}
