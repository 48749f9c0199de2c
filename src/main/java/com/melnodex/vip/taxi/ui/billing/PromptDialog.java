package com.melnodex.vip.taxi.ui.billing;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.melnodex.driver.dialog.DialogUtils;

/**
 * Prompt with a single button that replaces itself with the login dialog.
 */
public class PromptDialog extends BaseTaxiDialog {
    public static final String TAG = PromptDialog.class.getSimpleName();
    private Button nextButton;
    private TextView messageText;

    public static PromptDialog newInstance() {
        return new PromptDialog();
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case 2131427410: {
                LoginDialog loginDialog = LoginDialog.newInstance();
                // Login is shown through the activity's fragment manager before this dialog is
                // dismissed, so it does not depend on this dialog staying attached.
                DialogUtils.showDialogFragment(this.getActivity().getSupportFragmentManager(), loginDialog, LoginDialog.TAG);
                this.dismiss();
                return;
            }

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        View content = inflater.inflate(2130903049, this.getMainContainer(), true);
        // 8 is View.GONE: this dialog uses only the main container.
        this.getSecondaryContainer().setVisibility(8);
        this.setMainBackground(2131099675);
        this.nextButton = (Button) content.findViewById(2131427410);
        this.messageText = (TextView) content.findViewById(2131427409);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The listener is attached here because the button is looked up in onCreateView.
        this.nextButton.setOnClickListener(this);
    }
}
