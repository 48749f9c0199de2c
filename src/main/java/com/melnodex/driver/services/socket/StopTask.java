package com.melnodex.driver.services.socket;

import com.base.log.Logger;

/**
 * Runs on its own thread from stop, holding the manager's task lock, so it never runs while a
 * start is under way. Clears running first, then discards the connector so the next start builds
 * a fresh one, because disconnect leaves it without a manager.
 */
final class StopTask implements Runnable {
    final SocketManager manager;
    StopTask(SocketManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        synchronized (this.manager.taskLock) {
            Logger.debug(SocketManager.TAG, "---------> stop");
            this.manager.running = false;
            if (this.manager.connector != null) {
                this.manager.connector.disconnect();
                this.manager.connector = null;
            }

            if (this.manager.reader != null) {
                this.manager.reader.requestStop();
                // The interrupt also ends any sleep or wait the thread is blocked in.
                this.manager.reader.interrupt();
                this.manager.reader = null;
            }

            // Removing 100 and 101 ends both handler chains. The handler thread itself keeps running
            // until quitThread.
            if (this.manager.handler.hasMessages(100)) {
                this.manager.handler.removeMessages(100);
            }

            if (this.manager.handler.hasMessages(101)) {
                this.manager.handler.removeMessages(101);
            }

            if (this.manager.monitor != null) {
                this.manager.monitor.requestStop();
                this.manager.monitor.interrupt();
                this.manager.monitor = null;
            }

            this.manager.resetHeartbeatCount();
        }
    }
}
