/*
 * Reads HTTP-style frames from the connection's socket, turns each body into a PushMessage and
 * queues a DataParserTask on the connection's handler. Lines other than an "HTTP/1.1 200 OK"
 * status line are skipped. Headers run to the first empty line, and Char-Length gives the body
 * size in characters. When the stream ends or fails, the thread sleeps one second and reopens a
 * reader on whatever socket the connector then holds, until requestStop is called.
 */
package com.melnodex.driver.services.socket;

import com.base.log.Logger;
import com.melnodex.driver.data.parsers.PushMessage;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ReceiveThread extends Thread {
	public static final String TAG = ReceiveThread.class.getSimpleName();
	/**
	 * Volatile so a requestStop from another thread is seen, though it is only checked between
	 * reads; a blocked readLine keeps waiting until the stream ends or fails.
	 */
	private volatile boolean stopRequested = false;
	private SocketManager connection;

	ReceiveThread(SocketManager connection) {
		this.connection = connection;
	}
	
	public final void requestStop() {
		stopRequested = true;
	}
	
	@Override
	public void run() {
		while (!stopRequested) {
			// Fetched on every pass so a socket replaced by a reconnect is picked up.
			SocketConnector connector = connection.getConnector();
			try {
				BufferedReader reader;
				try {
					reader = new BufferedReader(new InputStreamReader(connector.getSocket().getInputStream(), "UTF-8"));
					
					String response = null;
					String line;
					while ((line = reader.readLine()) != null) {
						try {
							Map<String, String> responseHeads= new HashMap<String, String>();
							if (line.equalsIgnoreCase("HTTP/1.1 200 OK")) {
								// A frame without a body (no or zero Char-Length) leaves it null, and the
								// catch below drops that frame.
								response = null;
								// headers end at the first empty line
								while (!"".equals((line = reader.readLine()))) {
									// A header line without ": " throws on values[1], and the
									// catch below drops that frame.
									String[] values = line.split(": ");
									responseHeads.put(values[0], values[1]);
								}
								// The length counts characters, since the body is read through the
								// UTF-8 reader rather than as bytes.
								String strLength = responseHeads.get("Char-Length");
								if (strLength != null) {
									int length = Integer.parseInt(strLength);
									// The buffer is capped at 8192 characters. For example, a
									// length of 20000 is read in chunks of at most 8192, 8192 and
									// 3616.
									char[] buf = new char[Math.min(length, 8192)];
									StringBuilder body = new StringBuilder(buf.length);
									int pos = 0;
									while(pos < length) {
										int count = reader.read(buf, 0, Math.min(buf.length, length - pos));
										// An early end of stream drops the partial frame through
										// the catch below, and the next readLine then returns null
										// and ends the loop.
										if (count < 0) {
											throw new EOFException();
										}
										body.append(buf, 0, count);
										pos += count;
									}
									if (length > 0) {
										response = body.toString();
									}
								}
								Logger.debugWithTag("MELNODEX_NEW_SOCKET", TAG, "body: "+ response + "  thread id:"+this.getId());
								PushMessage message = new PushMessage();
								message.parseJson(new JSONObject(response));
								connection.getHandler().post(new DataParserTask(connection, message));
							}
						} catch(Exception e) {
							e.printStackTrace();
							Logger.debug(TAG, "receive data exception:"+e.getMessage());
						}
					}
					reader.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} finally {
				try {
					Thread.sleep(1000);	
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		Logger.debug(TAG, "recv thread quit!" + this.getId());	
	}
}
