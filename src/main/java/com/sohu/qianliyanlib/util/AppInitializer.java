package com.sohu.qianliyanlib.util;

/**
 * Prepares the recorder's working folders (segments, music, finished videos, intermediate files)
 * before a recording session starts.
 */
public class AppInitializer {

    private AppInitializer() {
    }

    /** Returns whether all the folders are there. */
    public static boolean initialize() {
        return AppEnvironment.getRecordDir() != null
                & AppEnvironment.getMusicDir() != null
                & AppEnvironment.getOutputDir() != null
                & AppEnvironment.getCacheDir() != null;
    }
}
