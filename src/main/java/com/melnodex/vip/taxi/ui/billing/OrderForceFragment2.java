package com.melnodex.vip.taxi.ui.billing;

import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnodex.driver.common.CacheManager;
import com.melnodex.driver.common.NonceGenerator;
import com.melnodex.driver.common.AppUtil;
import com.melnodex.driver.common.UiHelper;
import com.melnodex.driver.app.DriverApplication;
import com.melnodex.driver.data.CommandData;
import com.melnodex.driver.data.OrderItemData;
import com.melnodex.driver.data.parsers.ApiResponse;
import com.melnodex.driver.data.parsers.ListenStatusParser;
import com.melnodex.driver.data.parsers.Order;
import com.melnodex.driver.dialog.DialogUtils;
import com.melnodex.driver.http.RequestError;
import com.melnodex.driver.http.RequestTask;
import com.melnodex.driver.state.AppState;
import com.melnodex.driver.state.TtsManager;
import com.melnodex.vip.taxi.R;
import com.melnodex.vip.taxi.ui.views.ViewCustomTextViewDoubleImg;
import com.galmelor.tuna.TunaRipple;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import de.greenrobot.event.EventBus;

/**
 * Full-screen forced-order dialog. It counts down, plays a looping alert, and lets the driver bid
 * on the order or refuse it. When the countdown reaches zero, the driver is switched to listen
 * status 4 and offered to resume listening.
 */
public class OrderForceFragment2 extends BaseTaxiDialog implements DriverCallListener {
	public static final String TAG = OrderForceFragment2.class.getSimpleName();

	private TextView orderTypeText;
	private TextView distanceText;
	private TextView priceText;

	private LinearLayout bonusLayout;

	private TextView extraPriceText;
	private TextView extraPriceLabel;
	private LinearLayout extraFeeLayout;

	private TextView orderTimeText;

	private TextView noteText;
	private ImageView noteIcon;
	private TextView noteDetailText;

	private TextView estimatedPriceText;

	private ViewCustomTextViewDoubleImg pickupView;
	private TextView pickupAddressText;
	private TextView pickupDetailText;

	private ImageView dropoffIcon;
	private TextView dropoffLabel;
	private ViewCustomTextViewDoubleImg dropoffView;

	TextView countdownText;
	int countdownSeconds;

	private View divider;
	private LinearLayout actionLayout;
	private ImageButton refuseButton;

	TunaRipple rippleView;

	MediaPlayer alertPlayer;

	Order order;

	boolean isAccepted = false;
	/**
	 * Message 1 ticks the countdown once a second, 4 replays the ripple every 2 seconds, and 6
	 * records the order as shown. onDestroy removes 1 and 4.
	 */
	@SuppressLint("HandlerLeak")
	Handler countdownHandler = new OrderForceHandler2(this);

	public static OrderForceFragment2 newInstance() {
		return new OrderForceFragment2();
	}

	/**
	 * The alert plays only while time remains and the app is not ready. TTS is stopped first so
	 * speech and the looping sound do not overlap.
	 */
	private void playAlert() {
		if (countdownSeconds > 0 && !DriverApplication.getInstance().getReady()) {
			TtsManager.getInstance().stop();
			alertPlayer.start();
		}
	}

	private void dismissSafely() {
		try {
			dismiss();
		} catch (Exception e) {
			DialogUtils.removeDialogFragment(getFragmentManager(),
					TAG);
		}
	}

