/*
 * Decodes one PushMessage and routes it to the service host's message queue or to EventBus, then
 * acknowledges it to the server. A receipt with note "0000" marks the link alive: it posts 20015
 * if the connection was paused, resets the heartbeat counter and the global reconnect count, and
 * clears the TrackQueue batch when the data carries an id. A receipt with note "1002" stops the
 * connection and posts 30011 with the order id. A push with note "0001" is parsed by msgType into
 * a data object and posted. It is then confirmed with a "confirm" GET and its messageId is
 * recorded, so a later copy is only re-confirmed.
 */
package com.melnodex.driver.services.socket;

import android.os.Message;
import android.text.TextUtils;

import com.base.log.Logger;
import com.melnodex.driver.common.DebugLog;
import com.melnodex.driver.app.DriverApplication;
import com.melnodex.driver.data.CommandData;
import com.melnodex.driver.data.parsers.ContactInfo;
import com.melnodex.driver.data.parsers.FlightInfo;
import com.melnodex.driver.data.parsers.InvalidOrderParser;
import com.melnodex.driver.data.parsers.NoticeMessage;
import com.melnodex.driver.data.parsers.Order;
import com.melnodex.driver.data.parsers.OrderInfoParser;
import com.melnodex.driver.data.parsers.OrderList;
import com.melnodex.driver.data.parsers.OrderNoteParser;
import com.melnodex.driver.data.parsers.OrderRemark;
import com.melnodex.driver.data.parsers.OrderStatisticsParser;
import com.melnodex.driver.data.parsers.OrderStatus;
import com.melnodex.driver.data.parsers.PushMessage;
import com.melnodex.driver.data.parsers.VipOrderBundle;
import com.melnodex.driver.dialog.TrackQueue;
import com.melnodex.driver.state.AppState;
import com.melnodex.driver.state.DriverConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import de.greenrobot.event.EventBus;

import com.umeng.analytics.MobclickAgent;

/**
 * Handles one received PushMessage on the connection's handler. An rspType of 0 is a server
 * receipt and 1 is a push to dispatch and confirm; any other value is ignored.
 */
public class DataParserTask implements Runnable {
	public static final String TAG = DataParserTask.class.getSimpleName();
	private PushMessage response;
	/**
	 * Shared SocketManager that supplies the heartbeat counter, the pause flag, the recent-id set,
	 * the handler and the service host for every branch below.
	 */
	private SocketManager connection;

	public DataParserTask(SocketManager connection, PushMessage message) {
		response = message;
		this.connection = connection;
		// Runs when the frame is built on the reading thread, before the task is queued. Every
		// received frame, of any type or note, therefore counts as proof the link is alive.
		connection.resetHeartbeatCount();
	}
	/**
	 * Posts 10106 only when NoticeMessage.isValidNotice accepts the payload; otherwise only the
	 * analytics event is recorded.
	 */
	private void notifyNewMessage(int type, JSONObject jsonObject) {
		Message message;
		MobclickAgent.onEvent(DriverApplication.getInstance(), "message_new_message");
		if (NoticeMessage.isValidNotice(jsonObject)) {
			NoticeMessage bean = new NoticeMessage();
			bean.parseJson(jsonObject);
			bean.socketCode = type;
			
			// Uses the numeric user id when it is nonzero, otherwise the account name, or "0" when
			// that is empty too. For example, userId 0 with account "" gives "0", and userId 57
			// gives "57".
			bean.driverId = AppState.UserSession.getUserId() == 0 ? 
					(TextUtils.isEmpty(AppState.UserSession.getAccount()) ? "0": AppState.UserSession.getAccount()) : 
						String.valueOf(AppState.UserSession.getUserId())  ;
			// A validDay of 0 is treated as unset and defaults to 10.
			if (bean.validDay == 0) {
				bean.validDay = 10;
			}
			message = Message.obtain();
			message.what = 10106;
			message.obj = bean;
			MobclickAgent.onEvent(DriverApplication.getInstance(), "message_valid_message");
			this.connection.getServiceHost().postMessage(message);
		}
	}

