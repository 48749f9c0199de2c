package com.melnodex.driver.services.socket;

import com.base.log.Logger;

/**
 * Runs on its own thread from startSocket, holding the manager's task lock so that a stop waits
 * for it. Connect comes first and blocks up to 10 s. Then the heartbeat starts at once and the
 * watchdog after 30 s, each only if not already queued, and then the worker threads if they are
 * dead.
 */
final class StartTask implements Runnable {
    final SocketManager manager;
    StartTask(SocketManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        synchronized (this.manager.taskLock) {
            Logger.debug(SocketManager.TAG, "---------> start");
            this.manager.running = true;

            if (this.manager.connector == null) {
                this.manager.connector = new SocketConnector(this.manager);
            }

            this.manager.connector.connect();
            this.manager.paused = false;
            if (!this.manager.handler.hasMessages(100)) {
                this.manager.handler.sendEmptyMessage(100);
            }

            if (!this.manager.handler.hasMessages(101)) {
                this.manager.handler.sendEmptyMessageDelayed(101, 30 * 1000);
            }

            if (this.manager.monitor == null || !this.manager.monitor.isAlive()) {
                this.manager.monitor = new WatchDogThread(this.manager);
                this.manager.monitor.start();
            }

            if (this.manager.reader == null || !this.manager.reader.isAlive()) {
                this.manager.reader = new ReceiveThread(this.manager);
                this.manager.reader.start();
            }

            this.manager.resetHeartbeatCount();
        }
    }
}
