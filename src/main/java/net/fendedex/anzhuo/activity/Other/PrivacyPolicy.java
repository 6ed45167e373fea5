/*
 * Displays the bundled privacy policy HTML in a WebView created in code and placed in a frame
 * container. The title bar's left button closes the screen, and onDestroy tears the WebView down.
 */
package net.fendedex.anzhuo.activity.Other;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.xuexiang.xui.widget.actionbar.TitleBar;

import net.fendedex.anzhuo.R;

public class PrivacyPolicy extends AppCompatActivity {

    private FrameLayout container;
    private WebView webView;

    private void setupWebView() {
        TitleBar titleBar = this.findViewById(R.id.TitleBar);
        titleBar.setLeftClickListener(this::onBackClick);

        container = findViewById(R.id.Container);
        // Built with the application context and added to the container at full width and height.
        webView = new WebView(getApplicationContext());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        webView.setLayoutParams(params);
        // A plain WebViewClient keeps followed links loading in this view.
        webView.setWebViewClient(new WebViewClient());
        container.addView(webView);
        webView.loadUrl("file:///android_asset/privacy_policy.html");
    }

    private void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        setupWebView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is removed from the container before destroy, since destroy is meant for a
        // view already detached from the hierarchy.
        container.removeAllViews();
        webView.destroy();
    }
}
