/*
 * Wraps AudioRecord for mono microphone capture. initRecorder maps a format name to a sample rate
 * and encoding and builds the recorder. It returns its buffer size, or -1 on failure. Every other
 * method uses recorder directly, so initRecorder must have succeeded first. startRecorder begins
 * capture and arms padding. read then zeroes the first five 10 ms frames received after each
 * start.
 */
package com.velvalia.hcicloudsdk.android.asr.recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.velvalia.hcicloudsdk.common.utils.CloudLog;
import com.velvalia.hcicloudsdk.recorder.AudioRecorderInterface;

/**
 * 用于录制音频数据
 * 
 */
final class AndroidAudioRecorder implements AudioRecorderInterface
{
    private AudioRecord recorder = null;
    
    private int audioFormat;
    
    private int sampleRate;
    
    private int frameSize;
    
    private static String TAG = AndroidAudioRecorder.class.getSimpleName();

	private boolean padding = false;
    
    private int paddedBytes = 0;
    
    // 开始录音后以静音覆盖的帧数
    private static final int paddingFrames = 5;
    
    public AndroidAudioRecorder() {
    	;
    }
    
    /**
     * A name that matches none of the six formats leaves sampleRate and audioFormat as they were,
     * which is zero on a fresh instance.
     */
    @Override
    public final int initRecorder(String audioFormat) {
        int result = -1;
        //音频捕获对象初始化
        if ("pcm8k8bit".equalsIgnoreCase(audioFormat)){
            this.sampleRate = 8000;
            this.audioFormat = AudioFormat.ENCODING_PCM_8BIT;
        }
        else if ("pcm8k16bit".equalsIgnoreCase(audioFormat)){   
            this.sampleRate = 8000;
            this.audioFormat = AudioFormat.ENCODING_PCM_16BIT;
        }
        else if ("pcm16k8bit".equalsIgnoreCase(audioFormat)){
            this.sampleRate = 16000;
            this.audioFormat = AudioFormat.ENCODING_PCM_8BIT;
        }
        else if ("pcm16k16bit".equalsIgnoreCase(audioFormat)){
            this.sampleRate = 16000;
            this.audioFormat = AudioFormat.ENCODING_PCM_16BIT;
        }
        else if ("pcm11k8bit".equalsIgnoreCase(audioFormat)){
            this.sampleRate = 11000;
            this.audioFormat = AudioFormat.ENCODING_PCM_8BIT;
        }
        else if ("pcm11k16bit".equalsIgnoreCase(audioFormat)){
            this.sampleRate = 11000;
            this.audioFormat = AudioFormat.ENCODING_PCM_16BIT;
        }
        
        // This gives the bytes in 10 ms of audio at two bytes per sample. For example, 16000 / 100
        // = 160, shifted left once gives 320; 11000 gives 220.
        frameSize = (sampleRate / 100) << 1;
        
        int bufferSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_CONFIGURATION_MONO,
                this.audioFormat);

        // -1 is AudioRecord.ERROR. Either that or ERROR_BAD_VALUE means no recorder is built and
        // -1 is returned.
        if (-1 != bufferSize && AudioRecord.ERROR_BAD_VALUE != bufferSize) {
            try
            {
                recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate,
                        AudioFormat.CHANNEL_CONFIGURATION_MONO, this.audioFormat, bufferSize);
            } catch (IllegalArgumentException e)
            {
                e.printStackTrace();
                recorder = null;
                bufferSize = -1;
            }

            // A recorder that was built but is still uninitialized also yields -1.
            if (recorder != null && recorder.getState() != AudioRecord.STATE_UNINITIALIZED) {
                result = bufferSize;
            }
        }
        return result;
    }
    
    /**
     * 读音频数据
     */
    @Override
    public final int read(byte[] data, int offsetInBytes, int sizeInBytes) {
    	// Padding is counted in requested bytes (sizeInBytes), not in the count read returns.
    	int actBytes = recorder.read(data, offsetInBytes, sizeInBytes);
    	
    	if (padding) {
    		// After start, the first frameSize * paddingFrames bytes read are zeroed; at 16000 Hz
    		// that is 320 * 5 = 1600 bytes. The flag clears on the first read after that.
    		if (paddedBytes >= frameSize * paddingFrames) {
    			padding = false;
    		} else if (sizeInBytes >= frameSize * paddingFrames - paddedBytes) {
    			System.arraycopy(new byte[frameSize * paddingFrames], 0, data, offsetInBytes, frameSize * paddingFrames - paddedBytes);
    			paddedBytes = frameSize * paddingFrames;
    		} else {
    			// The whole request is zeroed, and the count grows by its size.
    			System.arraycopy(new byte[frameSize * paddingFrames], 0, data, offsetInBytes, sizeInBytes);
    			paddedBytes += sizeInBytes;
    		}
    	}
    	
    	return actBytes;
    }
    
    /**
     * 释放录音资源
     */
    @Override
    public final void releaseRecorder() {
    	CloudLog.i(TAG, "AndroidAudioRecorder releaseRecorder() start");
        recorder.release();
        CloudLog.i(TAG, "AndroidAudioRecorder releaseRecorder() stop");
    }

	@Override
	public final void startRecorder() {
		recorder.startRecording();
		// Turns on the leading silence applied in read, counted anew for each start.
		paddedBytes = 0;
		padding = true;
	}

	@Override
	public final void stopRecorder() {
		// Stopping leaves padding state as is; the next startRecorder resets it.
		recorder.stop();
	}
}
