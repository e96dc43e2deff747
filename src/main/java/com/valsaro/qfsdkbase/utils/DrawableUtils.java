/*
 * loadDrawable decodes a new drawable on every call. loadCachedDrawable keeps each resource's
 * ConstantState in a process-wide map keyed by resource id and builds a fresh Drawable from it, so
 * callers share the decoded data but each get their own instance to change.
 */
package com.valsaro.qfsdkbase.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;

import androidx.core.content.ContextCompat;

/**
 * Drawables by resource id, optionally shared from a cache so list rows do not decode them again.
 */
public class DrawableUtils {

    private static final SparseArray<Drawable.ConstantState> CACHE = new SparseArray<>();

    public static Drawable loadDrawable(int resId, Context context) {
        return ContextCompat.getDrawable(context, resId);
    }

    public static Drawable loadCachedDrawable(int resId, Context context) {
        Drawable.ConstantState state = CACHE.get(resId);
        if (state != null) {
            return state.newDrawable(context.getResources());
        }
        Drawable drawable = loadDrawable(resId, context);
        // A drawable without a constant state is returned but not cached, so it is loaded again on
        // each call.
        if (drawable != null && drawable.getConstantState() != null) {
            CACHE.put(resId, drawable.getConstantState());
        }
        return drawable;
    }
}
