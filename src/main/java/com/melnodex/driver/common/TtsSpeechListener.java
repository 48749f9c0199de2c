/*
 * Login listener that TtsPlayer passes to its speech login; it keeps a reference to the player and
 * leaves every callback empty.
 */
package com.melnodex.driver.common;

import android.os.Bundle;

import com.iflytek.cloud.speech.SpeechError;
import com.iflytek.cloud.speech.SpeechListener;

final class TtsSpeechListener implements SpeechListener {
	final TtsPlayer owner;

    TtsSpeechListener(TtsPlayer owner) {
		super();

		this.owner = owner;
	}

	@Override
    public void onCompleted(SpeechError error) {
    }

    @Override
	public void onData(byte[] data) {
	}

	@Override
    public void onEvent(int eventType, Bundle params) {
    }
}
