package com.sohu.qianfan.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sohu.qianfan.R;

/**
 * Shows one of four states over the same place: the content (the view the layout puts inside),
 * an error, an empty result, or loading. A state view that is not set with setViewForState is
 * built on first use: a spinner for loading, a line of text for error and empty.
 */
public class MultiStateView extends FrameLayout {

    public static final int VIEW_STATE_UNKNOWN = -1;
    public static final int VIEW_STATE_CONTENT = 0;
    public static final int VIEW_STATE_ERROR = 1;
    public static final int VIEW_STATE_EMPTY = 2;
    public static final int VIEW_STATE_LOADING = 3;

    /**
     * Told when the state changes and when a state view is first added.
     */
    public interface StateListener {
        default void onStateChanged(int viewState) {
        }

        default void onStateInflated(int viewState, @NonNull View view) {
        }
    }

    public interface StateChangeListener extends StateListener {
    }

    private final SparseArray<View> stateViews = new SparseArray<>();
    private int viewState = VIEW_STATE_CONTENT;
    @Nullable
    private StateListener stateListener;

    public MultiStateView(Context context) {
        super(context);
    }

    public MultiStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setStateListener(@Nullable StateListener stateListener) {
        this.stateListener = stateListener;
    }

    public int getViewState() {
        return viewState;
    }

    public void setViewState(int state) {
        if (state == viewState) {
            return;
        }
        viewState = state;
        View shown = getView(state);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setVisibility(child == shown ? View.VISIBLE : View.GONE);
        }
        if (stateListener != null) {
            stateListener.onStateChanged(state);
        }
    }

    /**
     * The view of a state; for the content, the first child that is no state view.
     */
    @Nullable
    public View getView(int state) {
        if (state == VIEW_STATE_CONTENT) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (stateViews.indexOfValue(child) < 0) {
                    return child;
                }
            }
            return null;
        }
        View view = stateViews.get(state);
        if (view == null && state != VIEW_STATE_UNKNOWN) {
            view = createDefaultView(state);
            setViewForState(view, state);
        }
        return view;
    }

    public View getStateView(int state) {
        return getView(state);
    }

    public void setViewForState(@NonNull View view, int state) {
        View old = stateViews.get(state);
        if (old != null) {
            removeView(old);
        }
        stateViews.put(state, view);
        view.setVisibility(state == viewState ? View.VISIBLE : View.GONE);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (stateListener != null) {
            stateListener.onStateInflated(state, view);
        }
    }

    public void setViewForState(int layoutRes, int state) {
        setViewForState(View.inflate(getContext(), layoutRes, null), state);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The layout's own children are the content; they show while the state is content.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(viewState == VIEW_STATE_CONTENT ? View.VISIBLE : View.GONE);
        }
    }

    private View createDefaultView(int state) {
        if (state == VIEW_STATE_LOADING) {
            FrameLayout frame = new FrameLayout(getContext());
            ProgressBar progressBar = new ProgressBar(getContext());
            frame.addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            return frame;
        }
        TextView text = new TextView(getContext());
        text.setGravity(Gravity.CENTER);
        text.setText(state == VIEW_STATE_ERROR ? "加载失败，点击重试" : "暂无内容");
        // Callers find the error view by this id to retry on a tap, and the empty one's text by its id to set it.
        text.setId(state == VIEW_STATE_ERROR ? R.id.error_view : R.id.textView2);
        return text;
    }
}
