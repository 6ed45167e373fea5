/*
 * Home screen that shows an ad banner, a three-column grid of entries and a hidden update bar, and
 * gates its startup work behind a privacy consent stored per app version. onCreate builds the
 * views before checkFirstLaunch. If consent is stored for the current version, it requests
 * permissions, checks the network and fetches update info, and refreshes the cached app list when
 * it is stale. Otherwise it shows a dialog whose accept button runs the same steps. Network and
 * XML work runs on plain threads, and the results are posted back with runOnUiThread before any
 * view is touched.
 */
package net.fendedex.anzhuo;

import helper.ServerHelper;
import helper.ToastHelper;

import app.explorer.BlockingProgressDialog;
import app.explorer.NonCancelableDialog;

import app.theme.AppLauncher;
import app.theme.HttpClientHelper;
import app.theme.PermissionInterceptor;
import app.theme.ThemeFileUtils;
import app.theme.XmlUtils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xui.widget.banner.widget.banner.SimpleImageBanner;

import java.io.IOException;
import java.util.List;
import java.util.Objects;

import net.fendedex.anzhuo.activity.Other.About;
import net.fendedex.anzhuo.activity.Other.BaseActivityExit;
import net.fendedex.anzhuo.activity.Other.PrivacyPolicy;
import net.fendedex.anzhuo.activity.Other.Update;
import net.fendedex.anzhuo.adapter.AdapterHome;
import net.fendedex.anzhuo.decorator.GridDividerItemDecoration;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivityExit {

    /**
     * Consent is stored next to the version code it was given for, so installing a new version
     * makes the dialog appear again.
     */
    private final String privacyKey = "sp_privacy";
    private final String versionCodeKey = "sp_version_code";
    /**
     * Set in checkFirstLaunch and written back to preferences by both dialog buttons.
     */
    private int appVersionCode;
    /**
     * The update bar is reused for both the new-version message and the offline message.
     */
    private LinearLayout updateLayout;
    private TextView updateText;
    private AdView adView;
    private SimpleImageBanner banner;

    static {
        // Runs when the class is first loaded; if the library cannot be found, an
        // UnsatisfiedLinkError is thrown before onCreate.
        System.loadLibrary("native-lib");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);

        // The initialization callback does nothing, and the ad is requested immediately without
        // waiting for it.
        MobileAds.initialize(this, MainActivity::onAdsInitialized);
        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        initTitleBar();
        initViews();
        // Must come after initViews, because the update and sync paths write to updateText and
        // updateLayout.
        checkFirstLaunch();
    }

    @Override
    public void onPause() {
        // Pausing before super and resuming after super keeps the ad view in step with the
        // activity lifecycle.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        // Runs on every destroy, including a recreation after a configuration change.
        ThemeFileUtils.cleanThemeTemp();
        super.onDestroy();
    }

    private static void onAdsInitialized(InitializationStatus initializationStatus) {
    }
    private void initTitleBar() {
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.app_name);
        // The title bar's left button opens the privacy policy screen.
        titleBar.setLeftClickListener(MainActivity::openPrivacyPolicy);
        titleBar.addAction(new TitleBar.ImageAction(R.drawable.ic_share) {
            @Override
            public void performAction(View view) {
                // 分享文本信息至第三方应用
                Intent shareIntent = new Intent();
                // Sends a fixed plain-text message through the system share chooser.
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT, "爱美化APP下载网址 https://pan.baidu.com/s/SHARE_ID?pwd=SHARE_PWD");
                shareIntent.setType("text/plain");
                startActivity(shareIntent);
            }
        });
        titleBar.addAction(new TitleBar.ImageAction(R.drawable.about) {
            @Override
            public void performAction(View view) {
                Intent aboutIntent = new Intent(MainActivity.this, About.class);
                startActivity(aboutIntent);
            }
        });

    }

    private void initViews() {
        banner = findViewById(R.id.banner);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        // GridLayoutManager extends LinearLayoutManager, so it can be stored in this type; the 3
        // here must match the span count given to the divider below.
        LinearLayoutManager linearLayoutManager = new GridLayoutManager(this, 3);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(new AdapterHome(this));
        recyclerView.addItemDecoration(new GridDividerItemDecoration(this, 3));
        recyclerView.addRecyclerListener(MainActivity::onViewRecycled);
        updateLayout = findViewById(R.id.updateLayout);
        updateText = findViewById(R.id.updateText);
    }

    /**
     * A malformed response or a missing VersionCode raises JSONException; in that case an error
     * toast is shown and the bar stays as it was. Example: with local 5 and online 7 the bar
     * appears, while with 7 and 7 nothing happens. Clicking the bar forwards the raw JSON text
     * unchanged.
     */
    private void showUpdateIfNeeded(String serverInfo) {
        int onlineVersionCode;
        try {
            // 转换为json对象
            JSONObject jsonObject = new JSONObject(serverInfo);
            // 获取最新版本号
            onlineVersionCode = jsonObject.getInt("VersionCode");
        } catch (JSONException e) {
            ToastHelper.showError("获取更新信息出错");
            LogUtils.e(e.getMessage());
            return;
        }
        int localVersionCode = AppUtils.getAppVersionCode();
        if (localVersionCode < onlineVersionCode) {
            String textInfo = getString(R.string.new_version);
            updateText.setText(textInfo);
            updateLayout.setVisibility(View.VISIBLE);
            updateLayout.setOnClickListener(v -> openUpdateActivity(serverInfo, v));
        }

    }

    private void openUpdateActivity(String serverInfo, View view) {
        Intent openUpdateIntent = new Intent(this, Update.class);
        Bundle bundle = new Bundle();
        // The Update screen receives the server JSON under the key "updateInfo".
        bundle.putString("updateInfo", serverInfo);
        openUpdateIntent.putExtras(bundle);
        startActivity(openUpdateIntent);
    }

    private static void openPrivacyPolicy(View view) {
        ActivityUtils.startActivity(PrivacyPolicy.class);
    }

    private static void onViewRecycled(RecyclerView.ViewHolder holder) {
    }


    /**
     * Both stored values default to 0 and false, so a fresh install always gets the dialog.
     * Example: a stored version of 12 with an app version of 13 shows it again even if consent was
     * given before.
     */
    private void checkFirstLaunch() {
        appVersionCode = AppUtils.getAppVersionCode();
        int versionCode = SPStaticUtils.getInt(versionCodeKey, 0);
        boolean isPrivacy = SPStaticUtils.getBoolean(privacyKey, false);
        if (isPrivacy && versionCode == appVersionCode) {
            requestPermissions();
            checkNetworkAndUpdate();
            syncUserIfStale();
        } else {
            showPrivacyDialog(this);
        }
    }

    private void syncUserIfStale() {
        // Skips the sync when this activity is no longer in the task stack, for instance after it
        // was finished.
        if (!ActivityUtils.isActivityExistsInStack(this))
            return;

        String xmlFilePath = getFilesDir().getAbsolutePath() + "/AppUser.xml";
        if (!FileUtils.isFileExists(xmlFilePath)) {
            syncAppUser();
        } else {
            long millis2String = FileUtils.getFileLastModified(xmlFilePath);
            // With a one-day unit the span is negative for a past time and is truncated toward
            // zero. Example: a file modified 5.5 days ago gives -5, which is below -3, so it is
            // synced. At 3.9 days the span is -3 and no sync happens, so a sync needs at least 4
            // full days.
            long timeSpan = TimeUtils.getTimeSpanByNow(TimeUtils.millis2String(millis2String), 24 * 60 * 60 * 1000);
            if (timeSpan < -3) {
                syncAppUser();
            }
        }
    }

    private void checkNetworkAndUpdate() {
        // The ping blocks, so it runs on its own thread. When the ping fails nothing is shown,
        // because the offline message appears only when the HTTP request itself fails.
        new Thread() {
            public void run() {
                super.run();
                // 在子线程里网络请求
                boolean isSuccess = NetworkUtils.isAvailableByPing(ServerHelper.url("www.updates.example"));
                runOnUiThread(() -> {
                    // 网络请求成功执行的方法，非UI线程不能更新UI
                    if (isSuccess)
                        fetchUpdateInfo();
                });

            }
        }.start();
    }

    private void fetchUpdateInfo() {
        // Both callbacks switch to the UI thread before touching the update bar.
        HttpClientHelper.get(ServerHelper.url("https://updates.example/app/update.json"), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                //请求失败执行的方法
                runOnUiThread(() -> {
                    String textInfo = getString(R.string.offLine);
                    updateText.setText(textInfo);
                    updateLayout.setVisibility(View.VISIBLE);
                });
            }

            //请求成功执行的方法
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody body = response.body();
                // A response without a body throws NullPointerException here instead of producing
                // a blank string.
                Objects.requireNonNull(body);
                // The body can be read only once, so it is captured as a string before the switch
                // to the UI thread.
                final String responseData = body.string();
                runOnUiThread(() -> {
                    if (StringUtils.isEmpty(responseData)) {
                        ToastHelper.showError("Json result is null");
                        return;
                    }
                    showUpdateIfNeeded(responseData);
                });
            }
        });
    }

    private void requestPermissions() {
        // After the interceptor runs, a partial grant (all == false) only shows a warning; the app
        // keeps running with the permissions it got.
        XXPermissions.with(this)
                .permission("android.permission.READ_MEDIA_IMAGES")
                .permission("android.permission.READ_MEDIA_VISUAL_USER_SELECTED")
                .permission("com.android.permission.GET_INSTALLED_APPS")
                .interceptor(new PermissionInterceptor())// 拦截器
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (!all)
                            ToastHelper.showWarning("获取部分权限成功，但部分权限未正常授予，App无法完全正常运行。");
                    }
                });
    }

    private void syncAppUser() {
        // The progress dialog is shown only while this activity is still in the stack, but
        // dismissActive runs after the sync in every case.
        if (ActivityUtils.isActivityExistsInStack(this)) {
            BlockingProgressDialog.showProgress(this, getString(R.string.working), getString(R.string.watting));
        }
        new Thread() {
            public void run() {
                super.run();
                // 在子线程里更新
                String strResult = XmlUtils.writeAppListXml(MainActivity.this, false);
                runOnUiThread(() -> {
                    // 更新完成后执行的方法
                    BlockingProgressDialog.dismissActive();
                    // The writer reports success with the exact string "OK"; any other value is
                    // shown as the error text.
                    if (strResult.equals("OK")) {
                        ToastHelper.showSuccess(R.string.AppSyncOK);
                    } else {
                        ToastHelper.showError(strResult);
                    }
                });

            }
        }.start();
    }

    private void showPrivacyDialog(Context context) {
        final NonCancelableDialog nonCancelableDialog = new NonCancelableDialog(this);
        TextView tvShowPrivacy = nonCancelableDialog.findViewById(R.id.message);
        TextView privacy_agree = nonCancelableDialog.findViewById(R.id.agree);
        TextView privacy_disagree = nonCancelableDialog.findViewById(R.id.disAgree);
        nonCancelableDialog.show();
        //处理隐私符
        String strPrivacyText = context.getResources().getString(R.string.privacy_description);
        String strPrivacyLink = context.getResources().getString(R.string.privacy_policy);
        // The description must contain the policy title, or indexOf returns -1 and setSpan throws.
        // Example: in "Read the Privacy Policy" the span covers indexes 9 to 23.
        int effectStartIndex = strPrivacyText.indexOf(strPrivacyLink);
        SpannableString textStyle = new SpannableString(strPrivacyText);
        textStyle.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.dark_cyan)), effectStartIndex, effectStartIndex + strPrivacyLink.length(), SpannableString.SPAN_EXCLUSIVE_INCLUSIVE);
        // The true flag makes the size 16 dip rather than 16 pixels.
        textStyle.setSpan(new AbsoluteSizeSpan(16, true), effectStartIndex, effectStartIndex + strPrivacyLink.length(), SpannableString.SPAN_EXCLUSIVE_INCLUSIVE);
        textStyle.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // 点击跳转到隐私政策页面
                Intent intent = new Intent(MainActivity.this, PrivacyPolicy.class);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);        //是否显示下划线
            }
        }, effectStartIndex, effectStartIndex + strPrivacyLink.length(), SpannableString.SPAN_EXCLUSIVE_INCLUSIVE);

        tvShowPrivacy.setHighlightColor(Color.TRANSPARENT); //设置点击后的颜色为透明
        tvShowPrivacy.setMovementMethod(LinkMovementMethod.getInstance()); //开始响应点击事件
        tvShowPrivacy.setText(textStyle);
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        android.view.WindowManager.LayoutParams p = nonCancelableDialog.getWindow().getAttributes();  //获取对话框当前的参数值
        // Example: on a display 1080 px wide the dialog becomes 864 px wide.
        p.width = (int) (d.getWidth() * 0.8);    //宽度设置为屏幕的0.8
        nonCancelableDialog.getWindow().setAttributes(p);     //设置生效
        privacy_agree.setOnClickListener(v -> onAgreeAccepted(nonCancelableDialog, v));
        privacy_disagree.setOnClickListener(v -> onAgreeDeclined(nonCancelableDialog, v));

    }

    /**
     * Consent is saved as false, so the dialog returns on the next launch, and the activity is
     * closed.
     */
    private void onAgreeDeclined(NonCancelableDialog nonCancelableDialog, View v) {
        nonCancelableDialog.dismiss();
        SPStaticUtils.put(versionCodeKey, appVersionCode);
        SPStaticUtils.put(privacyKey, false);
        finish();
    }

    /**
     * Saving the version and consent first means the next launch skips the dialog; the steps that
     * follow match checkFirstLaunch's consented path, and the app directory is created only here.
     */
    private void onAgreeAccepted(NonCancelableDialog nonCancelableDialog, View v) {
        nonCancelableDialog.dismiss();
        SPStaticUtils.put(versionCodeKey, appVersionCode);
        SPStaticUtils.put(privacyKey, true);
        requestPermissions();
        checkNetworkAndUpdate();
        syncUserIfStale();
        AppLauncher.ensureAppDir();
    }
}
