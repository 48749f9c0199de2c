/*
 * Writes one prepared string to the current connector's socket as UTF-8 and flushes it at once;
 * any failure is printed and the message is dropped.
 */
package com.melnodex.driver.services.socket;

import com.base.log.Logger;

import java.io.BufferedWriter;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

public class SendTask implements Runnable {
	public static final String TAG = SendTask.class.getSimpleName();
	private SocketManager connection;
	private String message;

	SendTask(SocketManager connection, String message) {
		this.connection = connection;
		this.message = message;
	}

	@Override
	public void run() {
		try {
			SocketConnector connector = this.connection.getConnector();
			Logger.debug(TAG, "Send message thread running.");
			// The writer is deliberately never closed, because closing it would close the socket's
			// output stream and with it the socket.
			PrintWriter writer = new PrintWriter(new BufferedWriter(new OutputStreamWriter(
					connector.getSocket().getOutputStream(), "UTF-8")));
			writer.write(message);
			writer.flush();
			// The logged length is a character count, not the number of bytes sent.
			Logger.debugWithTag("MELNODEX_SOCKET", "发送的数据 = ", message + "，lenght=" + message.length());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
