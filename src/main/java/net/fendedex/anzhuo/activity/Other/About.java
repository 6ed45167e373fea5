/*
 * Builds the about screen. The title bar's left button closes the activity. A version line joins
 * the app label and version name with the device's SDK version name. A grouped list holds one row
 * per third-party library, and each row opens that project's web page through AppLauncher.
 * onCreate must set the content view before setupTitleAndSorting and initViews, since both look up
 * views by id; setupTitleAndSorting also sorts a small fixed map by value and prints it to
 * standard output.
 */
package net.fendedex.anzhuo.activity.Other;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xui.widget.grouplist.XUIGroupListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fendedex.anzhuo.R;

import app.theme.AppLauncher;

/**
 * "关于"页面
 */
public class About extends AppCompatActivity {

    private TextView titleText;

    private TextView authorText;
    private TextView noticeText;
    private TextView sourceText;
    private TextView licenseText;
    private LinearLayout containerLayout;


    /**
     * Wires the back button first. The braced block that follows keeps its map and list local, so
     * nothing from it reaches the activity's fields.
     */
    private void setupTitleAndSorting() {
        TitleBar titleBar = this.findViewById(R.id.TitleBar);
        titleBar.setLeftClickListener(this::onBackClick);

        {
            Map<String, Integer> map = new HashMap<>();
            map.put("A", 3);   //向集合中放入元素
            map.put("B", 4);
            map.put("C", 1);
            //---------------创建“散列表”并排序----------------------
            List<Map.Entry<String, Integer>> list = new ArrayList<>(map.entrySet());
            // Sorting a copy of the entry set leaves the HashMap itself unchanged; with
            // compareByValueDesc the entries print as B:4, A:3, C:1.
            Collections.sort(list, About::compareByValueDesc);          //使用Collections的sort将list排序
            //-------------输出排序后的散列表-------------------
            for (Map.Entry<String, Integer> mapping : list) {
                System.out.println(mapping.getKey() + ":" + mapping.getValue());
            }
        }
    }

    private void onBackClick(View v) {
        finish();
    }

    /**
     * Compares o2 against o1 instead of o1 against o2, which reverses Integer's natural order. For
     * A=3 and B=4 it returns a positive value, so B sorts ahead of A.
     */
    private static int compareByValueDesc(Map.Entry<String, Integer> o1, Map.Entry<String, Integer> o2) {
            return o2.getValue().compareTo(o1.getValue());           //按值比较，此句实现倒序比较
    }

    /**
     * Each open method ignores its View and passes a fixed project page address to
     * AppLauncher.openWebPage. They are static and match a click handler's shape, so initViews can
     * hand them over as method references for list rows.
     */
    private static void openRxAndroid(View v) {
        AppLauncher.openWebPage("https://github.com/ReactiveX/RxAndroid");
    }


    private static void openXUpdate(View v) {
        AppLauncher.openWebPage("https://github.com/xuexiangjys/XUpdate");
    }

    private static void openRxJava(View v) {
        AppLauncher.openWebPage("https://github.com/ReactiveX/RxJava");
    }

    private static void openOkHttp(View v) {
        AppLauncher.openWebPage("https://github.com/square/okhttp");
    }

    private static void openUCrop(View v) {
        AppLauncher.openWebPage("https://github.com/Yalantis/uCrop");
    }

    private static void openGlide(View v) {
        AppLauncher.openWebPage("https://github.com/bumptech/glide");
    }

    private static void openZip4j(View v) {
        AppLauncher.openWebPage("http://javadox.com/maven/dependecy/net.lingala.zip4j/zip4j/1.3.1.html");
    }

    private static void openXUI(View v) {
        AppLauncher.openWebPage("https://github.com/xuexiangjys/XUI");
    }

    private static void openFileChooser(View v) {
        AppLauncher.openWebPage("https://github.com/hedzr/android-file-chooser");
    }

    private static void openAndroidUtilCode(View v) {
        AppLauncher.openWebPage("https://github.com/Blankj/AndroidUtilCode");
    }

    private static void openColorPickerView(View v) {
        AppLauncher.openWebPage("https://github.com/skydoves/ColorPickerView");
    }