	@Override
	public final void onCall(int value, int kind) {
		switch (value) {
		case 4:
			MobclickAgent.onEvent(getActivity(), "click_order_force_refuse_sure");
			final Order order = this.order;

			// After a tap on the bid button the order is already saved with state 1, so the refuse
			// state 2 is not written over it.
			if (!isAccepted) {
				AppUtil.saveForceOrder(getActivity(), this.order, 2);
			}

			Map<String, Object> params = new HashMap<String, Object>();
			params.put("order_id", order.orderId);

			new RequestTask().execute(params, 19, this,
					"/driver/refuseOrder");

			dismissSafely();
			break;

		case 6:
			// 仅在用户未听单状态下才上传接单状态
			MobclickAgent.onEvent(getActivity(), "click_order_force_continue_listen");
			// Tracking is off only while the driver is in listen status 4, so this request is sent
			// only after the timeout switch has taken effect.
			if (!AppState.locationInfo.isListening()) {
				int fromStatus = AppState.pushMode;

				int toStatus = CacheManager.getInstance()
						.getInt(DriverApplication.getAppContext(),
								"driver_status_last");

				// A cached 0 (nothing stored) or 4 would restore the not-listening state, so
				// status 1 is used instead. For example, a cached 4 gives to_status 1.
				if (toStatus == 0
						|| toStatus == 4) {
					// 上次听单状态为空或未听单时，使用默认状态
					toStatus = 1;
				}

				Map<String, Object> params2 = new HashMap<String, Object>();
				params2.put("from_status", fromStatus);
				params2.put("to_status", toStatus);

				new RequestTask().execute(params2, 26, this,
						"/driver/updteDriverListenStatus");
			}
			dismissSafely();

			break;
		}
	}

	@Override
	public final void onError(int requestCode, RequestError error) {
		super.onError(requestCode, error);
		// A failed status restore still posts 30005, the same event that the success and failure
		// paths of code 26 send.
		switch (requestCode) {
		case 26:
			EventBus.getDefault().post(new CommandData(30005));
			break;
		}
	}

