/* Stand-in for AgentWeb's NestedScrollAgentWebView (not served here): the platform WebView. */
package com.just.agentweb;

import android.content.Context;
import android.webkit.WebView;

public class NestedScrollAgentWebView extends WebView {
    /**
     * A plain WebView, without the nested scrolling AgentWeb's view adds.
     */
    public NestedScrollAgentWebView(Context context) {
        super(context);
    }
}