    private static void openXXPermissions(View v) {
        AppLauncher.openWebPage("https://github.com/getActivity/XXPermissions");
    }

    private static void openFileExplorer(View v) {
        AppLauncher.openWebPage("https://github.com/zhanggx/FileExplorer");
    }

    private static void openFileOperator(View v) {
        AppLauncher.openWebPage("https://github.com/javakam/FileOperator");
    }

    private static void openOkHttpUtils(View v) {
        AppLauncher.openWebPage("https://github.com/hongyangAndroid/okhttputils");
    }

    private static void openAgentWeb(View v) {
        AppLauncher.openWebPage("https://github.com/Justson/AgentWeb");
    }

    /**
     * Binds the text views and fills the version line and library list; it relies on
     * setContentView having run, otherwise each findViewById returns null.
     */
    protected void initViews() {
        containerLayout = findViewById(R.id.scroll_layout);

        titleText = findViewById(R.id.about_title);
        licenseText = findViewById(R.id.about_license);
        authorText = findViewById(R.id.about_author);
        sourceText = findViewById(R.id.about_source_code);
        noticeText = findViewById(R.id.about_notice);

        String tmpString = DeviceUtils.getSDKVersionName();

        // tmpString first holds the SDK version name, then becomes the system label followed by
        // that name; it is shown after the app version text, separated by two spaces.
        tmpString = String.format("%s%s", getString(R.string.system_apk), tmpString);

        // The minimum-system label is followed by the app label, a space and the installed version
        // name.
        final String osVerStr = String.format("%s%s", getString(R.string.minimum_system_apk), getString(R.string.app_label) + " " + AppUtils.getAppVersionName());

        TextView osVerStrTextView = findViewById(R.id.VersionTextView);
        osVerStrTextView.setText(osVerStr+"  "+tmpString);

        XUIGroupListView groupListView = findViewById(R.id.AboutGroupListView);
        // Builds one section whose on-screen row order follows the order of the addItemView calls.
        // Each row's title comes from a string resource and its click handler is the matching open
        // method; addTo attaches the finished section to the list view.
        XUIGroupListView.newSection(this)
                .addItemView(groupListView.createItemView(getResources().getString(R.string.file_chooser)), About::openFileChooser)
                .addItemView(groupListView.createItemView(getResources().getString(R.string.android_util_code)), About::openAndroidUtilCode)
                .addItemView(groupListView.createItemView(getResources().getString(R.string.color_picker_view)), About::openColorPickerView)
                .addItemView(groupListView.createItemView(getResources().getString(R.string.x_x_permissions)), About::openXXPermissions)
                .addItemView(groupListView.createItemView(getResources().getString(R.string.file_explorer)), About::openFileExplorer)
                .addItemView(groupListView.createItemView(getResources().getString(R.string.file_operator)), About::openFileOperator)
                .addItemView(groupListView.createItemView(getResources().getString(R.string.ok_http_utils)), About::openOkHttpUtils)
                .addItemView(groupListView.createItemView(getResources().getString(R.string.agent_web)), About::openAgentWeb)
                .addItemView(groupListView.createItemView(getResources().getString(R.string.rx_android)), About::openRxAndroid)
                .addItemView(groupListView.createItemView(getResources().getString(R.string.x_update)), About::openXUpdate)
                .addItemView(groupListView.createItemView(getResources().getString(R.string.rx_java)), About::openRxJava)
                .addItemView(groupListView.createItemView(getResources().getString(R.string.ok_http)), About::openOkHttp)
                .addItemView(groupListView.createItemView(getResources().getString(R.string.u_crop)), About::openUCrop)
                .addItemView(groupListView.createItemView(getResources().getString(R.string.glide)), About::openGlide)
                .addItemView(groupListView.createItemView(getResources().getString(R.string.zip4j)), About::openZip4j)
                .addItemView(groupListView.createItemView(getResources().getString(R.string.x_ui)), About::openXUI)
                .addTo(groupListView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // Both setup calls need the layout inflated by the line above.
        setupTitleAndSorting();
        initViews();
    }


}
