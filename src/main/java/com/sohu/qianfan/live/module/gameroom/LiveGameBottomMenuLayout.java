/*
 * Bottom menu bar for a live game room. It inflates either the anchor or the viewer layout, sends
 * each button's clicks to this view's own handler, and adds a game-switch button that opens a game
 * choose dialog. Clicks reach the parent's handler first; only the switch id gets extra handling
 * here.
 */
package com.sohu.qianfan.live.module.gameroom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sohu.qianfan.R;
import com.sohu.qianfan.live.ui.views.LiveShowBottomMenuLayout;
import com.sohu.qianfan.view.IndicateImageView;

public class LiveGameBottomMenuLayout extends LiveShowBottomMenuLayout {
    /**
     * Flag for hotfix.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Built on the first switch tap and kept, so later taps show the same dialog instance again.
     */
    private LiveGameChooseDialog mLiveGameChooseDialog;
    public LiveGameBottomMenuLayout(Context context) {
        super(context);
    }

    public LiveGameBottomMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveGameBottomMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    @Override
    protected void showUpLayout(boolean isPresenter) {
        // When a hotfix redirect is installed and claims this method, the call is forwarded to it
        // and the body below is skipped.
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{isPresenter}, this, changeQuickRedirect, false, 4046)) {
            PatchProxy.accessDispatchVoid(new Object[]{isPresenter}, this, changeQuickRedirect, false, 4046);
            return;
        }
        // Inflates into this view itself, so the ids looked up below exist only after this call;
        // the presenter flag picks both the layout and which buttons are wired.
        inflate(getContext(), isPresenter ? R.layout.layout_anchor_game_bottom_menu : R.layout.layout_user_game_bottom_menu, this);
        mSoftKeyboardImageView = (IndicateImageView) findViewById(R.id.iv_pcshow_bottom_menu_msg);
        mSoftKeyboardImageView.setOnClickListener(this);
        findViewById(R.id.iv_pcshow_bottom_menu_more).setOnClickListener(this);
        findViewById(R.id.iv_pcshow_bottom_menu_share).setOnClickListener(this);
        // Set and switch are wired only in the presenter layout, gift and record only in the
        // viewer one, matching what each inflated layout is asked to provide.
        if (isPresenter) {
            findViewById(R.id.iv_pcshow_bottom_menu_set).setOnClickListener(this);
            findViewById(R.id.iv_game_bottom_menu_switch).setOnClickListener(this);
        } else {
            findViewById(R.id.iv_pcshow_bottom_menu_gift).setOnClickListener(this);
            ImageView recordView = (ImageView) findViewById(R.id.iv_show_bottom_menu_record);
            // Below API 21 the record button is hidden and gets no click listener.
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
                recordView.setVisibility(GONE);
            } else {
                recordView.setOnClickListener(this);
            }
        }
    }

    /**
     * Overridden with an empty body, so a refresh requested through the parent does nothing in
     * this layout.
     */
    @Override
    public void freshMaikPoint() {
        //外部游戏没有麦点
    }

    @Override
    public void onClick(View view) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, 4047)) {
            PatchProxy.accessDispatchVoid(new Object[]{view}, this, changeQuickRedirect, false, 4047);
            return;
        }
        // The parent handles the shared buttons first; this switch only adds the game-switch id,
        // and every other id falls through with no extra action.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iv_game_bottom_menu_switch:
                showGameChooseDialog();
                break;
            default:
                break;
        }
    }

    private void showGameChooseDialog() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4048)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 4048);
            return;
        }
        if (mLiveGameChooseDialog == null) {
            mLiveGameChooseDialog = new LiveGameChooseDialog(mContext);
        }
        mLiveGameChooseDialog.show();
    }
}
