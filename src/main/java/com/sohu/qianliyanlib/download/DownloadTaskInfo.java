/*
 * Serializable record of one download: its URL, progress counters, state flags and the saved file,
 * lyric and cover paths. It only holds data and has no logic.
 */
package com.sohu.qianliyanlib.download;

import java.io.Serializable;

/**Description: 下载信息
 */

public class DownloadTaskInfo implements Serializable  {
    public long downloadedSize;
    public String downloadUrl;
    public int contentLength;
    public boolean isDownloading;
    public boolean isFinished;
    public boolean isFailed;
    public String name;
    /**下载后保存的路径*/
    public String savedFilePath;
    /**下载的文件名*/
    public String filename;
    /**下载后保存的歌词路径*/
    public String lyric;
    /**下载后保存的图片路径*/
    public String coverPath;



}
