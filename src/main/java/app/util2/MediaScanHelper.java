/*
 * Adds one file to the system media database. Each constructor opens a MediaScannerConnection, the
 * connected callback scans the file, and the completion callback disconnects. The object is built
 * for that side effect.
 */
package app.util2;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;

/**
 * Android MediaScanner更新到系统数据库中，保存到相册
 */

public class MediaScanHelper implements MediaScannerConnection.MediaScannerConnectionClient {

    public File file;
    public MediaScannerConnection conn;

    /**
     * @param context 上下文
     * @param path    文件的绝对路径
     */
    public MediaScanHelper(Context context, String path) {
        file = new File(path);
        conn = new MediaScannerConnection(context, this);
        conn.connect();
    }

    public MediaScanHelper(Context context, File file) {
        this.file = file;
        conn = new MediaScannerConnection(context, this);
        conn.connect();
    }

    @Override
    public void onMediaScannerConnected() {
        // A null MIME type lets the scanner infer it from the file extension.
        conn.scanFile(file.getAbsolutePath(), null);
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        conn.disconnect();
    }

}
