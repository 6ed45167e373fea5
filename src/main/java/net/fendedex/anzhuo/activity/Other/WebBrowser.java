/*
 * Shows a web page in an AgentWeb-managed WebView inside a coordinator layout, with toolbar
 * buttons for home, back, forward, refresh and close. The start address comes from the intent
 * extra "url", or falls back to a fixed default address. After each page load, the client enables
 * or dims the navigation buttons, and the chrome client copies the page title to the activity
 * title. onCreate must bind the views before building the web view, because the coordinator layout
 * is the web view's parent and the buttons are used by the navigation update. Pause, resume and
 * destroy are passed on to AgentWeb.
 */
package net.fendedex.anzhuo.activity.Other;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.StringUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.NestedScrollAgentWebView;
import com.just.agentweb.WebChromeClient;
import com.just.agentweb.WebViewClient;

import dialog.DialogBuilder;

import net.fendedex.anzhuo.R;

public class WebBrowser extends AppCompatActivity implements View.OnClickListener {

    //最外层父容器布局，AgentWeb的parent
    private CoordinatorLayout coordinatorLayout;
    /**
     * Kept as a field so that key handling and button updates use the same instance that is handed
     * to AgentWeb.
     */
    private NestedScrollAgentWebView webView;
    //AgentWeb
    protected AgentWeb agentWeb;
    //网页链接
    private String url;
    //首页、上一页、下一页 按钮
    private ImageButton homeButton, backButton, forwardButton;

    private final WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Runs after every finished load, so the button state follows the WebView's history
            // and current URL.
            updateNavButtons(view);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }
    };
    private void updateNavButtons(WebView view) {
        if (view.canGoBack()) {
            backButton.setAlpha(1.0f);
            backButton.setEnabled(true);
        } else {
            backButton.setAlpha(0.3f);
            backButton.setEnabled(false);
        }
        if (view.canGoForward()) {
            forwardButton.setAlpha(1.0f);
            forwardButton.setEnabled(true);
        } else {
            forwardButton.setAlpha(0.3f);
            forwardButton.setEnabled(false);
        }

        // getUrl can be null before any page has loaded, and in that case Home stays enabled.
        if (view.getUrl()!=null && view.getUrl().equalsIgnoreCase(url)) {
            homeButton.setAlpha(0.3f);
            homeButton.setEnabled(false);
        } else {
            homeButton.setAlpha(1.0f);
            homeButton.setEnabled(true);
        }
    }

    private final WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);

            // The title reaches the toolbar because initViews made the toolbar the support action
            // bar.
            setTitle(title);
        }
    };

    private void initWebView() {
        Bundle bundle = getIntent().getExtras();
        // Without extras the field keeps its previous value, which is null on a fresh activity, so
        // the fallback below applies.
        if (!ObjectUtils.isEmpty(bundle)) {
            url = bundle.getString("url");
        }
        if (StringUtils.isEmpty(url)){
            url = "https://www.homepage.example";
        }
        webView = new NestedScrollAgentWebView(this);
        CoordinatorLayout.LayoutParams lp = new CoordinatorLayout.LayoutParams(
                CoordinatorLayout.LayoutParams.MATCH_PARENT,
                CoordinatorLayout.LayoutParams.MATCH_PARENT);

        // ScrollingViewBehavior ties the web view's scrolling to the AppBarLayout and places it
        // below the app bar.
        lp.setBehavior(new AppBarLayout.ScrollingViewBehavior());
        //初始化AgentWeb
        //useDefaultIndicator 进度条
        String userAgent = webView.getSettings().getUserAgentString();
        // The suffix is added before AgentWeb loads the URL, so even the first request carries the
        // changed user agent.
        webView.getSettings().setUserAgentString(userAgent + "; MyAPP");
        // Puts the web view into the coordinator layout at child index 1 with the layout params
        // above, adds the default progress indicator, wires both clients and starts loading url.
        agentWeb = AgentWeb.with(this)
                .setAgentWebParent(coordinatorLayout, 1, lp)
                .useDefaultIndicator()
                .setWebView(webView)
                .setWebViewClient(webViewClient)
                .setWebChromeClient(webChromeClient)
                .createAgentWeb()
                .ready()
                .go(url);
        // 启用内置缩放控件
        agentWeb.getAgentWebSettings().getWebSettings().setBuiltInZoomControls(true);

    }

    //检测是否使用流量
    private void checkMobileData() {
        // The warning dialog appears only when the current connection is mobile data, and nothing
        // else changes.
        if (NetworkUtils.isMobileData()) {
            DialogBuilder.from(WebBrowser.this)
                    .setMessage(R.string.msg_mobiledata)
                    .setTimeout(-1)
                    .setBackgroundColor(R.color.colorWarning)
                    .setActionWithIcon(R.drawable.ic_action_close_white, view -> onWarningConfirm(view))
                    .show();
        }
    }

    private static void onWarningConfirm(View view){

    }

    /**
     * This must run before initWebView, which needs coordinatorLayout as the parent and, through
     * the page callback, the nav buttons.
     */
    private void initViews() {
        coordinatorLayout = findViewById(R.id.coordinator_layout);
        Toolbar toolbar = findViewById(R.id.toolbar);
        backButton = findViewById(R.id.btn_back);
        forwardButton = findViewById(R.id.btn_forward);
        ImageButton closeButton = findViewById(R.id.btn_close);
        ImageButton refreshButton = findViewById(R.id.btn_refresh);
        homeButton = findViewById(R.id.btn_home);
        homeButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        forwardButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        setSupportActionBar(toolbar);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_home:
                // Home always loads the fixed default address, even when the activity was opened
                // with a different "url" extra.
                agentWeb.getWebCreator().getWebView().loadUrl("https://www.homepage.example");
                break;
            case R.id.btn_back:
                // The guards mean a tap on a button that is still enabled, but no longer has
                // history, does nothing.
                if (agentWeb.getWebCreator().getWebView().canGoBack())
                {
                    agentWeb.back();
                }
                break;
            case R.id.btn_forward:
                if (agentWeb.getWebCreator().getWebView().canGoForward())
                {
                    agentWeb.getWebCreator().getWebView().goForward();
                }
                break;
            case R.id.btn_refresh:
                agentWeb.getWebCreator().getWebView().reload();
                break;
            case R.id.btn_close:
                finish();
                break;
            default:
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_browser);
        // The views must exist before the web view is built, and the mobile-data check runs last,
        // once loading has started.
        initViews();
        initWebView();
        checkMobileData();
    }

    @Override
    protected void onDestroy()
    {
        // The destroy call goes to AgentWeb before super, while the WebView is still attached.
        agentWeb.getWebLifeCycle().onDestroy();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent)
    {
        // With back history, the back key moves through the pages instead of closing the activity.
        // Without history, it falls through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();   //后退
            updateNavButtons(webView);
            return true;
        }

        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    protected void onPause() {
        // Lets AgentWeb pause the web view before the activity itself pauses.
        agentWeb.getWebLifeCycle().onPause();
        super.onPause();

    }

    @Override
    protected void onResume() {
        agentWeb.getWebLifeCycle().onResume();
        super.onResume();
    }
}
