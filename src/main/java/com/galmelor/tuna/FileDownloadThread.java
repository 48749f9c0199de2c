/*
 * Downloads a URL to a file on a background thread, skipping the transfer when a file on disk
 * already has exactly the server's reported length. Data is written to a .tmp file and renamed at
 * the end. Progress, loaded and failed states reach the download's handler as message codes 1, 2
 * and 3.
 */
package com.galmelor.tuna;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

final class FileDownloadThread extends Thread {
	
	final TunaDownload download;

	FileDownloadThread(TunaDownload download) {
		this.download = download;
	}

	@Override
	public final void run() {
		HttpURLConnection connection = null;
		InputStream input = null;
		FileOutputStream output = null;

		try {
			connection = (HttpURLConnection) new URL(download.url).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			connection.setRequestProperty("Accept-Encoding", "identity");
			int fileLength = connection.getContentLength();

			// The connection is opened first so the server length can be compared; a file of any
			// other size is downloaded again.
			if (download.file.exists() && download.file.length() == fileLength) {
				connection.disconnect();
				download.setLoaded();
				download.postInvalidate();
				return;
			}

			String filePath = download.dir + download.fileName;
			// An interrupted transfer stays under the .tmp name and does not touch the file at the
			// final path.
			String tempPath = filePath + ".tmp";
			input = connection.getInputStream();
			output = new FileOutputStream(tempPath);
			byte[] buffer = new byte[1024];
			int bytesRead;
			int totalBytesRead = 0;

			do {
				bytesRead = input.read(buffer);
				totalBytesRead += bytesRead;
				// Example: 3000 of 12000 bytes gives progress 0.25, which the handler applies on
				// its own thread.
				download.progress = totalBytesRead * 1f / fileLength;
				download.handler.sendEmptyMessage(1);

				// End of stream: the .tmp file is renamed into place and the loaded code is sent, or the
				// failure code when the rename fails.
				if (bytesRead <= 0) {
					File cacheFile = new File(tempPath);

					if (!cacheFile.renameTo(new File(filePath))) {
						download.handler.sendEmptyMessage(3);
					} else {
						download.handler.sendEmptyMessage(2);
					}
					break;
				}

				output.write(buffer, 0, bytesRead);
			}
			while (!download.cancelled);

			output.close();
			input.close();
		}
		catch (Exception e) {
			// Any failure, including a 10-second connect or read timeout, closes the streams that
			// were opened and reports code 3.
			e.printStackTrace();

			try {
				if (input != null) {
					input.close();
				}

				if (output != null) {
					output.close();
				}
			}
			catch (IOException e2) {
				e2.printStackTrace();
			}

			download.handler.sendEmptyMessage(3);
		}
	}
}
