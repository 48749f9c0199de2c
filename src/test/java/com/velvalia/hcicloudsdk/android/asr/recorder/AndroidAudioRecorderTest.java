package com.velvalia.hcicloudsdk.android.asr.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;

import java.util.Arrays;

/** The speech SDK's recorder reads the microphone, silencing the first 50 ms after a start. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AndroidAudioRecorderTest {

    @Test
    public void readsTheMicrophoneWithItsFirstFiveFramesSilenced() {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                Arrays.fill(data, offset, offset + size, (byte) 1);
                return size;
            }
        });
        assertEquals(-1, new AndroidAudioRecorder().initRecorder("mp3"));
        AndroidAudioRecorder recorder = new AndroidAudioRecorder();
        assertTrue(recorder.initRecorder("pcm16k16bit") > 0);
        recorder.startRecorder();
        byte[] first = new byte[1000];
        byte[] second = new byte[1100];
        byte[] third = new byte[1000];
        assertEquals(1000, recorder.read(first, 0, 1000));
        // read at an offset: the bytes read there are silenced, those before it stay as they were
        second[0] = 7;
        recorder.read(second, 100, 1000);
        recorder.read(third, 0, 1000);
        // five 10 ms frames of 16 kHz 16-bit sound: 1600 bytes
        assertEquals(0, first[999]);
        assertEquals(7, second[0]);
        assertEquals(0, second[699]);
        assertEquals(1, second[700]);
        assertEquals(1, third[0]);
        recorder.stopRecorder();
        recorder.releaseRecorder();
    }
}
