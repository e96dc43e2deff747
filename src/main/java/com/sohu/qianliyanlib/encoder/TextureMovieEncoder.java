package com.sohu.qianliyanlib.encoder;

/**
 * The recording encoder's log tag, under which the audio encoder and the muxer log their steps.
 */
public class TextureMovieEncoder {
    public static final String TAG = "TextureMovieEncoder";
}
