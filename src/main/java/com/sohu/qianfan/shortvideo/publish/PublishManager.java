package com.sohu.qianfan.shortvideo.publish;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.view.ConfirmDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The short video being published in the background, and the panel (AsynVideoPublishFragment)
 * that shows its progress on the video page. While a publish runs or has failed it counts as an
 * unfinished task: logging out first asks whether to drop it.
 */
public class PublishManager {

    /**
     * The video tab, whose visibility the panel follows.
     */
    public static final int PAGE_VIDEO = 1;

    public static final int STATE_NONE = 0;
    public static final int STATE_PUBLISHING = 1;
    public static final int STATE_FAILED = 2;

    /**
     * Told how saving the video to the phone's album went.
     */
    public interface SaveListener {
        void onSuccess();

        void onFailure();
    }

    private static final PublishManager INSTANCE = new PublishManager();

    private int state = STATE_NONE;
    private String videoPath;
    private AsynVideoPublishFragment panel;

    public static PublishManager getInstance() {
        return INSTANCE;
    }

    /**
     * If a publish is running or failed, asks whether to give it up; on yes it is dropped and
     * onContinue runs (the caller's interrupted action). Returns whether the caller must wait.
     */
    public boolean checkUnfinishedTask(Activity activity, final View.OnClickListener onContinue) {
        if (state == STATE_NONE) {
            return false;
        }
        String message = state == STATE_PUBLISHING ? "视频正在发布，是否放弃？" : "视频发布失败，是否放弃？";
        final ConfirmDialog dialog = new ConfirmDialog(activity, message, R.string.cancel, R.string.sure);
        dialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onCancel() {
                dialog.dismiss();
            }

            @Override
            public void onConfirm() {
                dialog.dismiss();
                clear();
                if (onContinue != null) {
                    onContinue.onClick(null);
                }
            }
        });
        dialog.show();
        return true;
    }

    public void onPageVisible(int page) {
        if (page == PAGE_VIDEO && panel != null) {
            panel.setVisible(true);
        }
    }

    public void onPageInvisible(int page) {
        if (page == PAGE_VIDEO && panel != null) {
            panel.setVisible(false);
        }
    }

    /**
     * Brings the publishing panel back into view.
     */
    public void showContent() {
        if (panel != null) {
            panel.setVisible(true);
        }
    }

    /**
     * Copies the video into the phone's album (the shared Movies collection).
     */
    public void save(SaveListener listener) {
        boolean saved = false;
        if (videoPath != null && panel != null && panel.getContext() != null) {
            saved = copyToAlbum(panel.getContext(), new File(videoPath));
        }
        if (listener != null) {
            if (saved) {
                listener.onSuccess();
            } else {
                listener.onFailure();
            }
        }
    }

    /**
     * Drops the unfinished video and hides the panel.
     */
    public void clear() {
        state = STATE_NONE;
        if (videoPath != null) {
            new File(videoPath).delete();
            videoPath = null;
        }
        if (panel != null) {
            panel.reset();
        }
    }

    private static boolean copyToAlbum(Context context, File video) {
        if (!video.isFile()) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DISPLAY_NAME, video.getName());
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        Uri uri = context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            return false;
        }
        try (InputStream in = new FileInputStream(video);
             OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            if (out == null) {
                context.getContentResolver().delete(uri, null, null);
                return false;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (Exception e) {
            context.getContentResolver().delete(uri, null, null);
            return false;
        }
    }
}
