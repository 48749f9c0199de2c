/*
 * Dialog that shows a driver profile, either fetched from "/driver/vipDriverInfo" or supplied
 * through setDriverInfo. onCreateView inflates the layout into the base dialog's main container,
 * fills the two annotated views by injection and the rest by id lookup, and wires the click
 * handlers. onViewCreated then either shows the held profile or starts request 11 and shows the
 * loading panel; onSuccess parses the reply, keeps it and displays it. Clicks lead to a
 * company-change confirmation, to one of two sub-dialogs, or to dismissal, and a frag_change
 * broadcast with bit 0x1000 set also closes the dialog.
 */
package com.melnodex.vip.taxi.ui.billing;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.d.a.inject.annotation.ViewInject;
import com.melnodex.driver.common.ImageCache;
import com.melnodex.driver.app.DriverApplication;
import com.melnodex.driver.data.parsers.ApiResponse;
import com.melnodex.driver.data.parsers.DriverInfoParser;
import com.melnodex.driver.dialog.DialogUtils;
import com.melnodex.driver.http.RequestError;
import com.melnodex.driver.http.RequestTask;
import com.melnodex.driver.state.AppState;
import com.melnodex.vip.taxi.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户中心
 */
public class UserCenterFragment extends BaseTaxiDialog implements DriverCallListener {

  public static final String TAG = UserCenterFragment.class.getSimpleName();

  private ImageView avatarView;

  private TextView nameText;

  private TextView idText;

  private TextView levelText;

  private TextView companyText;
  private TextView plateText;
  /**
   * Filled by ViewInjector.inject in onCreateView, which must run before these fields get their
   * click listeners.
   */
  @ViewInject(viewId = R.id.txt_us_mc_message_entry)
  private TextView messageEntryText;


  @ViewInject(viewId = R.id.layout_force_entry)
  private LinearLayout forceEntryLayout;

  private TextView carTypeText;

  private TextView remarkText;

  private TextView serviceCountText;

  private TextView ratingText;

  private View remarkDivider;

  private LinearLayout remarkLayout;

  /**
   * Profile to show; when it is set before the view is created, the network request is skipped,
   * otherwise onSuccess fills it.
   */
  private DriverInfoParser driverInfo;

  /**
   * A null profile only raises the error toast and leaves every field as laid out. Numbers become
   * text by string concatenation and the rating through Double.toString, so 4.5 shows as "4.5".
   */
  private void showDriverInfo(DriverInfoParser info) {
    if (info == null) {
      showToastRes(R.string.dapi_error);
      return;
    }
    nameText.setText(info.name);
    idText.setText(info.driverId + "");
    levelText.setText(info.carLevel + "");
    plateText.setText(info.carPlateId);
    carTypeText.setText(info.carModel);
    serviceCountText.setText(info.orderCount + "");
    ratingText.setText(Double.toString(info.star));
    companyText.setText(info.company);
    // The remark row is only ever made visible here, never hidden, so an empty remark leaves it in
    // its layout state.
    if (!TextUtils.isEmpty(info.remark)) {
      remarkText.setText(info.remark);
      remarkDivider.setVisibility(View.VISIBLE);
      remarkLayout.setVisibility(View.VISIBLE);
    }

    if (!TextUtils.isEmpty(info.photo)) {
      avatarView.setTag(info.photo);
      ImageCache imageCache = new ImageCache();
      com.d.a.ImageLoader imageLoader =
          new com.d.a.ImageLoader(getActivity().getBaseContext());
      imageLoader.display(avatarView, info.photo);
    }

  }

  public static UserCenterFragment newInstance() {
    return new UserCenterFragment();
  }

  /**
   * If dismiss throws, the fragment is removed by TAG through DialogUtils instead of letting the
   * exception escape.
   */
  private void dismissSafely() {
    try {
      dismiss();
    } catch (Exception x) {
      DialogUtils.removeDialogFragment(getFragmentManager(), TAG);
    }
  }

  @Override
  protected final void onBroadcast(Context context, Intent intent) {
    if (intent.getAction().equalsIgnoreCase("com.duodu.vip.base.frag_change")) {
      // A missing flag reads as 0 and keeps the dialog open; only bit 0x1000 matters. Example:
      // flag 0x1080 has that bit and closes this dialog, and its bit 0x80 also closes the message
      // box.
      int changeFlag = intent.getIntExtra("flag", 0);
      if ((changeFlag & 0x1000) == 4096) {
        dismissSafely();
      }
    }
  }

  @Override
  public final void onCall(int value, int kind) {

    // Both arguments are ignored. The number comes from AppState.parserData.servicePhone, or from
    // the driver_service_phone string when that is null or empty. ACTION_CALL dials it without a
    // confirmation screen, which Android allows only with the CALL_PHONE permission.
    String serviceNumber = AppState.parserData.servicePhone;
    String uri = "tel:" + (TextUtils.isEmpty(serviceNumber)
        ? DriverApplication.getAppContext().getString(R.string.driver_service_phone) : serviceNumber);
    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(uri));

