/*
 * Schedules and shows live-room prompts: a follow dialog, a message animation and a gift
 * animation, each posted as a delayed message to a main-looper Handler. startGuide resets state,
 * stores the chat fragment and queues whichever prompts the login state, device setting and saved
 * flags allow. When a message fires, its show method checks that the room is live, attaches a
 * shared LiveGuideLayout to the fragment's cover layout and saves a flag. release clears the
 * layout, pending messages and fragment reference, and runs again eight seconds after the gift
 * prompt. The class is reached through a lazily created singleton.
 */
package app.live.guide;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.view.webapp.QFWebViewActivity;
import com.sohu.qianfan.base.view.webapp.QFWebViewConfig;
import com.sohu.qianfan.live.fluxbase.ui.fragment.CommonChatFragment;
import com.sohu.qianfan.live.guide.FocusGuideDialog;
import com.sohu.qianfan.live.guide.LiveGuideLayout;

import app.live.control.LiveStatisticManager;
import app.live2.OrientationManager;
import app.live2.RoomInfoManager;
import app.prefs.PrefsStore;
import app.runtime.DeviceInfo;
import app.util.UserPrefs;
import app.util2.DensityUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播间引导功能管理类
 */
public class LiveGuideManager {

    /**
     * handleMessage switches on these codes; MSG_HIDE leads to release.
     */
    public final int MSG_FOCUS_GUIDE = 0;
    public final int MSG_GIFT_GUIDE = 1;
    public final int MSG_MESSAGE_GUIDE = 2;
    public final int MSG_HIDE = -1;

    /**
     * All three keys live under this store name; KEY_FIRST_RECHARGE holds a JSON object of boolean
     * flags, not a single value.
     */
    public final String PREF_NAME = "live_guide";
    public final String KEY_MSG_GUIDE = "guide_key_msg";
    public final String KEY_GIFT_GUIDE = "guide_key_gift";
    public final String KEY_FIRST_RECHARGE = "guide_key_first_recharge";

    /**
     * Created on the first getInstance call; the public constructor still allows separate
     * instances.
     */
    public static LiveGuideManager instance;
    /**
     * Created only by initHandler and set back to null by release, so it is null until some prompt
     * is queued.
     */
    public Handler handler;
    public LiveGuideLayout guideLayout; // 引导页面承载的View
    public CommonChatFragment chatFragment;

    public static LiveGuideManager getInstance() {
        if (instance == null) {
            instance = new LiveGuideManager();
        }
        return instance;
    }

    public LiveGuideManager() {
    }

    /**
     * 开启引流引导流程
     */
    public void startGuide(CommonChatFragment fragment) {
        // Clearing first drops the prompts and layout left over from any earlier startGuide call.
        release();
        // When isInitializedFlag() is true this returns with nothing queued and chatFragment still
        // null after release.
        if (roomInfoManager().isInitializedFlag()) {
            return;
        }
        chatFragment = fragment;
        // 关注引导
        if (UserPrefs.isLoggedIn() && UserPrefs.getFocusCount() < 6) {
            // The follow prompt needs a login and fewer than 6 follows, fires after 60 s, and does
            // not depend on the device guide switch checked next.
            initHandler();
            handler.sendEmptyMessageDelayed(MSG_FOCUS_GUIDE, 60000);
        }
        // 引导
        if (!DeviceInfo.getInstance().isGuideEnabled()) {
            // With the device switch off, only the message and gift prompts are skipped.
            return;
        }
        // 消息动画引导
        if (!(boolean) PrefsStore.get(PREF_NAME, KEY_MSG_GUIDE, false)) {
            // The flag is saved only after the layout attaches, so a prompt that failed to show is
            // queued again on the next startGuide; the message prompt comes after 1.5 s and the
            // gift prompt after 90 s.
            initHandler();
            handler.sendEmptyMessageDelayed(MSG_MESSAGE_GUIDE, 1500);
        }
        // 礼物动画引导，放在后边显示
        if (!(boolean) PrefsStore.get(PREF_NAME, KEY_GIFT_GUIDE, false)) {
            initHandler();
            handler.sendEmptyMessageDelayed(MSG_GIFT_GUIDE, 90 * 1000);
        }
    }

    public final boolean attachGuideLayout() {
        // Returns false when the fragment, its getHost() or its cover layout is missing. Then nothing
        // is drawn and no flag is saved.
        if (chatFragment == null || chatFragment.getHost() == null || chatFragment.getVerCoverLayout() == null) {
            return false;
        }
        if (guideLayout == null) {
            guideLayout = new LiveGuideLayout(chatFragment.getContext());
        }
        // 添加引导页面到覆盖层
        if (guideLayout.getParent() == null) {
            // A View can have only one parent, so one held by another container is detached before
            // addView, which would otherwise throw.
            addGuideLayout();
        } else if (guideLayout.getParent() != chatFragment.getVerCoverLayout()) {
            removeFromParent(guideLayout);
            addGuideLayout();
        }
        return true;
    }

