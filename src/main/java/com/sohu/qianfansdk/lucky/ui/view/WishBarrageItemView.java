/*
 * A single barrage row that shows a wish's author and text, followed by a like icon placed just
 * after the end of the text's last line. Child views are found in onFinishInflate, so bind only
 * works on an inflated layout. bind keeps the wish and its timestamp for the click handler, trims
 * long strings, and schedules a one-time reposition of the icon after layout. Tapping the icon or
 * the text likes the wish once through LuckyApi, after a login check, and updates the icon and
 * flag before the server replies.
 */
package com.sohu.qianfansdk.lucky.ui.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import app.net.ResponseCallback;
import app.util2.DensityUtil;
import com.sohu.qianfansdk.lucky.bean.broadcast.FlyWishBroadcast;

import com.sohu.qianfansdk.lucky.LuckyManager;
import core.R;

import com.sohu.qianfansdk.lucky.LuckyApi;


@NBSInstrumented
public class WishBarrageItemView extends RelativeLayout implements View.OnClickListener {

    private TextView nicknameView;
    private TextView contentView;
    private ImageView zanView;

    /**
     * Passed to the like request along with the wish id.
     */
    private long timestamp;
    private FlyWishBroadcast.FlyWish wish;

    public WishBarrageItemView(Context context) {
        this(context, null);
    }

    public WishBarrageItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WishBarrageItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        nicknameView = findViewById(R.id.tv_flywish_nickname);
        contentView = findViewById(R.id.tv_flywish_content);
        contentView.setOnClickListener(this);
        zanView = findViewById(R.id.iv_flywish_zan);
        zanView.setOnClickListener(this);
    }

    public void bind(long timestamp, FlyWishBroadcast.FlyWish wish) {
        this.timestamp = timestamp;
        this.wish = wish;

        String nickname = wish != null && wish.nickname != null ? wish.nickname : "";
        String content = wish != null && wish.descn != null ? wish.descn : "";

        //处理手机端显示：如果当前内容少于昵称  则对内容稍作补齐，否则对昵称和内容分别做裁剪
        if (nickname.length() > content.length() && content.length() < 8) {
            nickname = nickname.substring(0, content.length() + 1) + "...";
        } else {
            // Otherwise content and nickname are capped on their own: content over 30 characters
            // becomes its first 30 plus "...", and a nickname over 8 becomes its first 8 plus
            // "...".
            if (content.length() > 30) {
                content = content.substring(0, 30) + "...";
            } if (nickname.length() > 8) {
                nickname = nickname.substring(0, 8) + "...";
            }
        }

        nicknameView.setText(getContext().getString(R.string.qfsdk_lucky_flywish_nickname, nickname));
        contentView.setText(content);

        zanView.setImageResource(wish.isLike ? R.drawable.qfsdk_lucky_wish_zan : R.drawable.qfsdk_lucky_wish_nozan);

        // The content's Layout and last-line width are known only after layout, so the icon is
        // moved in a global layout callback that removes itself after its first run.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onGlobalLayout() {
                //设置点赞icon位置
                int lineWidth = (int) contentView.getLayout().getLineWidth(contentView.getLineCount() - 1);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) zanView.getLayoutParams();
                // The margin is the last line's width plus the icon width plus 6 dp. For example,
                // a 200 px line, a 40 px icon and 12 px for 6 dp give 252.
                params.leftMargin = lineWidth + zanView.getMeasuredWidth() + DensityUtil.dpToPx(6);
                zanView.setLayoutParams(params);
                contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The tracing enter and exit calls bracket the whole handler, so every branch reaches the
        // exit call.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        int id = v.getId();
        if (id == R.id.iv_flywish_zan) {
            // An already-liked wish does nothing, so each view sends at most one like request.
            if (!wish.isLike) {
                if (!LuckyManager.getInstance().isLogin()) {
                    LuckyManager.getInstance().showLogin(getContext());
                } else {
                    // The flag, icon and animation change before the request finishes. On failure
                    // a toast appears, and isLike stays true.
                    wish.isLike = true;
                    zanView.setImageResource(R.drawable.qfsdk_lucky_wish_zan);
                    playZanAnimation();
                    LuckyApi.likeWish(wish.wishId, timestamp, new ResponseCallback() {

                        @Override
                        public void onSuccess(@NonNull Object result) throws Exception {
                            // The result is cast to String before the success toast is shown.
                            handleSuccess((String) result);
                        }

                        public void handleSuccess(@NonNull String result) {
                            LuckyManager.getInstance().getToaster().showToast("心愿" + wish.wishId + "点赞成功");
                        }

                        @Override
                        public void onErrorOrFail() {
                            super.onErrorOrFail();
                            LuckyManager.getInstance().getToaster().showToast("心愿" + wish.wishId + "点赞失败");
                        }
                    });
                }
            }
        } else if (id == R.id.tv_flywish_content) {
            // A tap on the text goes through the icon's click, so both use the same like path.
            zanView.performClick();
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    private ScaleAnimation zanAnimation;

    private void playZanAnimation() {
        if (zanAnimation == null) {
            // Created once and reused. It grows from 10% to full size around the icon's center,
            // with an overshoot tension of 2.5 over 500 ms.
            zanAnimation = new ScaleAnimation(0.1f, 1f, 0.1f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            zanAnimation.setDuration(500);
            zanAnimation.setInterpolator(new OvershootInterpolator(2.5f));
        }
        zanView.startAnimation(zanAnimation);
    }

}
