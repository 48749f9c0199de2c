/*
 * Chrome client for WebViewFragment. It turns each JavaScript alert, before-unload, confirm and
 * prompt into a short toast showing the message and confirms it at once. It also drives the
 * owner's progress bar from the page's load progress.
 */
package com.melnodex.vip.taxi.ui.billing;

import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

final class WebChromeHandler extends WebChromeClient {
    final WebViewFragment owner;

    WebChromeHandler(WebViewFragment owner) {
        super();
        this.owner = owner;
    }

    @Override  // android.webkit.WebChromeClient
    public final boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        Toast.makeText(this.owner.getActivity(), "Alert : " + message, Toast.LENGTH_SHORT).show();
        // Confirming at once lets the page script continue, and returning true tells the WebView
        // the dialog is handled so it shows none of its own.
        result.confirm();
        return true;
    }

    @Override  // android.webkit.WebChromeClient
    public final boolean onJsBeforeUnload(WebView view, String url, String message, final JsResult result) {
        Toast.makeText(this.owner.getActivity(), "BeforeUnload : " + message, Toast.LENGTH_SHORT).show();
        result.confirm();
        return true;
    }

    @Override  // android.webkit.WebChromeClient
    public final boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
        Toast.makeText(this.owner.getActivity(), "Confirm : " + message, Toast.LENGTH_SHORT).show();
        // For confirm() this means the page always receives a positive answer without the user
        // choosing.
        result.confirm();
        return true;
    }

    @Override  // android.webkit.WebChromeClient
    public final boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
        Toast.makeText(this.owner.getActivity(), "Prompt : " + message, Toast.LENGTH_SHORT).show();
        // The prompt is confirmed with no value supplied here.
        result.confirm();
        return true;
    }

    @Override  // android.webkit.WebChromeClient
    public final void onProgressChanged(WebView view, int progress) {
        // At 100 the bar is hidden; below that it is shown if hidden and set to the value, so for
        // example 40 shows the bar at 40.
        if(progress == 100) {
            this.owner.progressBar.setVisibility(View.GONE);
        }
        else {
            if(!this.owner.progressBar.isShown()) {
                this.owner.progressBar.setVisibility(View.VISIBLE);
            }

            this.owner.progressBar.setProgress(progress);
        }

        super.onProgressChanged(view, progress);
    }
}
