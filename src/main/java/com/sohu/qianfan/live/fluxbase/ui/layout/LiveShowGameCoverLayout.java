/*
 * Game-room variant of the vertical cover layout that reuses all of its behaviour except view
 * binding.
 */
package com.sohu.qianfan.live.fluxbase.ui.layout;

import android.content.Context;
import android.util.AttributeSet;

import com.sohu.qianfan.R;
import com.sohu.qianfan.live.fluxbase.ui.view.GiftsHitShowView;
import com.sohu.qianfan.live.ui.views.LiveShowGroupChatLayout;

public class LiveShowGameCoverLayout extends LiveShowVerCoverLayout {

    public LiveShowGameCoverLayout(Context context) {
        this(context, null);
    }

    public LiveShowGameCoverLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveShowGameCoverLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void bindViews() {
        // Fills the inherited fields from this layout's ids: the top menu, group chat, two gift
        // hit views and the bottom menu.
        topMenuLayout = (LiveShowTopMenuLayout) findViewById(R.id.ll_live_show_top_menu);
        groupChatLayout = (LiveShowGroupChatLayout) findViewById(R.id.ll_live_show_group_chat);
        hitLayout1 = (GiftsHitShowView) findViewById(R.id.gift_sequence_hit_layout1);
        hitLayout2 = (GiftsHitShowView) findViewById(R.id.gift_sequence_hit_layout2);
        bottomMenuLayout = (LiveShowBottomMenuLayout) findViewById(R.id.ll_live_show_bottom_menu);
    }
}
