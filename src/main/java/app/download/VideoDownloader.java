/*
 * Downloads a short video by its id into the public DCIM directory. startDownload sets the
 * downloading flag and asks VideoApi for the video info. Its callback picks the first non-empty
 * "downloadUrl" from the "playinfo" array and passes it to downloadFile, which names a timestamped
 * .mp4 and hands the transfer to HttpCall with the shared callback. That callback clears the flag,
 * reports state 0 (success) or 1 (failure) under event 102081, shows a toast, and then either
 * passes the file path to MediaScanHelper or deletes the partial file. fileName and the flag are
 * shared state, and startDownload refuses a new request while the flag is set.
 */
package app.download;

import android.os.Environment;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sohu.qianfan.base.BaseApplication;

import app.util.ToastUtils;

import app.util2.MediaScanHelper;
import app.util2.VideoApi;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import app.download2.DownloadCallback;
import app.download2.HttpCall;

import app.net.ResponseCallback;

import app.stat.StatReporter;

public class VideoDownloader {

    /**
     * Set by startDownload and reset to false by each shown outcome: no usable URL, info request
     * failure, download success or download error.
     */
    public boolean downloading = false;
    public static VideoDownloader instance;

    /**
     * Creates the single shared instance on first use; synchronized so two first callers cannot
     * create two.
     */
    public static synchronized VideoDownloader getInstance(){
        if(instance == null){
            instance = new VideoDownloader();
        }
        return instance;
    }

    /**
     * Written by downloadFile and read back by the callback to rebuild the same DCIM path for
     * deletion or scanning.
     */
    public String fileName ;

    /**
     * One callback object is reused for every download, which is why it reads the shared fileName
     * field.
     */
    public DownloadCallback callback = new DownloadCallback(){
        @Override
        public void onDownloadError(@NonNull Throwable t, @Nullable Response response) {
            super.onDownloadError(t, response);
            StatReporter.reportSvideo(102081, StatReporter.ParamBuilder.obtain().put("state",1).toJsonAndRecycle());
            downloading = false;
            ToastUtils.showToastDefault("视频下载失败，请重试");
            // Removes the partially written file so a failed download leaves nothing in DCIM; file
            // system exceptions are only printed, so the error path still finishes.
            try {
                File file =  new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath()+"/"+fileName);
                if(file.exists()){
                    file.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onSuccess(@NonNull File file) throws Exception {
            super.onSuccess(file);
            StatReporter.reportSvideo(102081, StatReporter.ParamBuilder.obtain().put("state",0).toJsonAndRecycle());
            downloading = false;
            ToastUtils.showToastDefault("视频已下载到本地");
            // The path is rebuilt from fileName exactly as downloadFile built it, so it names the
            // file just written.
            new MediaScanHelper(BaseApplication.getAppContext(), Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath()+"/"+fileName);
        }
    };

    public final void downloadFile(String url) {
        // The timestamp is 14 digits, from year to second, followed by the .mp4 extension.
        fileName = "千帆小视频-" + new SimpleDateFormat("yyyyMMddHHmmss",
                Locale.getDefault()).format(new Date()) + ".mp4";
        HttpCall.create(url,
                new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),fileName))
                .addCallback(callback,false);
    }

    public void startDownload(String vid ) {
        // Rejects overlapping requests, because a second download would overwrite fileName while
        // the first is still using it.
        if(downloading){
            ToastUtils.showToastDefault("您有一个视频正在下载，请稍后");
            return;
        }
        downloading = true;

        ToastUtils.showToastDefault("视频已开始下载");

        VideoApi.requestVideoInfo(vid,new ResponseCallback<String>() {
            @Override
            public void onSuccess(@NonNull  String s) throws Exception {
                JSONObject jsonObject = new JSONObject(s);
                // A missing or non-array "playinfo" falls through to the "still generating"
                // message below.
                JSONArray jsonArray = jsonObject.optJSONArray("playinfo");
                if(jsonArray != null){
                    for(int i = 0 ;i < jsonArray.length();i++){
                        JSONObject info =jsonArray.getJSONObject(i);
                        JSONArray downUrls = info.optJSONArray("downloadUrl");
                        // Entries without a "downloadUrl" array are skipped rather than ending the
                        // search.
                        if(downUrls == null){
                            continue;
                        }
                        // 使用第一个非空的下载地址
                        for(int j = 0 ;j < downUrls.length();j++){
                            // optString returns an empty string for a missing index, which isEmpty
                            // then rejects.
                            String url = downUrls.optString(j);
                            if(!TextUtils.isEmpty(url)){
                                downloadFile(url);
                                // Returning here skips the reset below, so the flag stays true
                                // until the download callback clears it.
                                return;
                            }
                        }
                    }
                }
                // Reached when no entry has a non-empty URL, for example when playinfo is
                // [{"downloadUrl":[""]}].
                downloading = false;
                ToastUtils.showToastDefault("视频生成中，请稍后再尝试下载");
                StatReporter.reportSvideo(102081, StatReporter.ParamBuilder.obtain().put("state",1).toJsonAndRecycle());
            }

            @Override
            public void onErrorOrFail() {
                super.onErrorOrFail();
                downloading = false;
                ToastUtils.showToastDefault("视频下载失败，请重试");
                StatReporter.reportSvideo(102081, StatReporter.ParamBuilder.obtain().put("state",1).toJsonAndRecycle());
            }
        });
    }
}
