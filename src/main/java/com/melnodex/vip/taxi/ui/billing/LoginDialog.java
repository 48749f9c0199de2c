/*
 * Sign-in dialog. It builds a phone and password form and creates a random AES key each time its
 * view is created. On submit it sends phone, location, city and the RSA-encrypted password and key
 * to /driver/signInUp with request code 2. On a successful reply it decrypts the returned secret
 * with that same key and stores the token and secret in AppState, the cache and the OrmLite
 * UserInfo table. It then notifies DriverMainActivity and resets per-driver state when the phone
 * differs from the stored driver id. The forgot-password link opens ResetPasswordDialog prefilled
 * with the typed phone.
 */
package com.melnodex.vip.taxi.ui.billing;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.melnodex.driver.common.CacheManager;
import com.app.sdk.core.crypto.SignatureHelper;
import com.jalsania.device.DeviceInfo;
import com.melnodex.driver.app.DriverApplication;
import com.melnodex.driver.data.CommandData;
import com.melnodex.driver.data.parsers.ApiResponse;
import com.melnodex.driver.data.parsers.TokenParser;
import com.melnodex.driver.dialog.DialogUtils;
import com.melnodex.driver.http.RequestError;
import com.melnodex.driver.http.RequestTask;
import com.melnodex.driver.module.account.AccountInfo;
import com.melnodex.driver.module.account.UserInfo;
import com.melnodex.driver.providers.OrmLiteDBHelper;
import com.melnodex.driver.state.AppState;
import com.melnodex.driver.state.ListHolder;
import com.melnodex.driver.state.LocationInfo;
import com.melnodex.vip.taxi.ui.container.DriverMainActivity;
import com.melnodex.vip.taxi.ui.views.ViewCustomEditText;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.galmelor.tuna.TunaView;
import com.melnodex.vip.taxi.R;

import de.greenrobot.event.EventBus;

