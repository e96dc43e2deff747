/*
 * Building the object converts the package's parameter into the editor's builder and creates the
 * tool, and start then runs it. Progress reaches the caller only through the anonymous listener
 * held in the progress field.
 */
package com.sohu.qianliyanlib.videoedit.utils.gpuimage;

import android.content.Context;

import com.sohu.qianliyanlib.videoedit.utils.gpuimage.entities.SubTitleEntity;
import com.sohu.qianliyanlib.videoedit.utils.gpuimage.entities.SubTitleInfo;
import com.sohu.qianliyanlib.videoedit.utils.gpuimage.entities.VideoEditParameter;
import com.sohu.qianliyanlib.videoedit.utils.gpuimage.interfaces.IVideoEncoder;
import com.sohu.videoedit.edittool.VideoEditToolV4;
import com.sohu.videoedit.edittool.VideoEncoderFactory;

/**
 * Re-encodes a video with its subtitle markers drawn in, for callers of this package's
 * parameters and progress listener: the work is done by the editor's VideoEditToolV4, given the
 * same source, target, size and markers, whose frame progress is handed on.
 */
class VideoEditToolExtra implements IVideoEncoder {
    private final VideoEditToolV4 tool;
    /** Held here: the tool keeps its listener only weakly. */
    private final VideoEncoderFactory.OnProgressListener progress;

    VideoEditToolExtra(Context context, VideoEditParameter parameter,
                       final VideoEncoderFactoary.OnProgressListener listener) {
        com.sohu.videoedit.edittool.entities.VideoEditParameter.Builder builder =
                new com.sohu.videoedit.edittool.entities.VideoEditParameter.Builder()
                        .setSrcFilePath(parameter.srcFilePath)
                        .setDesFilePath(parameter.desFilePath)
                        .setTargetWidth(parameter.targetWidth)
                        .setTargetHeight(parameter.targetHeight);
        SubTitleInfo markers = parameter.getSubTitleInfo();
        // Subtitle info is set only when there are markers, so an empty list leaves the builder
        // without any.
        if (markers != null && !markers.isEmpty()) {
            com.sohu.videoedit.edittool.entities.SubTitleInfo copy = new com.sohu.videoedit.edittool.entities.SubTitleInfo();
            for (SubTitleEntity e : markers.getEntities()) {
                // Each entry is copied into the editor's own type, keeping its start, end, marker
                // and location.
                copy.addSubTitle(e.startPoint, e.endPoint, e.getMarker(), e.getLocation());
            }
            builder.setSubTitleInfo(copy);
        }
        // Only onProgressUpdate is passed on, without its progress name; the start, completion and
        // audio callbacks are dropped.
        progress = new VideoEncoderFactory.OnProgressListener() {
            @Override
            public void onProgressStart(String progressName) {
            }

            @Override
            public void onProgressUpdate(String progressName, long currentProgress, long totalAmount) {
                // With a null listener, progress is silently dropped.
                if (listener != null) {
                    listener.onProgressUpdate(currentProgress, totalAmount);
                }
            }

            @Override
            public void onProgressComplete(String progressName) {
            }

            @Override
            public void onAudioStart() {
            }

            @Override
            public void onAudioProgress(int index, float progress) {
            }

            @Override
            public void onAudioComplete() {
            }
        };
        tool = new VideoEditToolV4(context, builder.build(), progress);
    }

    @Override
    public void start() {
        tool.start();
    }
}
