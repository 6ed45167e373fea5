/*
 * Shows a web feedback page in a WebView with JavaScript and DOM storage turned on.
 */
package net.fendedex.anzhuo.activity.Other;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import net.fendedex.anzhuo.R;

public class Feedback extends BaseActivityPortrait {

    private WebView webView;

    protected void loadFeedbackPage() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.loadUrl("https://support.qq.com/product/PRODUCT_ID");
        // Loading each clicked link in the same WebView and returning true keeps navigation inside
        // this activity instead of handing links to another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                webView.loadUrl(url);
                return true;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        // Bound before loadFeedbackPage, which uses webView directly.
        webView = findViewById(R.id.WebView);
        loadFeedbackPage();
    }


}
