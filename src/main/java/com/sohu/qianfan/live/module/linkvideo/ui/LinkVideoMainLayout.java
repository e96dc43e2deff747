/*
 * Builds the link-video panel. Three tabs (fans, anchor, IPC) swap a cached content view into one
 * frame, and a top container can hold a link-status layout and an anchor-recommendation layout
 * over the tabbed main area. The constructor registers a LinkVideoManager callback whose events
 * switch between these views. Apply results, preloads and link starts show the top layout with a
 * mode code, a cancelled link shows recommendations, and the end of linking hides the whole panel.
 * The main area's visibility is set again after every top or recommendation change.
 */
package com.sohu.qianfan.live.module.linkvideo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.AppConfig2;
import com.sohu.qianfan.base.BaseAnimRelativeLayout;
import com.sohu.qianfan.bean.PreLoadInfo;
import com.sohu.qianfan.excamera.LinkIPCListLayout;
import com.sohu.qianfan.live.module.linkvideo.data.ApplyLinkRsData;
import com.sohu.qianfan.live.module.linkvideo.data.LinkVideoData;
import app.linkvideo2.TaskScheduler;
import app.live.control.LiveStatisticManager;
import linkvideo.LinkVideoManager;
import linkvideo2.LinkPreload;
import linkvideo2.LinkVideoView;

@NBSInstrumented
public class LinkVideoMainLayout extends BaseAnimRelativeLayout implements View.OnClickListener {

    private LinkVideoTopLayout topLayout;
    private LinkAnchorRecLayout anchorRecLayout;
    private LinkVideoApplyLayout applyLayout;
    private LinkMine2FansLayout fansLayout;
    private LinkIPCListLayout ipcListLayout;

    private FrameLayout contentContainer;
    private FrameLayout topContainer;

    private View fansTab;
    private View anchorTab;
    private View ipcTab;
    private View mainContainer;

    /**
     * Tab ids passed to selectTab; they are constant variables, so they can serve as switch
     * labels.
     */
    private final int tabFans = 0;
    private final int tabAnchor = 1;
    private final int tabIpc = 2;

    private Context context;

    public LinkVideoMainLayout(Context context) {
        this(context, null);
    }

