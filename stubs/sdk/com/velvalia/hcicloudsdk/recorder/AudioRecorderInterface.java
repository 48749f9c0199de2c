// Stand-in for a part of SinoVoice's hcicloud SDK that can't be had here: the recorder the SDK
// drives, as com.velvalia.hcicloudsdk.android.asr.recorder.AndroidAudioRecorder implements it.
package com.velvalia.hcicloudsdk.recorder;

public interface AudioRecorderInterface {
    /** Prepares a recorder for a format such as "pcm16k16bit"; the buffer size, or -1. */
    int initRecorder(String audioFormat);

    int read(byte[] data, int offsetInBytes, int sizeInBytes);

    void releaseRecorder();

    void startRecorder();

    void stopRecorder();
}
