/*
 * Callback through which BiddingFragment reports whether a bid was accepted or rejected.
 */
package com.melnodex.vip.taxi.ui.billing;

import com.melnodex.driver.data.OrderItemData;

public interface BiddingListener {

    public void onBidAccepted(OrderItemData orderItem);

    public void onBidRejected(OrderItemData orderItem);
}
