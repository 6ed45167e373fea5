/*
 * Stand-in for AgentWeb (com.just.agentweb), which no registry here serves: puts the given
 * platform WebView into the parent layout, wires its clients and loads the page.
 */
package com.just.agentweb;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class AgentWeb {

    private final WebView webView;

    private AgentWeb(WebView webView) {
        this.webView = webView;
    }

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public AgentWeb go(String url) {
        webView.loadUrl(url);
        return this;
    }

    public boolean back() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    /**
     * Returns this AgentWeb instead of a separate creator object. getWebView works through it as
     * it does in the library.
     */
    public AgentWeb getWebCreator() {
        return this;
    }

    public WebView getWebView() {
        return webView;
    }

    public AgentWeb getAgentWebSettings() {
        return this;
    }

    public WebSettings getWebSettings() {
        return webView.getSettings();
    }

    public AgentWeb getWebLifeCycle() {
        return this;
    }

    public void onPause() {
        webView.onPause();
    }

    public void onResume() {
        webView.onResume();
    }

    public void onDestroy() {
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        webView.destroy();
    }

    public static class Builder {
        private final Activity activity;
        private ViewGroup parent;
        private int index;
        private ViewGroup.LayoutParams params;
        private WebView webView;
        private android.webkit.WebViewClient webViewClient;
        private android.webkit.WebChromeClient webChromeClient;

        Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setAgentWebParent(ViewGroup parent, int index, ViewGroup.LayoutParams params) {
            this.parent = parent;
            this.index = index;
            this.params = params;
            return this;
        }

        /**
         * No progress indicator is added, unlike AgentWeb, whose default indicator is a progress
         * bar along the top of the page.
         */
        public Builder useDefaultIndicator() {
            return this;
        }

        public Builder setWebView(WebView webView) {
            this.webView = webView;
            return this;
        }

        public Builder setWebViewClient(android.webkit.WebViewClient client) {
            this.webViewClient = client;
            return this;
        }

        public Builder setWebChromeClient(android.webkit.WebChromeClient client) {
            this.webChromeClient = client;
            return this;
        }

        public Builder createAgentWeb() {
            return this;
        }

        public AgentWeb ready() {
            WebView view = webView != null ? webView : new WebView(activity);
            view.getSettings().setJavaScriptEnabled(true);
            if (webViewClient != null) view.setWebViewClient(webViewClient);
            if (webChromeClient != null) view.setWebChromeClient(webChromeClient);
            parent.addView(view, index, params);
            return new AgentWeb(view);
        }
    }
}
