/*
 * Dialog that shows a web page in a WebView. The static factories add the session token, a
 * time-based nonce and driver fields to the caller's parameters, sign the map with the session
 * secret, and store the resulting URL with the title, type and right-button settings in the
 * arguments. onCreateView reads these back, enables JavaScript and DOM storage, exposes a
 * ProxyBridge as "DriverBridge" and loads the URL. Back navigation walks the WebView history
 * before dismissing. The right button opens a confirmation whose callback, onCall, dials the
 * service phone. onRetry hides the failure view and reloads.
 */
package com.melnodex.vip.taxi.ui.billing;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melnodex.driver.common.CacheManager;
import com.app.sdk.core.crypto.SignatureHelper;
import com.melnodex.driver.common.AppUtil;
import com.melnodex.driver.common.DebugLog;
import com.melnodex.driver.app.DriverApplication;
import com.melnodex.driver.data.CommandData;
import com.melnodex.driver.dialog.DialogUtils;
import com.melnodex.driver.state.AppState;
import com.melnodex.vip.taxi.R;
import com.melnodex.vip.taxi.ui.views.RetryListener;
import com.melnodex.vip.taxi.ui.views.ViewCustomLoadFail;
import com.umeng.analytics.MobclickAgent;
import com.jalsania.driver.bridge.ProxyBridge;

import java.util.HashMap;
import java.util.Map;

