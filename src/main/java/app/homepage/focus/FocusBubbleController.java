/*
 * Shows a one-time bubble under the home page's follow tab saying that followed streamers are
 * live, triggered by an event carrying their list. showFocusBubble stores the request and loads
 * the first streamer's avatar, and the image loader's callback hands the text and bitmap to
 * showBubble. When the page is not active, showBubble only sets pendingShow, and onReload or
 * onVisibilityChanged later replays showFocusBubble from the stored fields. isVisibleToUser and
 * isActive follow the page's visibility through the lifecycle callbacks.
 */
package app.homepage.focus;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseFragmentActivity;
import com.sohu.qianfan.base.BaseLifecycleDelegate;
import com.sohu.qianfan.base.preference.HomePage;
import com.sohu.qianfan.base.view.BubbleRelativeLayout;
import com.sohu.qianfan.bean.HomeFocusLiveBean;
import com.sohu.qianfan.homepage.bean.HomeTab;
import com.sohu.qianfan.homepage.fragment.LivePagerFragment2;
import com.sohu.qianfan.preference.QFPreference;

import app.chat.span.GiftImageSpan;
import app.image.ConfigHolder;
import app.image.ImageOptions;
import app.imageload.EmptyImageLoadingListener;
import app.runtime.Event;
import app.util.BitmapHelper;

import java.util.List;

/**
 * describe ：关注泡泡放这里吧
 */

public class FocusBubbleController extends BaseLifecycleDelegate implements BaseFragmentActivity.ResultCallback {

    /**
     * 关注泡泡是否已经显示过
     */
    public static boolean bubbleShown = false;
    /**
     * Last visibility passed to onVisibilityChanged.
     */
    public boolean isVisibleToUser = false;
    /**
     * Whether the bubble may appear now; false makes showBubble defer.
     */
    public boolean isActive = false;
    /**
     * Set when showBubble deferred; cleared once a show goes ahead.
     */
    public boolean pendingShow = false;

    public LivePagerFragment2 pagerFragment;
    public String nickname;
    public String avatar;
    public int viewerCount;
    public BubbleRelativeLayout bubbleLayout;

    public FocusBubbleController(LivePagerFragment2 pagerFragment) {
        this.pagerFragment = pagerFragment;
    }

