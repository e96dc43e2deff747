/*
 * Chains a list of filters into one pass sequence. Sizing allocates one framebuffer and RGBA
 * texture for each filter but the last, and each draw renders filter i into framebuffer i, then
 * hands that framebuffer's texture to filter i+1. init, size changes and destroy are forwarded to
 * every child in list order. The group builds its own program, but its onDraw draws only through
 * the children. onOutputSizeChanged has to run after the list is final and before drawing; without
 * it, only the first filter is drawn.
 */
package com.sohu.videoedit.gpuimage.CGPUImage;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Passes in a row: each but the last draws into a texture of the output's size, which the next
 * pass takes as its only input; the last draws to the current surface. The first pass gets the
 * frame's own textures.
 */
public class CGPUImageFilterGroup extends CGPUImageFilter {

    /**
     * A full-screen quad with matching texture corners, (0,0) at the bottom left. Every pass after
     * the first uses it, because each of those reads a whole intermediate texture.
     */
    private static final float[] CUBE = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    private static final float[] TEXTURE = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};

    /**
     * Null entries given to the constructor are dropped, so every index holds a filter.
     */
    private final List<CGPUImageFilter> filters = new ArrayList<>();
    /**
     * Holds filters.size() - 1 entries as of the last onOutputSizeChanged, or null when there were
     * fewer than two filters at that time.
     */
    private int[] frameBuffers;
    private int[] frameBufferTextures;
    private final FloatBuffer cube;
    private final FloatBuffer texture;

    public CGPUImageFilterGroup(List<? extends CGPUImageFilter> filters) {
        if (filters != null) {
            for (CGPUImageFilter f : filters) {
                if (f != null) {
                    this.filters.add(f);
                }
            }
        }
        cube = ByteBuffer.allocateDirect(CUBE.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        cube.put(CUBE).position(0);
        texture = ByteBuffer.allocateDirect(TEXTURE.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        texture.put(TEXTURE).position(0);
    }

    public List<CGPUImageFilter> getFilters() {
        return filters;
    }

    @Override
    public void onInit() {
        super.onInit();
        for (CGPUImageFilter f : filters) {
            f.init();
        }
    }

    @Override
    public void onDestroy() {
        // Framebuffers are freed first, then each child deletes its own program and textures;
        // destroy has already deleted the group's own program.
        deleteFrameBuffers();
        for (CGPUImageFilter f : filters) {
            f.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        deleteFrameBuffers();
        for (CGPUImageFilter f : filters) {
            f.onOutputSizeChanged(width, height);
        }
        // Three filters need two intermediate targets; one filter needs none and draws straight to
        // the surface.
        int count = filters.size() - 1;
        if (count <= 0) {
            return;
        }
        frameBuffers = new int[count];
        frameBufferTextures = new int[count];
        for (int i = 0; i < count; i++) {
            GLES20.glGenFramebuffers(1, frameBuffers, i);
            GLES20.glGenTextures(1, frameBufferTextures, i);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, frameBufferTextures[i]);
            // A null pixel pointer only allocates width x height RGBA storage for the pass to
            // render into.
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffers[i]);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                    GLES20.GL_TEXTURE_2D, frameBufferTextures[i], 0);
            // Unbinding returns drawing to the default framebuffer and leaves no intermediate
            // texture bound for later GL calls.
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        }
    }

    @Override
    public void onDraw(int[] textureIds, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        runPendingOnDrawTasks();
        if (!isInitialized() || filters.isEmpty()) {
            return;
        }
        int[] input = textureIds;
        int last = filters.size() - 1;
        for (int i = 0; i <= last; i++) {
            CGPUImageFilter filter = filters.get(i);
            // With no framebuffers, for example when the size was never set, the first pass
            // already goes to the surface and the loop stops after it.
            boolean toScreen = i == last || frameBuffers == null;
            if (!toScreen) {
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffers[i]);
                // Each target is cleared to transparent black, so pixels a pass leaves uncovered
                // don't keep the previous frame.
                GLES20.glClearColor(0, 0, 0, 0);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            }
            // Only the first pass uses the caller's quad and texture coordinates, so any flip or
            // crop the caller applies happens once.
            if (i == 0) {
                filter.onDraw(input, cubeBuffer, textureBuffer);
            } else {
                filter.onDraw(input, cube, texture);
            }
            if (!toScreen) {
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                // The next pass reads only the texture just rendered, and -1 fills the other
                // slots. With three filters: pass 0 writes texture 0, pass 1 reads it and writes
                // texture 1, and pass 2 reads texture 1 and draws to framebuffer 0.
                input = new int[]{frameBufferTextures[i], -1, -1};
            } else {
                break;
            }
        }
    }

    private void deleteFrameBuffers() {
        if (frameBufferTextures != null) {
            GLES20.glDeleteTextures(frameBufferTextures.length, frameBufferTextures, 0);
            frameBufferTextures = null;
        }
        if (frameBuffers != null) {
            GLES20.glDeleteFramebuffers(frameBuffers.length, frameBuffers, 0);
            frameBuffers = null;
        }
    }
}
