package com.bytedance.labcv.demo.contract;

/**
 * Stand-in for the beauty-effect SDK demo's sticker contract; the panel is its sticker tab's callback.
 */
public interface StickerContract {
    interface StickerCallback {
    }
}
