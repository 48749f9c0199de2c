/*
 * Dialog that switches the server address the app uses, either through four preset URLs on radio
 * buttons or through a typed value, and that also sets DriverConfig.maskTime from a second field.
 * selectedIpIndex is the shared state: a checked radio sets it to 0–3, typing any text resets it
 * to -1 and clears the radios, and emptying the text re-checks the radio that matches the current
 * address. Confirm stores the new address in AppState.settings, clears the session and cached
 * data, saves the settings and finishes the activity. onCreateView only looks up the views, and
 * onViewCreated fills the radios, attaches the listeners and preselects the current address, so it
 * must run second.
 */
package com.melnodex.vip.taxi.ui.billing;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.melnodex.driver.common.CacheManager;
import com.melnodex.driver.app.DriverApplication;
import com.melnodex.driver.state.AppState;
import com.melnodex.driver.state.DriverConfig;
import com.melnodex.vip.taxi.R;

import java.util.ArrayList;

public class ServerIpDialog extends BaseTaxiDialog implements TextWatcher, RadioGroup.OnCheckedChangeListener {
    public final static String TAG = ServerIpDialog.class.getSimpleName();
    private Button toggleButton;
    private EditText customIpInput;
    private EditText maskTimeInput;
    private TextView currentIpText;
    private Button cancelButton;
    private Button confirmButton;
    private Button resetButton;
    private RadioGroup ipRadioGroup;
    private RadioButton ipRadio1;
    private RadioButton ipRadio2;
    private RadioButton ipRadio3;
    private RadioButton ipRadio4;
    /**
     * Preset URLs in radio order: index i is the text of the (i+1)th radio and is the value used
     * when selectedIpIndex is i. The list is filled in onViewCreated.
     */
    private ArrayList<String> ipList;
    /**
     * 0- Server1; 1- Server2; 2- Server3; 3- Server4; -1- not selected
     */
    private int selectedIpIndex = -1;

