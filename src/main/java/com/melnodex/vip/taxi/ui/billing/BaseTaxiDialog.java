/*
 * Base dialog fragment shared by the taxi screens. It registers with the default EventBus from
 * onCreate to onDestroy and gives the dialog window a transparent background and a key listener.
 * It also restyles the title bar, icon and footer that the parent class's view holder holds.
 * Subclasses override only the empty request callbacks, click handler and event hook they use.
 * Analytics page start and end calls follow onResume and onPause.
 */
package com.melnodex.vip.taxi.ui.billing;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.base.basecls.BaseDialogFragment;
import com.base.services.MessageListener;
import com.melnodex.driver.app.DriverApplication;
import com.melnodex.driver.data.CommandData;
import com.melnodex.driver.data.parsers.ApiResponse;
import com.melnodex.driver.http.RequestCallback;
import com.melnodex.driver.http.RequestError;
import com.melnodex.vip.taxi.R;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

public class BaseTaxiDialog extends BaseDialogFragment implements DialogInterface.OnKeyListener, View.OnClickListener,
        MessageListener, RequestCallback {
    public static final String TAG = BaseTaxiDialog.class.getSimpleName();

    /**
     * Toasts use the application context, so they do not depend on this fragment being attached
     * and can be called from static code such as LoginDialog.submitLogin.
     */
    public static void showToastRes(int resId) {
        Toast.makeText(DriverApplication.getAppContext(), resId, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(String text) {
        Toast.makeText(DriverApplication.getAppContext(), text, Toast.LENGTH_SHORT).show();
    }

    /**
     * support-v4 r7 has no nested fragments: the dialogs this one opens go to the activity's
     * manager, and show above it.
     */
    public final FragmentManager getChildFragmentManager() {
        return getFragmentManager();
    }

    /**
     * Empty defaults let a subclass that passes itself as the RequestCallback override only the
     * results it cares about.
     */
    @Override
    public void onError(int requestCode, RequestError error) {
    }

    @Override
    public void onSuccess(int requestCode, ApiResponse response, Object tag) {
    }

    @Override
    public void dispatch(Message message) {
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with the unregister in onDestroy; while registered, posted CommandData objects
        // reach onEventMainThread.
        EventBus.getDefault().register(this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Routes hardware key events for this dialog's window to onKey below.
        dialog.setOnKeyListener(this);
        // A transparent window lets the fragment's own view backgrounds show; LoginDialog and
        // ResetPasswordDialog replace it with grey after calling super.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Runs after the parent has built the view, so these colours and drawables override its
        // defaults; subclasses call super first and then hide or retitle parts of the same view
        // holder.
        this.setMainBackground(R.color.main_bg_grey);
        this.getSecondaryContainer().setBackgroundResource(R.color.title_bg);
        this.viewHolder.titleText.setTextColor(Color.WHITE);
        this.viewHolder.actionButton.setTextColor(this.getResources().getColor(R.color.right_title_color));
        this.viewHolder.actionButton.setBackgroundResource(R.drawable.button_title_right);
        this.viewHolder.footer.setBackgroundResource(R.drawable.icon_notice);
        this.viewHolder.iconView.setImageResource(R.drawable.button_title_left);
        return view;
    }

    @Override
    public void onDestroy() {
        // Unregistering before super stops further CommandData deliveries to a fragment that is
        // being destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Called on the main thread for every CommandData posted while registered; empty here so
     * subclasses can override it.
     */
    public void onEventMainThread(CommandData data) {
    }

    @Override  // android.content.DialogInterface$OnKeyListener
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only the release of the back key is consumed. For example, the back key's ACTION_DOWN
        // returns false, and the ACTION_UP runs clickAction and returns true, which keeps the
        // dialog's default back handling from running.
        boolean handled = true;
        // Back key released
        if(event.getAction() != KeyEvent.ACTION_UP || keyCode != KeyEvent.KEYCODE_BACK) {
            handled = false;
        }
        else {
            this.clickAction();
        }

        return handled;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Always reports BaseTaxiDialog.TAG, not a subclass's own TAG, so every dialog built on
        // this class is counted as the same page.
        MobclickAgent.onPause(DriverApplication.getAppContext());
        MobclickAgent.onPageEnd(BaseTaxiDialog.TAG);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(DriverApplication.getAppContext());
        MobclickAgent.onPageStart(BaseTaxiDialog.TAG);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
