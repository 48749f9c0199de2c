// Stand-in for iFlytek's com.iflytek.cloud.speech.SpeechError (SDK not available): an error of the
// speech service; the stand-ins report none.
package com.iflytek.cloud.speech;

public class SpeechError extends Exception {
}
