package com.bytedance.labcv.demo.presenter;

/**
 * Stand-in for the beauty-effect SDK demo's presenter base: the kinds of source an effect panel
 * works for, and the callback types its tabs take.
 */
public abstract class BaseAvailablePresenter {

    public enum EffectType {
        CAMERA
    }

    public interface EffectTypeProvider {
        EffectType getEffectType();
    }

    /** Handed to the panel's tabs by the screen that shows it. */
    public interface EffectCallback {
    }
}
