/*
 * Runnable that MyLocalService posts to its handler to upload feedback orders through AppUtil.
 */
package com.melnodex.driver.services;

import com.melnodex.driver.common.AppUtil;

final class ServiceRunnable implements Runnable {
    final MyLocalService service;

    ServiceRunnable(MyLocalService service) {
        this.service = service;
    }

    public final void run() {
        AppUtil.uploadFeedbackOrders(service);
    }
}
