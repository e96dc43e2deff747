// Stand-in for the KSY live-streaming SDK (no registry serves it; a camera/encoder engine is not rebuilt): hands out frame-buffer textures by size; here ids only, with no GL behind them.
package com.ksyun.media.streamer.util.gles;

import java.util.HashMap;
import java.util.Map;

public class FboManager {
    private int nextId = 1;
    private final Map<Integer, Integer> framebuffers = new HashMap<>();

    public synchronized int getTextureAndLock(int width, int height) {
        int texture = nextId++;
        framebuffers.put(texture, nextId++);
        return texture;
    }

    public synchronized int getFramebuffer(int texture) {
        Integer framebuffer = framebuffers.get(texture);
        return framebuffer != null ? framebuffer : -1;
    }

    public synchronized void unlock(int texture) {
        framebuffers.remove(texture);
    }
}
