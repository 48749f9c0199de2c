/*
 * Prompt dialog that shows the dialog_by_login layout in the main container only, with a
 * translucent background. Tapping its next button opens a LoginDialog on the activity's support
 * fragment manager and then dismisses this prompt.
 */
package com.melnodex.vip.taxi.ui.billing;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.melnodex.driver.dialog.DialogUtils;
import com.melnodex.vip.taxi.R;

public class PromptDialog extends BaseTaxiDialog {
    public static final String TAG = PromptDialog.class.getSimpleName();
    private Button nextButton;
    private TextView messageText;

    public static PromptDialog newInstance() {
        return new PromptDialog();
    }

    @Override
    public void onClick(View view) {
        // Only the next button is handled; any other id leaves the switch without effect.
        switch(view.getId()) {
            case R.id.prompt_next_button: {
                LoginDialog loginDialog = LoginDialog.newInstance();
                // The login dialog is shown before this one is dismissed; getActivity requires
                // this fragment to be attached.
                DialogUtils.showDialogFragment(this.getActivity().getSupportFragmentManager(), loginDialog, LoginDialog.TAG);
                this.dismiss();
                return;
            }

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        View content = inflater.inflate(R.layout.dialog_by_login, this.getMainContainer(), true);
        // This dialog uses only the main container.
        this.getSecondaryContainer().setVisibility(View.GONE);
        this.setMainBackground(R.color.translucent);
        this.nextButton = (Button) content.findViewById(R.id.prompt_next_button);
        this.messageText = (TextView) content.findViewById(R.id.prompt_message);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The listener is attached here because nextButton is assigned in onCreateView, which runs
        // first.
        this.nextButton.setOnClickListener(this);
    }
}
