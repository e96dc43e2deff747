/*
 * Shows a revive-card count tip in the live room and, when a logged-in user taps it, opens a
 * half-screen web dialog for whichever game mode is enabled. After inflation the view finds its
 * text child, starts hidden, listens to its own clicks and passes itself to Dispatcher's
 * postIfAbsent; on detach it passes itself to postUpdate. Two EventBus handlers share the
 * cardHidden flag. A count event reveals the tip and updates its text. A room-config event can set
 * the flag, which keeps the tip hidden for this instance from then on.
 */
package com.sohu.qianfan.live.ui.views;

import app.event.Dispatcher;
import android.content.Context;
import androidx.fragment.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.view.webapp.QFWebViewConfig;
import com.sohu.qianfan.base.view.webapp.QFWebViewDialog;
import app.live2.RoomInfoManager;
import app.roomconfig.RoomConfigStore;
import app.runtime.DeviceInfo;
import app.util2.DensityUtil;

import java.util.HashMap;
import java.util.Map;

import app.log.qf.Logger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 复活卡数量提示，点击打开网页弹窗
 */

@NBSInstrumented
public class LiveActTipLayout extends RelativeLayout implements View.OnClickListener {
    private TextView tipView;
    private QFWebViewDialog webDialog;

    public LiveActTipLayout(Context context) {
        super(context);
    }

    public LiveActTipLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveActTipLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The tip stays GONE until the first ReviveCardEvent arrives, so no count is shown before
        // real data comes in.
        tipView = (TextView) findViewById(R.id.tip_content);
        setVisibility(GONE);
        setOnClickListener(this);
        // Paired with the postUpdate call in onDetachedFromWindow.
        Dispatcher.getInstance(EventBus.getDefault()).postIfAbsent(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Dispatcher.getInstance(EventBus.getDefault()).postUpdate(this);
    }

    /**
     * Skipped once cardHidden is set. Otherwise it shows the view and writes the count after the
     * label, e.g. count 3 gives "复活卡3".
     */
    @Subscribe
    public void receviceData(ReviveCardEvent event) {
        if (cardHidden) {
            return;
        }
        setVisibility(View.VISIBLE);
        Logger.log("tip", "刷新复活卡数据:" + event.count);
        tipView.setText(String.format("复活卡%d", event.count));
    }

    /**
     * Set only by onRoomConfig and never cleared here, so after the room config hides cards, later
     * count events cannot bring the tip back.
     */
    private boolean cardHidden = false;

    /**
     * The event payload is ignored. The flag comes from the RoomConfigStore singleton, and this
     * handler can only hide the tip, never show it.
     */
    @Subscribe
    public void onRoomConfig(RoomConfigStore.State event) {
        //隐藏复活卡
        if (RoomConfigStore.getInstance().getRoomConfig().isHideCard()) {
            cardHidden = true;
            setVisibility(GONE);
        }
    }

    /**
     * Picks the first enabled mode in the order quiz, idiom, hanzi. If none is enabled it returns
     * before building any config, so a tap does nothing.
     */
    private void showWebDialog() {
        String url = "";
        if (getBaseDataService().isQuizEnabled()) {
            url = "https://web.example/feh5/vu/special/knowledge.html#/half";
        } else if (getBaseDataService().isIdiomGameEnabled()) {
            url = "https://web.example/feh5/vu/special/idiom.html#/half?window=1";
        } else if (getBaseDataService().isHanziGameEnabled()) {
            url = "https://web.example/feh5/vu/special/hanzi.html#/half?window=1";
        } else {
            return;
        }
        QFWebViewConfig config = new QFWebViewConfig();
        config.fullWindow = false;
        // QFWebViewDialog reads the config's height as the dialog's gravity and its width as the
        // dialog's size along that side.
        config.height = Gravity.BOTTOM;//弹窗对齐方式--底部
        // With a 1920 px tall screen, the dialog is 960 px tall and anchored to the bottom edge.
        config.width = DensityUtil.getInstance(getContext()).getScreenHeight() / 2;//弹窗高度占屏幕一半
        //get 拼接的参数
        Map<String, String> param = new HashMap<>();
        //获取用户信息
        param.put("useruid", getBaseDataService().getUid2());
        //获取主播信息
        param.put("anchoruid", getBaseDataService().getAnchorUid());
        // Appended as request parameters alongside the user and anchor uids.
        param.put("var", DeviceInfo.getInstance().getVar());
        config.params = param;
        config.backgroundColor = R.color.transparent;
        config.dimBackground = false;
        // The new dialog replaces any earlier one held in webDialog. It is shown only when the
        // context is a FragmentActivity, because a fragment manager is needed.
        webDialog = QFWebViewDialog.createWithConfig(url, config);
        Context mContext = getContext();
        if (mContext instanceof FragmentActivity){
            FragmentActivity activity = (FragmentActivity) mContext;
            webDialog.show(activity.getSupportFragmentManager(), QFWebViewDialog.TAG);
        }

    }


    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // A null uid ends the click with no dialog. The exit trace call must still run before
        // returning so that it stays paired with the enter call above.
        if (getBaseDataService().getUidOrLogin(getContext()) == null) {
            NBSEventTraceEngine.onClickEventExit();
            return;
        }
        showWebDialog();
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * Carries only the count. The outer class reads the private field directly, which a nested
     * class allows.
     */
    public static class ReviveCardEvent {
        private int count;

        public ReviveCardEvent(int count) {
            this.count = count;
        }
    }

    private RoomInfoManager getBaseDataService() {
        return RoomInfoManager.getInstance();
    }
}
