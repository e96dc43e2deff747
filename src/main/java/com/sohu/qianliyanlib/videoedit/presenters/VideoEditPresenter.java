/*
 * Serves two editing screens from one class, and the constructor used picks which one. On the
 * VideoEditContract path, the source video is parsed with MediaExtractor on AsyncTask's pool, and
 * VEHandler then adds it as one whole-length segment to the VideoEditRepository singleton.
 * deleteSegment and reOrderSegment edit that list, and MergeAsyncTask hands it to
 * VideoDecoder.mergeSegments, whose progress comes back as MSG_UPDATE_PROGRESS. The
 * EditPresenterContract path creates no VEHandler: loadVideo builds a segment in the background,
 * posts it to the main looper and stores it in VideoObjectRepository, where cropVideo trims it and
 * prepareForPublish turns it into a string map.
 */
package com.sohu.qianliyanlib.videoedit.presenters;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.sohu.qianliyanlib.R;
import com.sohu.qianliyanlib.util.L;
import com.sohu.qianliyanlib.util.StatisticsManager;
import com.sohu.qianliyanlib.videoedit.contracts.VideoEditContract;
import com.sohu.qianliyanlib.videoedit.data.VideoEditRepository;
import com.sohu.qianliyanlib.videoedit.data.entities.VideoData;
import com.sohu.videoedit.common.media.VideoEntity;
import com.sohu.videoedit.data.entities.VideoInfo;
import com.sohu.videoedit.data.entities.VideoSegment;
import com.sohu.videoedit.utils.FileUtils;
import com.sohu.videoedit.utils.StorageEngine;
import com.sohu.videoedit.edittool.VideoDecoder;
import com.sohu.qianliyanlib.videoedit.utils.gpuimage.VideoEncoderFactoary;
import com.sohu.qianliyanlib.model.VideoObject;
import com.sohu.qianliyanlib.model.VideoObjectRepository;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import contract.EditPresenterContract;
import segment.SegmentManager;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class VideoEditPresenter implements VideoEditContract.Presenter,
                                           VideoDecoder.OnCropProgressListener,
                                           VideoEncoderFactoary.OnProgressListener,
                                           EditPresenterContract.PresenterView {

    private static final String TAG = "VideoEditPresenter";

    private VideoEditContract.View view;
    private VEHandler veHandler;
    private Context context;
    private final static int MSG_PARSE_FINISHED = 27;
    private final static int MSG_UPDATE_PROGRESS = 28;
    private final static int MSG_PARSE_ERROR = 29;

    private VideoData videoData;
    private VideoInfo videoInfo;
    private boolean videoHasParsed = false;
    private MediaFormat mediaFormat;
    private VideoEditRepository repository;
    private String savedPath;
    /**
     * Progress dialog titles read from resources in init: merging goes with arg2 0 (the merge
     * step) and encodeing with arg2 1 (the subtitle step).
     */
    private String merging, encodeing;
    /**
     * Kept so mergeSegments can refuse a second run while one is still going.
     */
    private MergeAsyncTask mergeTask;

    public VideoEditPresenter(VideoEditContract.View view) {
        this.view = view;
        this.view.setPresenter(this);
        // VEHandler binds to the constructing thread's Looper, so this constructor must run on a
        // Looper thread for parse and progress messages to reach the view.
        veHandler = new VEHandler();
        videoInfo = new VideoInfo();
        repository = VideoEditRepository.getInstance();
    }

    @Override
    public void onResume() {
    }

    @Override
    public void init(Context context, String videoPath,String savePath) {
        Log.i(TAG, "initData: ");
        // Devices below Android 4.3 (JELLY_BEAN_MR2) get a tip, and init stops before anything is
        // stored or parsed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            view.showTip("只支持4.3以上安卓系统！");
            return;
        }
        this.context = context;
        this.savedPath = savePath;
        if(!TextUtils.isEmpty(videoPath)){
            String fileName = FileUtils.parseFileName(videoPath);
            videoData = new VideoData(videoPath,fileName);
            Log.i(TAG, "init: " + videoData.filePath);
        }
        // videoData stays null for an empty path. The view then gets notifyEmptyData now, and
        // notifyParseError once the queued message is handled.
        if (videoData == null) {
            veHandler.obtainMessage(MSG_PARSE_ERROR).sendToTarget();
            view.notifyEmptyData();
        } else {
            AsyncTask.THREAD_POOL_EXECUTOR.execute(parseRunnable);
        }
        merging = context.getResources().getString(R.string.qly_merging_video);
        encodeing = context.getResources().getString(R.string.qly_adding_subtitle);
    }

    @Override
    public List<VideoSegment> getSegmentList() {
        return repository.getSegmentList();
    }

    @Override
    public boolean deleteSegment(int position) {
        boolean flag = true;
        // A valid position needs at least one segment and must be below the segment count.
        if(!((getSegmentCount()>=1)&&(position<getSegmentCount()))){
            view.showTip("error");
            flag = false;
        }else{
            repository.deleteSegment(position);
            view.refreshSegments(repository.getSegmentList());
        }
        return flag;
    }

    @Override
    public boolean reOrderSegment(int oldPos, int newPos) {
        boolean flag = false;
        // Rejects a move to the same place and any index outside 0 to count-1, returning false.
        if((oldPos==newPos)||(oldPos<0)||(oldPos>=getSegmentCount())||(newPos<0)||(newPos>=getSegmentCount())){
            view.showTip("error");
        }else {
            // Moves one segment by adjacent swaps, shifting the segments in between by one; e.g.
            // oldPos 3 and newPos 1 swap (3,2) and then (2,1), so the item ends at 1 and the old 1
            // and 2 become 2 and 3. A failed swap stops the walk and returns false, and any swaps
            // already made stay in place.
            if(oldPos>newPos){
                int nowIndex = oldPos;
                for(;nowIndex>newPos;nowIndex--){
                    flag = repository.swapSegment(nowIndex,nowIndex-1);
                    if(!flag){
                        break;
                    }
                }
            }else{
                int nowIndex = oldPos;
                for(;nowIndex<newPos;nowIndex++){
                    flag = repository.swapSegment(nowIndex,nowIndex+1);
                    if(!flag){
                        break;
                    }
                }
            }
        }
        return flag;
    }
    @Override
    public VideoInfo getVideoInfo() {
        return videoInfo;
    }

    /**
     * Runs on a pool thread and fills the shared videoInfo. Results go out only as messages, so
     * the view is touched only on VEHandler's thread.
     */
    private void parseVideo(VideoData videoData) {
        Log.i(TAG, "parseVideo");
        if (videoData == null) {
            Log.i(TAG, "parseVideo: videoData == null");
            sendParseMessage(MSG_PARSE_ERROR);
            return;
        }
        MediaExtractor mediaExtractor = new MediaExtractor();
        try {
            mediaExtractor.setDataSource(videoData.filePath);
        } catch (Exception e) {
            Log.e(TAG, "parseVideo error path" + e.getMessage());
            sendParseMessage(MSG_PARSE_ERROR);
            mediaExtractor.release();
            return;
        }

        int trackCount = mediaExtractor.getTrackCount();
        Log.i(TAG, "parseVideo trackCount ？"+trackCount);
        // A file that opens but has no tracks counts as a parse error.
        if (trackCount <= 0) {
            mediaExtractor.release();
            sendParseMessage(MSG_PARSE_ERROR);
        } else {
            videoInfo.setTrackCount(trackCount);
            // Video tracks fill width, height and duration, and audio tracks fill sample rate,
            // channel count and duration; the last track of a kind wins. A track missing a key
            // posts a parse error, but the loop goes on and MSG_PARSE_FINISHED is still sent
            // afterwards.
            for (int i = 0; i < trackCount; i++) {
                try {
                    mediaFormat = mediaExtractor.getTrackFormat(i);
                    String mineType = mediaFormat.getString(MediaFormat.KEY_MIME);
                    if (mineType.startsWith("video/")) {
                        int w = mediaFormat.getInteger(MediaFormat.KEY_WIDTH);
                        int h = mediaFormat.getInteger(MediaFormat.KEY_HEIGHT);
                        long d = mediaFormat.getLong(MediaFormat.KEY_DURATION);
                        videoInfo.setVideoWidth(w);
                        videoInfo.setVideoHeight(h);
                        videoInfo.setVideoDuration(d);
                    } else if (mineType.startsWith("audio/")) {
                        int r = mediaFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                        int c = mediaFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                        long d = mediaFormat.getLong(MediaFormat.KEY_DURATION);
                        videoInfo.setAudioSampleRate(r);
                        videoInfo.setAudioChannelCount(c);
                        videoInfo.setAudioDuration(d);
                    }

                    Log.d(TAG, "file mime is " + mineType);
                } catch (Exception e) {
                    sendParseMessage(MSG_PARSE_ERROR);
                    Log.e(TAG, " read error " + e.getMessage());
                }
            }
            videoHasParsed = true;
            mediaExtractor.release();
            // go on init view
            sendParseMessage(MSG_PARSE_FINISHED);
        }
    }

    /**
     * Reads veHandler into a local so the null check and the send use the same reference even if
     * onDestroy nulls the field in between. After onDestroy, the message is dropped.
     */
    private void sendParseMessage(int what) {
        VEHandler handler = veHandler;
        if (handler != null) {
            handler.obtainMessage(what).sendToTarget();
        }
    }

    private Runnable parseRunnable = new Runnable() {
        @Override
        public void run() {
            parseVideo(videoData);
        }
    };

    @Override
    public int getSegmentCount() {
        return repository.getSegmentCount();
    }

    /**
     * A content URI is resolved through the MediaStore DATA column, and a file URI gives its path.
     * Anything else, including a content URI with no row, comes back as the URI string.
     */
    private String getVideoPath(Uri videoUri) {
        String path = videoUri.getScheme();
        if (!TextUtils.isEmpty(path)) {
            if (path.toString().compareTo("content") == 0) {
                Cursor cursor = context.getContentResolver().query(videoUri,
                    null, null, null, null);
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor
                        .getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
                    videoUri = Uri.parse(cursor.getString(columnIndex));
                    String fullpath = videoUri.getPath();
                    return fullpath;
                }
            } else if (path.compareTo("file") == 0) {
                String fullpath = videoUri.getPath();
                return fullpath;
            }
        }
        return videoUri.toString();
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {
        // Dropping pending messages keeps parse and progress results from reaching a stopped view;
        // the handler itself stays usable afterwards.
        if (veHandler != null) {
            veHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onDestroy() {
        // Nulling the handler makes sendParseMessage and both progress callbacks ignore any later
        // results.
        if (veHandler != null) {
            veHandler.removeCallbacksAndMessages(null);
            veHandler = null;
        }
        if (repository != null) {
            repository.release();
        }

    }

    @Override
    public void mergeSegments() {
        L.i(TAG,"mergeSegments ");
        // A RUNNING task is left alone and only a tip is shown. A finished or never-started task
        // is replaced, because an AsyncTask instance can execute only once. The loading indicator
        // is shown in both cases.
        if(mergeTask!=null&&mergeTask.getStatus()== AsyncTask.Status.RUNNING){
            L.i(TAG,"mergeTask.getStatus() == AsyncTask.Status.RUNNING");
            view.showTip("任务已在处理中...");
        }else{
            L.i(TAG,"mergeTask.execute();");
            mergeTask = new MergeAsyncTask();
            mergeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        view.showLoading(true);
    }

    private File createTempFile(){
        // Returns null when StorageEngine gives no file; a file already at that name is deleted so
        // the merge writes fresh output.
        String tempFileName = "temp"+FileUtils.generateNameByDate();
        final File targetFile = StorageEngine.getDownloadFile(context,tempFileName);
        if(targetFile!=null){
            if(targetFile.exists()){
                targetFile.delete();
            }
        }else{
            return null;
        }
        return targetFile;
    }

    @Override
    public void onCropProgressUpdate(long currentCount, long totalCount) {
        Log.i(TAG, "onCropProgressUpdate: "+currentCount);
        // veHandler is null on the EditPresenterContract path and after onDestroy, so progress is
        // ignored then. It is also ignored when totalCount is 0, which avoids dividing by zero.
        if(totalCount==0||veHandler==null){
            return;
        }
        // Multiplying before dividing keeps the percentage meaningful in integer math: 37 of 200
        // gives 3700/200 = 18, whereas 37/200 first would give 0. arg2 0 selects the merging
        // title.
        int progress = (int) (100*currentCount/totalCount);
        Message message = veHandler.obtainMessage(MSG_UPDATE_PROGRESS);
        message.arg1 = progress;
        message.arg2 = 0;
        message.sendToTarget();
    }


    @Override
    public void onProgressUpdate(long currentCount, long totalCount) {
        Log.i(TAG, "onProgressUpdate: "+currentCount);
        if(totalCount==0||veHandler==null){
            return;
        }
        int progress = (int) (100*currentCount/totalCount);
        Message message = veHandler.obtainMessage(MSG_UPDATE_PROGRESS);
        message.arg1 = progress;
        // arg2 1 makes VEHandler show the subtitle-adding title instead of the merging one.
        message.arg2 = 1;
        message.sendToTarget();
    }

    private class VEHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_PARSE_FINISHED:
                    // The parsed file becomes one segment from 0 to its video duration, added to
                    // the repository before the view is refreshed from that list.
                    repository.addSegment(
                        new VideoSegment(new VideoEntity(videoData.filePath, videoInfo), 0, videoInfo.getVideoDuration(), false));
                    view.loadVideo(videoData);
                    view.refreshSegments(repository.getSegmentList());
                    break;
                case MSG_PARSE_ERROR:
                    view.notifyParseError();
                    break;
                case MSG_UPDATE_PROGRESS:
                    String titleText;
                    if(msg.arg2==0){
                        titleText = merging;
                    }else{
                        titleText = encodeing;
                    }
                    view.setEditProgress(msg.arg1,titleText);
                    break;
                default:
                    break;
            }
        }
    }

    private class MergeAsyncTask extends AsyncTask<Void,Integer,Boolean>{

        @Override
        protected Boolean doInBackground(Void... params) {
            L.i(TAG,"doInBackground");
            // Runs on the pool. The output path is savedPath when init gave one, otherwise a temp
            // download file; if no temp file can be made, the task ends with false.
            List<VideoSegment> mergeList = VideoEditRepository.getInstance().getSegmentList();
            String targetPath = null;
            if(!TextUtils.isEmpty(savedPath)){
                targetPath = savedPath;
            }else{
                File tempFile = createTempFile();
                if(tempFile == null){
                    return false;
                }
                targetPath = tempFile.getAbsolutePath();
            }

            // Any old output is deleted and its parent directories are created, so the file
            // existing after the merge reflects this run.
            File targetFile = new File(targetPath);
            if(targetFile.exists()){
                targetFile.delete();
            }
            File targetDir = targetFile.getParentFile();
            if (!targetDir.exists()){
                targetDir.mkdirs();
            }

            // savedPath is overwritten with the chosen target so that onPostExecute checks the
            // same file. This presenter receives the merge's crop progress callbacks.
            savedPath = targetPath;
            return VideoDecoder.mergeSegments(videoData.filePath,targetPath,mergeList,VideoEditPresenter.this);
        }

        @Override
        protected void onPostExecute(Boolean aVoid) {
            L.d(TAG, "onPostExecute aVoid ? " + aVoid);
            super.onPostExecute(aVoid);
            File targetFile = new File(savedPath);
            view.showLoading(false);
            // Success needs both a true result and the file on disk; otherwise whatever was
            // written is deleted and failure is reported.
            if(targetFile.exists()&&aVoid){
                view.notifyEditSuccess("success",savedPath);
            }else{
                targetFile.delete();
                view.notifyEditFailed("出错了");
            }
        }
    }


    // ---- the short-video editor (EditPresenterContract) ----

    private EditPresenterContract.PresenterCallback callback;
    /**
     * These fields serve only the EditPresenterContract path.
     */
    private String videoPath;
    private String title;
    private String coverPath;
    private String coverFilePath;
    private Map<String, String> publishInfo;

    /** The presenter of the short-video editor: it loads the video into VideoObjectRepository. */
    public VideoEditPresenter(EditPresenterContract.PresenterCallback callback) {
        // No VEHandler is created here, so sendParseMessage and the progress callbacks drop their
        // messages on this path.
        this.callback = callback;
        callback.setPresenter(this);
        repository = VideoEditRepository.getInstance();
        videoInfo = new VideoInfo();
    }

    @Override
    public void loadVideo(Context context, String videoPath) {
        // context and videoPath are stored before the empty check, so hasWorkToDo can answer even
        // when no video loads.
        this.context = context;
        this.videoPath = videoPath;
        if (TextUtils.isEmpty(videoPath)) {
            callback.notifyEmptyData();
            return;
        }
        callback.showProgress(true);
        final String path = videoPath;
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // The segment is created on the pool and the result is posted to the main looper.
                // There, a released or inactive callback means the result is dropped without
                // touching the screen.
                final VideoSegment segment = VideoDecoder.createVideoSegment(path);
                new Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback == null || !callback.isActive()) {
                            return;
                        }
                        callback.showProgress(false);
                        if (segment == null) {
                            callback.notifyParseError();
                            return;
                        }
                        // The repository is initialised from the new segment before the music is
                        // applied, so updateMusic acts on this video.
                        VideoObjectRepository.init(segment);
                        String music = callback.getMusicPath();
                        if (!TextUtils.isEmpty(music)) {
                            // The screen's music times are milliseconds, the repository's microseconds.
                            VideoObjectRepository.getInstance().updateMusic(music,
                                    callback.getMusicStart() * 1000L, callback.getMusicEnd() * 1000L);
                        }
                        callback.refreshSegment(VideoObjectRepository.getInstance().getVideoObject());
                    }
                });
            }
        });
    }

    @Override
    public VideoObject getVideoObject() {
        VideoObjectRepository repo = VideoObjectRepository.getInstance();
        // A missing repository yields null instead of an object.
        return repo == null ? null : repo.getVideoObject();
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void setCover(String coverPath, String coverFilePath) {
        this.coverPath = coverPath;
        this.coverFilePath = coverFilePath;
    }

    @Override
    public void cropVideo(int startTime, int endTime) {
        VideoObjectRepository repo = VideoObjectRepository.getInstance();
        if (repo == null) {
            return;
        }
        // The conversion is done in long, which avoids int overflow: 3,000,000 ms becomes
        // 3,000,000,000 µs, past int's limit of about 2.1 billion.
        repo.cropVideo(startTime * 1000L, endTime * 1000L);
        callback.refreshSegment(repo.getVideoObject());
    }

    @Override
    public boolean prepareForPublish() {
        VideoObjectRepository repo = VideoObjectRepository.getInstance();
        VideoObject object = repo == null ? null : repo.getVideoObject();
        // Publishing needs a loaded object whose file passes FileUtils.isValid. Otherwise a toast
        // is shown, publishInfo keeps its previous value and false is returned.
        if (object == null || object.getVideoEntity() == null || !FileUtils.isValid(object.getVideoEntity().videoPath)) {
            callback.showToast("视频文件不存在");
            return false;
        }
        Map<String, String> info = new HashMap<>();
        info.put("video", object.getVideoEntity().videoPath);
        info.put("start", String.valueOf(object.getStartTime_ns()));
        info.put("end", String.valueOf(object.getEndTime_ns()));
        // Absent text values become empty strings. The cover prefers coverFilePath and falls back
        // to coverPath.
        info.put("title", title == null ? "" : title);
        info.put("questionId", StatisticsManager.getInstance().getDataValue(StatisticsManager.KEY_QUESTION_ID));
        info.put("cover", coverFilePath != null ? coverFilePath : (coverPath == null ? "" : coverPath));
        info.put("music", object.getMusicPath() == null ? "" : object.getMusicPath());
        info.put("voiceChanged", String.valueOf(repo.isVoiceChanged()));
        info.put("saveToAlbum", String.valueOf(callback.isSaveToAlbum()));
        info.put("local", String.valueOf(callback.isLocalFile()));
        // getPublishInfo returns this map, so it is null until a call here succeeds.
        publishInfo = info;
        return true;
    }

    @Override
    public Map<String, String> getPublishInfo() {
        return publishInfo;
    }

    @Override
    public boolean hasWorkToDo() {
        // False before loadVideo has stored a context, and false for local files; otherwise
        // SegmentManager decides from the saved segments.
        return context != null && !callback.isLocalFile() && SegmentManager.hasSavedSegments(context);
    }

    @Override
    public void release() {
        // The posted load result in loadVideo checks for this null and skips updating the screen.
        callback = null;
    }
}
