package com.sohu.videoedit.utils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A log file of one recording or editing run: each line is written with its time. Without a
 * folder or name the log writes nothing; a file that can't be opened is an IOException.
 */
public class FileLog {

    private Writer writer;
    private final SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US);

    public FileLog(String dir, String fileName, boolean append) throws IOException {
        if (dir == null || fileName == null) {
            return;
        }
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        writer = new FileWriter(new File(folder, fileName), append);
    }

    public synchronized void writeLog(String line) {
        if (writer == null) {
            return;
        }
        try {
            writer.write(format.format(new Date()) + " " + line + "\n");
            writer.flush();
        } catch (IOException e) {
            closeFile();
        }
    }

    public synchronized void closeFile() {
        if (writer != null) {
            try {
                writer.close();
            } catch (IOException ignored) {
            }
            writer = null;
        }
    }
}