    public final void addGuideLayout() {
        // When isLiveReady() is true, the width is the bottom menu's measured width, which is 0 if
        // that view has not been measured yet; otherwise the layout fills its parent's width. The
        // height is 126 dp converted to pixels.
        final int guideWidth = isLiveReady() ? chatFragment.getVerCoverLayout().findViewById(R.id.ll_live_show_bottom_menu).getMeasuredWidth() : ViewGroup.LayoutParams.MATCH_PARENT;
        final int guideHeight = DensityUtil.dpToPx(126f);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(guideWidth, guideHeight);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        chatFragment.getVerCoverLayout().addView(guideLayout, params);
    }

    /**
     * Builds the handler once, so every queued prompt shares one queue and release can clear them
     * all together.
     */
    public final void initHandler() {
        if (handler != null) {
            return;
        }
        // Bound to the main looper, so the show methods run on the UI thread whichever thread
        // startGuide was called from.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_FOCUS_GUIDE: {
                        showFocusGuide();
                        break;
                    }
                    case MSG_GIFT_GUIDE: {
                        showGiftGuide();
                        break;
                    }
                    case MSG_MESSAGE_GUIDE: {
                        showMessageGuide();
                        break;
                    }
                    case MSG_HIDE: {
                        release();
                        break;
                    }
                }
            }
        };
    }

    /**
     * 读取首充引导记录中key对应的标记
     */
    public final boolean isGuideShown(String key) {
        // A missing record, a missing key and unreadable JSON all give false.
        try {
            String json = PrefsStore.get(PREF_NAME, KEY_FIRST_RECHARGE, "");
            if (TextUtils.isEmpty(json)) {
                return false;
            } else {
                return new JSONObject(json).optBoolean(key, false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    public final void removeFromParent(View view) {
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public void release() {
        // 移除guideLayout
        if (guideLayout != null) {
            removeFromParent(guideLayout);
            guideLayout = null;
        }
        // 清除handler消息
        if (handler != null) {
            // A null token removes every pending message, including a queued MSG_HIDE.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        chatFragment = null;
    }

    /**
     * Reads, changes and writes back the JSON record so other keys survive: {"a":true} followed by
     * saveGuideFlag("b", false) stores {"a":true,"b":false}. If the stored JSON cannot be parsed,
     * the error is logged and nothing is written.
     */
    public final void saveGuideFlag(String key, boolean value) {
        try {
            String json = PrefsStore.get(PREF_NAME, KEY_FIRST_RECHARGE, "");
            JSONObject jsonObject = TextUtils.isEmpty(json) ? new JSONObject() : new JSONObject(json);
            jsonObject.put(key, value);
            PrefsStore.put(PREF_NAME, KEY_FIRST_RECHARGE, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The dialog shows only while live and not following, and never after release has cleared
     * chatFragment; no flag is saved, so it can appear on every startGuide.
     */
    public final void showFocusGuide() {
        if (roomInfoManager().isLiving()){
            if (!roomInfoManager().isFocusingAnchor()) {
                // 未关注
                if (chatFragment != null) {
                    FocusGuideDialog dialog = new FocusGuideDialog(chatFragment.getContext());
                    dialog.show();
                }
            }
        }
    }

    public final void showGiftGuide() {
        if (roomInfoManager().isLiving()) {
            // 礼物光效引导
            if (attachGuideLayout()) {
                PrefsStore.put(PREF_NAME, KEY_GIFT_GUIDE, true);
                guideLayout.startGiftGuideAnimation();
            }
        }
        if (handler != null) {
            // Queued even when the room was not live or attaching failed, so release still runs 8
            // s later.
            handler.sendEmptyMessageDelayed(MSG_HIDE, 8 * 1000);
        }
    }

    /**
     * Queues no MSG_HIDE, so the layout stays until the gift prompt's hide or some other call to
     * release.
     */
    public final void showMessageGuide() {
        if (roomInfoManager().isLiving()) {
            // 消息动画引导
            if (attachGuideLayout()) {
                PrefsStore.put(PREF_NAME, KEY_MSG_GUIDE, true);
                guideLayout.startMsgGuideAnimation();
            }
        }
    }

    public final boolean isLiveReady() {
        return OrientationManager.getInstance().isLandscape();
    }

    public final RoomInfoManager roomInfoManager() {
        return RoomInfoManager.getInstance();
    }

    /**
     * Static and unaffected by guide state: it reports a count, then opens url in the web activity
     * with sharing on and the user id passed as uid.
     */
    public static void openWebPage(Context context, String url) {
        LiveStatisticManager.getInstance().reportCount(111138, 111);
        QFWebViewConfig config = new QFWebViewConfig();
        config.shareEnabled = true;
        config.params.put("uid", UserPrefs.getUserId());
        QFWebViewActivity.openUrlWithConfig(context, url, config);
    }
}
