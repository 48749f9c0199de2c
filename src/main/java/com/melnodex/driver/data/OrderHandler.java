/*
 * Drives one order card's timed behaviour on the thread that owns the handler. Message 1 counts
 * remainingSeconds down once a second and drops the order from every attached list when the count
 * runs out. Message 2 decides whether to alert the driver, and message 3 builds and speaks a
 * Chinese summary of the order. OrderItemData queues 1 and 2 when it is created and queues 3 from
 * refreshState, so an accepted alert is followed by the spoken summary half a second later.
 */
package com.melnodex.driver.data;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.melnodex.driver.common.UiHelper;
import com.melnodex.driver.R;
import com.melnodex.driver.app.DriverApplication;
import com.melnodex.driver.state.AppState;
import com.melnodex.driver.state.TtsManager;
import com.melnodex.vip.taxi.ui.adapters.OrderListAdapter;
import com.melnodex.driver.common.TimeFormatter;
import com.melnodex.driver.common.NonceGenerator;

import java.util.ArrayList;

final class OrderHandler extends Handler {
    final OrderItemData owner;

    OrderHandler(OrderItemData owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void dispatchMessage(Message message) {
        switch (message.what) {
            case 1: {
                owner.remainingSeconds--;

                if (owner.remainingSeconds <= 0) {
                    // The adapters are copied first because removeAllListeners empties
                    // owner.listeners; the copy is what lets each removed adapter still be told to
                    // redraw.
                    ArrayList<OrderListAdapter> adapters = new ArrayList<>(owner.listeners);
                    owner.removeAllListeners();

                    for (OrderListAdapter adapter : adapters) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // Each message 1 queues the next one a second later until the count reaches
                    // zero, so the countdown stops by itself without being cancelled.
                    sendEmptyMessageDelayed(1, 1000);
                }
                break;
            }
            case 2:
                // The alert is skipped while navigating, while a forced order shows, while the
                // navigation screen is open, or when bit 0 of orderProps is set.
                if (!(AppState.isNavigating || AppState.isForceOrderShowing)
                    && ((owner.order.orderProps & 1) != 1)
                    && !AppState.isNaviScreenOpen) {
                    owner.refreshState();
                }
                break;

            case 3: {
                String speech;

                // Without an order type or product type nothing is spoken; only a short toast
                // appears.
                if ((owner.order.orderType == 0) || (owner.order.prodType == 0)) {
                    Toast.makeText(DriverApplication.getAppContext(), DriverApplication.getAppContext().getString(R.string.nullTts),
                        Toast.LENGTH_SHORT).show();
                    break;
                }
                switch (owner.order.prodType) {
                    case 1:
                        speech = "即时单。。";
                        break;
                    case 2:
                        speech = "预约单。。";
                        break;
                    case 3:
                        speech = "接机单。。";
                        break;
                    case 4:
                        speech = "送机单。。";
                        break;
                    case 5:
                        speech = "时租单。。";
                        break;
                    case 6:
                        speech = "即时单。。";
                        break;
                    // An unknown product type speaks the unsupported-type notice, then goes on to
                    // build and speak the rest of the summary with an empty prefix, so two
                    // announcements are made.
                    default:
                        speech = "";
                        TtsManager.getInstance().speak(DriverApplication.getAppContext().getString(R.string.unsupported_order_type));
                        break;
                }

                if (!TextUtils.isEmpty(owner.order.eventName)) {
                    speech += owner.order.eventName + "。";
                }
                String strPrice;

                // subsidyPer holds "times#/#cap". With "1.5#/#20" and estFee 60, the extra
                // 0.5×60=30 exceeds 20, so the price is 60+20=80 and the cap is spoken; with
                // estFee 30 the extra 15 stays under it and the price is (int)(30×1.5)=45.
                if (!TextUtils.isEmpty(owner.order.subsidyPer)) {
                    String strs[] = owner.order.subsidyPer.split("#/#");
                    int cap = (int)Double.parseDouble(strs[1]);
                    double times = Double.parseDouble(strs[0]);
                    if (owner.order.estFee <= 0) {
                        speech += "专车奖励" + times + "倍，封顶" + cap + "元。";
                        strPrice = "";
                    } else {
                        if ((times - 1) * owner.order.estFee > cap) {
                            speech += "专车奖励" + times + "倍，封顶" + cap + "元。";
                            strPrice = ((int)owner.order.estFee + cap) + "";
                        } else {
                            speech += "专车奖励" + times + "倍。";
                            strPrice = (int)(owner.order.estFee * times) + "";
                        }
                    }
                } else {
                    // Without a subsidy the price is the truncated fee plus the truncated tip,
                    // e.g. 30.7 and 5.0 give "35".
                    strPrice = ((int)owner.order.estFee + (int)owner.order.orderTip) + "";
                    if (owner.order.orderTip > 0) {
                        speech += "专车奖励" + (int)owner.order.orderTip + "元。";
                    }
                }
                String format;

                // Order type 1 is announced by kind and distance; every other type is announced by
                // its appointment time, formatted as month and day followed by hours and minutes.
                if (owner.order.orderType == 1) {
                    if (owner.order.prodType == 1) {
                        format = DriverApplication.getAppContext().getString(R.string.real_time_order) + NonceGenerator.formatDistance(owner.order.distance)
                                 + NonceGenerator.getDistanceUnit(owner.order.distance) + "，";
                    } else {
                        format = DriverApplication.getAppContext().getString(R.string.area_order) + NonceGenerator.formatDistance(owner.order.distance)
                                 + NonceGenerator.getDistanceUnit(owner.order.distance) + "，";
                    }
                } else {

                    format = TimeFormatter.formatDate(owner.order.appointTime, "M月d日") + " "
                             + TimeFormatter.formatDate(owner.order.appointTime, "HH:mm");
                }
                String strStart = owner.order.startLoc.name;
                String strStartAlt = owner.order.startLoc.altName;
                String strEnd = owner.order.destLoc.name;
                String strEndAlt = owner.order.destLoc.altName;

                // altName is used only when UiHelper.shouldShowNote accepts the pair, and never for
                // the start of prodType 3 or the destination of prodType 4.
                if (TextUtils.isEmpty(strStartAlt)) {
                    speech = speech + format + "。从" + owner.order.startLoc.name;
                } else {
                    if (UiHelper.shouldShowNote(strStart, strStartAlt) && (owner.order.prodType != 3)) {
                        speech = speech + format + "。从" + owner.order.startLoc.altName;
                    } else {
                        speech = speech + format + "。从" + owner.order.startLoc.name;
                    }
                }
                if (TextUtils.isEmpty(owner.order.destLoc.altName)) {
                    // With neither a destination alias nor a name, the sentence ends with "出发"
                    // instead of naming a destination.
                    if (TextUtils.isEmpty(owner.order.destLoc.name)) {
                        speech += "出发。";
                    } else {
                        speech += "。到" + owner.order.destLoc.name;
                    }
                } else {
                    if (UiHelper.shouldShowNote(strEnd, strEndAlt) && (owner.order.prodType != 4)) {
                        speech += "。到" + owner.order.destLoc.altName;
                    } else {
                        speech += "。到" + owner.order.destLoc.name;
                    }
                }

                // The total is spoken only when the truncated fee is positive, so a price built
                // for a zero fee is never read out.
                if ((int)owner.order.estFee > 0) {
                    speech += "，此单总预估" + strPrice + "元";
                }
                TtsManager.getInstance().speak(speech);
            }
                break;
            default:
                break;
        }
        // The base dispatch still runs, so posted Runnables and handleMessage are handled as usual
        // after the cases above.
        super.dispatchMessage(message);
    }
}
