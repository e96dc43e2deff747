// Stand-in for the player SDK's metadata reader (no registry serves the SDK): it reads the file through the platform MediaMetadataRetriever and MediaExtractor; keys "width", "height", "framerate", "bitrate".
package com.sohu.player;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;

import java.io.IOException;

public class SohuMediaMetadataRetriever {
    private final MediaMetadataRetriever retriever = new MediaMetadataRetriever();
    private String path;

    public void setDataSource(String path) {
        retriever.setDataSource(path);
        this.path = path;
    }

    /** The value for the key, or null when the file doesn't give it. */
    public String extractMetadata(String key) {
        switch (key) {
            case "width":
                return retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            case "height":
                return retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            case "bitrate":
                return retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
            case "framerate":
                return frameRate();
            default:
                return null;
        }
    }

    public void release() {
        try {
            retriever.release();
        } catch (IOException | RuntimeException ignored) {
        }
    }

    private String frameRate() {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("video/") && format.containsKey(MediaFormat.KEY_FRAME_RATE)) {
                    return String.valueOf(format.getInteger(MediaFormat.KEY_FRAME_RATE));
                }
            }
            return null;
        } catch (IOException | RuntimeException e) {
            return null;
        } finally {
            extractor.release();
        }
    }
}
