/*
 * Shows a small 40 dp circular progress popup at the top right of the space coordinator layout,
 * driven by pull gestures and activity events. onDragOffset records the drag distance and, from 50
 * up, shows the popup and fills the progress. onCancel, called on release, either starts loading
 * when the distance reached 350 or dismisses the popup. While loading, the cancelled flag blocks
 * further drag updates, and dismiss clears it 500 ms later. The popup registers itself as a result
 * callback on the activity once the anchor runs its first posted task, and detachActivity undoes
 * that registration.
 */
package com.sohu.qianfan.space.view;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.handmark.pulltorefresh.library.customloading.CircularProgressView;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseFragmentActivity;
import com.sohu.qianfan.space.view.smoothbar.SmoothCoordinatorLayout;

import app.util2.DensityUtil;

import app.runtime.Event;

public class PopLoadingView extends PopupWindow implements BaseFragmentActivity.ResultCallback,
        SmoothCoordinatorLayout.TouchListener {

    public CircularProgressView progressView;
    public View contentView;
    public BaseFragmentActivity activity;
    public View anchorView;

    /**
     * Last drag offset seen by onDragOffset; onCancel compares it with 350 to decide whether to
     * start loading.
     */
    public int progress = 0;
    /**
     * True from a release at or past 350 until 500 ms after dismiss; while true, drag updates and
     * further releases are ignored.
     */
    public boolean cancelled = false;

    public PopLoadingView(BaseFragmentActivity context) {
        this.activity = context;
        this.contentView = LayoutInflater.from(context).inflate(R.layout.popupwindow_space_loading, null);
        this.anchorView = context.findViewById(R.id.space_coordinatorlayout);
        this.progressView = (CircularProgressView) contentView.findViewById(R.id.space_loading_ic);
        progressView.setMaxProgress(0.3F);

        // Fails right after inflation when the activity layout has no view with the coordinator
        // id, because showAtLocation needs this anchor.
        if (anchorView == null) {
            throw new IllegalStateException(
                    "Please check your activity layout that is include id space_root_layout?");
        }

        this.setContentView(contentView);
        this.setWidth(DensityUtil.dp2px(context, 40));
        this.setHeight(DensityUtil.dp2px(context, 40));
        this.setAnimationStyle(R.style.topSpaceLoadingAnim);

        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Registration is posted to the anchor's queue, so it runs after the constructor returns;
        // the null check covers detachActivity having run first.
        anchorView.post(new Runnable() {
            @Override
            public void run() {
                if (activity != null) {
                    activity.addResultCallback(PopLoadingView.this);
                }
            }
        });
        this.update();
    }

    public void detachActivity(){
        if(activity!=null) {
            activity.removeResultCallback(this);
            this.activity=null;
        }
    }

    @Override
    public void dismiss() {
        // The flag is reset after a delay rather than at once, so drag offsets that arrive just
        // after dismissal do not reopen the popup.
        progressView.postDelayed(new Runnable() {
            @Override
            public void run() {
                cancelled = false;
            }
        }, 500);
        progressView.setIndeterminate(false);
        progressView.stopAnimation();
        super.dismiss();
    }

    @Override
    public void onDragOffset(int offset) {
        this.progress = offset;

        if (offset < 50) {
            return;
        }

        if (cancelled) {
            return;
        }

        if (!isShowing()) {
            showAtLocation(anchorView, Gravity.RIGHT | Gravity.TOP, 0, 0);
        }

        // The range widens to 400 once the popup is showing, so an offset of 210 sets progress
        // 200, half of full.
        progressView.setMaxProgress(400);
        progressView.setProgress(offset - 10);
    }

    @Override
    public void onEvent(Event event) {
        if (event.type == 16) {//loading 收起
            progressView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isShowing()) {
                        dismiss();
                    }
                }
            }, 500);
        }
    }

    @Override
    public void onCancel() {
        if (cancelled) {
            return;
        }

        // Example: a release at offset 360 starts the spinner and posts Event(9), while a release
        // at 300 dismisses the popup.
        if (progress >= 350) {
            cancelled = true;
            progressView.setIndeterminate(true);
            progressView.startAnimation();
            if(activity!=null) {
                activity.postEvent(new Event(9));
            }
        } else {
            cancelled = false;
            if (isShowing()) {
                dismiss();
            }
        }
    }

}
