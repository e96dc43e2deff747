/*
 * Builds a full-screen white panel in code for when the user follows nobody. setTitle and
 * show/hide may be called before or after the view exists: their values are stored and applied
 * when onViewCreated builds the panel. Each button first calls the listener set for it, then opens
 * its screen. If no content frame is found, no panel is built and show() only sets the flag.
 */
package com.sohu.qianfan.focus;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sohu.qianfan.base.BaseLifecycleDelegate;
import com.sohu.qianfan.ui.activity.MyFoucsActivity;

/**
 * What a screen shows when the user follows nobody yet: a title, a button that opens the
 * recommended anchors to follow (HomeFocusMoreDialog) and one that opens the user's follow list.
 * It is attached to the activity as a lifecycle part, lays itself over the screen's content once
 * the content view is set, and stays hidden until show().
 */
public class FocusPanel extends BaseLifecycleDelegate {

    /**
     * 0 means no title was set, and onViewCreated then leaves the title view empty.
     */
    private int titleRes;
    private View panel;
    private TextView titleView;
    private View.OnClickListener moreListener;
    private View.OnClickListener focusListener;
    /**
     * Remembers show() or hide() calls made before the panel exists, so onViewCreated can start it
     * visible or gone.
     */
    private boolean shown;

    /**
     * Stored even before the view exists and applied at once if the title view is already built.
     */
    public void setTitle(int titleRes) {
        this.titleRes = titleRes;
        if (titleView != null) {
            titleView.setText(titleRes);
        }
    }

    /**
     * Told before the follow list opens.
     */
    public void setOnMoreClickListener(View.OnClickListener listener) {
        moreListener = listener;
    }

    /**
     * Told before the recommended anchors open.
     */
    public void setOnFocusClickListener(View.OnClickListener listener) {
        focusListener = listener;
    }

    public void show() {
        shown = true;
        if (panel != null) {
            panel.setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        shown = false;
        if (panel != null) {
            panel.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        // Builds the panel only once. A second onViewCreated call, or one without an activity,
        // does nothing.
        if (panel != null || activity == null) {
            return;
        }
        // The panel goes into the window's content frame, so it covers the screen's whole content
        // rather than sitting inside one layout.
        ViewGroup content = (ViewGroup) view.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundColor(0xFFFFFFFF);
        // Clickable so touches on the panel are consumed and do not reach the content beneath it.
        layout.setClickable(true);
        // 12dp in pixels, truncated; at density 2.0 this is 24 px, and at 1.5 it is 18 px.
        int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);

        titleView = new TextView(activity);
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(padding, padding, padding, padding);
        if (titleRes != 0) {
            titleView.setText(titleRes);
        }
        layout.addView(titleView);

        TextView focusButton = new TextView(activity);
        focusButton.setText("去关注主播");
        focusButton.setPadding(padding, padding, padding, padding);
        focusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (focusListener != null) {
                    focusListener.onClick(v);
                }
                // Opens the dialog whether or not a listener is set; the listener runs first and
                // cannot stop it.
                HomeFocusMoreDialog.showDialog(activity, null);
            }
        });
        layout.addView(focusButton);

        TextView moreButton = new TextView(activity);
        moreButton.setText("我的关注");
        moreButton.setPadding(padding, padding, padding, padding);
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (moreListener != null) {
                    moreListener.onClick(v);
                }
                // Opens the follow list even with no listener set, after any listener has run.
                MyFoucsActivity.start(activity);
            }
        });
        layout.addView(moreButton);

        panel = layout;
        // Applies whatever visibility was requested before the panel existed.
        panel.setVisibility(shown ? View.VISIBLE : View.GONE);
        // Added last, so it draws above the views already in the content frame.
        content.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
