/*
 * Maps IMediaPlayer listener callbacks onto the PlayerListener hooks and onBufferingEnd2, so
 * DefaultPlayerEngine.setPlayerListener can register one object for its player events. The hooks
 * have empty bodies here, and subclasses such as InstanceMediaPlayer override them. The adapters
 * marked final keep that routing fixed.
 */
package app.callback;

import com.sohu.qf.media.player.IMediaPlayer;

/**
 * 播放器 ijkplayer listener
 */
public class PlayerEventListener implements PlayerListener,
        IMediaPlayer.OnPreparedListener,
        IMediaPlayer.OnInfoListener,
        IMediaPlayer.OnBufferingUpdateListener,
        IMediaPlayer.OnErrorListener,
        IMediaPlayer.OnHttpErrorListener,
        IMediaPlayer.OnAudioBufferInsertListener,
        IMediaPlayer.OnCompletionListener {

    @Override
    public void onMessage(String msg) {

    }

    @Override
    public void onStatusMessage(int status, String msg) {

    }

    @Override
    public void onSizeChanged(int w, int h) {

    }

    @Override
    public void onProgress(int progress) {

    }

    @Override
    public void onSeekDone(int errorCode, int value) {

    }

    @Override
    public void onWarning(String msg) {

    }

    @Override
    public void onBufferUpdate(int newPer, int maxTimeMSec) {

    }

    @Override
    public void onData(byte[] data) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onPause(int tag) {

    }

    @Override
    public void onResume(int tag) {

    }

    public void onBufferingEnd2() {

    }

    @Override
    final public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
        switch (what) {
            case 701://缓冲开始
                onStart();
                break;
            case 3://渲染开始
                onStop();
                break;
            case 702://缓冲结束
                onBufferingEnd2();
                break;
            default:
        }
        return false;
    }

    @Override
    public void onAudioBufferInsert(byte[] b, int displaySize) {
        onData(b);
    }

    @Override
    final public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int percent) {

    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onCompletion(IMediaPlayer iMediaPlayer) {
        onComplete();
    }

    @Override
    final public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
        onSeekDone(what, extra);
        return false;
    }

    @Override
    public void onHttpError(IMediaPlayer iMediaPlayer, int what, int extra) {
        onSeekDone(what, extra);
    }

    @Override
    public void onPrepared() {

    }

    @Override
    final public void onPrepared(IMediaPlayer iMediaPlayer) {
        onPrepared();
    }

}