	@Override
	public void run() {
		int rspType = response.rspType;
		int type = response.msgType;
		OrderRemark ret = response.getRet();
		if (rspType == 0) {
			if (ret.note.equals("0000")) {
				// The paused flag is set by WatchDogThread after a forced reconnect, so 20015 is
				// posted once, on the first successful receipt after each reconnect.
				if(connection.isPaused()) {
					Message clientMessage = Message.obtain();
					clientMessage.what = 20015;
					connection.getServiceHost().postMessage(clientMessage);
					connection.setPaused(false);
				}
				Logger.debugWithTag("MELNODEX_SOCKET", "Socket回执", "成功");

				if (response.getData() != null) {
					// Resetting both counters here keeps the watchdog from triggering another
					// reconnect while receipts keep arriving.
					connection.resetHeartbeatCount();
					DriverConfig.reconnectCount = 0;
					String heartbeatId = response.getData().optString("id");
					// A non-empty id marks a heartbeat acknowledgement, whose queued batch can now
					// be dropped; an empty id is the acknowledgement of the initial connect.
					if(!TextUtils.isEmpty(heartbeatId)) {
						TrackQueue.clearBatch();
						Logger.debugWithTag("MELNODEX_SOCKET", "清除mCache_Output", "清除mCache_Output");
					} else {
						Logger.debugWithTag("MELNODEX_SOCKET", "Socket connect 连接回执", "成功");
					}
				}
			} else if (ret.note.equals("1002")) {
				// The stop is guarded by isRunning so an already stopped connection is not stopped
				// again; 30011 is posted in either case.
				if(connection.isRunning()) {
					connection.stop();
				}
				EventBus.getDefault().post(new CommandData(30011, ret.orderId));
			}
		} else if (rspType == 1) {
			// A duplicate push is confirmed again so the server stops resending it, but it is not
			// dispatched a second time.
			if(connection.hasRecentId(response.messageId)) {
				Map<String, String> parameters = new HashMap<String, String>();
				parameters.put("method", "confirm");
				parameters.put("messageId", ""+response.messageId);
				parameters.put("messageType", ""+type);
				connection.sendGet(parameters);
			} else {
				// Pushes with any other code are neither dispatched nor confirmed.
				if (ret.note.equals("0001")) {
					// A JSONException thrown by any case lands in the catch at the end. That skips
					// the confirm and addRecentId, so the message is neither acknowledged nor
					// remembered.
					try {
						switch (type) {
						case 20:
						case 21:
							notifyNewMessage(type, response.getData());
							break;
						case 24:
							EventBus.getDefault().post(new CommandData(10002));
							break;
						case 250:
							Order order = new Order();
							order.parseJson(response.getData());
							// Stamped with the local receive time, not a time taken from the
							// payload.
							order.createdTime = System.currentTimeMillis();
							// these driver types do not get new orders
							if (AppState.UserSession.getDriverType() != 263168 && AppState.UserSession.getDriverType() != 263680) {
								Message orderMessage = Message.obtain();
								orderMessage.what = 10101;
								orderMessage.obj = order;
								connection.getServiceHost().postMessage(orderMessage);
							} 							
							break;
						case 251:
							Order uorder = new Order();
							uorder.parseJson(response.getData());
							// Product types 1 and 6 also raise 10004 on EventBus; the 10102
							// message is posted for every product type.
							if (uorder.prodType == 1 ||
							uorder.prodType == 6) {
								EventBus.getDefault().post(new CommandData(10004));
							}
							Message message = Message.obtain();
							message.what = 10102;
							message.obj = uorder;
							connection.getServiceHost().postMessage(message);

							break;

						case 252:
							OrderStatisticsParser statistics = new OrderStatisticsParser();
							statistics.parseJson(response.getData());
							
							Message statisticsmessage = Message.obtain();
							statisticsmessage.what = 10103;
							statisticsmessage.obj = statistics;
							connection.getServiceHost().postMessage(statisticsmessage);
							break; 
						case 253:
							OrderStatus bean = new OrderStatus();
							bean.parseJson(response.getData());
							Message statusMessage = Message.obtain();
							statusMessage.what = 10104;
							statusMessage.obj = bean;
							connection.getServiceHost().postMessage(statusMessage);
							break;
						case 254:
							Order vipOrder = new Order();
							vipOrder.parseJson(response.getData());

							// The same payload is parsed twice, once as the order and once as its
							// statistics, so both views are available to the status branch.
							statistics = new OrderStatisticsParser();
							statistics.parseJson(response.getData());
							
							VipOrderBundle vipOrderBundleUpdated = new VipOrderBundle();
							vipOrderBundleUpdated.order = vipOrder;
							vipOrderBundleUpdated.statistics = statistics;
							
							Message messageVipOrderUpdated = Message.obtain();
							// Status 41 posts 10111 with the order and statistics bundle. Status
							// 43 posts 10112 with the statistics alone. Any other status posts
							// 10110 with the order alone.
							if (vipOrder.status == 41) {
								messageVipOrderUpdated.what = 10111;
								messageVipOrderUpdated.obj = vipOrderBundleUpdated;								
							} else if (vipOrder.status == 43) {
								messageVipOrderUpdated.what = 10112;
								messageVipOrderUpdated.obj = statistics;
							} else {
								messageVipOrderUpdated.what = 10110;
								messageVipOrderUpdated.obj = vipOrder;
							}

							connection.getServiceHost().postMessage(messageVipOrderUpdated);
							break;
						case 255: {
							OrderStatus vipOrderStatus = new OrderStatus();
							vipOrderStatus.parseJson(response.getData());
							Message vipStatusMessage = Message.obtain();
							vipStatusMessage.what = 10113;
							vipStatusMessage.obj = vipOrderStatus;
							connection.getServiceHost().postMessage(vipStatusMessage);

							break;
						}
						case 256: {
							Order vipOrderCreated = new Order();
							vipOrderCreated.parseJson(response.getData());

							Message vipOrderCreatedMessage = Message.obtain();
							vipOrderCreatedMessage.what = 10114;
							vipOrderCreatedMessage.obj = vipOrderCreated;
							connection.getServiceHost().postMessage(vipOrderCreatedMessage);

							break;
						}
						case 257:
						{
							// A missing warnTime reads as 0, so an alarm without it fires at once
							// after the 30-minute subtraction below. Other heartKey values
							// schedule nothing but are still confirmed.
							String alarm = response.getData().optString("heartKey");
							int minutes = response.getData().optInt("warnTime");
							if("heartPreOrderWorkLoop".equals(alarm)) {
								// fire the reminder 30 minutes before warnTime
								minutes -= 30;
								// For example, warnTime 45 leaves 15 minutes, so 20017 is sent
								// after 900000 ms, while warnTime 20 gives -10 and sends 20017 at
								// once.
								if(minutes <= 0) {
									connection.getHandler().sendEmptyMessage(20017);
								}
								else {
									connection.getHandler().sendEmptyMessageDelayed(20017, minutes * 60 * 1000);
								}
							}
							break;
						}
						case 258: {
							OrderNoteParser orderNoteParser = new OrderNoteParser();
							orderNoteParser.parseJson(response.getData());

							Message orderNoteMessage = Message.obtain();
							orderNoteMessage.what = 10116;
							orderNoteMessage.obj = orderNoteParser;
							connection.getServiceHost().postMessage(orderNoteMessage);

							break;
						}
						case 259: {
							OrderInfoParser orderInfoParser = new  OrderInfoParser();
							orderInfoParser.parseJson(response.getData());
							// orderType 3 pairs with message 10117; the case for 260 uses
							// orderType 4 with 10118, and case 263 reuses the same pairs.
							orderInfoParser.orderType = 3;

							Message urgedMessage = Message.obtain();
							urgedMessage.what = 10117;
							urgedMessage.obj = orderInfoParser;
							connection.getServiceHost().postMessage(urgedMessage);
							break;
						}
						case 260:{
							OrderInfoParser orderInfoParser = new  OrderInfoParser();
							orderInfoParser.parseJson(response.getData());
							orderInfoParser.orderType = 4;

							Message urgedMessage = Message.obtain();
							urgedMessage.what = 10118;
							urgedMessage.obj = orderInfoParser;
							connection.getServiceHost().postMessage(urgedMessage);
							break;
						}
						case 262:
							OrderStatus msg = new OrderStatus();
							msg.parseJson(response.getData());
							Message vipStatisticsMessage = Message.obtain();
							vipStatisticsMessage.what = 10119;
							vipStatisticsMessage.obj = msg;
							connection.getServiceHost().postMessage(vipStatisticsMessage);
							break;
						case 263:
							InvalidOrderParser parser = new InvalidOrderParser();
							parser.parseJson(response.getData());
							// invalid types 1 and 2 are also forwarded as order info
							if (parser.invalidType == 1 || 2 == parser.invalidType) {
								OrderInfoParser orderInfo = new OrderInfoParser();
								// The status field carries the push type, 263, so receivers can
								// tell this synthesized info from a real 259 or 260 push.
								orderInfo.status = type;
								Message msgIn = Message.obtain();
								// invalidType 1 maps to 10117 with orderType 3 and invalidType 2
								// to 10118 with orderType 4. Only the order id is copied from the
								// parser.
								msgIn.what = parser.invalidType == 1 ? 10117 : 10118;
								orderInfo.orderId = parser.orderId;
								orderInfo.orderType = parser.invalidType == 1 ? 3 : 4;
								msgIn.obj = orderInfo;
								connection.getServiceHost().postMessage(msgIn);
							}
							
							// 10120 is posted for every invalid type, after the optional forwarded
							// message.
							Message msgOut = Message.obtain();
							msgOut.what = 10120;
							msgOut.obj = parser;
							connection.getServiceHost().postMessage(msgOut);
							break;
						case 264:{
							// a parse failure here still confirms the message
							try {
								JSONObject data = response.getData();  
								String silenceInfo =  data.getString("silenceInfo");
								DebugLog.debug("----= DatapParserTask-->json = " + data);
								EventBus.getDefault().post(new CommandData(10264, silenceInfo));
								notifyNewMessage(type, response.getData());
							} catch (JSONException e) {
								e.printStackTrace();
							}
							break;
						}
						case 265:{
							JSONObject data = response.getData();  
							DebugLog.debug("----= DatapParserTask--> (cancle)json = " + data);
							// Success means the silenceInfo value is empty. A missing key makes
							// getString throw, and that exception reaches the outer catch, so the
							// message is not confirmed.
							boolean success = TextUtils.isEmpty(data.getString("silenceInfo"));  

							if(success) EventBus.getDefault().post(new CommandData(10265));
							// The notice goes out whether or not the EventBus command was posted.
							notifyNewMessage(type, response.getData());
							break;
						}
						case 401:{
							// Any parse failure is swallowed here, so the push is still confirmed
							// without posting 10107.
							try{
								ContactInfo contactInfoBean = new ContactInfo();
								contactInfoBean.parseJson(response.getData());
								EventBus.getDefault().post(new CommandData(10107, contactInfoBean));
							}catch(Exception e){
								e.printStackTrace();
							}
							break;
						}
						case 402:
							OrderList orderList = new OrderList();
							orderList.parseJson(response.getData());

							Message vipOrderListMessage = Message.obtain();
							vipOrderListMessage.what = 10109;
							vipOrderListMessage.obj = orderList;
							connection.getServiceHost().postMessage(vipOrderListMessage);
							break;
						case 403:
							FlightInfo flightInfo = new FlightInfo();
							flightInfo.parseJson(response.getData());

							Message airplaneDelayedMessage = Message.obtain();
							airplaneDelayedMessage.what = 10108;
							airplaneDelayedMessage.obj = flightInfo;
							connection.getServiceHost().postMessage(airplaneDelayedMessage);
							break;
						default:
							break;
						}
						// Reached after every case, including unknown types that fall to default,
						// so each push with note "0001" is acknowledged once it is parsed without
						// a JSONException escaping.
						Map<String, String> parameters = new HashMap<String, String>();
						parameters.put("method", "confirm");
						parameters.put("messageId", ""+response.messageId);
						parameters.put("messageType", ""+type);
						connection.sendGet(parameters);
						// Recorded after sending, so a resend from the server takes the re-confirm
						// branch above.
						connection.addRecentId(response.messageId);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

}
