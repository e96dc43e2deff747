/*
 * Holds the event names, the event type and the view interfaces that link screen recording with
 * audio capture and the UI. ScreenRecordService posts START_RECV_AUDIO and END_RECV_AUDIO and
 * reacts to AUDIO_DATA_START and AUDIO_DATA_END, each carried in an AudioDataEvent. RecordView is
 * where the service reports state, progress and results.
 */
package com.sohu.qianfan.live.module.screenrecording.view;

import android.content.Intent;

import com.ysbing.yshare_base.YShareConfig;

import app.util2.MvpView;

import app.event.EventSource;

public interface AudioRecordContract {

    String ACTION_START_RECV_AUDIO = "start_recv_audio_data";
    String ACTION_END_RECV_AUDIO = "end_recv_audio_data";
    String ACTION_AUDIO_DATA_START = "audio_data_start";
    String ACTION_AUDIO_DATA_END = "audio_data_end";

    /**
     * type is compared against the ACTION_ strings. data is the audio output path for
     * START_RECV_AUDIO and an int array for AUDIO_DATA_END, and it stays null with the
     * one-argument constructor.
     */
    class AudioDataEvent implements EventSource.Event {
        public String type;
        public Object data;

        public AudioDataEvent(String type) {
            this.type = type;
        }

        public AudioDataEvent(String type, Object data) {
            this.type = type;
            this.data = data;
        }
    }

    /**
     * ScreenRecordService calls these on the view passed to setRecordView, and it checks for null
     * before each call.
     */
    interface RecordView extends MvpView<RecordViewCallback> {

        void onRecordingStarted();

        void onUploadSuccess(String outputPath, YShareConfig shareConfig);

        void onRecordFailed();

        void setProgressVisible(boolean visible);

        void setRecordingEnabled(boolean b);

        void close();

        int getNavigationBarHeight();

        void onUploadProgress(int progress);
    }

    interface RecordViewCallback {
        void onRecordingStateChanged(boolean bRecording);

        void destroy();

        void onActivityResult(int resultCode, Intent data);

        void onRecordingPrepared();

        void onRecordingStopped();

        void onRecordingError();
    }

}
