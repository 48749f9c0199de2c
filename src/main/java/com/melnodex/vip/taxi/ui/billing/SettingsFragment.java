/*
 * Settings dialog that mirrors the flags in the shared AppState.settings object and writes the
 * whole object back through CacheManager under "driver_settings" after every change. Checkbox
 * changes arrive in onCheckedChanged. The log toggle opens an ActionDialogFragment confirmation,
 * and its value 2 comes back through onCall. Tapping the update row posts device and version data
 * to "/appUp" as request 4, and onSuccess turns the reply into an update dialog wired to the four
 * listener classes, which reach back into alertDialog. A typed city code is accepted only if it
 * matches an abbreviation in AppState.cityData, and a broadcast with flag bit 0x800 closes the
 * dialog.
 */
package com.melnodex.vip.taxi.ui.billing;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnodex.driver.common.CacheManager;
import com.jalsania.device.DeviceInfo;
import com.melnodex.driver.common.DebugLog;
import com.melnodex.driver.app.DriverApplication;
import com.melnodex.driver.data.CommandData;
import com.melnodex.driver.data.parsers.ApiResponse;
import com.melnodex.driver.data.parsers.CityInfo;
import com.melnodex.driver.data.parsers.CityListParser;
import com.melnodex.driver.data.parsers.VersionUpdateParser;
import com.melnodex.driver.dialog.DialogUtils;
import com.melnodex.driver.http.RequestTask;
import com.melnodex.driver.state.AppState;
import com.melnodex.driver.state.Settings;
import com.melnodex.vip.taxi.R;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import de.greenrobot.event.EventBus;