    public static ServerIpDialog newInstance() {
        return new ServerIpDialog();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps the checked radio to its ipList index. clearCheck() arrives here with -1, which
        // falls to default and marks no selection.
        switch (checkedId) {
            case R.id.server_ip_dialog_radio_btn_0:
                selectedIpIndex = 0;
                break;
            case R.id.server_ip_dialog_radio_btn_1:
                selectedIpIndex = 1;
                break;
            case R.id.server_ip_dialog_radio_btn_2:
                selectedIpIndex = 2;
                break;
            case R.id.server_ip_dialog_radio_btn_3:
                selectedIpIndex = 3;
                break;
            default:
                selectedIpIndex = -1;
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.server_ip_dialog_toggle_button:
                // Only the field's visibility changes. Its text and selectedIpIndex stay as they
                // are, so text in a hidden field is still used on confirm when no radio is
                // checked.
                if (customIpInput.getVisibility() == View.GONE) {
                    customIpInput.setVisibility(View.VISIBLE);
                } else {
                    customIpInput.setVisibility(View.GONE);
                }
                break;
            case R.id.server_ip_dialog_cancel_button:
                dismiss();
                break;
            case R.id.server_ip_dialog_confirm_button:
                // No radio checked and an empty field means nothing was chosen: a toast is shown
                // and nothing changes.
                if (selectedIpIndex == -1 && TextUtils.isEmpty(customIpInput.getText())) {
                    showToast("请先选择或手动输入一个IP地址");
                } else {
                    String newIp = null;
                    // An index of -1 with text present means the typed value is used. It is
                    // trimmed before it is compared and stored.
                    if (selectedIpIndex == -1) {// 用户在文本框输入IP
                        // If the chosen address is the one already in use, the method returns
                        // early, leaving the dialog open and all state unchanged.
                        if (AppState.settings.getIp().equals(customIpInput.getText().toString().trim())) {
                            showToast("你修改的IP为当前环境IP，不需要修改");
                            return;
                        }
                        newIp = customIpInput.getText().toString().trim();
                    } else {// 用户选择配置好的IP
                        if (AppState.settings.getIp().equals(ipList.get(selectedIpIndex))) {
                            showToast("你修改的IP为当前环境IP，不需要修改");
                            return;
                        }
                        newIp = ipList.get(selectedIpIndex);
                    }
                    // From here the switch is committed. Credentials are blanked and each cached
                    // item below is removed, so nothing cached for the old server is reused.
                    AppState.locationInfo.setSecret("");
                    AppState.locationInfo.setToken("");

                    CacheManager.getInstance().remove(DriverApplication.getAppContext(), "account_info");
                    AppState.locationInfo.setState(131072);
                    CacheManager.getInstance().remove(DriverApplication.getAppContext(), "driver_info");
                    CacheManager.getInstance().remove(DriverApplication.getAppContext(), "city_list");
                    CacheManager.getInstance().remove(DriverApplication.getAppContext(), "common_conf");
                    CacheManager.getInstance().remove(DriverApplication.getAppContext(), "driver_message");
                    // The address is set in memory and then persisted under driver_settings, so
                    // both copies agree when the activity finishes.
                    AppState.settings.setIp(newIp);
                    CacheManager.getInstance().save(getActivity(), "driver_settings", AppState.settings);
                    showToast("修改成功，请重新登录");
                    // Finishing the host activity closes this dialog along with it.
                    getActivity().finish();
                }
                break;
            case R.id.server_ip_dialog_cancel_button_reset:
                // The raw text goes to parseDouble, so "1.5" sets maskTime to 1.5, while
                // non-numeric text such as "1.5s" throws NumberFormatException.
                if (TextUtils.isEmpty(maskTimeInput.getText())) {
                    showToast("请输入遮罩时间");
                } else {
                    DriverConfig.maskTime = Double.parseDouble(maskTimeInput.getText().toString());
                }
                break;
            default:
                break;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        View innerView = inflater.inflate(R.layout.server_ip_dialog, getMainContainer(), true);
        this.getSecondaryContainer().setVisibility(View.GONE);
        this.setMainBackground(R.color.transparent_color);
        cancelButton = (Button) innerView.findViewById(R.id.server_ip_dialog_cancel_button);
        confirmButton = (Button) innerView.findViewById(R.id.server_ip_dialog_confirm_button);
        resetButton = (Button) innerView.findViewById(R.id.server_ip_dialog_cancel_button_reset);
        ipRadioGroup = (RadioGroup) innerView.findViewById(R.id.server_ip_dialog_radio_group);
        currentIpText = (TextView) innerView.findViewById(R.id.server_ip_dialog_current_ip);

        ipRadio1 = (RadioButton) innerView.findViewById(R.id.server_ip_dialog_radio_btn_0);
        ipRadio2 = (RadioButton) innerView.findViewById(R.id.server_ip_dialog_radio_btn_1);
        ipRadio3 = (RadioButton) innerView.findViewById(R.id.server_ip_dialog_radio_btn_2);
        ipRadio4 = (RadioButton) innerView.findViewById(R.id.server_ip_dialog_radio_btn_3);
        customIpInput = (EditText) innerView.findViewById(R.id.server_ip_dialog_input);
        maskTimeInput = (EditText) innerView.findViewById(R.id.server_ip_dialog_cancel_input_reset);
        toggleButton = (Button) innerView.findViewById(R.id.server_ip_dialog_toggle_button);
        return root;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any typed text drops the radio selection so that the typed value is used on confirm.
        // clearCheck also reports -1 through onCheckedChanged.
        if (!TextUtils.isEmpty(s) && s.length() > 0) {
            selectedIpIndex = -1;
            ipRadioGroup.clearCheck();
        } else {
            // When the field is emptied, re-checks the radio whose text equals the current
            // address. setChecked fires onCheckedChanged, which restores selectedIpIndex; if no
            // radio matches, the index stays -1.
            String currentIp = AppState.settings.getIp();
            if (ipRadio1.getText().equals(currentIp)) {
                ipRadio1.setChecked(true);
            } else if (ipRadio2.getText().equals(currentIp)) {
                ipRadio2.setChecked(true);
            } else if (ipRadio3.getText().equals(currentIp)) {
                ipRadio3.setChecked(true);
            } else if (ipRadio4.getText().equals(currentIp)) {
                ipRadio4.setChecked(true);
            }
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ipList = new ArrayList<String>();
        ipList.add("http://10.128.8.20");
        ipList.add("http://10.128.8.22");
        ipList.add("http://10.128.8.10");
        ipList.add("http://203.0.113.59:8080");
        ipRadio1.setText(ipList.get(0));
        ipRadio2.setText(ipList.get(1));
        ipRadio3.setText(ipList.get(2));
        ipRadio4.setText(ipList.get(3));

        // An empty current address shows an error label instead, and it then matches no radio
        // below.
        String currentIp = AppState.settings.getIp();
        if (TextUtils.isEmpty(currentIp)) {
            currentIpText.setText("当前IP = error");
        } else {
            currentIpText.setText(currentIp);
        }
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        toggleButton.setOnClickListener(this);
        // Listeners are attached before the preselection, so setChecked below also runs
        // onCheckedChanged, which sets the same index as the explicit assignments.
        ipRadioGroup.setOnCheckedChangeListener(this);
        customIpInput.addTextChangedListener(this);
        resetButton.setOnClickListener(this);
        // Matches by exact text: a current address equal to ipList.get(1) checks ipRadio2 and sets
        // index 1, and an address not in the list leaves every radio unchecked at -1.
        if (ipRadio1.getText().equals(currentIp)) {
            selectedIpIndex = 0;
            ipRadio1.setChecked(true);
        } else if (ipRadio2.getText().equals(currentIp)) {
            selectedIpIndex = 1;
            ipRadio2.setChecked(true);
        } else if (ipRadio3.getText().equals(currentIp)) {
            selectedIpIndex = 2;
            ipRadio3.setChecked(true);
        } else if (ipRadio4.getText().equals(currentIp)) {
            ipRadio4.setChecked(true);
            selectedIpIndex = 3;
        }
    }

}
