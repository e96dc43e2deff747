/*
 * Runs a bottom-anchored treasure-box dialog with three boxes, a 1x/3x/5x multiplier tab row, a
 * blessing progress bar and a coin balance line. onContentReady binds the views, then loadData
 * fetches the box config. Until that fetch succeeds and sets ready, onClick ignores every click.
 * Tapping a box runs openBox and then requestOpenBox. On success a DiggerResultDialog is shown
 * with this dialog as its DiggerListener, and its callbacks (onGiftSelected, onDiggerRemoved)
 * animate the bar and clear opening. multiple, blessing, blessingTotal, opening and ready are
 * shared between the click handlers, the network callbacks and these listener callbacks.
 */
package com.sohu.qianfan.live.module.digger;

import org.greenrobot.eventbus.EventBus;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.NotOrientationGravityDialog;
import com.sohu.qianfan.live.bean.DiggerInit;
import com.sohu.qianfan.live.bean.DiggerResult;
import com.sohu.qianfan.live.module.recharge.DialedNotEnoughDialog;
import com.sohu.qianfan.recharge.RechargeActivity;


import com.sohu.qianfan.loginModule.module.login.ui.LoginActivityDialog;
import app.util2.QianfanApi;

import app.live.control.LiveStatisticManager;

import app.digger.DiggerListener;

import app.event.Dispatcher;

import app.net.ResponseCallback;

import java.util.List;
import java.util.Locale;

import app.live2.EventKeys;
import app.live2.RoomInfoManager;

import org.greenrobot.eventbus.Subscribe;

import app.prefs.PrefsStore;

import app.runtime.SwitchConfig;

import app.stat.StatReporter;

import app.util.ToastUtils;
import app.util.UserPrefs;

public class DiggerBoxDialog1 extends NotOrientationGravityDialog implements View.OnClickListener, DiggerListener {

    // 总共有多少个宝箱
    public static final int BOX_COUNT = 3;

    /**
     * Not read anywhere in this class; the two keys below are read and written here.
     */
    public static final String SHOW_TIP_KEY = "digger_show_tip";
    /**
     * Holds the giftId of the top prize the user last tapped on; loadData hides the red dot while
     * the server's top prize still has that id.
     */
    public static final String SHOW_RED_KEY = "digger_show_red";
    /**
     * Holds the last selected multiplier tab (0, 1 or 2), written by selectMultiple and restored
     * by loadData after the fetch.
     */
    public static final String SELECTED_INDEX_KEY = "digger_selected_index";

    // 3个宝箱未打开的图标
    public static final int[] closeIcons = {
            R.drawable.ic_digger_box_close_1,
            R.drawable.ic_digger_box_close_2,
            R.drawable.ic_digger_box_close_3,
    };

    // 3个宝箱打开的图标
    public static final int[] openIcons = {
            R.drawable.ic_digger_box_open_1,
            R.drawable.ic_digger_box_open_2,
            R.drawable.ic_digger_box_open_3,
    };

    // 时间TAB: 1次、3次、5次
    public TextView[] timeTabs;

    // 宝箱图标: 总共有3个宝箱，但每个宝箱都有两种形态的图标
    public ImageView[] boxImages;

    // 宝箱背景: 总共有3个宝箱
    public ImageView[] boxBgImages;

    // 钥匙动画
    public ImageView[] toolImages;

    // 宝箱金币价格
    public TextView[] boxMoneyTexts;

    // 帮助按钮
    public TextView ruleButton;

    // 进度条文字
    public TextView barTipText;

    // 进度条动画
    public View progressBar;

    // 金钱总数
    public TextView moneyNumText;

    // 取消按钮
    public View cancelLayout;

    // 最大的礼物图片
    public ImageView bigGiftImage;

    // 最大的礼物小红点
    public TextView bigGiftRedDot;

    // 送飞机按钮
    public TextView giftPlaneButton;

    /**
     * Container of the blessing bar; loadData hides it when SwitchConfig.waBaoBlessing is off.
     */
    public ViewGroup barContent;

    /**
     * Created on the first rule-button click and reused for later clicks.
     */
    public DiggerRuleDialog ruleDialog;

    // 标注异步网络请求后，才能操作控件
    public boolean ready = false;

    // 声明当前开箱有多倍率，默认是一倍，还有可能3倍、5倍
    public int multiple = 1;

    // 福气总值
    public int blessingTotal = 50000;

    // 福气当前值
    public int blessing = 0;

