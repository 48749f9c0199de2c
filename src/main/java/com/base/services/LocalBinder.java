/*
 * Hands the owning LocalService to clients that bind in the same process.
 */
package com.base.services;

import android.os.Binder;

public final class LocalBinder extends Binder {
    final LocalService service;

    public LocalBinder(LocalService localService) {
        super();
        service = localService;
    }

    public final LocalService getService() {
        return service;
    }
}
