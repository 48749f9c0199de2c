/*
 * Downloads a URL to a local file on a background thread unless the target file already exists. It
 * reports progress, success or failure to the download's handler as message codes 1, 2 and 3.
 * Bytes go into a .tmp file that is renamed to the final path once the stream ends.
 */
package com.galmelor.tuna;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

final class CachedDownloadThread extends Thread {
	final TunaDownload download;

	CachedDownloadThread(TunaDownload download) {
		this.download = download;
	}

	@Override
	public final void run() {
		HttpURLConnection connection = null;
		InputStream input = null;
		FileOutputStream output = null;

		try {
			// An existing file counts as cached and skips the network; postInvalidate is used
			// because this code runs on the worker thread.
			if (download.file.exists()) {
				download.setLoaded();
				download.postInvalidate();
				return;
			}

			connection = (HttpURLConnection) new URL(download.url).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			// Asking for no compression keeps the content length in line with the bytes actually
			// read, so progress can reach 1.
			connection.setRequestProperty("Accept-Encoding", "identity");
			int fileLength = connection.getContentLength();
			String filePath = download.dir + download.fileName;
			String tempPath = filePath + ".tmp";
			input = connection.getInputStream();
			output = new FileOutputStream(tempPath);
			byte[] buffer = new byte[1024];
			int bytesRead;
			int totalBytesRead = 0;

			do {
				bytesRead = input.read(buffer);
				totalBytesRead += bytesRead;
				// Example: 512 of 2048 bytes read gives progress 0.25.
				download.progress = totalBytesRead * 1f / fileLength;
				download.handler.sendEmptyMessage(1);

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

			// Reached after end of stream or cancellation; a cancelled loop sends no completion
			// code.
			output.close();
			input.close();
		}
		catch (Exception e) {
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
