/*
 * Web view client for WebViewFragment. When a page finishes, it shows or hides the owner's web
 * view according to loadFailed and shows the close button only while there is back history. On a
 * load error it marks the failure and swaps the page for the load-failed view. Navigation stays in
 * the same WebView, except tel: links.
 */
package com.melnodex.vip.taxi.ui.billing;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class PageWebViewClient extends WebViewClient {
    final WebViewFragment owner;

    PageWebViewClient(WebViewFragment owner) {
        super();
        this.owner = owner;
    }

    @Override  // android.webkit.WebViewClient
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // loadFailed is set through WebViewFragment.onLoadFailed in onReceivedError, so a finished
        // page after an error stays hidden.
        if(this.owner.loadFailed) {
            this.owner.webView.setVisibility(View.GONE);
        }
        else {
            this.owner.webView.setVisibility(View.VISIBLE);
        }

        // The close button appears only when there is history to go back to; on the first page it
        // is hidden.
        if(this.owner.webView.canGoBack()) {
            this.owner.closeButton.setVisibility(View.VISIBLE);
            return;
        }

        this.owner.closeButton.setVisibility(View.GONE);
    }

    @Override  // android.webkit.WebViewClient
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override  // android.webkit.WebViewClient
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        WebViewFragment.onLoadFailed(this.owner);
        // The progress bar is null-checked here before hiding it; the failure view then replaces
        // the page.
        if(this.owner.progressBar != null) {
            this.owner.progressBar.setVisibility(View.GONE);
        }

        this.owner.loadFailView.setVisibility(View.VISIBLE);
        this.owner.webView.setVisibility(View.GONE);
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override  // android.webkit.WebViewClient
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Phone links are handed to the dialer, everything else stays in this WebView.
        if(url.startsWith("tel:")) {
            // The tel: URI is passed to a VIEW intent through the owner fragment, so the system
            // opens the dialer.
            this.owner.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
        }
        else {
            view.loadUrl(url);
        }

        // Returning true stops the WebView from loading the URL on its own; the only load is the
        // explicit loadUrl above.
        return true;
    }
}
