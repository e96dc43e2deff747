package com.sohu.qianfansdk.live.widget.core;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.sohu.qianfansdk.live.widget.model.HighLightBuilder;

import listener2.WidgetAttachListener;

/**
 * Builds and shows a guide over an activity: a dimmed layer with the configured areas left clear.
 * GuideManager.with(fragment).config(highLights).show() returns the shown LiveWidget.
 */
public class GuideManager {

    /**
     * Told about each layout the guide inflates (beside a highlight or the tip layout), so the
     * caller can fill it.
     */
    public interface ChildListener {
        void onChildCreated(LiveWidget widget, View child);
    }

    private final Activity activity;
    private String tag;
    private HighLightBuilder highLights;
    private boolean dismissOnTouch;
    private ChildListener childListener;
    private WidgetAttachListener attachListener;

    private GuideManager(Activity activity) {
        this.activity = activity;
    }

    public static GuideManager with(Fragment fragment) {
        return new GuideManager(fragment.getActivity());
    }

    public static GuideManager with(Activity activity) {
        return new GuideManager(activity);
    }

    public GuideManager tag(String tag) {
        this.tag = tag;
        return this;
    }

    public GuideManager config(HighLightBuilder highLights) {
        this.highLights = highLights;
        return this;
    }

    /**
     * Whether a touch outside every highlighted area closes the guide.
     */
    public GuideManager dismissOnTouch(boolean dismissOnTouch) {
        this.dismissOnTouch = dismissOnTouch;
        return this;
    }

    public GuideManager childListener(ChildListener listener) {
        this.childListener = listener;
        return this;
    }

    public GuideManager listener(WidgetAttachListener listener) {
        this.attachListener = listener;
        return this;
    }

    /**
     * Shows the guide; null when there is no live activity to show it on.
     */
    public LiveWidget show() {
        if (activity == null || activity.isFinishing() || highLights == null) {
            return null;
        }
        LiveWidget widget = new LiveWidget(activity, tag, highLights, dismissOnTouch, childListener, attachListener);
        widget.show();
        return widget;
    }
}
