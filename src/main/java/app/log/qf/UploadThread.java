package app.log.qf;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.net.ResponseCallback;
import net.zallario.FileUploadRequest;
import net.zallario.UploadCallback;

/**
 * Sends the log file (zipped when isZip) with the config's extra params to its upload url, if an
 * account was set (isUploadToServer), and empties the file once the server took it. uploadCallback
 * hears the upload; callback also hears its failure.
 */
public class UploadThread extends Thread {
    public final QfLogConfig config;
    public final UploadCallback<String> uploadCallback;
    public final ResponseCallback callback;

    public UploadThread(QfLogConfig config, UploadCallback<String> uploadCallback, ResponseCallback callback) {
        super("QfLogUploader");
        this.config = config;
        this.uploadCallback = uploadCallback;
        this.callback = callback;
    }

    @Override
    public void run() {
        final File log = new File(config.pathLogFile);
        if (!config.isUploadToServer || !log.isFile() || log.length() == 0) {
            if (uploadCallback != null) uploadCallback.onFinish();
            return;
        }
        final File upload;
        final long sent;
        try {
            synchronized (config.lock) {
                sent = log.length();
                upload = config.isZip ? zip(log) : log;
            }
        } catch (Exception e) {
            fail(e);
            return;
        }
        FileUploadRequest.ofFileWithParams(config.uploadUrl, upload, config.extraParams)
                .startWithCallback(new UploadCallback<String>() {
                    @Override
                    public void onProgress(long written, long total, long speed, int percent) throws Exception {
                        if (uploadCallback != null) uploadCallback.onProgress(written, total, speed, percent);
                    }

                    @Override
                    public void onSuccess(@NonNull String data) throws Exception {
                        synchronized (config.lock) {
                            dropHead(log, sent);
                        }
                        if (uploadCallback != null) uploadCallback.onSuccess(data);
                    }

                    @Override
                    public void onError(int code, @NonNull String msg) throws Exception {
                        if (uploadCallback != null) uploadCallback.onError(code, msg);
                        if (callback != null) callback.onError(code, msg);
                    }

                    @Override
                    public void onFail(@NonNull Throwable t) {
                        super.onFail(t);
                        if (uploadCallback != null) uploadCallback.onFail(t);
                        if (callback != null) callback.onFail(t);
                    }

                    @Override
                    public void onFinish() {
                        if (upload != log) upload.delete();
                        if (uploadCallback != null) uploadCallback.onFinish();
                    }
                });
    }

    private void fail(Exception e) {
        if (callback != null) callback.onFail(e);
        if (uploadCallback != null) {
            uploadCallback.onFail(e);
            uploadCallback.onFinish();
        }
    }

    private void dropHead(File log, long count) throws Exception {
        RandomAccessFile raf = new RandomAccessFile(log, "rw");
        try {
            byte[] buffer = new byte[8192];
            long readPos = count;
            long writePos = 0;
            int read;
            raf.seek(readPos);
            while ((read = raf.read(buffer)) != -1) {
                raf.seek(writePos);
                raf.write(buffer, 0, read);
                readPos += read;
                writePos += read;
                raf.seek(readPos);
            }
            raf.setLength(writePos);
        } finally {
            raf.close();
        }
    }

    private File zip(File log) throws Exception {
        File zip = new File(log.getPath() + ".zip");
        synchronized (config.lock) {
            ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
            FileInputStream in = new FileInputStream(log);
            try {
                out.putNextEntry(new ZipEntry(log.getName()));
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                out.closeEntry();
            } finally {
                in.close();
                out.close();
            }
        }
        return zip;
    }
}