    // 防止快速双击开箱引发的问题
    public boolean opening = false;

    // 服务器下发的宝箱配置
    public List<DiggerInit.Box> boxList;

    // 最大的奖励
    public DiggerResult.DiggerGift firstPrizeGift;

    // 旋转控制
    public ValueAnimator rotateAnimator;

    public DiggerBoxDialog1(Context context) {
        super(context);
    }

    /**
     * Animates the bar over 500 ms from fraction from to fraction to. Callers assign the new
     * blessing right after calling, so when onAnimationEnd reads the field the tip text already
     * shows the new total.
     */
    public final void animateProgress(float from, float to, int add) {
        final ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(500);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float elapsed = (float) animation.getAnimatedValue();

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) progressBar.getLayoutParams();
                // A fraction in 0..1 is scaled to a layout weight in 0..10000; for example 0.25
                // becomes 2500.
                params.weight = elapsed * 10000;
                progressBar.requestLayout();
            }
        });

        animator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                barTipText.setText(String.format("累计%d/%d福气必得大奖", blessing, blessingTotal));
            }
        });
        animator.start();
    }

    /**
     * Fills the three per-box arrays by index, so index i of each array refers to the same box and
     * tab. It also routes every clickable view to this.onClick.
     */
    public final void bindViews(View contentView) {
        timeTabs = new TextView[BOX_COUNT];
        boxImages = new ImageView[BOX_COUNT];
        boxBgImages = new ImageView[BOX_COUNT];
        toolImages = new ImageView[BOX_COUNT];
        boxMoneyTexts = new TextView[BOX_COUNT];
        ruleButton = contentView.findViewById(R.id.digger_rule_btn);
        barTipText = contentView.findViewById(R.id.digger_bar_tip2);
        progressBar = contentView.findViewById(R.id.digger_bar);
        moneyNumText = contentView.findViewById(R.id.digger_money_num);

        timeTabs[0] = contentView.findViewById(R.id.digger_open_1_time);
        timeTabs[1] = contentView.findViewById(R.id.digger_open_3_time);
        timeTabs[2] = contentView.findViewById(R.id.digger_open_5_time);

        boxImages[0] = contentView.findViewById(R.id.digger_box_1);
        boxImages[1] = contentView.findViewById(R.id.digger_box_2);
        boxImages[2] = contentView.findViewById(R.id.digger_box_3);

        boxBgImages[0] = contentView.findViewById(R.id.digger_box_bg_1);
        boxBgImages[1] = contentView.findViewById(R.id.digger_box_bg_2);
        boxBgImages[2] = contentView.findViewById(R.id.digger_box_bg_3);

        toolImages[0] = contentView.findViewById(R.id.digger_tool_1);
        toolImages[1] = contentView.findViewById(R.id.digger_tool_2);
        toolImages[2] = contentView.findViewById(R.id.digger_tool_3);

        boxMoneyTexts[0] = contentView.findViewById(R.id.digger_box_money_1);
        boxMoneyTexts[1] = contentView.findViewById(R.id.digger_box_money_2);
        boxMoneyTexts[2] = contentView.findViewById(R.id.digger_box_money_3);

        bigGiftImage = contentView.findViewById(R.id.digger_big_gift);
        bigGiftRedDot = contentView.findViewById(R.id.digger_big_gift_red);
        giftPlaneButton = contentView.findViewById(R.id.digger_gift_plane);
        cancelLayout = contentView.findViewById(R.id.digger_cancel_layout);
        barContent = contentView.findViewById(R.id.bigger_bar_content);

        cancelLayout.setOnClickListener(this);
        ruleButton.setOnClickListener(this);
        moneyNumText.setOnClickListener(this);
        giftPlaneButton.setOnClickListener(this);
        bigGiftImage.setOnClickListener(this);

        for (int i = 0; i < BOX_COUNT; i++) {
            timeTabs[i].setOnClickListener(this);
            boxImages[i].setOnClickListener(this);
            // The tag holds the box index; onClick reads it back to know which box was tapped.
            boxImages[i].setTag(i);
        }
    }

    public final void loadData() {
        // With the blessing switch off, both the bar and its text are hidden, but the request and
        // box logic still run.
        if (!SwitchConfig.waBaoBlessing) {
            barContent.setVisibility(View.GONE);
            barTipText.setVisibility(View.GONE);
        }

        // 倍数默认选择一份
        for (int i = 0; i < BOX_COUNT; i++) {
            boxBgImages[i].setVisibility(View.GONE);
        }
        // Tab 0 (1x) starts selected; after a successful fetch the saved tab may replace it.
        timeTabs[0].setSelected(true);

        // 显示账户余额
        moneyNumText.setText(String.format(Locale.getDefault(), "余额: %d帆币 >", getManager().getCoinCount()));
        // The logged-out text overwrites the balance set on the line above.
        if (!UserPrefs.isLoggedIn()) {
            moneyNumText.setText("登录查看余额");
        }

        // 注意：禁掉所有点击事件，直到服务器数据到来
        QianfanApi.fetchDiggerInit(new ResponseCallback<DiggerInit>() {

            @Override
            public void onSuccess(@NonNull DiggerInit data) {
                progressBar.setVisibility(View.VISIBLE);

                // 拉取到网络数据
                blessingTotal = data.blessingTotal;
                blessing = data.blessing;
                // The text shows the server's total before the zero guard below, so a total of 0
                // is displayed as 0.
                barTipText.setText(String.format("累计%d/%d福气必得大奖", blessing, blessingTotal));

                // 这种异常情况，避免除数为0
                blessingTotal = blessingTotal == 0 ? 1 : blessingTotal;
                // 福气值初始化UI
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) progressBar.getLayoutParams();
                // Integer arithmetic gives a weight in 0..10000; for example blessing 12500 of
                // total 50000 gives 125000000 / 50000 = 2500.
                params.weight = blessing * 10000 / blessingTotal;
                progressBar.requestLayout();

                // 宝箱配置
                boxList = data.boxList;
                firstPrizeGift = data.firstPrizeGift;

                // 两个条件：字段判断有效、服务器是否返回了宝箱配置
                if (boxList == null || boxList.size() != 3
                        || blessingTotal < 0 || blessing < 0
                        || firstPrizeGift == null) {
                    ToastUtils.showToastDefault("获取服务器数据异常");
                    dismiss();
                } else {
                    for (int i = 0; i < BOX_COUNT; i++) {
                        boxMoneyTexts[i].setText(String.format("%d帆币", boxList.get(i).coin));
                    }

                    // 选择之前最后一次选择的宝箱，默认是第一个
                    int selectedIndex = (int) PrefsStore.get(SELECTED_INDEX_KEY, 0);
                    // ready must be true before performClick, otherwise onClick returns early and
                    // the saved tab would not be applied.
                    ready = true;
                    // Only a stored index below BOX_COUNT is replayed; otherwise the initial 1x
                    // selection stays.
                    if (selectedIndex < BOX_COUNT) {
                        // The click goes through onClick, so multiple, the price texts and the
                        // rotation are all set as if the user tapped the tab.
                        timeTabs[selectedIndex].performClick();
                    }

                    // 福气最大的有小红点
                    String showRedId = PrefsStore.get(SHOW_RED_KEY, "");
                    // The dot is shown unless the stored id equals the current top prize's giftId,
                    // so a new top prize brings the dot back.
                    bigGiftRedDot.setVisibility(TextUtils.equals(showRedId, firstPrizeGift.giftId) ? View.GONE : View.VISIBLE);

                    // 点击事件初始化完毕后
                    ready = true;
                }
            }

            @Override
            public void onErrorOrFail() {
                ToastUtils.showToastDefault("连接服务失败");
                // Any failure closes the dialog, because nothing can be used without the config.
                dismiss();
            }
        });
    }

    /**
     * Shows the tool icon over the box and swings it between -10 and 30 degrees, reversing every
     * 300 ms until requestOpenBox cancels it. onClick has already set opening before calling this.
     */
    public final void openBox(final int index) {
        // 钥匙动画
        toolImages[index].setVisibility(View.VISIBLE);
        final ObjectAnimator toolAnimator = ObjectAnimator.ofFloat(toolImages[index], "rotation", -10f, 30f);
        toolAnimator.setInterpolator(new LinearInterpolator());
        toolAnimator.setDuration(300);
        toolAnimator.setRepeatMode(ValueAnimator.REVERSE);
        toolAnimator.setRepeatCount(ValueAnimator.INFINITE);
        toolAnimator.start();

        // 网络请求，结束开箱
        requestOpenBox(index, toolAnimator);
    }

    /**
     * Must be called after multiple is updated, because the prices are scaled by the field and not
     * by which. It saves which, leaves only that tab selected, and shows the rotating backgrounds
     * for any tab but the first.
     */
    public final void selectMultiple(int which) {
        // 做本地化缓存
        PrefsStore.put(SELECTED_INDEX_KEY, which);

        // 时间选择器重置，只保留一个选择
        for (int i = 0; i < BOX_COUNT; i++) {
            timeTabs[i].setSelected(false);
            // 宝箱背景显示
            boxBgImages[i].setVisibility(which == 0 ? View.GONE : View.VISIBLE);
            // 宝箱金币倍率
            boxMoneyTexts[i].setText(String.format("%d帆币", boxList.get(i).coin * multiple));
        }
        // 选中当前倍数
        timeTabs[which].setSelected(true);
    }

    /**
     * Keeps one animator that is created on first use and reused. A running rotation is cancelled
     * before the duration changes, and the same angle is applied to all three backgrounds.
     */
    public final void startRotating(boolean multiple5) {
        if (rotateAnimator != null && rotateAnimator.isRunning()) {
            rotateAnimator.cancel();
        }

        if (rotateAnimator == null) {
            // Going to 359 rather than 360 with RESTART avoids showing the same angle twice at the
            // loop seam.
            rotateAnimator = ValueAnimator.ofFloat(0, 359);
            rotateAnimator.setInterpolator(new LinearInterpolator());
            rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
            rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
            rotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float rotation = (float) animation.getAnimatedValue();
                    for (int i = 0; i < BOX_COUNT; i++) {
                        boxBgImages[i].setRotation(rotation);
                    }
                }
            });
        }
        // 时间越短转的越快
        rotateAnimator.setDuration(multiple5 ? 1200 : 1500);
        rotateAnimator.start();
    }

    /**
     * Sends the box index, the current multiple and the anchor room id. Every callback cancels the
     * swinging tool and hides it. The error and fail paths clear opening here, while the success
     * path leaves it set until the result dialog reports back through the listener callbacks.
     */
    public final void requestOpenBox(final int index, ObjectAnimator animator) {
        LiveStatisticManager.getInstance().reportCount(111154, 111);

        QianfanApi.joinWaboV6Activity(new ResponseCallback<DiggerResult>() {

            @Override
            public void onSuccess(@NonNull DiggerResult data) {
                animator.cancel();
                toolImages[index].setVisibility(View.GONE);
                boxImages[index].setImageResource(openIcons[index]);

                // This dialog is passed as the DiggerListener, so the result dialog's dismiss
                // leads back into onGiftSelected.
                new DiggerResultDialog(context, DiggerBoxDialog1.this, data).show();
                getManager().refreshUserInfo();

                LiveStatisticManager.getInstance().reportCount(111155, 111);
            }

            @Override
            public void onError(int code, @NonNull String message) throws Exception {
                super.onError(code, message);
                // Code 103 posts the cost of this attempt instead of showing a toast; for example
                // a box priced 100 coins at 3x posts 300.
                if (code == 103) {
                    EventBus.getDefault().post(new DialedNotEnoughDialog.DialedChangeEvent(boxList.get(index).coin * multiple));
                } else {
                    ToastUtils.showToastDefault(message);
                }

                animator.cancel();
                toolImages[index].setVisibility(View.GONE);
                opening = false;
            }

            @Override
            public void onFail(@NonNull Throwable e) {
                super.onFail(e);
                ToastUtils.showToastDefault("打开宝箱失败");

                animator.cancel();
                toolImages[index].setVisibility(View.GONE);
                opening = false;
            }

        }, index, multiple, getManager().getAnchorRoomId());
    }

    @Override
    public void onGiftSelected(int blessing, final DiggerResult.DiggerGift gift) {
        for (int i = 0; i < BOX_COUNT; i++) {
            boxImages[i].setImageResource(closeIcons[i]);
        }

        if (gift != null) {
            // The old fraction must be taken before this.blessing is overwritten; for example
            // 40000 of 50000 gives 0.8.
            float fb = this.blessing * 1.0f / blessingTotal;
            this.blessing = blessing;

            // The bar fills from the old fraction to full and then flashes empty and full three
            // more times over 2 s.
            final ValueAnimator animator = ValueAnimator.ofFloat(fb, 1, 0, 1, 0, 1, 0, 1);
            animator.setDuration(2000);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float elapsed = (float) animation.getAnimatedValue();

                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) progressBar.getLayoutParams();
                    params.weight = elapsed * 10000;
                    progressBar.requestLayout();
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The award dialog receives the new blessing from the method parameter, not
                    // from the field.
                    new DiggerAwardDialog(DiggerBoxDialog1.this.context, DiggerBoxDialog1.this, gift, blessing).show();
                }
            });
            animator.start();
        } else {
            // For example, going from 10000 to 12000 out of 50000 moves the bar from 0.2 to 0.24.
            int start = this.blessing;
            int end = this.blessingTotal;
            animateProgress(start * 1.0f / end, blessing * 1.0f / end, blessing - this.blessing);

            this.blessing = blessing;
            // This branch and onDiggerRemoved clear opening on the listener side, so the next box
            // tap is allowed; the gift branch above leaves opening set.
            opening = false;
        }
    }

    @Override
    public void onDiggerRemoved(int blessing) {
        animateProgress(1f, blessing * 1.0f / this.blessingTotal, blessing - this.blessing);

        this.blessing = blessing;
        opening = false;
    }

    @Override
    public void onContentReady(View contentView) {
        super.onContentReady(contentView);

        bindViews(contentView);
        loadData();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Refreshes user data each time the dialog is attached, which can update the coin count
        // used by the balance text.
        getManager().refreshUserInfo();

        // Resumes rotation only when it was created before and the 3x or 5x tab is active, because
        // onDetachedFromWindow cancels it.
        if (rotateAnimator != null && multiple != 1) {
            startRotating(multiple == 5);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        if (rotateAnimator != null && rotateAnimator.isRunning()) {
            rotateAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onClick(View v) {
        // 没请求到宝箱配置，所有点击事件都是禁止的
        if (!ready) {
            return;
        }

        switch (v.getId()) {
            case R.id.digger_rule_btn:
                if (ruleDialog == null) {
                    ruleDialog = new DiggerRuleDialog(context);
                }
                ruleDialog.show();
                break;
            case R.id.digger_open_1_time:
                multiple = 1;
                // The 1x tab never starts rotation and cancels one that is running; the 3x and 5x
                // tabs start it at different speeds.
                selectMultiple(0);
                if (rotateAnimator != null && rotateAnimator.isRunning()) {
                    rotateAnimator.cancel();
                }
                break;
            case R.id.digger_open_3_time:
                multiple = 3;
                selectMultiple(1);
                startRotating(false);
                break;
            case R.id.digger_open_5_time:
                multiple = 5;
                selectMultiple(2);
                startRotating(true);
                break;
            case R.id.digger_cancel_layout:
                dismiss();
                break;
            case R.id.digger_big_gift:
                StatReporter.report(111121, 111, null);
                // The dot is hidden at once, but the gift id is only stored when a top prize
                // exists.
                bigGiftRedDot.setVisibility(View.GONE);
                if (firstPrizeGift != null) {
                    PrefsStore.put(SHOW_RED_KEY, firstPrizeGift.giftId);
                    new DiggerShowGiftDialog(context, firstPrizeGift).show();
                }
                break;
            case R.id.digger_gift_plane:
                dismiss();
                LiveStatisticManager.getInstance().reportCount(111089, 111);
                EventKeys.MarkPointEvent event = new EventKeys.MarkPointEvent(null, true);
                event.index = 7;
                Dispatcher.getInstance(EventBus.getDefault()).postMessage(event);
                break;
            case R.id.digger_money_num:
                RechargeActivity.startRecharge(context, "home|pay", 0L);
                break;
            case R.id.digger_box_1:
            case R.id.digger_box_2:
            case R.id.digger_box_3:

                // The login check comes before the opening flag, so a logged-out tap never locks
                // the boxes.
                if (!UserPrefs.isLoggedIn()) {
                    LoginActivityDialog.startLoginActivity(context);
                    return;
                }

                // A second tap while a request is pending is dropped; opening is cleared by the
                // error and fail paths or by the listener callbacks.
                if (opening) {
                    return;
                }
                opening = true;

                // 开始打开宝箱咯
                int which = (int) v.getTag();
                openBox(which);
                break;
        }
    }

    @Subscribe
    public void onValue(RoomInfoManager.StateEvent event) {
        // 余额刷新
        switch (event.key) {
            case "coin":
                moneyNumText.setText(String.format(Locale.getDefault(), "余额: %d帆币 >", getManager().getCoinCount()));
                break;
        }
    }

    public final RoomInfoManager getManager() {
        return RoomInfoManager.getInstance();
    }

    @Override
    public int getLayoutRes(Context context) {
        return R.layout.dialog_digger_box;
    }

    @Override
    public int getBackgroundRes() {
        return R.color.transparent;
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public int getDefaultGravity() {
        return Gravity.BOTTOM;
    }
}
