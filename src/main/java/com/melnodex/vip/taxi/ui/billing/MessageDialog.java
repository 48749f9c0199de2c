/*
 * Shows one notice message with a title, a body and up to two buttons. newInstance packs the
 * values into the arguments bundle, and onCreateView reads them back. A message type of 0 hides
 * the confirm button, while on confirm type 1 shows a dialog and type 2 updates a fragment, both
 * through NoticeMessage with the action text. Every handled click logs an analytics event and then
 * dismisses. onResume marks the message as read through the message content provider.
 */
package com.melnodex.vip.taxi.ui.billing;

import android.content.ContentUris;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnodex.driver.common.DebugLog;
import com.melnodex.driver.R;
import com.melnodex.driver.app.DriverApplication;
import com.melnodex.driver.data.parsers.NoticeMessage;
import com.melnodex.driver.dialog.DialogUtils;
import com.melnodex.driver.providers.MessageContentProvider;
import com.umeng.analytics.MobclickAgent;

public class MessageDialog extends BaseTaxiDialog {
    public final static String TAG = MessageDialog.class.getSimpleName();

    private TextView titleText;
    private TextView bodyText;
    private Button confirmButton;
    private Button cancelButton;
    private View divider;

    /**
     * Read from the arguments in onCreateView, which runs before onResume uses it to build the
     * read-update URI.
     */
    private long messageId = 0;
    private int messageType;
    private String actionText;

    public static MessageDialog newInstance(long id, String titleString, String bodyString, String leftStr,
                                            int messageType, String action) {
        MessageDialog msgDialog = new MessageDialog();
        Bundle bundle = new Bundle();
        bundle.putLong("com.melnodex.vip.taxi.ui.dialogfrag.MessageDialog.id", id);
        bundle.putString("com.melnodex.vip.taxi.ui.dialogfrag.MessageDialog.title", titleString);
        bundle.putString("com.melnodex.vip.taxi.ui.dialogfrag.MessageDialog.body", bodyString);
        bundle.putInt("com.melnodex.vip.taxi.ui.dialogfrag.MessageDialog.type", messageType);
        bundle.putString("com.melnodex.vip.taxi.ui.dialogfrag.MessageDialog.actionText", action);
        bundle.putString("com.melnodex.vip.taxi.ui.dialogfrag.MessageDialog.leftStr", leftStr);
        // rightStr is always null here, so onCreateView keeps the confirm button's layout text.
        bundle.putString("com.melnodex.vip.taxi.ui.dialogfrag.MessageDialog.rightStr", null);
        msgDialog.setArguments(bundle);
        return msgDialog;
    }

    @Override
    public void onClick(View v) {
        // Tapping outside the card counts as a cancel for analytics.
        switch (v.getId()) {
            case R.id.cancel_btn:
                MobclickAgent.onEvent(DriverApplication.getInstance(), "message_dialog_click_cancel");
                break;
            case R.id.confirm_btn:
                MobclickAgent.onEvent(DriverApplication.getInstance(), "message_dialog_click_ok");
                // The message type decides which action the confirm button triggers
                switch (messageType) {
                    case 1:
                        NoticeMessage.showDialogFragment(getActivity(), getFragmentManager(), actionText);
                        break;
                    case 2:
                        NoticeMessage.updateFragment(getActivity(), getFragmentManager(), actionText);
                        break;
                    default:
                        break;
                }
                break;
            case R.id.outside_ly:
                MobclickAgent.onEvent(DriverApplication.getInstance(), "message_dialog_click_cancel");
                break;
            default:
                // Clicks on any other view return without dismissing.
                return;
        }
        // If dismiss throws, the fragment is removed by TAG through DialogUtils instead.
        try {
            dismiss();
        } catch (Exception e) {
            DialogUtils.removeDialogFragment(getFragmentManager(), TAG);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.new_message2, container, false);

        RelativeLayout outSideLy = (RelativeLayout) view.findViewById(R.id.outside_ly);
        confirmButton = (Button) view.findViewById(R.id.confirm_btn);
        cancelButton = (Button) view.findViewById(R.id.cancel_btn);
        bodyText = (TextView) view.findViewById(R.id.message_msg);
        titleText = (TextView) view.findViewById(R.id.message_title);
        divider = view.findViewById(R.id.divider);

        Bundle bundle = getArguments();
        messageId = bundle.getLong("com.melnodex.vip.taxi.ui.dialogfrag.MessageDialog.id", 0);
        String titleString = bundle.getString("com.melnodex.vip.taxi.ui.dialogfrag.MessageDialog.title");
        titleText.setText(titleString);

        String bodyString = bundle.getString("com.melnodex.vip.taxi.ui.dialogfrag.MessageDialog.body");
        bodyText.setText(bodyString);

        // A missing type reads as 0, which gives the single-button form below.
        messageType = bundle.getInt("com.melnodex.vip.taxi.ui.dialogfrag.MessageDialog.type");
        // With only the cancel button left, it gets the bottom background so that it fills the
        // card's lower edge alone.
        if (messageType == 0) {
            divider.setVisibility(View.GONE);
            confirmButton.setVisibility(View.GONE);
            cancelButton.setBackgroundResource(R.drawable.button_bottom_bg);
        }
        actionText = bundle.getString("com.melnodex.vip.taxi.ui.dialogfrag.MessageDialog.actionText");
        String leftStr = bundle.getString("com.melnodex.vip.taxi.ui.dialogfrag.MessageDialog.leftStr");
        // An empty or null label keeps the button's layout text.
        if (!TextUtils.isEmpty(leftStr)) {
            cancelButton.setText(leftStr);
        }
        String rightStr = bundle.getString("com.melnodex.vip.taxi.ui.dialogfrag.MessageDialog.rightStr");
        if (!TextUtils.isEmpty(rightStr)) {
            confirmButton.setText(rightStr);
        }

        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        outSideLy.setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, and it logs the number of rows the update changed.
        int n = getActivity().getContentResolver().update(
                ContentUris.withAppendedId(MessageContentProvider.updateReadMessageAllUri, messageId), null, null, null);
        DebugLog.info("修改了 " + n + " 条");
    }
}
