/*
 * Defines the edit screen's view and presenter contract, along with shared request codes and
 * string keys. The presenter is initialised with a Context, a file path and a file name, keeps the
 * segment list, reorders or deletes segments by order index, and merges them. The view shows
 * loading, the loaded VideoData, refreshed segments, tips, merge progress and the final success or
 * failure. Host lifecycle calls reach the presenter through onResume, onPause, onStop and
 * onDestroy.
 */
package com.sohu.qianliyanlib.videoedit.contracts;

import android.content.Context;

import com.sohu.qianliyanlib.videoedit.BasePresenter;
import com.sohu.qianliyanlib.videoedit.BaseView;
import com.sohu.qianliyanlib.videoedit.data.entities.VideoData;
import com.sohu.videoedit.data.entities.VideoInfo;
import com.sohu.videoedit.data.entities.VideoSegment;

import java.util.List;

/**
 * 此类 主要用于视频编辑功能 View+Presenter
 */
public interface VideoEditContract {

    /**
     * Request codes are chained, each one more than the previous, so crop is 1000, cut 1001 and
     * edit 1002; changing the base shifts them all.
     */
    int REQUEST_CODE_CROP = 1000;

    int REQUEST_CODE_CUT = REQUEST_CODE_CROP + 1;

    int REQUEST_CODE_EDIT = REQUEST_CODE_CUT + 1;


    interface View extends BaseView<Presenter> {

        /**
         * 数据加载过程，显示动画
         *
         * @param isShow
         */
        void showLoading(boolean isShow);

        /**
         * 加载视频内容
         *
         * @param data
         */
        void loadVideo(VideoData data);

        /**
         * 提示解析错误
         */
        void notifyParseError();

        /**
         * 提示文件为空
         */
        void notifyEmptyData();

        /**
         * 展示视频片段
         */
        void refreshSegments(List<VideoSegment> segments);

        /**
         * 提示文字
         *
         * @param message
         */
        void showTip(String message);

        /**
         * 合并视频进度
         *
         * @param EditProgress
         * @param msg
         */
        void setEditProgress(int EditProgress, String msg);

        /**
         * edit视频成功
         *
         * @param targetfilePath
         * @param fileName
         */
        void notifyEditSuccess(String targetfilePath, String fileName);


        void notifyEditFailed(String msg);

    }

    interface Presenter extends BasePresenter {

        void init(Context context, String filePath, String fileName);

        VideoInfo getVideoInfo();

        /**
         * @return 片段列表
         */
        List<VideoSegment> getSegmentList();

        /**
         * @return 片段数量
         */
        int getSegmentCount();

        boolean reOrderSegment(int sourceOrder, int targetOrder);

        boolean deleteSegment(int segmentOrder);

        void mergeSegments();

        void onResume();

        void onPause();

        void onStop();

        void onDestroy();

    }

    /**
     * Keys shared by screens using this contract; every string below is distinct, so no two keys
     * collide.
     */
    String KEY_FILE_PATH = "FILE_PATH";

    String KEY_FILE_NAME = "FILE_NAME";

    String KEY_SEGMENT_VIDEO_INFO = "SEGMENT_VIDEO_INFO";

    String KEY_SEGMENT = "SEGMENT";

    String KEY_SEGMENT_INDEX = "SEGMENT_INDEX";

    String KEY_SEGMENT_PLAY_POSITION = "SEGMENT_PLAY_POSITION";

    String KEY_SAVED_PATH = "KEY_SAVED_PATH";

    /**
     * Continues the same chain after the edit code, so subtitle is 1003, subtitle edit 1004 and
     * subtitle modify 1005, keeping all six codes distinct.
     */
    int REQUEST_CODE_SUBTITLE = REQUEST_CODE_EDIT + 1;

    int REQUEST_CODE_SUBTITLE_EDIT = REQUEST_CODE_SUBTITLE + 1;

    int REQUEST_CODE_SUBTITLE_MODIFY = REQUEST_CODE_SUBTITLE_EDIT + 1;

    String KEY_SUBTITLE_TYPE = "KEY_SUBTITLE_TYPE";


    String KEY_BITMAP_PATH = "KEY_BITMAP_PATH";

    String KEY_BITMAP_RECT = "KEY_BITMAP_RECT";

    String KEY_SUBTITLE_TEXT = "KEY_SUBTITLE_TEXT";

    String KEY_SUBTITLE_TEXT2 = "KEY_SUBTITLE_TEXT2";

    String KEY_SUBTITLE_DATA = "KEY_SUBTITLE_DATA";

    String KEY_SUBTITLE_DATA_LIST = "KEY_SUBTITLE_DATA_LIST";
}
