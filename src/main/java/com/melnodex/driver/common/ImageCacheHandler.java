/*
 * Handler tied to one ImageCache; on a message it reads the owner's callback and, when one is set,
 * its miss and hit counts.
 */
package com.melnodex.driver.common;

import android.os.Handler;
import android.os.Message;

final class ImageCacheHandler extends Handler {
	final ImageCache owner;

	ImageCacheHandler(ImageCache owner) {
		super();

		this.owner = owner;
	}

	@Override
	public void handleMessage(Message message) {
		if (owner.callback != null) {
			CacheCallback callback = owner.callback;

			int missCount = owner.missCount;
			int hitCount = owner.hitCount;

		}
	}
}
