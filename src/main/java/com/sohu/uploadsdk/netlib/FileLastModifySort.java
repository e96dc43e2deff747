/*
 * Sorts files by last-modified time ascending; Long.compare avoids overflow from subtracting
 * timestamps.
 */
package com.sohu.uploadsdk.netlib;

import java.io.File;
import java.util.Comparator;

/**
 * Oldest file first.
 */
public class FileLastModifySort implements Comparator<File> {
    @Override
    public int compare(File a, File b) {
        return Long.compare(a.lastModified(), b.lastModified());
    }
}
