// Stand-in for the cocos2d-x engine's host layout (a game engine, which no registry serves and which is not rebuilt): holds the activity and the engine's GL view, and runs tasks on the GL thread.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class ResizeLayout extends FrameLayout {
    protected Cocos2dxGLSurfaceView mSerfaceView;
    private Activity activity;

    public ResizeLayout(Context context) {
        super(context);
    }

    public ResizeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Puts the engine's GL view into this layout, filling it. */
    public void init(Activity activity) {
        this.activity = activity;
        mSerfaceView = new Cocos2dxGLSurfaceView(activity);
        addView(mSerfaceView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public Activity getActivity() {
        return activity;
    }

    public void runOnGLThread(Runnable task) {
        if (mSerfaceView != null) {
            mSerfaceView.queueEvent(task);
        }
    }

    /** Resumes the GL view when the window has the focus, as the engine renders only then. */
    public void resumeIfHasFocus() {
        if (mSerfaceView != null && hasWindowFocus()) {
            mSerfaceView.onResume();
        }
    }
}
