/*
 * Horizontal cover layout built on the vertical cover layout. It turns status-bar adjustment, the
 * vehicle view, layout height updates and the recommend panel into no-ops. bindViews looks up only
 * the top menu, group chat, two gift-hit views, bottom menu and praise animation. After inflation,
 * the group chat is switched to its compact layout.
 */
package com.sohu.qianfan.live.fluxbase.ui.layout;

import android.content.Context;
import android.util.AttributeSet;

import com.sohu.qianfan.R;
import com.sohu.qianfan.live.fluxbase.ui.view.GiftsHitShowView;
import com.sohu.qianfan.live.module.thumbup.QfPraiseAnimationView;
import com.sohu.qianfan.live.ui.views.LiveShowGroupChatLayout;

public class LiveShowHorCoverLayout extends LiveShowVerCoverLayout {
    public LiveShowHorCoverLayout(Context context) {
        this(context, null);
    }

    public LiveShowHorCoverLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveShowHorCoverLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Runs after super.onFinishInflate because it needs groupChatLayout already assigned, as
        // bindViews does.
        setupGroupChat();
    }

    @Override
    public void adjustStatusBar() {

    }

    public final void setupGroupChat() {
        groupChatLayout.switchToCompactLayout();
    }

    @Override
    public void ensureVehicleView() {
    }

    @Override
    public void updateLayoutHeight(boolean isPortrait) {

    }

    @Override
    public void showRecommendPanel() {

    }

    @Override
    public void bindViews() {
        // Only these six views are looked up here; both gift-hit views share the GiftsHitShowView
        // type.
        topMenuLayout = (LiveShowTopMenuLayout) findViewById(R.id.ll_live_show_top_menu);
        groupChatLayout = (LiveShowGroupChatLayout) findViewById(R.id.ll_live_show_group_chat);
        hitLayout1 = (GiftsHitShowView) findViewById(R.id.gift_sequence_hit_layout1);
        hitLayout2 = (GiftsHitShowView) findViewById(R.id.gift_sequence_hit_layout2);
        bottomMenuLayout = (LiveShowBottomMenuLayout) findViewById(R.id.ll_live_show_bottom_menu);
        praiseAnimationView = (QfPraiseAnimationView) findViewById(R.id.ll_live_show_praise_anim);
    }
}
