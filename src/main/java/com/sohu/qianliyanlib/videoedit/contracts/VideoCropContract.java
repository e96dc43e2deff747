/*
 * Pairs the crop view with its presenter. The presenter is initialised from a Context and an
 * Intent, exposes the video info and segment, and crops between a start and end time. The view
 * loads a segment, reports parse or empty-data errors and shows the crop result. The host forwards
 * its lifecycle through onResume, onPause, onStop and onDestroy.
 */
package com.sohu.qianliyanlib.videoedit.contracts;

import android.content.Context;
import android.content.Intent;

import com.sohu.qianliyanlib.videoedit.BasePresenter;
import com.sohu.qianliyanlib.videoedit.BaseView;
import com.sohu.videoedit.data.entities.VideoInfo;
import com.sohu.videoedit.data.entities.VideoSegment;

/**
 * 此类 主要用于视频裁剪功能 View+Presenter
 */
public interface VideoCropContract {

    interface View extends BaseView<Presenter> {

        /**
         * 加载视频
         *
         * @param segment
         */
        void loadVideo(VideoSegment segment);

        /**
         * 提示解析错误
         */
        void notifyParseError();

        /**
         * 提示文件为空
         */
        void notifyEmptyData();

        /**
         * @param isSuccess 裁剪是否成功
         */
        void notifyCropResult(boolean isSuccess);
    }

    interface Presenter extends BasePresenter {

        void init(Context context, Intent arguments);

        VideoInfo getVideoInfo();

        VideoSegment getVideoSegment();

        /**
         * @param startTime 起始时间
         * @param endTime   结束时间
         */
        void cropSegment(float startTime, float endTime);

        void onResume();

        void onPause();

        void onStop();

        void onDestroy();
    }

}
