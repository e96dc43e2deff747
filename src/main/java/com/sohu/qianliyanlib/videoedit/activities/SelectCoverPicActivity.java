/*
 * Lets the user pick a cover image from frames sampled in the trimmed part of the current video.
 * onCreate reads the video path and trim bounds from the shared VideoObjectRepository, clamps them
 * against the duration from a MediaMetadataRetriever, caps the span at 5000 ms and starts one
 * FrameLoadTask per frame. Each task grabs a frame from the shared retriever, writes it as a PNG
 * into the cover directory and records its path and bitmap. On the UI thread the task then hands
 * the frame to the GalleryAdapter and dismisses the progress dialog. Tapping a thumbnail shows it
 * enlarged. A click on the title view returns the chosen PNG path and the directory as the result,
 * and onDestroy releases the retriever.
 */
package com.sohu.qianliyanlib.videoedit.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.sohu.qianliyanlib.activity.BaseTitleActivity;
import com.sohu.qianliyanlib.adapter.GalleryAdapter;
import com.sohu.qianliyanlib.model.VideoObjectRepository;
import com.sohu.qianliyanlib.util.LogUtil;
import com.sohu.qianliyanlib.view.FullImage;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import com.sohu.qianfan.R;
import com.sohu.qianliyanlib.util.StatisticsManager;
import com.sohu.qianliyanlib.util.DisplayConfig;

/**
 * 描述：选取封面图片
 */
@NBSInstrumented
public class SelectCoverPicActivity extends BaseTitleActivity implements GalleryAdapter.OnItemClickListener{

    private static final String TAG = SelectCoverPicActivity.class.getSimpleName();

    private String coverDirName = "bf8"; //封面文件目录名
    private GalleryAdapter galleryAdapter;
    private RecyclerView galleryRecycler;
    private FullImage bigCoverImage;
    /**
     * Absolute path of the cover directory, set in initViews. It is used as the prefix of every
     * saved PNG and returned to the caller.
     */
    private String coverFilePath;
    public static final String ORIENTATION_VERTICAL = "vertical";
    public static final String ORIENTATION_HORIZONTAL = "horizont";
    /**
     * Starts vertical and switches to horizontal once any frame is wider than tall, with no way
     * back. It is passed to the adapter with each bitmap.
     */
    private String orientation = ORIENTATION_VERTICAL;
    /**
     * Video file name before the first dot, used as the prefix of frame files, e.g. "clip.mp4"
     * gives "clip_0.png" to "clip_9.png".
     */
    private String fileName;
    private VideoObjectRepository repository;

    private int frameCount = 10;
    /**
     * These three lists are appended in the order tasks finish, not by frame index. coverPaths is
     * indexed by selectedPosition on confirm, and coverBitmaps by the clicked position.
     */
    private ArrayList<File> coverFiles = new ArrayList<>();
    private ArrayList<String> coverPaths = new ArrayList<>();
    private ArrayList<Bitmap> coverBitmaps = new ArrayList<>();

    /**
     * Defaults to 0, matching the adapter's initial selection.
     */
    private int selectedPosition;

    private long startTime;
    private long endTime;
    /**
     * Span in ms that frames are sampled from, at most 5000.
     */
    private long videoLength;
    /**
     * Shared by every FrameLoadTask and released in onDestroy.
     */
    private MediaMetadataRetriever retriever;

    private String videoPath;
    public NBSTraceUnit _nbs_trace;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing started here is closed by activityCreateEndIns at the end of onCreate.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setRootContentLayout(R.layout.activity_select_cover);
        repository = VideoObjectRepository.getInstance();
        if (repository != null) {
            videoPath = repository.getVideoObject().getVideoEntity().videoPath;
            // Both values are divided by 1000 before the cast to int. The later clamping treats
            // them as milliseconds, the same unit as the retriever's duration.
            startTime = (int) (repository.getVideoObject().getStartTime_ns() / 1000);
            endTime = (int) (repository.getVideoObject().getEndTime_ns() / 1000);
        }