import java.sql.SQLException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginDialog extends BaseTaxiDialog implements DriverCallListener {
    public static final String TAG = LoginDialog.class.getSimpleName();
    TunaView loginButton;
    /**
     * One static helper shared by every instance and set once in the static block; it does the RSA
     * step on submit, while the reply's secret is decrypted through the static
     * SignatureHelper.decryptAes.
     */
    static SignatureHelper cryptor;
    /**
     * Per-view random key. It is sent RSA-encrypted as __aeskey and later decrypts the secret in
     * the reply, so the same instance must handle both the request and its reply.
     */
    String aesKey;
    private String accessToken;
    private String secret;
    ViewCustomEditText phoneInput;
    ViewCustomEditText passwordInput;
    InputMethodManager inputMethodManager;
    private TextView forgotPasswordLink;

    static {
        LoginDialog.cryptor = SignatureHelper.getInstance();
    }

    // Hides the keyboard and sends the sign-in request with the password and session key encrypted.
    static void submitLogin(LoginDialog dialog) {
        // Hiding the keyboard needs the button's window token, so the step is skipped until
        // onCreateView and onViewCreated have set both fields.
        if(dialog.inputMethodManager != null && dialog.loginButton != null) {
            dialog.inputMethodManager.hideSoftInputFromWindow(dialog.loginButton.getWindowToken(), 0);
        }

        HashMap params = new HashMap();
        LocationInfo locationInfo = AppState.locationInfo;
        int cityId = locationInfo.getCityId();
        // City id 0 falls back to 1; for example, with no city resolved the request carries
        // city_id 1.
        if(cityId == 0) {
            cityId = 1;
        }

        // Without a valid fix, lat and lng are sent as the string "0"; otherwise they carry
        // whatever locationInfo returns.
        if(!locationInfo.hasValidLocation()) {
            params.put("lat", "0");
            params.put("lng", "0");
        }
        else {
            params.put("lat", locationInfo.getLatitude());
            params.put("lng", locationInfo.getLongitude());
        }

        params.put("phone", dialog.phoneInput.getText().toString().trim());
        params.put("city_id", cityId);
        try {
            // Both the password and the session key go through RSA, so the server receives the AES
            // key it needs to encrypt the secret it returns.
            params.put("password", LoginDialog.cryptor.encryptRsa(dialog.passwordInput.getText().toString().trim()));
            params.put("__aeskey", LoginDialog.cryptor.encryptRsa(dialog.aesKey));
        }
        catch(Exception e) {
            e.printStackTrace();
        }

        params.put("app_version", DeviceInfo.getAppVersion(dialog.getActivity()));
        params.put("device_info", DeviceInfo.getDeviceInfo(dialog.getActivity()));
        // Request code 2 routes the reply to the case 2 branch of onSuccess; the panel shown next
        // is hidden again in onSuccess or onError.
        new RequestTask().execute(params, Integer.valueOf(2), dialog, "/driver/signInUp");
        dialog.showPanel();
    }

    public static LoginDialog newInstance() {
        return new LoginDialog();
    }

    @Override
    public final void onCall(int first, int second) {
    }

    @Override
    public final void onError(int requestCode, RequestError error) {
        // Every request failure shows the same generic toast, whatever the request code.
        this.showToastRes(R.string.login_failed);
        this.hidePanel();
    }

    @Override
    public final void onSuccess(int requestCode, ApiResponse response, Object tag) {
        switch(requestCode) {
            case 2: {
                this.hidePanel();
                try {
                    // A nonzero ret.code shows the server message, or the generic failure text
                    // when the message is empty, and leaves the dialog open for another try.
                    if(response.ret.code != 0) {
                        if(TextUtils.isEmpty(response.ret.message)) {
                            this.showToastRes(R.string.login_failed);
                            return;
                        }

                        this.showToast(response.ret.message);
                        return;
                    }

                    this.showToastRes(R.string.login_success);
                    TokenParser parser = new TokenParser();
                    // The data is parsed as JSON; a JSONException lands in the catch below, and
                    // the dialog stays open with nothing stored.
                    parser.parseJson(new JSONObject(response.getData()));
                    this.accessToken = parser.token;
                    String encryptedSecret = parser.secret;
                    // The secret arrives AES-encrypted and is decrypted with this instance's
                    // aesKey, the one sent in the request.
                    this.secret = SignatureHelper.decryptAes(encryptedSecret, this.aesKey);
                    AppState.locationInfo.setSecret(this.secret);
                    AppState.locationInfo.setToken(this.accessToken);
                    String phone = this.phoneInput.getText().toString().trim();
                    AccountInfo accountInfo = new AccountInfo();
                    accountInfo.user_phone = this.phoneInput.getText().toString().trim();
                    accountInfo.user_secret = this.secret;
                    accountInfo.user_token = this.accessToken;
                    // The account is cached under "account_info", and the same three values are
                    // written to the database below.
                    CacheManager.getInstance().save(DriverApplication.getAppContext(), "account_info", accountInfo);
                    UserInfo userInfo = new UserInfo();
                    userInfo.setUser_phone(accountInfo.user_phone);
                    userInfo.setUser_secret(accountInfo.user_secret);
                    userInfo.setUser_token(accountInfo.user_token);
                    // A helper taken from OpenHelperManager must be released; the finally releases
                    // it even when getDao or createOrUpdate throws. A SQLException is only
                    // printed, and sign-in continues.
                    OrmLiteDBHelper helper = OpenHelperManager.getHelper(DriverApplication.getAppContext(), OrmLiteDBHelper.class);
                    try {
                        helper.getDao(UserInfo.class).createOrUpdate(userInfo);
                    }
                    catch(SQLException e) {
                        e.printStackTrace();
                    }
                    finally {
                        OpenHelperManager.releaseHelper();
                    }

                    Message loginMessage = Message.obtain();
                    // The host activity receives message 12350 directly; the cast requires the
                    // host to be DriverMainActivity.
                    loginMessage.what = 12350;
                    ((DriverMainActivity)this.getActivity()).handleMessage(loginMessage);
                    // The broadcast and the state changes run only when the phone field holds
                    // text.
                    if(!TextUtils.isEmpty(phone)) {
                        Intent intent = new Intent("com.duodu.vip.base.frag_change");
                        intent.putExtra("flag", -1);
                        DriverApplication.getAppContext().sendBroadcast(intent);
                        // Unless the state is already 263168, it becomes 262400 when online or
                        // 263424 otherwise.
                        if(AppState.locationInfo.getState() != 263168) {
                            if(AppState.isOnline) {
                                AppState.locationInfo.setState(262400);
                            }
                            else {
                                AppState.locationInfo.setState(263424);
                            }
                        }

                        // Another driver signed in: drop the previous driver's cached state
                        if(!phone.equals(AppState.locationInfo.getDriverId())) {
                            // For a new driver, the driver id is stored, the "driver_message"
                            // cache and notice list are cleared, and the state is forced to 262400
                            // regardless of the online choice above. The local service then
                            // receives 20007, and two CommandData events are posted.
                            AppState.locationInfo.setDriverId(phone);
                            CacheManager.getInstance().remove(DriverApplication.getAppContext(), "driver_message");
                            AppState.noticeList = new ListHolder();
                            AppState.locationInfo.setState(262400);
                            AppState.isNavigating = false;
                            Message resetMessage = Message.obtain();
                            resetMessage.what = 20007;
                            if(this.getActivity() != null) {
                                ((DriverMainActivity)this.getActivity()).getLocalService().receive(resetMessage);
                            }

                            EventBus.getDefault().post(new CommandData(30008));
                            EventBus.getDefault().post(new CommandData(30017));
                        }
                    }

                    // Saved after the driver id and state updates so that the cached "driver_info"
                    // holds the new values; 30022 is posted afterwards.
                    CacheManager.getInstance().save(this.getActivity(), "driver_info", AppState.locationInfo);
                    EventBus.getDefault().post(new CommandData(30022));
                    try {
                        // If dismiss throws, the fragment is removed by its TAG through
                        // DialogUtils instead.
                        this.dismiss();
                        return;
                    }
                    catch(Exception e) {
                        DialogUtils.removeDialogFragment(this.getFragmentManager(), LoginDialog.TAG);
                        return;
                    }
                }
                catch(JSONException e) {
                    // Parse failures are only printed; the panel is already hidden and the dialog
                    // stays open.
                    e.printStackTrace();
                    return;
                }
                catch(Exception e) {
                    e.printStackTrace();
                    return;
                }
            }

            default: {
                return;
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.login_forgot_password: {
                ResetPasswordDialog resetDialog = ResetPasswordDialog.newInstance();
                // The typed phone is passed on; when it is empty, the reset dialog falls back to
                // the stored driver id.
                resetDialog.setPresetPhone(this.phoneInput.getText().toString().trim());
                DialogUtils.showDialogFragment(this.getFragmentManager(), resetDialog, ResetPasswordDialog.TAG);
                return;
            }

            case R.id.close: {
                if(this.getActivity() != null) {
                    // Close sends the whole task to the back instead of dismissing, so the sign-in
                    // dialog stays in place.
                    this.getActivity().moveTaskToBack(true);
                }

                return;
            }

            default: {
                return;
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Replaces the transparent window background set by the base class.
        dialog.getWindow().setBackgroundDrawableResource(R.color.main_bg_grey);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        View content = inflater.inflate(R.layout.frag_login_view, this.getMainContainer(), true);
        // Hides the title action button and the icon; the close button is wired to onClick for the
        // moveTaskToBack branch.
        this.viewHolder.actionButton.setVisibility(View.GONE);
        this.viewHolder.titleText.setText(R.string.login_title);
        this.viewHolder.iconView.setVisibility(View.GONE);
        this.viewHolder.closeButton.setOnClickListener(this);
        this.setMainBackground(R.color.main_bg_grey);
        this.phoneInput = (ViewCustomEditText) content.findViewById(R.id.login_phone_input);
        this.passwordInput = (ViewCustomEditText) content.findViewById(R.id.login_password_input);
        this.phoneInput.setNumericInput();
        this.phoneInput.setHint(DriverApplication.getAppContext().getString(R.string.hint_phone));
        this.passwordInput.setHint(DriverApplication.getAppContext().getString(R.string.hint_password));
        this.loginButton = (TunaView) content.findViewById(R.id.login_button);
        this.forgotPasswordLink = (TextView) content.findViewById(R.id.login_forgot_password);
        // Underlined link text
        this.forgotPasswordLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        this.forgotPasswordLink.getPaint().setAntiAlias(true);
        this.forgotPasswordLink.setOnClickListener(this);
        // A known driver id prefills the phone and moves focus to the password field.
        if(!TextUtils.isEmpty(AppState.locationInfo.getDriverId())) {
            this.phoneInput.setText(AppState.locationInfo.getDriverId());
            this.passwordInput.requestFocus();
        }

        try {
            // A fresh nonce is created each time the view is created and becomes the key used by
            // submitLogin and onSuccess.
            this.aesKey = SignatureHelper.randomNonce();
        }
        catch(Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The touch-up listener is attached here because loginButton is assigned in onCreateView,
        // which runs first.
        this.loginButton.setTouchUpListener(new LoginClickListener(this));
        // Token and secret are cleared whenever this view is created, so AppState carries no
        // session until onSuccess stores new ones.
        AppState.locationInfo.setToken("");
        AppState.locationInfo.setSecret("");
        // "input_method" is the input method service; submitLogin uses it to hide the keyboard.
        this.inputMethodManager = (InputMethodManager)DriverApplication.getAppContext().getSystemService("input_method");
    }
}
