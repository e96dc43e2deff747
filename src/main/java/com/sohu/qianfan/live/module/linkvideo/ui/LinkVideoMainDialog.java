/*
 * A bottom-anchored dialog that is the entry point for linking and PK: two tab views switch one
 * content frame between lazily created layouts, and a separate top frame can overlay a preview or
 * apply-result layout and an anchor recommendation layout on the main container. onContentReady
 * must run before setType or showTab, because it looks up the tab and main views those methods use
 * and it registers the manager callbacks. setType relabels the tabs and tells the manager the
 * mode, and currentType then decides which tab index a click opens. Manager callbacks drive the
 * top frame: preload data and apply results show the top layout, the start of linking hides it,
 * the end of linking dismisses the dialog, and a cancelled link shows the recommendation layout.
 */
package com.sohu.qianfan.live.module.linkvideo.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseGravityDialog;
import com.sohu.qianfan.bean.PreLoadInfo;
import com.sohu.qianfan.live.module.linkvideo.data.ApplyLinkRsData;

import app.live.control.LiveStatisticManager;
import app.linkvideo2.TaskScheduler;
import linkvideo.LinkVideoManager;
import linkvideo2.LinkPreload;
import linkvideo2.LinkVideoView;

/**
 * 连麦入口
 */
public class LinkVideoMainDialog extends BaseGravityDialog implements View.OnClickListener {
    public static final String TYPE_LINK = "link";
    public static final String TYPE_PK = "pk";

    public View mainContainer;
    public View tabFansView;
    public View tabAnchorView;
    /**
     * Four indices share two tab views: 0 and 2 highlight the fans tab view, and 1 and 3 highlight
     * the anchor tab view, so PK mode reuses the link tabs with other labels.
     */
    public final int tabFansIndex = 0;
    public final int tabAnchorIndex = 1;
    public final int tabPkRandomIndex = 2;
    public final int tabPkDirectionalIndex = 3;

    public FrameLayout contentContainer;
    public FrameLayout topContainer;

    public LinkVideoApplyLayout applyLayout;
    public LinkMine2FansLayout mine2FansLayout;
    public LinkAnchorRecLayout anchorRecLayout;
    public LinkVideoRandomPKLayout randomPkLayout;

    /**
     * Changed only by setType; onClick reads it to choose a link index (0 or 1) or a PK index (2
     * or 3).
     */
    public String currentType = TYPE_LINK;

    public LinkVideoMainDialog(Context context) {
        super(context);
    }

    @Override
    public int getLayoutRes(Context context) {
        return R.layout.layout_link_video_mine;
    }

    @Override
    public int getDefaultGravity() {
        return Gravity.BOTTOM;
    }

    /**
     * Looked up on first use and cached, so this works only after the dialog content has been
     * inflated.
     */
    public final ViewGroup getContentContainer() {
        if (contentContainer == null) {
            contentContainer = (FrameLayout) findViewById(R.id.fl_content_container);
        }
        return contentContainer;
    }

    public final ViewGroup getTopContainer() {
        if (topContainer == null) {
            topContainer = (FrameLayout) findViewById(R.id.rl_link_top);
        }
        return topContainer;
    }

    public LinkVideoTopLayout topLayout;

    /**
     * Built once and then reused; its back press removes it from the top frame, and
     * setAnchorRecVisible(false) shows the main container again.
     */
    public final void ensureAnchorRecLayout() {
        if (anchorRecLayout == null) {
            anchorRecLayout = new LinkAnchorRecLayout(context);
            anchorRecLayout.setOnBackPressedListener(new LinkAnchorRecLayout.OnBackPressedListener() {
                @Override
                public void onBackPressed() {
                    setAnchorRecVisible(false);
                }
            });
        }
    }

    /**
     * Opens the anchor tab by default; the tab views found here are later cast to TextView by
     * setType.
     */
    public final void initViews() {
        mainContainer = findViewById(R.id.rl_link_main);
        tabFansView = findViewById(R.id.tv_link_tab_fans);
        tabAnchorView = findViewById(R.id.tv_link_tab_anchor);
        tabFansView.setOnClickListener(this);
        tabAnchorView.setOnClickListener(this);
        showTab(tabAnchorIndex);
    }

    /**
     * type must be non-null because equals is called on it; any value other than TYPE_PK is
     * treated as link mode.
     */
    public void setType(String type) {
        currentType = type;
        if (type.equals(TYPE_PK)) {
            LinkVideoManager.getInstance().setType(TYPE_PK);
            showTab(tabPkRandomIndex);
            ((TextView) tabFansView).setText(R.string.tab_pk_random);
            ((TextView) tabAnchorView).setText(R.string.tab_pk_directional);
        } else {
            LinkVideoManager.getInstance().setType(TYPE_LINK);
            showTab(tabAnchorIndex);
            ((TextView) tabFansView).setText(R.string.tab_link_fans);
            ((TextView) tabAnchorView).setText(R.string.tab_link_anchor);
        }
    }

