package com.melnodex.driver.state;

import android.content.Context;

import com.melnodex.driver.common.TtsPlayer;

/**
 * Speaks the order and status prompts through TtsPlayer, the one speech engine of the app.
 */
public final class TtsManager {

    private static TtsManager instance;
    private TtsPlayer player;

    private TtsManager() {
    }

    public static synchronized TtsManager getInstance() {
        if (instance == null) {
            instance = new TtsManager();
        }
        return instance;
    }

    public void initEngine(Context context) {
        player = TtsPlayer.getInstance(context.getApplicationContext());
        player.init();
    }

    /** Dropped until initEngine has run, and while TtsPlayer is still speaking. */
    public void speak(String text) {
        if (player != null) {
            player.speak(text);
        }
    }

    public void stop() {
        if (player != null) {
            player.stop();
        }
    }
}
