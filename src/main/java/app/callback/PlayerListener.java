/*
 * Callback contract a media player reports through: messages, status, video size, progress, seek
 * results, warnings, buffering and raw data, plus start, stop, pause, resume, prepared and
 * completion events.
 */
package app.callback;

public interface PlayerListener {

     void onMessage(String message);

     void onStatusMessage(int status, String message);

     void onSizeChanged(int width, int height);

     void onProgress(int progress);

     void onSeekDone(int paused, int progress);

     void onWarning(String warning);

     void onBufferUpdate(int type, int progress);

     void onData(byte[] data);

     void onStart();

     void onStop();

     void onPause(int type);

     void onResume(int type);

     void onComplete();

     void onPrepared();
}