    public LinkVideoMainLayout(Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LinkVideoMainLayout(final Context context, final AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();

        // Each callback method below drives the top or recommendation layout of this panel.
        LinkVideoManager.getInstance().setCallback(new LinkVideoView() {
            @Override
            public void onLinkingChanged(boolean linking) {
                if (linking) {
                    // While linked, scheduled task 16 is cancelled and the top layout leaves. This
                    // shows the tab area again unless recommendations are attached.
                    TaskScheduler.getInstance().cancelTask(16);
                    setTopLayoutVisible(false);

                } else {
                    setVisibility(GONE);
                }
            }

            @Override
            public void onApplyResult(ApplyLinkRsData data) {
                setTopLayoutVisible(true);
                // Mode 1 shows the apply result; preload uses 0 and link start uses 2, each with
                // its own payload type.
                topLayout.showLayout(1, data);
            }

            @Override
            public void showPreload(PreLoadInfo info, int callerType, String streamUrl) {
                setTopLayoutVisible(true);
                topLayout.showLayout(0, new LinkPreload(info, callerType, streamUrl));
            }

            @Override
            public void onLinkCancelled() {
                setAnchorRecVisible(true);
            }

            public void onStartLink(LinkVideoData data) {
                setTopLayoutVisible(true);
                topLayout.showLayout(2, data);
            }

        });
    }


    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.layout_link_video_mine, this);
        mainContainer = findViewById(R.id.rl_link_main);
        fansTab = findViewById(R.id.tv_link_tab_fans);
        anchorTab = findViewById(R.id.tv_link_tab_anchor);
        ipcTab = findViewById(R.id.tv_ipc_tab);
        // The IPC tab shows only when AppConfig2.ipcEnabled. The fans tab is preselected so the
        // content frame is not empty after inflation.
        ipcTab.setVisibility(AppConfig2.ipcEnabled ? VISIBLE : GONE);
        fansTab.setOnClickListener(this);
        anchorTab.setOnClickListener(this);
        ipcTab.setOnClickListener(this);
        selectTab(tabFans);
    }

    private ViewGroup getContentParent() {
        if (contentContainer == null) {
            contentContainer = (FrameLayout) findViewById(R.id.fl_content_container);
        }
        return contentContainer;
    }

    private void selectTab(int tab) {
        // Marks the matching tab selected; an id outside 0..2 clears all three and leaves the
        // content unchanged.
        fansTab.setSelected(tab == tabFans);
        anchorTab.setSelected(tab == tabAnchor);
        ipcTab.setSelected(tab == tabIpc);


        switch (tab) {
            case tabFans:
                if (fansLayout == null)
                    fansLayout = new LinkMine2FansLayout(context);
                // Each tab view is created once and kept, so switching back keeps its state. The
                // frame is cleared before adding, so only one tab view is a child.
                getContentParent().removeAllViewsInLayout();
                getContentParent().addView(fansLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                break;
            case tabAnchor:
                if (applyLayout == null) {
                    applyLayout = new LinkVideoApplyLayout(context);
                }
                getContentParent().removeAllViewsInLayout();
                getContentParent().addView(applyLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                break;
            case tabIpc:
                if (ipcListLayout == null)
                    ipcListLayout = new LinkIPCListLayout(context);
                // Unlike the other tabs, the IPC list reloads its devices on every selection.
                ipcListLayout.loadDevices();
                getContentParent().removeAllViewsInLayout();
                getContentParent().addView(ipcListLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                break;
        }
    }

    private ViewGroup getTopContainer() {
        if (topContainer == null) {
            topContainer = (FrameLayout) findViewById(R.id.rl_link_top);
        }
        return topContainer;
    }

    private void setTopLayoutVisible(boolean visible) {
        if (visible) {//显示顶部连麦布局
            if (topLayout == null) {
                topLayout = new LinkVideoTopLayout(context);
            }
            // The check stops repeated show calls from adding topLayout twice, which addView
            // rejects for a view that already has a parent.
            if (getTopContainer().indexOfChild(topLayout) < 0) {
                getTopContainer().addView(topLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        } else {//移除顶部连麦布局
            if (topLayout != null) {
                // Hiding keeps the cached topLayout instance for reuse on the next show.
                getTopContainer().removeViewInLayout(topLayout);
            }

        }
        // When recommendations are attached, they take the opposite visibility of the top layout
        // and the main area stays hidden. Otherwise the main area itself toggles; e.g. hiding the
        // top layout with no recommendations shows the tabs again.
        if (anchorRecLayout != null && anchorRecLayout.getParent()!=null) {
            anchorRecLayout.setVisibility(visible ? GONE:VISIBLE);
            mainContainer.setVisibility(GONE);
        }else {
            mainContainer.setVisibility(visible ? GONE:VISIBLE);
        }
    }

    private void setAnchorRecVisible(boolean visible) {
        if (visible) {
            initAnchorRecLayout();
            if (getTopContainer().indexOfChild(anchorRecLayout) < 0) {
                // Index 0 puts recommendations beneath topLayout in the shared top container, so a
                // later link-status layout draws over them.
                getTopContainer().addView(anchorRecLayout, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        } else {
            getTopContainer().removeView(anchorRecLayout);
        }
        // The tab area is hidden while recommendations show and restored when they leave.
        mainContainer.setVisibility(visible ? GONE : VISIBLE);
    }

    private void initAnchorRecLayout() {
        if (anchorRecLayout == null) {
            anchorRecLayout = new LinkAnchorRecLayout(context);
            // Back from recommendations removes them and brings back the tabs.
            anchorRecLayout.setOnBackPressedListener(new LinkAnchorRecLayout.OnBackPressedListener() {
                @Override
                public void onBackPressed() {
                    setAnchorRecVisible(false);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.tv_link_tab_fans:
                selectTab(tabFans);
                break;
            case R.id.tv_link_tab_anchor:
                // Anchor and IPC tab taps report a statistics event before switching; the fans tab
                // reports nothing.
                LiveStatisticManager.getInstance().reportEvent("room|micstar");
                selectTab(tabAnchor);
                break;
            case R.id.tv_ipc_tab:
                LiveStatisticManager.getInstance().reportCount(111001, 111);
                selectTab(tabIpc);
                break;
            default:
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    public boolean dismissIfVisible() {
        // Returns true only when this call hid the panel, so a caller can tell whether anything
        // was closed.
        if (getVisibility() == VISIBLE) {
            setVisibility(GONE);
            return true;
        } else {
            return false;
        }

    }
}
