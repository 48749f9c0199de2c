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
		HttpURLConnection conn0 = null;
		InputStream stream0 = null;
		FileOutputStream stream = null;

		try {
			conn0 = (HttpURLConnection) new URL(download.url).openConnection();
			conn0.setConnectTimeout(10000);
			conn0.setReadTimeout(10000);
			// Requests an uncompressed body, so Content-Length matches the bytes written to disk.
			conn0.setRequestProperty("Accept-Encoding", "identity");
			int fileLength = conn0.getContentLength();

			// Reuses the file only if its size equals the reported length. An unknown length of -1
			// never matches, so the file is fetched again.
			if (download.file.exists() && download.file.length() == fileLength) {
				conn0.disconnect();
				download.setLoaded();
				download.postInvalidate();
				return;
			}

			String filePath = download.dir + download.fileName;
			// Data goes to a .tmp file and is renamed at the end, so the final path never holds a
			// partial file.
			String filePath2 = filePath + ".tmp";
			stream0 = conn0.getInputStream();
			stream = new FileOutputStream(filePath2);
			byte[] buffer = new byte[1024];
			int bytesRead;
			int totalBytesRead = 0;

			do {
				bytesRead = stream0.read(buffer);
				totalBytesRead += bytesRead;
				// Progress is a 0 to 1 fraction; e.g. 512 of 2048 bytes gives 0.25.
				download.progress = totalBytesRead * 1f / fileLength;
				download.handler.sendEmptyMessage(1);

				// End of stream: the .tmp file is renamed into place and the loaded code is sent, or the
				// failure code when the rename fails.
				if (bytesRead <= 0) {
					File cacheFile = new File(filePath2);

					if (!cacheFile.renameTo(new File(filePath))) {
						download.handler.sendEmptyMessage(3);
					} else {
						download.handler.sendEmptyMessage(2);
					}
					break;
				}

				stream.write(buffer, 0, bytesRead);
			}
			while (!download.cancelled);

			stream.close();
			stream0.close();
		}
		catch (Exception e) {
			e.printStackTrace();

			try {
				if (stream0 != null) {
					stream0.close();
				}

				if (stream != null) {
					stream.close();
				}
			}
			catch (IOException e2) {
				e2.printStackTrace();
			}

			download.handler.sendEmptyMessage(3);
		}
	}
}