    startActivity(intent);

  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {

      case R.id.button_us_mc_right_text:
        // Asks the user to confirm a company change and registers this fragment, a
        // DriverCallListener, as the confirm listener; the dialog is shown in the child fragment
        // manager.
        ActionDialogFragment dlgFrg = ActionDialogFragment.newInstance();
        dlgFrg.setTexts(DriverApplication.getAppContext().getString(R.string.order_next_company_confirm),
                DriverApplication.getAppContext().getString(R.string.cancel),
                DriverApplication.getAppContext().getString(R.string.confirm));
        dlgFrg.setConfirmListener(this);
        DialogUtils.showDialogFragment(getChildFragmentManager(), dlgFrg, ActionDialogFragment.TAG);
        break;

      case R.id.txt_us_mc_message_entry:
        DialogUtils.showDialogFragment(getFragmentManager(), new BindAlipayFragment(), BindAlipayFragment.class.getSimpleName());
        break;

      case R.id.layout_force_entry:
        com.umeng.analytics.MobclickAgent.onEvent(getActivity(), "click_user_center_force");
        DialogUtils.showDialogFragment(getFragmentManager(), new OrderFeedbackFragment(), OrderFeedbackFragment.class.getSimpleName());
        break;

      case R.id.close:
        dismissSafely();
        break;
      default:
        break;
    }

  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = super.onCreateView(inflater, container, savedInstanceState);

    // With attachToRoot true, inflate returns getMainContainer() itself, so every lookup below
    // searches that whole container.
    View additionalView = inflater.inflate(R.layout.layout_user_center, getMainContainer(), true);
    com.d.a.inject.ViewInjector.inject(this, additionalView);

    messageEntryText.setOnClickListener(this);
    forceEntryLayout.setOnClickListener(this);

    LinearLayout contentContainer = (LinearLayout) additionalView.findViewById(R.id.view_group_us_mc_content_container);
    // Every touch on the content container is consumed there, so it is reported as handled and not
    // passed on to the views beneath.
    contentContainer.setOnTouchListener(new ConsumeTouchListener(this));

    viewHolder.rightText.setVisibility(View.VISIBLE);
    viewHolder.rightText.setText(R.string.change_company);

    viewHolder.backButton.setOnClickListener(this);
    viewHolder.titleText.setText(R.string.user_center);
    viewHolder.titleDivider.setVisibility(View.VISIBLE);
    viewHolder.rightButton.setOnClickListener(this);

    avatarView = (ImageView) additionalView.findViewById(R.id.networkImageView_avatar);

    nameText = (TextView) additionalView.findViewById(R.id.txt_us_mc_name);
    idText = (TextView) additionalView.findViewById(R.id.txt_us_mc_id);
    levelText = (TextView) additionalView.findViewById(R.id.txt_us_mc_level);
    companyText = (TextView) additionalView.findViewById(R.id.txt_us_mc_company);

    plateText = (TextView) additionalView.findViewById(R.id.txt_us_mc_car_plate);
    carTypeText = (TextView) additionalView.findViewById(R.id.txt_us_mc_car_type);
    remarkText = (TextView) additionalView.findViewById(R.id.txt_us_mc_remark);
    serviceCountText = (TextView) additionalView.findViewById(R.id.txt_us_mc_service_count);
    ratingText = (TextView) additionalView.findViewById(R.id.txt_us_mc_rating);
    remarkDivider = additionalView.findViewById(R.id.v_us_mc_remark_divider);
    remarkLayout = (LinearLayout) additionalView.findViewById(R.id.layout_us_mc_remark);

    // Tapping the order count opens the hidden settings screen, under the timing rule in
    // SecretTapListener.
    serviceCountText.setOnClickListener(new SecretTapListener(this));

    return rootView;
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // A profile handed in through setDriverInfo is shown at once. Otherwise request 11 is sent
    // with no parameters, and the loading panel stays up until onSuccess or onError hides it.
    if (driverInfo != null)
      showDriverInfo(driverInfo);
    else {
      Map<String, Object> requestParams = new HashMap<String, Object>();
      new RequestTask().execute(requestParams, Integer.valueOf(11), this, "/driver/vipDriverInfo");
      showPanel();
    }
  }

  /**
   * 0 means no tap window is open; it is set and cleared by SecretTapListener together with
   * tapCount.
   */
  long lastTapTime = 0;

  int tapCount = 0;


  /**
   * The panel is hidden for every reply, but only request 11 is handled. A ret.code of 0 parses
   * the data into a new DriverInfoParser and shows it; any other code toasts the server message,
   * or the generic error when that message is empty. Parse exceptions are printed and swallowed.
   */
  @Override
  public final void onSuccess(int requestCode, ApiResponse responseObject, Object extraData) {
    hidePanel();
    switch (requestCode) {
      case 11:
        try {
          if (responseObject.ret.code == 0) {
            driverInfo = new DriverInfoParser();
            JSONObject json = new JSONObject(responseObject.getData());
            driverInfo.parseJson(json);
            showDriverInfo(driverInfo);
          } else {
            if (!TextUtils.isEmpty(responseObject.ret.message)) {
              Toast.makeText(getActivity(), responseObject.ret.message, Toast.LENGTH_SHORT).show();
            } else {
              Toast.makeText(getActivity(), R.string.dapi_error, Toast.LENGTH_SHORT).show();
            }
          }
        } catch (JSONException e1) {
          e1.printStackTrace();
        } catch (Exception e) {
          e.printStackTrace();
        }
        break;
      default:
        break;
    }
  }

  @Override
  public final void onError(int requestCode, RequestError error) {
    hidePanel();
    Toast.makeText(DriverApplication.getAppContext(), R.string.dapi_error, Toast.LENGTH_SHORT).show();
  }

  /**
   * Read only in onViewCreated, so set it before the dialog's view is created to skip the request.
   */
  public final void setDriverInfo(DriverInfoParser driverInfo) {
    this.driverInfo = driverInfo;
  }
}
