package net.fendedex.anzhuo.activity.Other;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.AppUtils;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xui.widget.grouplist.XUIGroupListView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import net.fendedex.anzhuo.R;

import helper.AppHelper;

public class AppAbout extends AppCompatActivity {
    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        // The left button of the title bar is wired to finishActivity, so tapping it closes this
        // screen.
        TitleBar titleBar = findViewById(R.id.titlebar);
        titleBar.setLeftClickListener(this::finishActivity);
    }
    /**
     * 返回
     */
    private void finishActivity(View view) {
        finish();
    }
    /**
     * Each open handler takes a View it never reads, so its signature matches View.OnClickListener
     * and initContent can pass it as a method reference.
     */
    private static void openFileChooserGithub(View v) {
        AppHelper.openUrl("https://github.com/hedzr/android-file-chooser");
    }
    private static void openUCropGithub(View v) {
        AppHelper.openUrl("https://github.com/Yalantis/uCrop");
    }
    private static void openGlideGithub(View v) {
        AppHelper.openUrl("https://github.com/bumptech/glide");
    }
    private static void openZip4jDocs(View v) {
        AppHelper.openUrl("http://javadox.com/maven/dependecy/net.lingala.zip4j/zip4j/1.3.1.html");
    }
    private static void openXuiGithub(View v) {
        AppHelper.openUrl("https://github.com/xuexiangjys/XUI");
    }
    private static void openAndroidUtilCodeGithub(View v) {
        AppHelper.openUrl("https://github.com/Blankj/AndroidUtilCode");
    }
    private static void openXXPermissionsGithub(View v) {
        AppHelper.openUrl("https://github.com/getActivity/XXPermissions");
    }
    private static void openFileOperatorGithub(View v) {
        AppHelper.openUrl("https://github.com/javakam/FileOperator");
    }
    private static void openColorPickerGithub(View v) {
        AppHelper.openUrl("https://github.com/jaredrummler/ColorPicker");
    }
    private static void openAgentWebGithub(View v) {
        AppHelper.openUrl("https://github.com/Justson/AgentWeb");
    }
    private static void openRxAndroidGithub(View v) {
        AppHelper.openUrl("https://github.com/ReactiveX/RxAndroid");
    }
    private static void openRxJavaGithub(View v) {
        AppHelper.openUrl("https://github.com/ReactiveX/RxJava");
    }
    private static void openOkHttpGithub(View v) {
        AppHelper.openUrl("https://github.com/square/okhttp");
    }


    /**
     * 初始化控件内容
     */
    protected void initContent() {
        TextView tvWeibo = findViewById(R.id.tvWeibo);
        TextView tvVersion = findViewById(R.id.tvVersion);
        // The version line joins the app_version label with the installed version name from
        // AppUtils, with no separator added. For example, a label of "Version " and a version name
        // of "1.2" give "Version 1.2".
        tvVersion.setText(String.format("%s%s", getString(R.string.app_version), AppUtils.getAppVersionName()));
        // Without this movement method, link spans in the tvWeibo text would be drawn but would
        // not react to taps.
        tvWeibo.setMovementMethod(LinkMovementMethod.getInstance());

        TextView copyright = findViewById(R.id.copyright);
        // The "yyyy" pattern gives the four-digit current year. That string fills the single
        // placeholder in the about_copyright format.
        SimpleDateFormat format = new SimpleDateFormat("yyyy", Locale.CHINA);
        String dateStr = format.format(new Date());
        copyright.setText(String.format(getResources().getString(R.string.about_copyright), dateStr));

        XUIGroupListView mGroupListView = findViewById(R.id.about_list);
        // The items appear in the order they are added, which is not the order the handlers are
        // declared in. addTo at the end attaches the built section to the list; until then nothing
        // is shown.
        XUIGroupListView.newSection(this)
                .addItemView(mGroupListView.createItemView(getResources().getString(R.string.about_item_filechooser)), AppAbout::openFileChooserGithub)
                .addItemView(mGroupListView.createItemView(getResources().getString(R.string.about_item_androidutilcode)), AppAbout::openAndroidUtilCodeGithub)
                .addItemView(mGroupListView.createItemView(getResources().getString(R.string.about_item_xxpermissions)), AppAbout::openXXPermissionsGithub)
                .addItemView(mGroupListView.createItemView(getResources().getString(R.string.about_item_fileoperator)), AppAbout::openFileOperatorGithub)
                .addItemView(mGroupListView.createItemView(getResources().getString(R.string.about_item_colorpicker)), AppAbout::openColorPickerGithub)
                .addItemView(mGroupListView.createItemView(getResources().getString(R.string.about_item_agentweb)), AppAbout::openAgentWebGithub)
                .addItemView(mGroupListView.createItemView(getResources().getString(R.string.about_item_rxandroid)), AppAbout::openRxAndroidGithub)
                .addItemView(mGroupListView.createItemView(getResources().getString(R.string.about_item_rxjava)), AppAbout::openRxJavaGithub)
                .addItemView(mGroupListView.createItemView(getResources().getString(R.string.about_item_okhttp)), AppAbout::openOkHttpGithub)
                .addItemView(mGroupListView.createItemView(getResources().getString(R.string.about_item_ucrop)), AppAbout::openUCropGithub)
                .addItemView(mGroupListView.createItemView(getResources().getString(R.string.about_item_glide)), AppAbout::openGlideGithub)
                .addItemView(mGroupListView.createItemView(getResources().getString(R.string.about_item_zip4j)), AppAbout::openZip4jDocs)
                .addItemView(mGroupListView.createItemView(getResources().getString(R.string.about_item_xui)), AppAbout::openXuiGithub)
                .addTo(mGroupListView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must run before initTitleBar and initContent, because both call
        // findViewById and would get null without the layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_about);
        initTitleBar();
        initContent();
    }


}
