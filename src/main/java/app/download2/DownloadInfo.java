package app.download2;

/**
 * Plain progress holder returned by getInfo(). Its fields have no synchronization.
 */
public class DownloadInfo {

    public long totalBytes; // 总共下载大小
    public long currentBytes; // 当前已下载大小
    public int status; // 状态
}