public final class WebViewFragment extends BaseTaxiDialog implements
        DriverCallListener, RetryListener {
    public static final String TAG = WebViewFragment.class.getSimpleName();
    WebView webView;
    ProgressBar progressBar;
    ViewCustomLoadFail loadFailView;
    View closeButton;

    private String url;
    /**
     * A value of 1 makes the back button post command 30008 before closing; it is set from the
     * arguments in onCreateView.
     */
    private int type = 0;
    /**
     * Read from the arguments; both factories store 0, which selects the call-the-service-phone
     * action.
     */
    private int rightClickType;

    private TextView titleText;
    boolean loadFailed;

    /**
     * Static, so it is shared by all instances: the last newInstanceWithPageType call decides
     * which analytics event any fragment's right button logs.
     */
    private static int pageType = 0;

    /**
     * Shortest form: no extra params, no right button and type 0.
     */
    public static WebViewFragment newInstance(int title, String url) {
        return newInstance(title, url, null, 0);
    }

    /**
     * Adds caller params; there is no right button and type is 0.
     */
    public static WebViewFragment newInstance(int title, String url,
                                              Map<String, Object> params) {
        return newInstance(title, url, params, 0, 0);
    }

    /**
     * Adds caller params and a caller-chosen type; there is no right button.
     */
    public static WebViewFragment newInstance(int title, String url,
                                              Map<String, Object> params, int type) {
        return newInstance(title, url, params, 0, type);
    }

    /**
     * Builds the default query parameters, lets the caller's params override them, signs the whole
     * map with the session secret, then appends everything, signature included, to url.
     */
    public static WebViewFragment newInstance(int title, String url,
                                              Map<String, Object> params, int rightButtonText, int type) {
        WebViewFragment dialog = new WebViewFragment();
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("token", AppState.locationInfo.getToken());
        // The nonce is the current time in milliseconds, so each instance gets a different
        // signature.
        paramsMap.put("nonce", System.currentTimeMillis());
        paramsMap.put("isDriver", 1);
        // useid is 1 when bit 16 of driverProps is set. For example, driverProps 19 (16+2+1) gives
        // 1, while 3 gives 0.
        paramsMap.put("useid", (AppState.driverProps & 16) == 16 ? 1
                : 0);
        paramsMap.put("cityid",
                CacheManager.getInstance().readObject(
                        DriverApplication.getAppContext(), "city_addr"));
        // Because putAll runs after the defaults, a caller value for any key replaces the default.
        if (params != null && !params.isEmpty()) {
            paramsMap.putAll(params);
        }
        // sig is added after the digest, so it is not part of its own input.
        paramsMap.put(
                "sig",
                SignatureHelper.getInstance().digestParams(paramsMap,
                        AppState.locationInfo.getSecret()));
        String webUrl = AppUtil.appendParams(url, paramsMap);

        Bundle args = new Bundle();
        // onCreateView reads back exactly these keys, so a key renamed here must be renamed there
        // too.
        args.putString("com.melnodex.vip.taxi.ui.dialogfrag.WebViewDialogFragment.url", webUrl);
        args.putInt("com.melnodex.vip.taxi.ui.dialogfrag.WebViewDialogFragment.title", title);
        args.putInt("com.melnodex.vip.taxi.ui.dialogfrag.WebViewDialogFragment.type", type);
        args.putInt("com.melnodex.vip.taxi.ui.dialogfrag.WebViewDialogFragment.rightText", rightButtonText);
        args.putInt("com.melnodex.vip.taxi.ui.dialogfrag.WebViewDialogFragment.rightClickType", 0);

        dialog.setArguments(args);

        return dialog;
    }

    /**
     * 封装了统信的请求头，处理过客户打电话的动作
     *
     * @param whichPageType
     * @return
     */
    public static WebViewFragment newInstanceWithPageType(String url,
                                                          Map<String, Object> params, int whichPageType) {
        WebViewFragment dialog = new WebViewFragment();
        pageType = whichPageType;

        // Unlike newInstance, this adds no useid or cityid.
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("token", AppState.locationInfo.getToken());
        paramsMap.put("nonce", System.currentTimeMillis());
        paramsMap.put("isDriver", 1);
        if (params != null && !params.isEmpty()) {
            // The caller's token, nonce and isDriver are removed from the caller's own map, so
            // putAll cannot replace the values set here.
            params.remove("token");
            params.remove("nonce");
            params.remove("isDriver");

            paramsMap.putAll(params);
        }
        paramsMap.put(
                "sig",
                SignatureHelper.getInstance().digestParams(paramsMap,
                        AppState.locationInfo.getSecret()));
        String webUrl = AppUtil.appendParams(url, paramsMap);

        Bundle args = new Bundle();
        args.putString("com.melnodex.vip.taxi.ui.dialogfrag.WebViewDialogFragment.url", webUrl);
        // The title is fixed to the invoice string and the right button to call_direct, so the
        // call action is always offered from this factory.
        args.putInt("com.melnodex.vip.taxi.ui.dialogfrag.WebViewDialogFragment.title", R.string.invoice);
        args.putInt("com.melnodex.vip.taxi.ui.dialogfrag.WebViewDialogFragment.type", 0);
        args.putInt("com.melnodex.vip.taxi.ui.dialogfrag.WebViewDialogFragment.rightText", R.string.call_direct);
        args.putInt("com.melnodex.vip.taxi.ui.dialogfrag.WebViewDialogFragment.rightClickType", 0);

        dialog.setArguments(args);

        return dialog;
    }

    /** Called by PageWebViewClient when a page fails to load; onRetry clears the flag. */
    static void onLoadFailed(WebViewFragment fragment) {
        fragment.loadFailed = true;
    }

    /**
     * Help page with no params and no right button. Type 1 makes the back button post 30008 when
     * there is no history left.
     */
    public static WebViewFragment newSimpleInstance(String url) {
        return WebViewFragment.newInstance(R.string.url_help_title, url, null,
                1);
    }

    /**
     * Tries a normal dismiss and falls back to removing the fragment under TAG if that throws.
     */
    private void dismissSafely() {
        try {
            this.dismiss();
        } catch (final Exception e) {
            DialogUtils.removeDialogFragment(getFragmentManager(), TAG);
        }
    }

    /**
     * value and kind are ignored; the action depends only on rightClickType. Case 0 dials with
     * ACTION_CALL and falls back to the telephone string resource when AppState has no service
     * phone, so an empty servicePhone gives "tel:" plus that resource.
     */
    @Override
    public final void onCall(int value, int kind) {
        switch (rightClickType) {
            case 0:
                final String phone = AppState.parserData.servicePhone;
                final Uri uri = Uri.parse("tel:"
                        + (TextUtils.isEmpty(phone) ? DriverApplication
                        .getAppContext().getString(R.string.telephone)
                        : phone));
                startActivity(new Intent(Intent.ACTION_CALL, uri));
                break;
        }
    }

    /**
     * 加载网页
     *
     * @param url 加载的网址
     */
    public final void loadPage(String url) {
        // Passes a null map to appendParams, instead of the signed parameter map the factories
        // build.
        url = AppUtil.appendParams(url, null);
        webView.loadUrl(url);
    }

    /**
     * The back button steps back in the WebView history first, while the close button always
     * dismisses.
     */
    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_page_back_button:
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    // Only at the start of the history, with type 1, is command 30008 posted
                    // before dismissing.
                    if (type == 1) {
                        de.greenrobot.event.EventBus.getDefault().post(new CommandData(
                                30008));
                    }
                    dismissSafely();
                }
                break;
            case R.id.id_page_close_button:
                dismissSafely();
                break;

            case R.id.id_page_right_button:
                switch (rightClickType) {
                    case 0:
                        final ActionDialogFragment actionDialog = ActionDialogFragment
                                .newInstance();

                        // The value 1 passed here comes back to onCall, which ignores it.
                        actionDialog.setTextsWithValue(
                                DriverApplication.getAppContext().getString(
                                        R.string.call_opertor_confirm),
                                DriverApplication.getAppContext().getString(
                                        R.string.cancel),
                                DriverApplication.getAppContext().getString(
                                        R.string.call_direct), 1);

                        actionDialog.setConfirmListener(this);
                        DialogUtils
                                .showDialogFragment(getChildFragmentManager(),
                                        actionDialog, ActionDialogFragment.TAG);

                        // Each of four page types logs its own Umeng event; any other pageType
                        // logs none.
                        if (35 == pageType) {
                            MobclickAgent.onEvent(getActivity(),
                                    "click_before_arrival_assistant_phone");
                        } else if (37 == pageType) {
                            MobclickAgent.onEvent(getActivity(),
                                    "click_start_billing_assistant_phone");
                        } else if (39 == pageType) {
                            MobclickAgent.onEvent(getActivity(),
                                    "click_in_billing_assistant_phone");
                        } else if (41 == pageType) {
                            MobclickAgent.onEvent(getActivity(),
                                    "click_submit_billing_assistant_phone");
                        }
                        break;

                    default:
                        break;
                }
                break;
        }
    }

    /**
     * Reads the arguments set by the factories, configures the header buttons and title, then sets
     * up the WebView and the failure view.
     */
    @Override
    public final View onCreateView(LayoutInflater inflator,
                                   ViewGroup viewGroup, Bundle savedInstanceState) {
        View rootView = inflator.inflate(R.layout.frag_page_viewer, viewGroup,
                false);

        View backButton = rootView.findViewById(R.id.id_page_back_button);
        backButton.setOnClickListener(this);

        closeButton = rootView.findViewById(R.id.id_page_close_button);
        closeButton.setOnClickListener(this);

        TextView rightButton = (TextView) rootView
                .findViewById(R.id.id_page_right_button);
        titleText = (TextView) rootView.findViewById(R.id.id_page_title);

        Bundle bundle = getArguments();
        int textRes = 0;
        String title = null;
        Object titleObject = bundle
                .get("com.melnodex.vip.taxi.ui.dialogfrag.WebViewDialogFragment.title");

        // The factories always store the title as an int resource id, and the String branch also
        // accepts a title stored as text. An id of 0 gives a null title, which leads to the
        // default title below.
        if (titleObject instanceof String) {
            title = (String) titleObject;
        } else {
            textRes = (Integer) titleObject;
            title = textRes == 0 ? null : getString(textRes);
        }

        url = bundle.getString("com.melnodex.vip.taxi.ui.dialogfrag.WebViewDialogFragment.url");
        type = bundle.getInt("com.melnodex.vip.taxi.ui.dialogfrag.WebViewDialogFragment.type", 0);

        textRes = bundle.getInt("com.melnodex.vip.taxi.ui.dialogfrag.WebViewDialogFragment.rightText", 0);
        // A right-text id of 0 hides the right button; otherwise the button is styled, labeled and
        // wired to onClick.
        if (textRes == 0) {
            rightButton.setVisibility(View.GONE);
        } else {
            rightButton.setTextColor(getResources().getColor(
                    R.color.white));
            rightButton
                    .setBackgroundResource(R.drawable.bg_dialog_right_button);
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setText(textRes);
            rightButton.setOnClickListener(this);
        }

        rightClickType = bundle.getInt(
                "com.melnodex.vip.taxi.ui.dialogfrag.WebViewDialogFragment.rightClickType", 0);

        if (TextUtils.isEmpty(title)) {
            titleText.setText(R.string.dialog_default_title);
        } else {
            titleText.setText(title);
        }

        // the query carries the token and signature, so only the part before it is logged
        int queryStart = url == null ? -1 : url.indexOf('?');
        DebugLog.info("url = " + (queryStart < 0 ? url : url.substring(0, queryStart)));
        DebugLog.info("title = " + title);
        DebugLog.info("type = " + type);
        // textRes holds the right-button text id here, reused after the title lookup.
        DebugLog.info("right text = " + (textRes == 0 ? "0" : getString(textRes)));
        DebugLog.info("right click type = " + rightClickType);

        progressBar = (ProgressBar) rootView
                .findViewById(R.id.id_page_progress);
        webView = (WebView) rootView.findViewById(R.id.id_page_web_viewer);

        WebSettings settings = webView.getSettings();
        // JavaScript must be on for the page to call the ProxyBridge object exposed under the name
        // DriverBridge.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadsImagesAutomatically(true);
        webView.addJavascriptInterface(new ProxyBridge(getActivity(), this,
                webView), "DriverBridge");
        webView.loadUrl(url);
        webView.setWebChromeClient(new WebChromeHandler(this));
        webView.setWebViewClient(new PageWebViewClient(this));

        // 网络请求失败的view
        loadFailView = (ViewCustomLoadFail) rootView
                .findViewById(R.id.load_fail);
        // The failure view starts hidden and retries through onRetry.
        loadFailView.setVisibility(View.GONE);
        loadFailView.setRetryListener(this);

        return rootView;
    }

    /**
     * Only a back-key release is consumed: it steps back in the history or dismisses, and unlike
     * the back button it posts no command for type 1. Key-down and other keys return false.
     */
    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode,
                               KeyEvent event) {
        boolean handled = false;
        if (event.getAction() == KeyEvent.ACTION_UP
                && keyCode == KeyEvent.KEYCODE_BACK) {
            handled = true;
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                dismissSafely();
            }
        }
        return handled;
    }

    /**
     * Returns the title view cached in onCreateView; it is null before that runs.
     */
    public final TextView getTitleText() {
        return titleText;
    }

    /**
     * Clears the failure flag, hides the failure view and reloads the current page.
     */
    @Override
    public final void onRetry() {
        loadFailed = false;
        loadFailView.setVisibility(View.GONE);
        webView.reload();
    }
}
