/*
 * Lazily created single text-to-speech player: init logs in with the app id from resources,
 * creates the synthesizer and applies voice settings from string resources, and speak starts
 * utterances. The speakable flag, cleared in onSpeakBegin and set again in onCompleted, stop or
 * markIdle, makes speak drop text while an utterance plays.
 */
package com.melnodex.driver.common;

import android.content.Context;

import com.melnodex.driver.R;
import com.iflytek.cloud.speech.SpeechError;
import com.iflytek.cloud.speech.SpeechListener;
import com.iflytek.cloud.speech.SpeechSynthesizer;
import com.iflytek.cloud.speech.SpeechUser;
import com.iflytek.cloud.speech.SynthesizerListener;

public class TtsPlayer implements SynthesizerListener {
	private SpeechListener listener = new TtsSpeechListener(this);
	private Context context = null;
	private SpeechSynthesizer synthesizer;

	private TtsPlayer(Context context) {
		super();

		this.context = context;
	}

	public static TtsPlayer instance = null;

	/**
	 * Keeps the context of the first call; contexts passed later are ignored.
	 */
	public static TtsPlayer getInstance(Context context) {
		if (instance == null) {
			instance = new TtsPlayer(context);
		}
		return instance;
	}

	private void configureVoice() {
		synthesizer.setParameter("voice_name", context.getString(R.string.v_tts_voice));
		synthesizer.setParameter("speed", "" + context.getString(R.string.v_tts_speed));
		synthesizer.setParameter("volume", "" + context.getString(R.string.v_tts_volume));
		synthesizer.setParameter("pitch", "" + context.getString(R.string.v_tts_pitch));
	}

	public void init() {
		SpeechUser.getUser().login(context, null, null, "appid=" + context.getString(R.string.s_tts_appid), listener);

		synthesizer = SpeechSynthesizer.createSynthesizer(context);

		configureVoice();
	}

	boolean speakable = true;

	public void speak(String text) {
		speak(text, this);
	}

	/** Speaks as speak(text), reporting the utterance to the listener, which hands its start and end on to this player. */
	public void speak(String text, SynthesizerListener listener) {
		if (!speakable)
			return;

		// Creates and configures the synthesizer here when init has not run, without the login
		// that init performs.
		if (synthesizer == null) {
			synthesizer = SpeechSynthesizer.createSynthesizer(context);
			configureVoice();
		}

		synthesizer.startSpeaking(text, listener);
	}

	public void stop() {
		if (synthesizer != null) {
			// The flag is reset only when a synthesizer exists, so stop before any speak leaves
			// speakable as it was.
			speakable = true;
			synthesizer.stopSpeaking();
		}
	}

	public void markIdle() {
		speakable = true;
	}

	@Override
	public void onBufferProgress(int progress, int beginPos, int endPos, String info) {
	}

	@Override
	public void onCompleted(SpeechError error) {
		speakable = true;
	}

	@Override
	public void onSpeakBegin() {
		speakable = false;
	}

	@Override
	public void onSpeakPaused() {
	}

	@Override
	public void onSpeakProgress(int key, int beginPos, int endPos) {
	}

	@Override
	public void onSpeakResumed() {
	}
}
