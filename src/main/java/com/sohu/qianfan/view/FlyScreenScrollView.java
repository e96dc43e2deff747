/*
 * Shows queued fly-screen messages one at a time by playing a loaded slide animation on this
 * scroll view. enqueue adds a bean and calls showNext when nothing is playing. showNext fills in
 * the name, the smiley-parsed content, the avatar and the animated star, then starts the slide.
 * When the slide ends, the view is hidden, the star is cleared, and after a one-second pause the
 * next pending bean is shown. enqueue and the end callback both check the animating flag before
 * calling showNext.
 */
package com.sohu.qianfan.view;

import app.image.ConfigHolder;
import android.content.Context;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sohu.qianfan.R;
import com.sohu.qianfansdk.varietyshow.util.ViewUtils;
import com.sohu.qianfan.bean.FlyScreenAnimBean;
import com.sohu.qianfan.im.smily.SmileyParser;

import java.util.LinkedList;

/**
 * 飞屏水平滚动条,当前显示一条,会用LinkedList缓冲
 */
public class FlyScreenScrollView extends HorizontalScrollView {

    /**
     * showNext takes from the tail, so the message enqueued most recently is shown first.
     */
    LinkedList<FlyScreenAnimBean> pendingBeans = new LinkedList<>();
    private Animation slideAnimation;
    private ImageView avatarView;
    private TextView nameView;
    private TextView contentView;
    private SimpleDraweeView starView;

    private Context context;
    /**
     * Set to true in showNext and back to false when the slide animation ends.
     */
    boolean animating = false;

    public FlyScreenScrollView(Context context) {
        this(context, null);
    }

    public FlyScreenScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlyScreenScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        contentView = (TextView) findViewById(R.id.tv_show_fly_screen_content);
        nameView = (TextView) findViewById(R.id.tv_show_fly_screen_name);
        avatarView = (ImageView) findViewById(R.id.iv_show_fly_screen_avater);
        starView = (SimpleDraweeView) findViewById(R.id.siv_fly_star);
        slideAnimation = AnimationUtils.loadAnimation(context, R.anim.translate_fly_screen);
        setupAnimationListener();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //内容扩充到不限制
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(expandSpec, heightMeasureSpec);
    }

    /**
     * 添加到队列
     *
     * @param bean
     */
    public void enqueue(FlyScreenAnimBean bean) {
        pendingBeans.add(bean);
        // While a slide is running, the bean waits and the end-of-animation callback picks it up.
        if (!animating) {
            showNext();
        }
    }

    /**
     * 显示下一条
     */
    public void showNext() {
        // With an empty queue, the animating flag stays as it was and nothing starts.
        if (pendingBeans.size() > 0) {
            animating = true;
            FlyScreenAnimBean bean = pendingBeans.removeLast();
            String name = bean.getNickname();

            String content = bean.getContent();
            // Type "5" puts the fan badge on the name; every other type clears the name's compound
            // drawables.
            boolean isSohuFan = TextUtils.equals("5", bean.getType());
            //图片
            CharSequence contentText = new SmileyParser(context, content, 4097).toSpannable(false, false);
            SpannableStringBuilder builder = new SpannableStringBuilder(contentText);
            contentView.setText(builder);
            nameView.setText(name);
            if (isSohuFan) {
                ViewUtils.setDrawables(nameView, R.drawable.ic_mark_pcg_fan, null, null, null);
            } else {
                nameView.setCompoundDrawables(null, null, null, null);
            }

            //头像
            ConfigHolder.getFreshConfig().setErrorResource(R.drawable.ic_error_default_header).displayWithDefaults(bean.getAvatar(), avatarView);

            // The view is made visible here because the end callback leaves it INVISIBLE.
            setVisibility(VISIBLE);
            startAnimation(slideAnimation);
            loadStarImage();
        }
    }

    private void loadStarImage() {
        Uri starUri = new Uri.Builder()
                .scheme("res")
                .path(String.valueOf(R.drawable.anim_fly_screen_star))
                .build();
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(starUri)
                .setAutoPlayAnimations(true)
                .build();
        starView.setController(controller);
    }


    /**
     * 设置显示结束后的回调
     */
    private void setupAnimationListener() {
        slideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setVisibility(INVISIBLE);
                starView.setController(Fresco.newDraweeControllerBuilder().setUri("").build());
                animating = false;
                //延迟
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Checks again because an enqueue during the one-second pause may already
                        // have started the next message.
                        if (!animating && pendingBeans.size() > 0) {
                            showNext();
                        }
                    }
                }, 1000);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

}
