/*
 * Turns message codes from download threads into state changes on the handler's own thread: 0
 * starts loading, 1 applies progress, 2 marks loaded and redraws, 3 reports failure.
 */
package com.galmelor.tuna;

import android.os.Handler;
import android.os.Message;

final class DownloadHandler extends Handler
{
	final TunaDownload download;
	
	DownloadHandler(TunaDownload download)
	{
		this.download = download;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		switch (msg.what)
		{
			case 0:
				download.setDownloading();
				download.loadImage();
				break;
			case 1:
				download.setProgress(download.progress);
				break;
			case 2:
				download.setLoaded();
				download.invalidate();
				break;
			case 3:
				download.onFailure();
				break;
		}
	}
}