        LogUtil.debug(TAG, "videoUrl = " + videoPath);
        fileName = new File(videoPath).getName();
        LogUtil.debug(TAG, "OLDfILEnAME = " + fileName);
        // Cuts at the first dot, so "a.b.mp4" gives "a".
        fileName = fileName.substring(0, fileName.indexOf("."));
        LogUtil.debug(TAG, "NEWFILEnAME = " + fileName);
        initViews();
        // Dismissed by whichever FrameLoadTask finishes first.
        showProgressDialog("", getString(R.string.qly_parsing_video));

        retriever = new MediaMetadataRetriever();
        // The data source must be set before the duration is read and before any task calls
        // getFrameAtTime.
        retriever.setDataSource(videoPath);

        /**
         * 视频文件的总时长（毫秒），作为截取frame范围的上限
         */
        long timePath = Long.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));

        // Example: with a duration of 12000, a start of -200 becomes 0 and an end of 15000 becomes
        // 12000; a negative end also becomes the full duration.
        startTime = Math.max(0, startTime);
        if ((endTime < 0) || (endTime > timePath)) {
            endTime = timePath;
        }

        /*
         *总长减去前后裁剪出去的，便是剩下的时长，（这时间的初始点不是零点，而是前端裁切的时长是开始点）
         */
        videoLength = endTime - startTime;  //不得大于原视频长度，否则逻辑错误
        LogUtil.debug(TAG, "videoLength = " + videoLength);
        // Example: start 2000 and end 12000 give 10000, capped to 5000, so frames fall every 500
        // ms from 2000 to 6500.
        if (videoLength >= 5000) {  //长度大于等于5S则为5S
            videoLength = 5000;
        }
        // Must run after videoLength is final, because the tasks read it.
        extractFrames();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initViews() {
        setTitleText(getString(R.string.select_cover));
        setRightText(getString(R.string.qly_confirm));
        // Resolved once here, so every saved PNG and the returned result share this directory.
        coverFilePath = getCoverDir().getAbsolutePath();
        galleryRecycler = (RecyclerView) findViewById(R.id.id_recyclerview_horizontal);
        bigCoverImage = (FullImage) findViewById(R.id.big_cover);
        // 大封面图片大小
        ViewGroup.LayoutParams layoutParams = bigCoverImage.getLayoutParams();
        // The enlarged preview is sized to the DisplayConfig dimensions.
        layoutParams.height = DisplayConfig.height;
        layoutParams.width = DisplayConfig.width;
        bigCoverImage.setLayoutParams(layoutParams);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        galleryRecycler.setLayoutManager(layoutManager);
        galleryAdapter = new GalleryAdapter(this);
        galleryAdapter.setOnItemClickListener(this);
        galleryAdapter.setSelectedPosition(0); //初始化默认选择第1个封面
        galleryRecycler.setAdapter(galleryAdapter);

        //返回的是选择好的封面路径
        getTitleView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                Intent data = new Intent();
                // The path at the selected position is in task completion order, which may differ
                // from frame index order.
                data.putExtra("video_cover", coverPaths.get(selectedPosition));
                data.putExtra("video_cover_file_path", coverFilePath);
                // Only a non-default choice is tracked, reported as a 1-based position.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && selectedPosition != 0) {//默认封面不统计
                    StatisticsManager.getInstance().trackEvent("109", "109016", String.valueOf(selectedPosition + 1));
                    LogUtil.debug(TAG, "StatisicsConstant.CHOOSE_NO_DEFAULT_COVER = 109016");
                }
                setResult(Activity.RESULT_OK, data);
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }
    @Override
    protected void showProgressDialog(String title, String message) {
        super.showProgressDialog(title, message);
    }

    /**
     * 异步任务提取帧
     */
    private void extractFrames() {
        for (int i = 0; i < frameCount; i++) {
            new FrameLoadTask().execute(i);
        }
    }

    @Override
    public void onItemClick(View v, int position) {
        LogUtil.debug(TAG,"POSITION = "+position);
        selectedPosition = position;
        // When the position equals the number of loaded bitmaps, the preview is left unchanged,
        // though selectedPosition is still updated.
        if(coverBitmaps.size() == selectedPosition){
            return;
        }else {
            Bitmap mBitmap = coverBitmaps.get(selectedPosition);
            bigCoverImage.setImageBitmap(mBitmap);
        }
    }

    /**
     * The path and File are recorded before writing, so both lists gain an entry even if the write
     * throws. PNG is lossless, so the quality value 80 has no effect.
     */
    public File saveCoverBitmap(Bitmap bitmap, String name) throws IOException {
        String coverPathDir = coverFilePath;
        File file = new File(coverPathDir + "/" + name + ".png");
        coverPaths.add(coverPathDir + "/" + name + ".png");
        coverFiles.add(file);

        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
        if (bos != null) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 80, bos);
            bos.flush();
            bos.close();
        }
        return file;
    }

    /**
     * Returns the cover subdirectory of the app's external files directory only when external
     * storage is mounted; otherwise it returns null.
     */
    public File getCoverDir() {
        File dir = null;
        boolean isSdCardExists = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        if (isSdCardExists) {
            dir = getExternalFilesDir(null);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // mkdir creates a single level; its parent is ensured by the mkdirs call above.
            File coverDir = new File(dir, coverDirName);
            if (!coverDir.exists())
                coverDir.mkdir();
            return coverDir;
        }
        return dir;
    }

    /**
     * Each instance handles one frame; frameIndex and frame are set in the background and read by
     * onPostExecute.
     */
    private class FrameLoadTask extends AsyncTask<Integer, Void, Void> {
        int frameIndex;
        Bitmap frame;

        @Override
        protected Void doInBackground(Integer... params) {
            try {
                frameIndex = params[0];
                Log.i(TAG, "---doInBackground===" + frameIndex);
                // 在裁剪后的片段内按帧数等分取帧，getFrameAtTime的参数单位为微秒
                long time = (startTime + (frameIndex * (videoLength / frameCount))) * 1000;
                LogUtil.info(TAG, "---doInBackground===time "+time);
                try {
                    frame = retriever.getFrameAtTime(time);
                    saveCoverBitmap(frame, fileName + "_" + frameIndex);

                    LogUtil.debug(TAG,"doInBackground bitmap "+frame.getWidth()+"*"+frame.getHeight());

                    // Writes the activity-wide orientation from a background thread.
                    if (frame.getWidth()>frame.getHeight()){
                        orientation = ORIENTATION_HORIZONTAL;
                    }
                    // Added only after a successful save, so it can fall behind coverPaths when
                    // the write fails.
                    coverBitmaps.add(frame);

                    LogUtil.info(TAG, "---cutPicture_add"+coverBitmaps.size());
                }catch (IOException e) {
                    Log.i(TAG, "---doInBackground==IOException=" + frameIndex);
                    e.printStackTrace();
                }
            } catch (Exception e) {
                LogUtil.debugMessage(e.toString());
            }finally {
                LogUtil.debugMessage("finally");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            Log.i(TAG, "---onPostExecute===");
            galleryAdapter.addBitmap(frame,orientation);
            if (progressDialog!=null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // The catch is needed because release is declared to throw IOException.
            retriever.release();
        } catch (IOException e) {
            LogUtil.debugMessage(e.toString());
        }
    }

    /*---------------------activity life circle---------------------------------------*/

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reports the key code to the instrumentation before default handling.
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // Begin and end markers bracket the super call so the instrumentation times the restart.
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        // Same bracketing for resume.
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        // The application state monitor is told of the start before super, and the start end
        // marker is recorded after it.
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        // The monitor is told of the stop before the default handling runs.
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
