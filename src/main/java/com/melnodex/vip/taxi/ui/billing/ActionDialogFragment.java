/*
 * Builds a confirm dialog on BaseTaxiDialog with optional cancel button, underlined link and close
 * area. Callers create it with newInstance, then set texts, listeners, value, kind and disabled
 * buttons before it is shown, because onViewCreated applies those fields just once. onCreateView
 * inflates the layout into the base's main container and hides the secondary container. Each
 * handled click passes the stored value and kind to the matching listener, then dismisses through
 * dismissSafely.
 */
package com.melnodex.vip.taxi.ui.billing;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnodex.driver.dialog.DialogUtils;
import com.melnodex.vip.taxi.R;

public class ActionDialogFragment extends BaseTaxiDialog {

    public final static String TAG = ActionDialogFragment.class.getSimpleName();

    private String title;
    private String confirmText;
    private String cancelText;
    private DriverCallListener confirmListener;
    private ProgressListener linkListener;

    private Button confirmButton;
    private Button cancelButton;

    private TextView titleView;
    private TextView linkButton;

    private boolean closeEnabled = false;
    private boolean confirmEnabled = true;
    private boolean cancelEnabled = true;
    private boolean linkEnabled = false;
    
    private RelativeLayout closeLayout;
    private boolean closeHidden = false;
    
    /**
     * Plain numbers passed unchanged to both listeners, with defaults of 0 and 1 if no setter is
     * called.
     */
    private int value = 0;
    private int kind = 1;
    
    public static ActionDialogFragment newInstance() {
        return new ActionDialogFragment();
    }

    /**
     * If dismiss throws, for example after the state has been saved, the fragment is removed by
     * TAG instead. This relies on the dialog having been added under that tag.
     */
    private void dismissSafely() {
        try {
            dismiss();
        } catch (Exception e) {
            DialogUtils.removeDialogFragment(getFragmentManager(), TAG);
        }
    }

    public final void setConfirmListener(DriverCallListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    /**
     * Setting a link listener is the only way shown here to make the link visible.
     */
    public final void setLinkListener(ProgressListener linkListener) {
        this.linkListener = linkListener;
        this.linkEnabled = true;
    }

    /**
     * Button texts are left untouched, so the layout defaults stay unless other setters supply
     * them.
     */
    public final void setTitleWithValue(String title, int value) {
    	this.title = title;
        this.value = value;
    }
    
    public final void setTexts(String title, String cancelText, String confirmText) {
        this.title = title;
        this.cancelText = cancelText;
        this.confirmText = confirmText;
    }

    public final void setTextsWithValue(String title, String cancelText, String confirmText, int value) {
        this.title = title;
        this.cancelText = cancelText;
        this.confirmText = confirmText;
        this.value = value;
    }
    
    public final void setKind(int kind) {
    	this.kind = kind;
    }
    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setConfirmText(String confirm) {
        this.confirmText = confirm;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.alert_dialog_confirm_button:
                // With no confirm listener an error toast is shown, yet the dialog still closes.
                if (confirmListener != null) {
                    confirmListener.onCall(value, kind);
                } else {
                    showToastRes(R.string.message_error);
                }
                dismissSafely();
                break;
            case R.id.alert_dialog_cancel_button:
                dismissSafely();
                break;

            case R.id.alert_dialog_link:
                // Handled like confirm: a missing listener gives an error toast, and the dialog
                // closes either way.
                if (linkListener != null) {
                    linkListener.onLinkClicked(value, kind);
                } else {
                    showToastRes(R.string.message_error);
                }
                dismissSafely();
                break;
            // Reached only when closeEnabled attached the listener in onViewCreated.
            case R.id.dialogClose:
                dismissSafely();
                break;
            default:
                // NOP
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base view is what gets returned; the inflated layout is attached to the main
        // container, and inflate then returns that container, so the lookups below search it.
        View container_view = super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.alert_dialog_layout, getMainContainer(), true);
        getSecondaryContainer().setVisibility(View.GONE);
        closeLayout = (RelativeLayout) view.findViewById(R.id.dialogClose);
        // A hidden close area also turns the main background transparent, while the visible case
        // uses the light background color.
        if(closeHidden){
        	setMainBackground(R.color.transparent);
        	closeLayout.setVisibility(View.GONE);
        }else{
        	setMainBackground(R.color.color_fefefe);
        	closeLayout.setVisibility(View.VISIBLE);
        }
        confirmButton = (Button) view.findViewById(R.id.alert_dialog_confirm_button);
        cancelButton = (Button) view.findViewById(R.id.alert_dialog_cancel_button);
        titleView = (TextView) view.findViewById(R.id.alert_dialog_title);
        linkButton = (TextView) view.findViewById(R.id.alert_dialog_link);
        // setFlags replaces the paint's whole flag set with just the underline flag.
        linkButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        return container_view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (closeEnabled) {
            closeLayout.setOnClickListener(this);
        }
        
        // A disabled button is removed from layout with GONE, not merely left without a listener.
        if (cancelEnabled) {
            cancelButton.setOnClickListener(this);
        } else {
            cancelButton.setVisibility(View.GONE);
        }

        if (confirmEnabled) {
            confirmButton.setOnClickListener(this);
        } else {
            confirmButton.setVisibility(View.GONE);
        }
        
        // 只剩一个按钮时使用单独按钮的背景
        if(confirmButton.getVisibility() == View.VISIBLE && cancelButton.getVisibility() == View.GONE){
        	confirmButton.setBackgroundResource(R.drawable.alone_confirm_dialog_btn_selector);
        } else if (cancelButton.getVisibility() == View.VISIBLE && confirmButton.getVisibility() == View.GONE){
        	cancelButton.setBackgroundResource(R.drawable.alone_confirm_dialog_btn_selector);
        }

        if (linkEnabled) {
            linkButton.setVisibility(View.VISIBLE);
            linkButton.setOnClickListener(this);
        } else {
            linkButton.setVisibility(View.GONE);
        }

        // Empty or null texts leave the layout's default strings in place.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        if (!TextUtils.isEmpty(cancelText)) {
            cancelButton.setText(cancelText);
        }

        if (!TextUtils.isEmpty(confirmText)) {
            confirmButton.setText(confirmText);
        }
    }
    
    /**
     * Takes effect only if called before the view is created, since onViewCreated reads the flag.
     */
    public final void disableCancelButton() {
        cancelEnabled = false;
    }
    
    public final void disableConfirmButton() {
        confirmEnabled = false;
    }
}
