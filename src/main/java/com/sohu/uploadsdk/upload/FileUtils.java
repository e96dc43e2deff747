package com.sohu.uploadsdk.upload;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Reads the file being uploaded from a given offset; close() closes the stream it opened.
 */
public class FileUtils {
    private final File file;
    private FileInputStream stream;

    public FileUtils(String filePath) {
        file = new File(filePath);
    }

    public String getFileName() {
        return file.getName();
    }

    /**
     * Opens the file and skips to offset; the caller closes the stream (close() does too).
     */
    public FileInputStream getFileInputStreamNeedClose(long offset) throws IOException {
        close();
        stream = new FileInputStream(file);
        long skipped = 0;
        while (skipped < offset) {
            long n = stream.skip(offset - skipped);
            if (n <= 0) {
                throw new IOException("file shorter than offset " + offset);
            }
            skipped += n;
        }
        return stream;
    }

    public void close() {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            stream = null;
        }
    }
}