    /**
     * Inserting at index 0 puts the recommendation layout lowest in the top frame, so a top layout
     * added later draws over it; the main container is hidden while the recommendation layout is
     * shown.
     */
    public final void setAnchorRecVisible(boolean visible) {
        if (visible) {
            ensureAnchorRecLayout();
            if (getTopContainer().indexOfChild(anchorRecLayout) < 0) {
                getTopContainer().addView(anchorRecLayout, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        } else {
            getTopContainer().removeView(anchorRecLayout);
        }
        mainContainer.setVisibility(visible?View.GONE:View.VISIBLE);
    }

    /**
     * Hiding uses removeViewInLayout, which detaches the top layout without requesting a new
     * layout pass.
     */
    public final void setTopLayoutVisible(boolean visible) {
        if (visible) {
            if (topLayout == null) {
                topLayout = new LinkVideoTopLayout(context);
            }
            if (getTopContainer().indexOfChild(topLayout) < 0) {
                getTopContainer().addView(topLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        } else {
            if (topLayout != null) {
                getTopContainer().removeViewInLayout(topLayout);
            }
        }

        // While the recommendation layout is attached, the main container stays hidden and the
        // recommendation layout is shown or hidden opposite to the top layout; otherwise the main
        // container takes that opposite visibility.
        if (anchorRecLayout != null && anchorRecLayout.getParent() != null) {
            anchorRecLayout.setVisibility(visible ? View.GONE : View.VISIBLE);
            mainContainer.setVisibility(View.GONE);
        }else {
            mainContainer.setVisibility(visible ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Each content layout is created once and kept, so its state survives tab switches; an index
     * outside 0 to 3 clears both tab highlights and leaves the content frame unchanged.
     */
    public final void showTab(int position) {
        tabFansView.setSelected(position == tabFansIndex || position == tabPkRandomIndex);
        tabAnchorView.setSelected(position == tabAnchorIndex || position == tabPkDirectionalIndex);
        switch (position) {
            case tabFansIndex: {
                if (mine2FansLayout == null) {
                    mine2FansLayout = new LinkMine2FansLayout(context);
                }
                getContentContainer().removeAllViewsInLayout();
                getContentContainer().addView(mine2FansLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                break;
            }
            case tabAnchorIndex:
            case tabPkDirectionalIndex: {
                if (applyLayout == null) {
                    applyLayout = new LinkVideoApplyLayout(context);
                }
                getContentContainer().removeAllViewsInLayout();
                // The recommendation list is refreshed every time the anchor or directional tab is
                // shown, not only when the layout is first created.
                applyLayout.refreshRecommend();
                getContentContainer().addView(applyLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                break;
            }

            case tabPkRandomIndex: {
                if (randomPkLayout == null) {
                    randomPkLayout = new LinkVideoRandomPKLayout(context);
                }
                getContentContainer().removeAllViewsInLayout();
                getContentContainer().addView(randomPkLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                break;
            }
        }
    }


    @Override
    public void onContentReady(View view) {
        super.onContentReady(view);
        // Views must be bound before the callbacks are registered, because a callback can reach
        // mainContainer through setTopLayoutVisible.
        initViews();
        bindLinkCallbacks();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_link_tab_fans: {
                if (currentType.equals(TYPE_PK)){
                    showTab(tabPkRandomIndex);
                }else {
                    showTab(tabFansIndex);
                }
                break;
            }

            case R.id.tv_link_tab_anchor: {
                if (currentType.equals(TYPE_PK)){
                    // Both PK and link mode report the same statistics event for this tab.
                    LiveStatisticManager.getInstance().reportEvent("room|micstar");
                    showTab(tabPkDirectionalIndex);
                }else {
                    LiveStatisticManager.getInstance().reportEvent("room|micstar");
                    showTab(tabAnchorIndex);
                }
                break;
            }
        }
    }

    public final void bindLinkCallbacks() {
        // This replaces whatever callback the shared manager held, so only the most recently bound
        // dialog receives link events.
        LinkVideoManager.getInstance().setCallback(new LinkVideoView() {

            @Override
            public void showPreload(PreLoadInfo preLoadInfo, int mode, String nickname) {
                // setTopLayoutVisible(true) creates topLayout when it is null, so the showLayout
                // call that follows never hits a null field.
                setTopLayoutVisible(true);
                topLayout.showLayout(0, new LinkPreload(preLoadInfo, mode, nickname));
            }

            @Override
            public void onApplyResult(ApplyLinkRsData result) {
                setTopLayoutVisible(true);
                topLayout.showLayout(1, result);
            }

            @Override
            public void onLinkingChanged(boolean isLinking) {
                if (isLinking) {
                    // A pending scheduled task is cancelled before the top layout is hidden, once
                    // linking has started.
                    TaskScheduler.getInstance().cancelTask(16);
                    setTopLayoutVisible(false);
                } else {
                    dismiss();
                }
            }

            @Override
            public void onLinkCancelled() {
                setAnchorRecVisible(true);
            }
        });
    }

}
