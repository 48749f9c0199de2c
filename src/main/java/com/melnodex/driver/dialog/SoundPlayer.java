/*
 * Keeps one shared MediaPlayer for the alert: initPlayer must run before playSound does anything,
 * and setMuted sets a flag that playSound checks on each call.
 */
package com.melnodex.driver.dialog;

import android.content.Context;
import android.media.MediaPlayer;

import com.melnodex.driver.R;

/**
 * Plays the new-order alert, except while a phone call mutes it.
 */
public final class SoundPlayer {

    private static MediaPlayer player;
    private static boolean muted;

    private SoundPlayer() {
    }

    public static void initPlayer(Context context) {
        player = MediaPlayer.create(context, R.raw.notify);
    }

    public static void playSound() {
        if (!muted && player != null) {
            // Rewinds so each alert plays from its start.
            player.seekTo(0);
            player.start();
        }
    }

    public static void setMuted(boolean mute) {
        muted = mute;
    }
}
