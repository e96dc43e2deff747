/*
 * Wraps an activity layout in a full-size FrameLayout with a toolbar laid over its top, and hands
 * both out through the getters. createRootLayout must run first because the other two steps add
 * children to contentView. The content goes in before the toolbar, so the toolbar, added later,
 * draws above it.
 */
package com.sohu.qianfan.base;

import android.app.Activity;
import android.os.Build;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.sohu.qianfan.R;

public class ToolbarHelper {
    private Activity activity;
    private FrameLayout contentView;
    private Toolbar toolbar;
    private LayoutInflater inflater;

    public ToolbarHelper(Activity activity, int contentId) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        createRootLayout();
        inflateContent(contentId);
        setupToolbar();
    }

    private void createRootLayout() {
        contentView = new FrameLayout(activity);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        contentView.setLayoutParams(lp);
    }

    private void setupToolbar() {
        // Passing a root attaches the toolbar layout and returns contentView itself, so
        // findViewById searches the whole root.
        View toolBar = inflater.inflate(R.layout.item_toolbar, contentView);
        toolbar = (Toolbar) toolBar.findViewById(R.id.toolbar);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {//4.4 and above
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);//透明状态栏
            // Only on API 19 and 20 is the toolbar pushed down by the status bar height. On later
            // versions the flag is set but no margin is added.
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
                //获取status_bar_height资源的ID
                int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
                int statusBarHeight = 0;
                // getIdentifier returns 0 when the resource is missing, which leaves the height at
                // 0 and the margin untouched.
                if (resourceId > 0) {
                    statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);
                }
                if (statusBarHeight > 0) {
                    ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) toolbar.getLayoutParams();
                    mlp.topMargin = statusBarHeight;
                    toolbar.setLayoutParams(mlp);
                }

            }
        }
    }

    private void inflateContent(int layoutId) {
        View toolbarBorder = inflater.inflate(layoutId, contentView, false);

        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) toolbarBorder.getLayoutParams();
        // Adds to any margin the layout already declares. For example, a 56dp toolbar_height at
        // density 3 adds 168 px, and the cast truncates the float. The MarginLayoutParams cast
        // works because inflating with a parent gives FrameLayout params.
        lp.topMargin += (int) activity.getResources().getDimension(R.dimen.toolbar_height);
        contentView.addView(toolbarBorder, lp);
    }

    public FrameLayout getContentView() {
        return contentView;
    }

    public Toolbar getToolbar() {
        return toolbar;
    }
}