public class SettingsFragment extends BaseTaxiDialog implements
        CompoundButton.OnCheckedChangeListener, DriverCallListener {
    private CheckBox promptSwitch;
    private CheckBox speechSwitch;
    private CheckBox vibrationSwitch;
    private ImageButton toggleButton;
    private CheckBox wifiSwitch;
    private LinearLayout updateLayout;
    private TextView versionText;
    /**
     * Package-private so the update button listeners can dismiss it. It is built once in onSuccess
     * and reused for later update replies.
     */
    Dialog alertDialog;
    private LinearLayout debugLayout;
    private EditText cityEdit;
    private Button saveCityButton;

    /**
     * Tag under which this fragment is removed when a plain dismiss fails.
     */
    public static final String TAG=SettingsFragment.class.getSimpleName();

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    /**
     * Tries a normal dismiss, and if that throws, removes the fragment registered under TAG from
     * the fragment manager instead, so the dialog still goes away.
     */
    private void dismissSafely() {
        try {
            this.dismiss();
        } catch (Exception exception) {
            DialogUtils.removeDialogFragment(getFragmentManager(),
                    SettingsFragment.TAG);
        }
    }

    /**
     * Callback from the auto-download confirmation dialog. Only value 2, the value passed from
     * onClick, is handled, and kind is ignored.
     */
    @Override
    public final void onCall(int value, int kind) {
        switch (value) {
            case 2:
                // Flips the flag and the switch drawable together. For example, an enabled flag
                // becomes false and the button shows bg_switch_off.
                if (AppState.settings.isAutoDownloadEnabled()) {
                    AppState.settings.setAutoDownloadEnabled(false);
                    toggleButton.setBackgroundResource(R.drawable.bg_switch_off);
                } else {
                    AppState.settings.setAutoDownloadEnabled(true);
                    toggleButton.setBackgroundResource(R.drawable.bg_switch_on);
                }

                // Persists the whole settings object, then posts command 30016 on the default
                // EventBus.
                CacheManager.getInstance().save(getActivity(),
                        "driver_settings", AppState.settings);

                EventBus.getDefault().post(
                        new CommandData(30016));
                break;
        }
    }

    /**
     * Handles request results by id. Id 4 is the "/appUp" version check sent from onClick, and
     * every id, handled or not, is then passed on to the superclass.
     */
    @Override
    public final void onSuccess(int id, ApiResponse response,
                                Object postData) {
        switch (id) {
            case 4:
                // A return code of 0 leads to parsing the version data; any other code shows the
                // server's message as a toast.
                if (response.ret.code == 0) {
                    final VersionUpdateParser versionParser = new VersionUpdateParser();

                    JSONObject jsonObject;
                    // If the data is not valid JSON, the stack trace is printed and the switch
                    // below reads whatever upType the parser holds without parsed data.
                    try {
                        jsonObject = new JSONObject(response.getData());
                        versionParser.parseJson(jsonObject);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }

                    // upType 1, 2 and 3 offer an update, 0 shows the new_version string as a
                    // toast, and any other value does nothing.
                    switch (versionParser.upType) {
                        case 1:
                        case 2:
                        case 3:
                            // Account info is saved before any dialog appears, even when the URL
                            // turns out empty and no dialog is shown.
                            DriverApplication.getInstance().saveAccountInfo();
                            int upType = versionParser.upType;
                            String updateUrl = versionParser.downloadUrl;
                            String logStr = versionParser.log;
                            // Without a download URL nothing is shown and isBusy stays unchanged.
                            if (!TextUtils.isEmpty(updateUrl)) {
                                // Marks the app busy while the dialog is up; only the
                                // negative-button listeners set this back to false.
                                AppState.isBusy = true;

                                // The message is the new_version_q text, followed by a blank line
                                // and the release log when one is present. For example, the log
                                // "fixes" gives the question, then "\n\n", then "fixes".
                                StringBuffer buf = new StringBuffer();
                                if (!TextUtils.isEmpty(logStr)) {
                                    buf.append(DriverApplication.getAppContext()
                                            .getString(R.string.new_version_q))
                                            .append("\n\n")
                                            .append(logStr);
                                } else {
                                    buf.append(DriverApplication.getAppContext()
                                            .getString(R.string.new_version_q));
                                }

                                // An existing dialog is only shown again, not rebuilt, so its
                                // message, URL and buttons stay those of the first reply that
                                // created it.
                                if (alertDialog != null) {
                                    if (!alertDialog.isShowing()) {
                                        alertDialog.show();
                                    }
                                } else {
                                    // upType 1 gets ConfirmUpdateListener and
                                    // DismissUpdateDialogListener, while 2 and 3 get
                                    // ConfirmForceUpdateListener and CancelUpdateDialogListener.
                                    // Both dialogs are non-cancelable, so only a button closes
                                    // them.
                                    if (upType == 1) {
                                        alertDialog = new AlertDialog.Builder(getActivity())
                                                .setTitle(R.string.app_update)
                                                .setCancelable(false)
                                                .setMessage(buf.toString())
                                                .setPositiveButton(
                                                        R.string.sure,
                                                        new ConfirmUpdateListener(
                                                                this, updateUrl))
                                                .setNegativeButton(
                                                        R.string.cancel,
                                                        new DismissUpdateDialogListener(
                                                                this)).create();
                                    } else {
                                        alertDialog = new AlertDialog.Builder(getActivity())
                                                .setTitle(R.string.app_update)
                                                .setCancelable(false)
                                                .setMessage(buf.toString())
                                                .setPositiveButton(
                                                        R.string.sure,
                                                        new ConfirmForceUpdateListener(
                                                                this, updateUrl))
                                                .setNegativeButton(
                                                        R.string.cancel,
                                                        new CancelUpdateDialogListener(
                                                                this)).create();
                                    }

                                    alertDialog.show();
                                }
                            }
                            break;
                        case 0:
                            // 当前版本就是最新版本
                            showToast(DriverApplication.getAppContext()
                                    .getString(R.string.new_version));
                            break;
                    }
                } else {
                    // 上传版本号等信息出现错误
                    showToast(response.ret.message);
                }
                break;
        }

        super.onSuccess(id, response, postData);
    }

    /**
     * Closes the dialog on the frag_change broadcast when bit 0x800 of its flag is set; the action
     * comparison ignores case.
     */
    @Override
    protected final void onBroadcast(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equalsIgnoreCase("com.duodu.vip.base.frag_change")) {
            int flag = intent.getIntExtra("flag", 0);
            // For example, flag 0x801 has the bit and dismisses, while 0x001 or a missing flag
            // (default 0) leaves the dialog open.
            if ((flag & 0x800) == 0x800) {
                dismissSafely();
            }
        }
    }

    /**
     * Maps each checkbox to one settings flag, logs a Umeng click event and saves the full
     * settings object. The wifi checkbox drives the night-mode flag, and unknown ids are ignored.
     */
    @Override
    public void onCheckedChanged(CompoundButton switchButton,
                                 boolean isChecked) {
        switch (switchButton.getId()) {
            case R.id.id_setting_item_wifi:
                MobclickAgent.onEvent(getActivity(), "click_wifi_switch");
                // The value is read from the checkbox itself, which equals isChecked inside this
                // callback.
                AppState.settings.setNightMode(wifiSwitch.isChecked());
                CacheManager.getInstance().save(getActivity(),
                        "driver_settings", AppState.settings);
                break;

            case R.id.id_setting_item_voice:
                MobclickAgent.onEvent(getActivity(), "click_prompt_switch");
                AppState.settings.setSoundAlertEnabled(promptSwitch.isChecked());
                CacheManager.getInstance().save(getActivity(),
                        "driver_settings", AppState.settings);
                break;

            case R.id.id_setting_item_navi_tunnel:
                MobclickAgent.onEvent(getActivity(), "click_speech_switch");
                AppState.settings
                        .setVoiceBroadcastEnabled(speechSwitch.isChecked());
                CacheManager.getInstance().save(getActivity(),
                        "driver_settings", AppState.settings);
                break;

            case R.id.id_setting_item_vibration:
                MobclickAgent.onEvent(getActivity(), "click_vibration_switch");
                AppState.settings.setVibrateEnabled(vibrationSwitch.isChecked());
                CacheManager.getInstance().save(getActivity(),
                        "driver_settings", AppState.settings);
                break;

        }
    }

    /**
     * Dispatches clicks for the close button, the update row, the log toggle and the save-city
     * button.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                dismissSafely();
                break;
            // Request fields are ostype fixed at 2, the platform SDK level, the app version and
            // the device udid. installd_apps is added only when DeviceInfo returns a non-empty
            // string.
            case R.id.id_setting_item_update:
                MobclickAgent.onEvent(getActivity(), "click_update");
                HashMap<String, Object> params = new HashMap<String, Object>();

                params.put("ostype", 2);
                params.put("osversion", Build.VERSION.SDK_INT);
                params.put("version",
                        DeviceInfo.getAppVersion(getActivity()));
                params.put("udid", DeviceInfo.getUdid(getActivity()));
                String appTypes = DeviceInfo.getAppTypes(getActivity());
                if (!TextUtils.isEmpty(appTypes)) {
                    DebugLog.info("installd_apps = " + appTypes);
                    params.put("installd_apps", appTypes);
                }

                // Request id 4 is what routes the reply to case 4 in onSuccess.
                new RequestTask().execute(params, Integer.valueOf(4),
                        this, "/appUp");
                break;

            // This is toggleButton's id. The prompt text matches the current state, and the
            // setting itself changes only after confirmation, in onCall with value 2.
            case R.id.id_setting_item_log:
                ActionDialogFragment actionDialog = ActionDialogFragment
                        .newInstance();

                if (AppState.settings.isAutoDownloadEnabled()) {
                    actionDialog.setTextsWithValue(
                            DriverApplication.getAppContext().getString(
                                    R.string.log_switch_on_q),
                            DriverApplication.getAppContext().getString(
                                    R.string.cancel),
                            DriverApplication.getAppContext().getString(
                                    R.string.switch_off), 2);
                } else {
                    actionDialog.setTextsWithValue(
                            DriverApplication.getAppContext().getString(
                                    R.string.log_switch_off_q),
                            DriverApplication.getAppContext().getString(
                                    R.string.cancel),
                            DriverApplication.getAppContext().getString(
                                    R.string.switch_on), 2);
                }

                actionDialog.setConfirmListener(this);
                DialogUtils.showDialogFragment(getChildFragmentManager(),
                        actionDialog, ActionDialogFragment.TAG);
                break;
            // Validates the typed code before storing it. Empty input, a missing or empty city
            // list, and an unknown code each show a toast and leave the stored code unchanged.
            case R.id.btnSaveCity:
                if (!TextUtils.isEmpty(cityEdit.getText())) {
                    CityListParser cities = AppState.cityData;
                    if (cities != null
                            && cities.cities != null
                            && cities.cities.size() != 0) {
                        boolean cityFound = false;
                        // The match is exact and case-sensitive against the text as typed, and
                        // entries with an empty abbr are skipped. For example, the input "SH"
                        // matches a city whose abbr is "SH".
                        for (CityInfo ci : cities.cities) {
                            if (!TextUtils.isEmpty(ci.abbr)
                                    && ci.abbr.equals(cityEdit.getText()
                                    .toString())) {
                                cityFound = true;
                                break;
                            }
                        }
                        if (cityFound) {
                            // The trimmed text is stored, then the field is replaced by a label
                            // plus the code, and the settings are saved.
                            AppState.settings.setCityCode(cityEdit.getText()
                                    .toString().trim());
                            cityEdit.setText("当前城市："
                                    + AppState.settings.getCityCode());
                            CacheManager.getInstance().save(getActivity(),
                                    "driver_settings",
                                    AppState.settings);
                            showToast("修改成功,当前城市：" + AppState.settings.getCityCode());
                        } else {
                            showToast("修改失败，当前城市CODE不正确或暂未开通");
                        }
                    } else {
                        showToast("获取城市列表失败,请退出重试");
                    }
                } else {
                    showToast("你没有更换城市");
                    // Restores the label showing the stored code.
                    cityEdit.setText("当前城市："
                            + AppState.settings.getCityCode());
                }
                break;
        }
    }

    /**
     * Builds the base dialog view first, then fills its main container with the settings layout
     * and caches the controls. Only the save-city button gets its click listener here; the rest
     * are wired in onViewCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup viewGroup, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, viewGroup,
                savedInstanceState);

        // 加载settings的contentView
        View contentView = inflater.inflate(R.layout.frag_settings,
                getMainContainer(), true);

        // 主要需要配置的UI控件类
        viewHolder.hiddenView.setVisibility(View.GONE);

        viewHolder.titleText.setText(R.string.dd_setting);

        // 将setting右边的button拿出来
        viewHolder.rightView.setVisibility(View.VISIBLE);

        viewHolder.backButton.setOnClickListener(this);

        // Because inflate was called with attachToRoot true, contentView is the main container
        // itself, so these lookups search the whole container.
        updateLayout = (LinearLayout) contentView
                .findViewById(R.id.id_setting_item_update);
        versionText = (TextView) contentView
                .findViewById(R.id.id_sett_version_text);
        promptSwitch = (CheckBox) contentView
                .findViewById(R.id.id_setting_item_voice);
        speechSwitch = (CheckBox) contentView
                .findViewById(R.id.id_setting_item_navi_tunnel);
        vibrationSwitch = (CheckBox) contentView
                .findViewById(R.id.id_setting_item_vibration);
        toggleButton = (ImageButton) contentView
                .findViewById(R.id.id_setting_item_log);
        wifiSwitch = (CheckBox) contentView
                .findViewById(R.id.id_setting_item_wifi);

        cityEdit = (EditText) contentView.findViewById(R.id.edtCity);
        saveCityButton = (Button) contentView.findViewById(R.id.btnSaveCity);

        debugLayout = (LinearLayout) contentView
                .findViewById(R.id.id_setting_layout_debug);

        saveCityButton.setOnClickListener(this);

        // Returns the view from the superclass, which holds the main container filled above.
        return rootView;
    }

    /**
     * 在调用onCreateView方法之后调用
     *
     * @param view
     * @param savedInstanceState
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // If settings is null, every control keeps its layout state and only the listeners are
        // attached.
        Settings settings = AppState.settings;

        versionText.setText(DriverApplication.getAppContext().getString(
                R.string.sett_version_text)
                + DeviceInfo.getAppVersion(DriverApplication.getAppContext()));

        if (null != settings) {
            promptSwitch.setChecked(settings.isSoundAlertEnabled());
            speechSwitch.setChecked(settings.isVoiceBroadcastEnabled());
            vibrationSwitch.setChecked(settings.isVibrateEnabled());
            // Only the off drawable is set; when the flag is enabled, the button keeps its layout
            // background.
            if (!settings.isAutoDownloadEnabled()) {
                toggleButton.setBackgroundResource(R.drawable.bg_switch_off);
            }

            // "SH" is shown when no code is stored, but only in the label; the settings are not
            // changed.
            cityEdit.setText("当前城市："
                    + (TextUtils.isEmpty(settings.getCityCode()) ? "SH"
                    : settings.getCityCode()));

            wifiSwitch.setChecked(settings.isNightMode());

            // A non-empty voice name replaces the version line with a notice plus that name, drawn
            // in a fixed opaque color.
            if (!TextUtils.isEmpty(settings.getVoiceName())) {
                versionText.setTextColor(0xFFE3A51E);
                versionText.setText("有新版本"
                        + settings.getVoiceName());
            }
        }

        // Listeners are attached after the initial setChecked calls, so restoring the state does
        // not fire onCheckedChanged, which would re-save settings and log click events.
        updateLayout.setOnClickListener(this);

        promptSwitch.setOnCheckedChangeListener(this);
        speechSwitch.setOnCheckedChangeListener(this);
        vibrationSwitch.setOnCheckedChangeListener(this);
        toggleButton.setOnClickListener(this);
        wifiSwitch.setOnCheckedChangeListener(this);

        // The debug section stays visible only in debuggable builds.
        if (!DriverApplication.debuggable) {
            debugLayout.setVisibility(View.GONE);
        }
    }
}