	@Override
	public final void onSuccess(int requestCode, ApiResponse response, Object reserved) {
		// Closes the panel that BiddingClickListener opened before the bid request.
		hidePanel();

		switch (requestCode) {
		case 18:

			if (response.ret.code == 0) {
				final ListenStatusParser parser = new ListenStatusParser();
				try {
					final JSONObject data = new JSONObject(response.getData());
					parser.parseJson(data);

					// The previous status must be cached before pushMode is overwritten, because
					// case 6 of onCall reads it back as the status to restore.
					int nLastStatus = AppState.pushMode;

					CacheManager.getInstance().putInt(
							DriverApplication.getAppContext(),
							"driver_status_last", nLastStatus);

					AppState.pushMode = parser.listenStatus;
					CacheManager.getInstance().putInt(DriverApplication.getAppContext(),
							"driver_status", AppState.pushMode);

					// Status 4 means not listening, so location tracking follows it.
					if (AppState.pushMode == 4) {
						AppState.locationInfo.setListening(false);
					} else {
						AppState.locationInfo.setListening(true);
					}

					// 30004 is posted only when the status enters or leaves 4, for example 1 to 4
					// or 4 to 1, but not 1 to 2.
					if (AppState.pushMode == 4
							|| nLastStatus == 4) {
						EventBus.getDefault()
								.post(new CommandData(30004));
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				this.showToast(response.ret.message);
			}
			break;

		// Same status handling as code 18, plus 30005 on every outcome.
		case 26:

			if (response.ret.code == 0) {
				final ListenStatusParser parser = new ListenStatusParser();
				try {
					final JSONObject data = new JSONObject(response.getData());
					parser.parseJson(data);

					int nLastStatus = AppState.pushMode;

					CacheManager.getInstance().putInt(
							DriverApplication.getAppContext(),
							"driver_status_last", nLastStatus);

					AppState.pushMode = parser.listenStatus;
					CacheManager.getInstance().putInt(DriverApplication.getAppContext(),
							"driver_status", AppState.pushMode);

					if (AppState.pushMode == 4) {
						AppState.locationInfo.setListening(false);
					} else {
						AppState.locationInfo.setListening(true);
					}

					if (AppState.pushMode == 4
							|| nLastStatus == 4) {
						EventBus.getDefault()
								.post(new CommandData(30004));
					}

					EventBus.getDefault().post(
							new CommandData(30005));

				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				this.showToast(response.ret.message);
				EventBus.getDefault().post(
						new CommandData(30005));
			}
			break;

		case 5: {
			// The order is saved as accepted whatever the server answers, and both outcomes close
			// the dialog.
			AppUtil.saveForceOrder(getActivity(), order, 1);

			try {
				if (response.ret.code == 0) {
					EventBus.getDefault().post(
							new CommandData(30024,
									this.order.orderId));

					TtsManager.getInstance().speak(
							DriverApplication.getAppContext().getString(R.string.tts_bidding_success));

					dismissSafely();
				} else {
					this.showToast(response.ret.message);
					dismissSafely();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
			break;
		}
	}

	public final void setOrder(OrderItemData data) {
		this.order = data.getOrder();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.btn_cancel_order:

				MobclickAgent.onEvent(getActivity(), "click_order_force_refuse");

				final ActionDialogFragment fragment = ActionDialogFragment.newInstance();
				final String messageTitle = DriverApplication.getAppContext().getString(R.string.msg_dialog_cancel_order_confirm);
				final String refuseText = DriverApplication.getAppContext().getString(R.string.dlgbtn_refuse);
				final String doListenText = DriverApplication.getAppContext().getString(R.string.dlgbtn_do_listen);
				fragment.setTextsWithValue(messageTitle, refuseText, doListenText, 4);
				fragment.setConfirmListener(this);
				DialogUtils.showDialogFragment(getChildFragmentManager(),fragment, ActionDialogFragment.TAG);

					break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View rootView = super.onCreateView(inflater, container,
				savedInstanceState);
		
		final View view = inflater.inflate(R.layout.fragment_order_force2, getMainContainer(), true);
		getSecondaryContainer().setVisibility(View.GONE);

		// 设置背景图片
		this.setMainBackground(R.drawable.bg_order);

		isAccepted = false;
		
		// Falls back to 15 seconds when no listen time is known or it is zero or negative.
		if (AppState.parserData != null
				&& AppState.parserData.forceOrderWait > 0) {
			this.countdownSeconds = AppState.parserData.forceOrderWait;
		} else {
			this.countdownSeconds = 15;
		}

		// find view
		pickupView = (ViewCustomTextViewDoubleImg) view.findViewById(R.id.pickup_address);
		dropoffView = (ViewCustomTextViewDoubleImg) view.findViewById(R.id.destination_address);
		dropoffLabel = (TextView) view.findViewById(R.id.destination_label);
		dropoffIcon = (ImageView) view.findViewById(R.id.destination_icon);
		divider = view.findViewById(R.id.border1);
		refuseButton = (ImageButton) view.findViewById(R.id.btn_cancel_order);

		extraPriceText = (TextView) view.findViewById(R.id.order_extra_label);
		extraPriceLabel = (TextView) view.findViewById(R.id.order_extra_des);
		estimatedPriceText = (TextView) view.findViewById(R.id.order_estimate);
		countdownText = (TextView) view.findViewById(R.id.order_count_down);

		countdownText.setText(countdownSeconds + "s");

		pickupAddressText = (TextView) view.findViewById(R.id.pickup_address_label);
		noteText = (TextView) view.findViewById(R.id.order_note);
		pickupDetailText = (TextView) view.findViewById(R.id.pickup_detail_label);
		noteDetailText = (TextView) view.findViewById(R.id.order_note_detail);
		actionLayout = (LinearLayout) view.findViewById(R.id.body_3);

		orderTimeText = (TextView) view.findViewById(R.id.order_time);

		bonusLayout = (LinearLayout) view.findViewById(R.id.bonus_layout);
		extraFeeLayout = (LinearLayout) view.findViewById(R.id.extra_fee_layout);
		orderTypeText = (TextView) view.findViewById(R.id.order_type);
		distanceText = (TextView) view.findViewById(R.id.distance_label);
		priceText = (TextView) view.findViewById(R.id.price_label);
		noteIcon = (ImageView) view.findViewById(R.id.order_note_icon);

		rippleView = (TunaRipple) view.findViewById(R.id.tunaRipple);
		// Bidding starts from a tap on the ripple view.
		rippleView.setTouchUpListener(new BiddingClickListener(this));

		AppState.isForceOrderShowing = true;

		// 获取消息提醒的音频文件
		alertPlayer = MediaPlayer.create(
				DriverApplication.getAppContext(),
				R.raw.alert);

		// Looping keeps the alert sounding until it is paused, stopped or released.
		alertPlayer.setLooping(true);
		playAlert();

		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		AppState.isForceOrderShowing = false;

		if (alertPlayer != null) {
			alertPlayer.stop();
			alertPlayer.release();
			alertPlayer = null;
		}

		// Without this, pending ticks and ripple messages would still run against this fragment
		// after it is destroyed.
		if (countdownHandler.hasMessages(1)) {
			countdownHandler.removeMessages(1);
		}
		// 停止循环的波纹动画消息
		countdownHandler.removeMessages(4);
	}

	@Override
	public void onEventMainThread(CommandData cmd) {
		switch (cmd.command) {
		case 30010:
			// Event 30010 pauses the alert once the app is ready and resumes it otherwise, but
			// only while the countdown runs.
			if (countdownSeconds > 0) {
				if (DriverApplication.getInstance().getReady()) {
					if (alertPlayer != null) {
						alertPlayer.pause();
					}
				} else {
					playAlert();
				}
			}
			break;
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Without an order no timers start, so there is no countdown, no timeout switch and no
		// shown-state record.
		if (order == null) {
			this.showToast("order is null in order force");
		} else {
			// The first ripple comes after 2 seconds and the first tick after 1 second, while the
			// shown state is saved right away.
			countdownHandler.sendEmptyMessageDelayed(4, 2000L);
			countdownHandler.sendEmptyMessageDelayed(1, 1000L);
			countdownHandler.sendEmptyMessage(6);

			// 不显示底下的操作面板
			actionLayout.setVisibility(View.GONE);
			// 给取消订单按钮注册事件
			refuseButton.setOnClickListener(this);

			// Destination text appears only when notShowDestLoc is 0 and the address is not empty.
			if (order.notShowDestLoc == 0 && order.destLoc != null
					&& !TextUtils.isEmpty(order.destLoc.name)) {
				noteText.setVisibility(View.VISIBLE);
				noteIcon.setVisibility(View.VISIBLE);
				noteText.setText(order.destLoc.name);
			} else {
				noteText.setVisibility(View.GONE);
				noteIcon.setVisibility(View.GONE);
			}

			if (order.notShowDestLoc == 0 && order.destLoc != null
					&& !TextUtils.isEmpty(order.destLoc.altName)) {
				noteDetailText.setVisibility(View.VISIBLE);
				noteDetailText.setText(order.destLoc.altName);
			} else {
				noteDetailText.setVisibility(View.GONE);
			}

			if (order.prodType == 1) {
				orderTypeText.setText("指派单");
			} else if (order.prodType == 6) {
				orderTypeText.setText("指派单(一号快车)");
			}

			// estFee is truncated to whole units here, so 23.8 gives 23. A value of 0 or less
			// hides the estimate.
			int fee = (int) order.estFee;
			int bonus = (int) order.orderTip;
			String subsidy = order.subsidyPer;
			if (fee <= 0) {
				estimatedPriceText.setVisibility(View.GONE);
			} else {
				estimatedPriceText.setVisibility(View.VISIBLE);
				String feeString = Integer.toString(fee);
			}
			// The tip is shown only when there is no subsidy and the tip is above 0.
			if (TextUtils.isEmpty(subsidy)) {
				extraFeeLayout.setVisibility(View.GONE);
				if (bonus <= 0) {
					extraPriceText.setVisibility(View.GONE);
					extraPriceLabel.setVisibility(View.GONE);
				} else {
					extraPriceText.setVisibility(View.VISIBLE);
					extraPriceLabel.setVisibility(View.VISIBLE);
					bonusLayout.setVisibility(View.VISIBLE);
					String bonusString = Integer.toString(fee + bonus);
					extraPriceText.setText("" + bonus);

				}

			} else {
				// subsidyPer holds the multiplier and a flat income joined by "#/#", in that
				// order.
				String parts[] = order.subsidyPer.split("#/#");

				int income = (int) Double.parseDouble(parts[1]);
				double times = Double.parseDouble(parts[0]);// 倍数

				if (fee <= 0) {// 服务费为0
					this.extraPriceText.setVisibility(View.VISIBLE);
				} else if ((times - 1) * fee > income) {
					extraFeeLayout.setVisibility(View.VISIBLE);
					this.extraPriceText.setVisibility(View.GONE);
					extraPriceLabel.setVisibility(View.GONE);

					String amount = Integer
							.toString(fee + income);
				} else {
					extraFeeLayout.setVisibility(View.GONE);
					this.extraPriceText.setVisibility(View.VISIBLE);
					extraPriceLabel.setVisibility(View.VISIBLE);

					String amount = Integer
							.toString((int) (fee * times));
				}

				distanceText.setText(times + DriverApplication.getAppContext().getString(R.string.desc_order_times));
				priceText.setText(String.format(DriverApplication.getAppContext().getString(R.string.desc_order_subsidy),income));
				extraPriceText.setText(times + DriverApplication.getAppContext().getString(R.string.desc_order_times));
			}

			estimatedPriceText.setText("预估" + (int) order.estFee + "元");

			pickupAddressText.setText(order.startLoc.name);
			if (!TextUtils.isEmpty(order.startLoc.altName)) {
				pickupDetailText.setVisibility(View.VISIBLE);
				pickupDetailText.setText(order.startLoc.altName);
			} else {
				pickupDetailText.setVisibility(View.GONE);
			}

			String orderTimeDistance = NonceGenerator.formatDistance(order.distance)
					+ NonceGenerator.getDistanceUnit(order.distance);
			this.orderTimeText.setText(orderTimeDistance);

			String originPrimaryText = order.startLoc.name;
			String originSecondaryText = order.startLoc.altName;

			pickupView.enlargePrimaryText();
			pickupView.setIconResource(R.drawable.ic_passenger_list_oringin_loc);
			pickupView.setPrimaryText(originPrimaryText);
			dropoffView.enlargePrimaryText();

			if (!UiHelper.shouldShowNote(originPrimaryText, originSecondaryText)) {
				pickupView.setSecondaryVisibility(View.GONE);
			} else {
				pickupView.setSecondaryVisibility(View.VISIBLE);
				pickupView.setSecondaryText(originSecondaryText);
			}

			// The destination may be absent, in which case both texts stay null and the drop-off
			// row is hidden.
			String destinationPrimaryText = order.destLoc != null ? order.destLoc.name : null;
			String destinationSecondaryText = order.destLoc != null ? order.destLoc.altName : null;

			if (TextUtils.isEmpty(destinationPrimaryText)) {
				// 目的地为空的话就不显示这几项
				dropoffView.setVisibility(View.GONE);
				dropoffIcon.setVisibility(View.GONE);
				divider.setVisibility(View.GONE);
				dropoffLabel.setVisibility(View.GONE);
			} else {
				dropoffIcon.setVisibility(View.VISIBLE);
				divider.setVisibility(View.GONE);
				dropoffLabel.setVisibility(View.VISIBLE);
				dropoffView.setVisibility(View.VISIBLE);
				dropoffView.setIconResource(R.drawable.ic_passenger_list_destination_loc);
				// destLoc is not null here, because a non-empty address was read from it above.
				dropoffView.setPrimaryText(order.destLoc.name);

				if (!UiHelper.shouldShowNote(destinationPrimaryText,
						destinationSecondaryText)) {
					dropoffView.setSecondaryVisibility(View.GONE);
				} else {
					dropoffView.setSecondaryVisibility(View.VISIBLE);
					dropoffView.setSecondaryText(destinationSecondaryText);
				}
			}

		}
	}
}
