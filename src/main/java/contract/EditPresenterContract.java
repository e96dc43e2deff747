package contract;

import android.content.Context;

import com.sohu.qianliyanlib.model.VideoObject;
import com.sohu.videoedit.data.entities.VideoSegment;

import java.util.Map;

/** The short-video editor screen and its presenter. */
public interface EditPresenterContract {

    /** The presenter, as the editor screen uses it. Times of cropVideo are milliseconds. */
    interface PresenterView {
        void loadVideo(Context context, String videoPath);

        VideoObject getVideoObject();

        void setTitle(String title);

        void setCover(String coverPath, String coverFilePath);

        void cropVideo(int startTime, int endTime);

        /** Checks the edit and gathers what is published; false (with a message) when it cannot go. */
        boolean prepareForPublish();

        Map<String, String> getPublishInfo();

        /** Whether the recorder has segments to go back to. */
        boolean hasWorkToDo();

        void release();
    }

    /** The editor screen, as the presenter drives it. */
    interface PresenterCallback {
        void setPresenter(PresenterView presenter);

        void refreshSegment(VideoSegment segment);

        boolean isSaveToAlbum();

        boolean isLocalFile();

        void notifyEmptyData();

        void notifyParseError();

        void showToast(String toast);

        void showProgress(boolean show);

        void updateProgress(int progress);

        String getMusicPath();

        int getMusicStart();

        int getMusicEnd();

        boolean isActive();
    }
}
