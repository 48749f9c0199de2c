/*
 * Silences voice output while the phone is in a call. On an outgoing call, or on a ringing or
 * off-hook state, it stops TTS, mutes SoundPlayer and sets the application's ready flag to true;
 * on idle it unmutes and clears the flag. Every handled case posts CommandData 30010, and
 * MyLocalService answers that by restarting its socket only when ready is false.
 */
package com.melnodex.driver.receiver;

import de.greenrobot.event.EventBus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.melnodex.driver.app.DriverApplication;
import com.melnodex.driver.data.CommandData;
import com.melnodex.driver.dialog.SoundPlayer;
import com.melnodex.driver.services.MyLocalService;
import com.melnodex.driver.state.TtsManager;

public class PhoneStatReceiver extends BroadcastReceiver {
    private MyLocalService service;

    public PhoneStatReceiver(MyLocalService service) {
        this.service = service;
    }

    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")) {
            TtsManager.getInstance().stop();
            SoundPlayer.setMuted(true);
            DriverApplication.getInstance().setReady(true);
            EventBus.getDefault().post(new CommandData(30010));
        }
        if (intent.getAction().equals("android.intent.action.PHONE_STATE"))
            switch (((TelephonyManager) context.getSystemService("phone")).getCallState()) {
                case TelephonyManager.CALL_STATE_RINGING:
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    TtsManager.getInstance().stop();
                    SoundPlayer.setMuted(true);
                    DriverApplication.getInstance().setReady(true);
                    EventBus.getDefault().post(new CommandData(30010));
                    break;
                // Idle is the only case that clears ready, so the socket restart waits until the
                // call ends.
                case TelephonyManager.CALL_STATE_IDLE:
                    SoundPlayer.setMuted(false);
                    DriverApplication.getInstance().setReady(false);
                    EventBus.getDefault().post(new CommandData(30010));
                    break;
                default:
                    break;
            }
    }
}