    /**
     * 是否关注泡泡
     *
     * @param nickname    关注主播名称
     * @param avatar      关注主播头像
     * @param viewerCount 关注
     */
    public final void showFocusBubble(String nickname, String avatar, final int viewerCount) {
        // Stored before any check so a deferred bubble can be replayed with the same data.
        this.nickname = nickname;
        this.avatar = avatar;
        this.viewerCount = viewerCount;

        if (pagerFragment.getPagerFragmentAdapter() == null)
            return;

        // The bubble only appears when a follow tab exists and the user is on another tab.
        if (pagerFragment.getPagerFragmentAdapter().containsTab(HomeTab.FOCUS) && (pagerFragment.getCurrentTab() == null || pagerFragment.getCurrentTab() != HomeTab.FOCUS)) {
            // Truncation changes only the local parameter, so the stored field keeps the full name
            // for a later retry; a 12-character name becomes its first 8 characters plus "...".
            if (nickname.length() > 8) {
                nickname = nickname.substring(0, 8) + "...";
            }
            // Example: one viewer gives the name followed by 正在直播; three give the name followed by
            // 等3人正在直播.
            final String text = viewerCount == 1 ? nickname + "正在直播"
                    : nickname + "等" + viewerCount + "人正在直播";//泡泡内容
            ImageOptions opts = new ImageOptions.OptionsBuilder().setAnimate(true).setTransformation
                    (new EmptyImageLoadingListener() {
                        public View titleView = pagerFragment.getTitleView(0);

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            super.onLoadingStarted(imageUri, view);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, Exception e) {
                            // bubbleShown is static, so after this first attempt, with or without
                            // the avatar, event 4100 starts no further bubble in this process.
                            bubbleShown = true;
                            showBubble(titleView, text, null);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                            bubbleShown = true;
                            showBubble(titleView, text, bitmap);
                        }
                    }).build();
            // The new ImageView only serves as a load target; the bitmap reaches showBubble
            // through the callback.
            ConfigHolder.getConfig().display(avatar, new ImageView(activity), opts);
        }
    }


    /**
     * 关注推荐泡泡 --> 5s后自动消失  toast
     */
    public final void showBubble(View anchor, String text, Bitmap bitmap) {
        //偏好关闭时不显示提示泡泡
        if (!QFPreference.get(HomePage.class).isConcernTabTips())
            return;

        // Deferral keeps only the flag; the text is rebuilt later from the stored fields.
        if (!isActive) {
            pendingShow = true;
            return;
        }

        pendingShow = false;

        if (anchor == null || activity == null)
            return;

        SpannableString spannable;
        if (bitmap == null) {
            spannable = new SpannableString(text);
        } else {
            // The avatar is rounded and sized to a px_50 square before being placed inline.
            Drawable d = new BitmapDrawable(activity.getResources(), BitmapHelper.makeRoundedBorderedBitmap
                    (bitmap, true, 0, R.color.transparent));
            final int sized = activity.getResources().getDimensionPixelOffset(R.dimen.px_50);
            d.setBounds(0, 0, sized, sized);
            GiftImageSpan span = new GiftImageSpan(d, 1);

            // The span covers the five characters of "image", so the picture sits before two
            // spaces and the text.
            spannable = new SpannableString("image" + "  " + text);
            spannable.setSpan(span, 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        bubbleLayout = (BubbleRelativeLayout) activity.findViewById(R.id.brl_focus_bubble);
        bubbleLayout.setInnerPadding(18, 0, 50, 0);
        bubbleLayout.showTextAutoDismissAt(anchor, Gravity.BOTTOM, spannable, 5000L, 0, 0, false);
        int location[] = new int[2];
        anchor.getLocationOnScreen(location);
        // Example: measured height 40 and leg height 10 give offset 30; with width 200 the leg
        // sits 0.15 along the bubble, and X moves the bubble so that point lines up with the
        // anchor's centre.
        int offset = bubbleLayout.getMeasuredHeight() / 2 + bubbleLayout.getLegHeight();
        bubbleLayout.setLegOffset((offset * 1.0f) / bubbleLayout.getMeasuredWidth());

        //调整气泡位置
        bubbleLayout.setX(location[0] + anchor.getMeasuredWidth() / 2 - offset);
    }

    @Override
    public void onCreate7(Bundle savedInstanceState) {
        super.onCreate7(savedInstanceState);
        // Registered here and removed again in onPause4.
        activity.addResultCallback(this);
    }

    @Override
    public void onPause4() {
        activity.removeResultCallback(this);
        super.onPause4();
    }

    @Override
    public void onDestroy5() {
        super.onDestroy5();
        // Only a visible page was active, so only then is isActive cleared.
        if (isVisibleToUser) {
            isActive = false;
        }
    }

    @Override
    public void onEvent(Event event) {
        if (event == null || pagerFragment == null) {
            return;
        }
        switch (event.what) {
            case 4100: {
                // Once any bubble attempt has run, later lists are ignored.
                if (bubbleShown) {
                    break;
                }

                List<HomeFocusLiveBean> manList = (List<HomeFocusLiveBean>) event.obj;
                if (manList != null && manList.size() > 0) {
                    String avatar = manList.get(0).getAvatar();
                    // event.arg1 supplies the live count used in the text.
                    showFocusBubble(manList.get(0).getNickname(), avatar, event.arg1);
                }
                break;
            }
            case 8193: {
                // Event 8193 hides a bubble still on screen.
                if (bubbleLayout != null && bubbleLayout.getVisibility() == View.VISIBLE) {
                    bubbleLayout.hide();
                }
                break;
            }
        }
    }

    @Override
    public void onReload() {
        super.onReload();

        // On reload a visible page becomes active again and replays a deferred bubble.
        if (isVisibleToUser) {
            isActive = true;
            if (pendingShow) {
                showFocusBubble(nickname, avatar, viewerCount);
            }
        }
    }

    @Override
    public void onVisibilityChanged(boolean isVisibleToUser) {
        super.onVisibilityChanged(isVisibleToUser);
        // Replays only on a change from hidden to visible; both flags are updated after the replay
        // call.
        if (isVisibleToUser && !this.isVisibleToUser && pendingShow) {
            showFocusBubble(this.nickname, avatar, this.viewerCount);
        }
        this.isVisibleToUser = isVisibleToUser;
        this.isActive = isVisibleToUser;
    }

}
