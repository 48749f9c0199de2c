/*
 * Checks the connection's heartbeat counter every five seconds. Once isHeartbeatExceeded reports
 * true, it posts 20016, increments the global reconnect count, reconnects and marks the connection
 * paused. The next successful receipt in DataParserTask then posts 20015 and clears the pause. The
 * loop ends only after requestStop.
 */
package com.melnodex.driver.services.socket;

import android.os.Message;

import com.base.log.Logger;
import com.melnodex.driver.state.DriverConfig;

public class WatchDogThread extends Thread {
	public static final String TAG = WatchDogThread.class.getSimpleName();
	private volatile boolean stopRequested = false;
	private SocketManager connection;

	WatchDogThread(SocketManager connection) {
		this.connection = connection;
	}
	
	public final void requestStop() {
		stopRequested = true;
	}

	@Override
	public void run() {
		while (!stopRequested) {
			try {
				// Re-read on every pass so the check always acts on the current connector.
				SocketConnector connector = this.connection.getConnector();
				Logger.debugWithTag("MELNODEX_SOCKET", "Socket心跳监听(WatchDogThread) = 失败次数", this.connection.getHeartbeatCount() + "次");
				if (this.connection.isHeartbeatExceeded()) {
					Message clientMessage = Message.obtain();
					clientMessage.what = 20016;
					this.connection.getServiceHost().postMessage(clientMessage);
					
					DriverConfig.reconnectCount++;
					Logger.debugWithTag("MELNODEX_SOCKET", "Socket心跳监听(WatchDogThread) = 触发重连", "次数" + DriverConfig.reconnectCount + "次");
					connector.connect();
					// Set only after connect returns; if connect throws, the catch below skips it
					// and the next pass tries again.
					this.connection.setPaused(true);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally  {
				try {
					// Sleeping in finally keeps the five-second pace even when a check or
					// reconnect fails.
					Thread.sleep(5000L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		Logger.debug(TAG, "heartbeat thread quit!");		
	}
}
