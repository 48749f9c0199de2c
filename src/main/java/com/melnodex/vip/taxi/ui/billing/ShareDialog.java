/*
 * Dialog that shares a web page to WeChat, taking the link, title, description and thumbnail from
 * the Bundle given to newInstance. onCreateView inflates the share layout into the base dialog's
 * main container, registers the WeChat API, installs StrictMode policies, attaches one
 * ShareClickListener to every share view and keeps the arguments in shareArguments. The listener
 * then calls checkWechatInstalled and shareContent back on this dialog. shareContent takes the
 * thumbnail from the launcher icon or downloads the "img" URL on the calling thread, and fills any
 * missing text with defaults.
 */
package com.melnodex.vip.taxi.ui.billing;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.log.Logger;
import com.melnodex.driver.common.AnimationHelper;
import com.melnodex.driver.common.WeChatShare;
import com.melnodex.vip.taxi.R;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.galmelor.tuna.TunaView;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class ShareDialog extends BaseTaxiDialog implements View.OnClickListener, Animation.AnimationListener {
    public final static String TAG = ShareDialog.class.getSimpleName();

    private TextView wechatTimelineText;
    private TextView wechatFriendText;
    private TextView smsText;
    private LinearLayout shareContainer;
    private TunaView shareImageView;

    /**
     * Set from getArguments() in onCreateView; shareContent and ShareClickListener read it, so
     * both depend on that method having run.
     */
    Bundle shareArguments;
    /**
     * Result of the last checkWechatInstalled call, false until that method first runs.
     */
    boolean wechatInstalled = false;

    /**
     * scene is forwarded unchanged to WeChatShare.sendWebpage. shareArguments is dereferenced
     * without a check, so the dialog must be created with a non-null Bundle.
     */
    void shareContent(int scene) {
        String img = "";
        if (getArguments() != null) {
            img = getArguments().getString("img");
        }
        // An absent or empty "img" uses the launcher icon; otherwise the image is downloaded
        // synchronously, and a failed download gives a null thumbnail.
        Bitmap thumb = TextUtils.isEmpty(img) ? BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher) : downloadBitmap(img);
        Logger.debugWithTag(
                "SHOOT_ELSE",
                "passedBundle== null  ",
                (shareArguments == null) + "");
        String title = shareArguments.getString("titleString");
        title = TextUtils.isEmpty(title) ? this.getResources().getString(R.string.default_share_title) : title;
        String content = shareArguments.getString("contentString");
        content = TextUtils.isEmpty(content) ? this.getResources().getString(R.string.default_share_content) : content;
        String url = shareArguments.getString("shareUrl");
        // A missing URL falls back to a fixed placeholder link.
        url = TextUtils.isEmpty(url) ? "www.shareapp.example" : url;
        WeChatShare.sendWebpage(url, title, content, thumb, scene);
    }

    /**
     * Copies up to 512 bytes per read until read returns -1. Neither stream is closed here.
     */
    private static void copyStream(InputStream is, OutputStream os) throws IOException {
        final int buffer_size = 512;
        byte[] bytes = new byte[buffer_size];
        for (; ; ) {
            int count = is.read(bytes);
            if (count == -1)
                break;
            os.write(bytes, 0, count);
        }
    }

    boolean checkWechatInstalled(IWXAPI iwxApi) {
        // True only when the app is both installed and supports the API; the answer is also stored
        // in wechatInstalled.
        wechatInstalled = iwxApi.isWXAppInstalled() && iwxApi.isWXAppSupportAPI();
        return wechatInstalled;
    }

    /**
     * Reads the whole response into memory and then decodes it. Returns null after an IOException
     * or when the bytes do not decode to an image.
     */
    private static Bitmap downloadBitmap(String url) {
        final int IO_BUFFER_SIZE = 512;
        Bitmap bitmap = null;
        try (InputStream is = new BufferedInputStream(new URL(url).openStream(), IO_BUFFER_SIZE)) {

            ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
            OutputStream os = new BufferedOutputStream(dataStream, IO_BUFFER_SIZE);
            copyStream(is, os);
            // Flushing pushes the buffered tail into dataStream; without it, up to 512 bytes could
            // be missing from the array.
            os.flush();
            final byte[] imageData = dataStream.toByteArray();
            bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);

            return bitmap;
        } catch (final IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * options becomes the arguments that shareContent and ShareClickListener read later; passing
     * null leaves shareArguments null.
     */
    public static ShareDialog newInstance(Bundle options) {
        ShareDialog dialog = new ShareDialog();
        dialog.setArguments(options);
        return dialog;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A transparent window background leaves only the inflated layout visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent_color)));
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        View innerView = inflater.inflate(R.layout.share_dialog, getMainContainer(), true);
        WeChatShare.registerWxApi(getActivity());
        // The thread policy logs disk and network access on this thread, which covers the download
        // in shareContent. The VM policy logs leaked SQLite or closeable objects and then ends the
        // process.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .detectDiskReads()
                .detectDiskWrites()
                .detectNetwork()
                .penaltyLog()
                .build();
        StrictMode.setThreadPolicy(policy);
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                .detectLeakedSqlLiteObjects()
                .detectLeakedClosableObjects()
                .penaltyLog()
                .penaltyDeath()
                .build());

        wechatTimelineText = (TextView) innerView.findViewById(R.id.timeline);
        wechatFriendText = (TextView) innerView.findViewById(R.id.wechat_friend);
        smsText = (TextView) innerView.findViewById(R.id.sms);
        shareContainer = (LinearLayout) innerView.findViewById(R.id.share_container);
        shareImageView = (TunaView)innerView.findViewById(R.id.share_image);
        innerView.findViewById(R.id.sms).setVisibility(View.GONE);
        ShareClickListener clickListener = new ShareClickListener(this);
        wechatTimelineText.setOnClickListener(clickListener);
        wechatFriendText.setOnClickListener(clickListener);
        smsText.setOnClickListener(clickListener);
        // Animates the share row in from the bottom while the view is being built.
        AnimationHelper.getInstance().showFromBottom(shareContainer);
        shareImageView.setTouchUpListener(clickListener);
        wechatFriendText.setVisibility(View.VISIBLE);
        wechatTimelineText.setVisibility(View.VISIBLE);
        // The SMS view hidden a few lines above is made visible again here, so all three share
        // options end up shown.
        smsText.setVisibility(View.VISIBLE);
        shareArguments = getArguments();
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Hides the secondary container and clears the main background through the base class's
        // fields rather than its accessors.
        secondaryContainer.setVisibility(View.GONE);
        mainContainer.setBackgroundResource(R.color.transparent_color);
    }


}
