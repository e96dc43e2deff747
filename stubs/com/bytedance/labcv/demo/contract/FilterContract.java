package com.bytedance.labcv.demo.contract;

/**
 * Stand-in for the beauty-effect SDK demo's filter contract; the panel is its filter tab's callback.
 */
public interface FilterContract {
    interface FilterCallback {
    }
}
