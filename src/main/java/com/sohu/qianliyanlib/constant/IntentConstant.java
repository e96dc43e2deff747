/*
 * Intent extra keys and the two values stored under EDIT_VIDEO_SOURCE_KEY: 1 means a recorded
 * video and 2 means a local one.
 */
package com.sohu.qianliyanlib.constant;

public class IntentConstant {

    public static final String EDIT_VIDEO_SOURCE_KEY = "EDIT_VIDEO_SOURCE_KEY";
    public static final String VIDEO_PATH_KEY = "VIDEO_PATH_KEY";
    public static final String VIDEO_LENGTH_KEY = "VIDEO_LENGTH_KEY";
    public static final int EDIT_VIDEO_SOURCE_RECORD = 1;
    public static final int EDIT_VIDEO_SOURCE_LOCAL = 2;

}
