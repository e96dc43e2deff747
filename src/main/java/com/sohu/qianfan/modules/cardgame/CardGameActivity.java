/*
 * Runs a card-drawing game screen. onCreate binds the views, shows question marks for counts and
 * coins, and requests the initial state; applyInitData then turns that state into card views,
 * broadcasts and counts. A card tap calls drawCard, which asks the server for a draw. On success,
 * onDrawResult puts the won card in the tapped slot, flips it, adds its broadcast and refreshes
 * the remaining-draw and coin texts. Server gift records become display beans through toCardView,
 * which builds a styled caption for each gift type. The cardViews list is shared state:
 * applyInitData creates it and every draw reorders it in place, so a draw needs the initial data
 * to have loaded.
 */
package com.sohu.qianfan.modules.cardgame;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseActivity;
import com.sohu.qianfan.modules.cardgame.bean.CardGameChooseBean;
import com.sohu.qianfan.modules.cardgame.bean.CardGameInitBean;
import com.sohu.qianfan.modules.cardgame.bean.CardGiftBean;
import com.sohu.qianfan.modules.cardgame.bean.CardViewBean;
import com.sohu.qianfan.ui.activity.BackPackActivity;

import app.stat.StatReporter;
import app.util.ToastUtils;
import app.util.UserPrefs;

import app.net.ResponseCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.sohu.qianfan.utils.ApiClient;

/**
 * 卡牌游戏主界面
 */
public class CardGameActivity extends BaseActivity {
    /**
     * 单次抽取需要的金币阈值
     */
    public static final int COIN_THRESHOLD = 300;
    /**
     * 卡牌区域
     */
    public CardGameFragment cardFragment;
    /**
     * 剩余抽取次数
     */
    public TextView countText;
    /**
     * 个人金币
     */
    public TextView coinText;
    /**
     * 广播
     */
    public CardGameBroadcastLayout broadcastLayout;
    /**
     * 当前显示的卡牌
     */
    public List<CardViewBean> cardViews;

    /**
     * 页面跳转的便捷方法
     *
     * @param context Context
     */
    public static void start(Context context) {
        // Starts the screen with a plain explicit intent and no extras; onCreate requests all the
        // data it shows.
        context.startActivity(new Intent(context, CardGameActivity.class));
    }

    /**
     * 卡片点击回调
     */
    public CardGameFragment.OnCardClickListener cardSelectListener = new CardGameFragment.OnCardClickListener() {
        @Override
        public void onCardClick(int index) {
            // Passes the tapped slot index unchanged to drawCard, which later uses it as the list
            // position to replace with the won card.
            drawCard(index);
        }
    };

    /**
     * {@link CardGiftBean}集合转换为{@link CardViewBean}集合
     */
    public final List<CardViewBean> toCardViews(List<CardGiftBean> beans) {
        // Builds a new list in input order with one view bean per gift, so an empty input gives an
        // empty list.
        List<CardViewBean> views = new ArrayList<>();
        for (CardGiftBean bean : beans) {
            views.add(toCardView(bean));
        }
        return views;
    }

    /**
     * {@link CardGiftBean}转换为{@link CardViewBean}
     */
    public final CardViewBean toCardView(CardGiftBean bean) {
        // The builder collects the card caption. A gift type outside 1 to 5 matches no case and
        // leaves it empty, so that card gets no text and no spans.
        SpannableStringBuilder builder = new SpannableStringBuilder();

        switch (bean.getGiftType()) {
            case 1:
                // 礼物
                builder.append(bean.getGiftName());
                // The name and unit form the first line and the worth text the second; the line
                // break added here is what the span code below looks for.
                builder.append(bean.getUnit());
                builder.append("\n");
                builder.append(getResources().getString(R.string.card_game_gift_worth, bean.getCoin()));
                break;
            case 2:
                // 坐骑
                builder.append(getResources().getString(
                        R.string.card_game_ride_worth, bean.getGiftName(), bean.getUnit()));
                break;
            case 3:
                // 道具
                builder.append(getResources().getString(
                        R.string.card_game_ticket_worth,
                        bean.getUnit(),
                        bean.getGiftName()));
                break;
            case 4:
            case 5:
                // 券类道具
                builder.append(getResources().getString(
                        R.string.card_game_coupon_worth,
                        bean.getUnit(),
                        bean.getGiftName()));
                break;
        }
        // Only the gift case appends a line break itself. The other captions come from resource
        // strings and are styled only if such a string contains one.
        int start = builder.toString().indexOf("\n");
        if (start >= 0) {
            // Everything from the line break to the end is drawn at size 10; the true argument
            // makes that size density-independent.
            builder.setSpan(new AbsoluteSizeSpan(10, true), start, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // Example: with the line break at 5 and a two-character unit, the color span runs from
            // 3 up to 5.
            int colorStart = start - bean.getUnit().length();
            // Clamps the start to 0 when the unit is longer than the text before the break,
            // because a negative span start would be rejected.
            if (colorStart < 0) colorStart = 0;
            // Colors the characters just before the break. For a gift, these are the unit, which
            // was appended right after the name.
            builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.card_game_ff5115)),
                    colorStart, start, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        // The id, picture and rarity pass through unchanged; only the caption is built in this
        // method.
        return new CardViewBean(bean.getGiftId(), bean.getPic(), builder, bean.getRare());
    }

    /**
     * 抽一张卡
     *
     * @param position 选择卡牌的位置
     */
    public final void drawCard(final int position) {
        // Requests a draw for the stored user id. The tapped position is captured so that the
        // success path knows which slot to fill.
        ApiClient.chooseCard(UserPrefs.getUserId(), new ResponseCallback<CardGameChooseBean>() {
            @Override
            public void onSuccess(@NonNull CardGameChooseBean cardGameChooseBean) throws Exception {
                // After the base callback, onDrawResult updates the board, and then a toast worded
                // for the gift type names the prize. An unknown type skips the toast but still
                // updates the board.
                super.onSuccess(cardGameChooseBean);
                // 抽取结果返回，更新ui
                onDrawResult(cardGameChooseBean, position);
                // 提示抽取结果
                switch (cardGameChooseBean.getGift().getGiftType()) {
                    case 1:
                        // 礼物
                        ToastUtils.showCenterToast(getResources().getString(
                                R.string.card_game_succeed_gift,
                                cardGameChooseBean.getGift().getGiftName(),
                                cardGameChooseBean.getGift().getUnit()));
                        break;
                    case 2:
                        // 坐骑
                        ToastUtils.showCenterToast(getResources().getString(
                                R.string.card_game_succeed_ride, cardGameChooseBean.getGift().getGiftName()));
                        break;
                    case 3:
                        // 道具
                        ToastUtils.showCenterToast(getResources().getString(
                                R.string.card_game_succeed_property, cardGameChooseBean.getGift().getGiftName()));
                        break;
                    case 4:
                    case 5:
                        // 券类道具
                        ToastUtils.showCenterToast(getResources().getString(
                                R.string.card_game_succeed_coupon_property, cardGameChooseBean.getGift().getGiftName()));
                        break;
                }
            }

            @Override
            public void onError(int code, @NonNull String message) throws Exception {
                super.onError(code, message);
                // Two codes get fixed local messages; any other code shows the server's own
                // message text.
                switch (code) {
                    case 103:
                        // 金币不足
                        ToastUtils.showCenterToastRes(R.string.card_game_failed_toast_coin_not_enough);
                        break;
                    case 108:
                        // 抽取超时
                        ToastUtils.showCenterToastRes(R.string.card_game_failed_toast_over_time);
                        break;
                    default:
                        // 其它错误
                        ToastUtils.showCenterToast(message);
                        break;
                }
            }

            @Override
            public void onFail(@NonNull Throwable error) {
                super.onFail(error);
                // Transport failures, unlike error codes, all get the same generic network
                // message.
                ToastUtils.showToastDefault(getApplicationContext()
                        .getString(R.string.live_network_error));
            }
        });
    }

    /**
     * 抽取结果返回
     */
    public final void onDrawResult(CardGameChooseBean bean, int position) {
        // 1、更新抽取次数及金币
        updateCounts(false, bean.getCount(), bean.getUserIxviNia());
        // 2、设置卡牌状态
        for (CardViewBean cardView : cardViews) {
            // Clears the chosen and first-show flags on every card, so that only the won card is
            // marked after this draw.
            cardView.setChose(false);
            cardView.setFirstShow(false);
        }
        // The won card is built fresh from the result, so it is a new object even when an equal
        // card is already on the board.
        CardViewBean newView = toCardView(bean.getGift());
        newView.setChose(true);
        // 3、打乱卡牌顺序并替换掉原来的对应项
        Collections.shuffle(cardViews);
        // 查找中奖卡的位置，并替换掉原来的卡
        int gotIndex = cardViews.indexOf(newView);
        // Precondition: applyInitData must already have filled cardViews, and position must be a
        // valid index in it. Removing and inserting at the same position leaves the list size
        // unchanged, so gotIndex, which was found before these steps, still points at the same
        // slot.
        CardViewBean originalView = cardViews.remove(position);
        cardViews.add(position, newView);
        // Example: the list is shuffled to [C, A, B], slot 0 is tapped and the won card equals B,
        // so gotIndex is 2. The steps above give [won, A, B], then B at index 2 is replaced by C,
        // giving [won, A, C], so no card appears twice. If the tapped card already equals the won
        // card, nothing is swapped. The match relies on CardViewBean's equals.
        if (gotIndex >= 0 && !newView.equals(originalView)) {
            // 该卡已在随机卡牌中，交换两张卡的位置
            cardViews.remove(gotIndex);
            cardViews.add(gotIndex, originalView);
        }
        // The fragment gets the reordered list before the flip is scheduled, so the flip reveals
        // the won card in the tapped slot.
        cardFragment.setCardData(cardViews);
        // 4、翻牌动画
        cardFragment.scheduleFlipCard(position);
        // 5、添加广播
        broadcastLayout.addBroadcast(bean.getBroadcast());
    }

    /**
     * 加载数据
     */
    public final void loadInitData() {
        ApiClient.getCardGameInit(UserPrefs.getUserId(), new ResponseCallback<CardGameInitBean>() {
            @Override
            public void onSuccess(@NonNull CardGameInitBean cardGameInitBean) throws Exception {
                // A non-null result fills the board; a null one shows the network message and is
                // not applied.
                if (cardGameInitBean != null) {
                    applyInitData(cardGameInitBean);
                } else {
                    ToastUtils.showCenterToast(getApplicationContext().getString(R.string.live_network_error));
                }
            }

            @Override
            public void onError(int code, @NonNull String message) throws Exception {
                super.onError(code, message);
                // Server errors show the message as sent, and the question marks set by resetViews
                // stay on screen.
                ToastUtils.showCenterToast(message);
            }

            @Override
            public void onFail(@NonNull Throwable error) {
                super.onFail(error);
                ToastUtils.showCenterToast(getApplicationContext().getString(R.string.live_network_error));
            }
        });
    }

    /**
     * 重置并加载数据
     */
    public final void resetViews() {
        // Count and coins show question marks until the result of loadInitData reaches
        // updateCounts.
        countText.setText("?");
        coinText.setText(getResources().getString(R.string.card_game_coin, "?????"));
        loadInitData();
    }

    /**
     * 数据填充入口
     */
    public final void applyInitData(CardGameInitBean bean) {
        // 1、填充游戏区域
        cardViews = toCardViews(bean.getCardList());
        // The new list replaces any earlier one and becomes the list that onDrawResult reorders on
        // each draw.
        cardFragment.setCardData(cardViews);
        // 2、填充广播
        broadcastLayout.setData(bean.getBroadcast());
        // 3、更新抽取次数及金币
        updateCounts(true, bean.getCount(), bean.getUserIxviNia());
    }

    /**
     * 更新游戏次数及金币显示
     *
     * @param aBoolean 是否是初始化的时候调用
     */
    public final void updateCounts(final boolean aBoolean, int count, long coin) {
        // The numbers are formatted by string concatenation, and the long coin value goes through
        // the same format string that resetViews fills with question marks.
        countText.setText("" + count);
        coinText.setText(getResources().getString(R.string.card_game_coin, "" + coin));
        // 更新按钮状态
        if (count > 0 && coin >= COIN_THRESHOLD) {
            cardFragment.updateButtons(aBoolean ? 1 : 4);
        } else if (count <= 0) {
            cardFragment.updateButtons(6);
        } else if (coin < COIN_THRESHOLD) {
            cardFragment.updateButtons(aBoolean ? 2 : 5);
        }
    }

    /**
     * view的初始化
     */
    public final void initViews() {
        // This must run before resetViews, because every later update uses the fields bound here.
        setContentViewWithTitle(R.layout.activity_card_game, R.string.card_game_title);
        cardFragment = (CardGameFragment) getSupportFragmentManager()
                .findFragmentById(R.id.card_game_fragment);
        countText = (TextView) findViewById(R.id.card_game_count);
        coinText = (TextView) findViewById(R.id.card_game_coin);
        // Button state 0 stays in place until the first updateCounts call replaces it.
        cardFragment.updateButtons(0);// 初始按钮状态
        cardFragment.setCardClickListener(cardSelectListener);
        broadcastLayout = (CardGameBroadcastLayout) findViewById(R.id.card_game_broadcast);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views are bound before data is requested, so the asynchronous callbacks find the
        // fragment and texts already set.
        initViews();
        // 设置数据
        resetViews();
    }

    @Override
    public void initRightTitle(TextView titleRight) {
        // Shows the right title with fixed text, color and size 15. A tap reports a stat event and
        // then opens the backpack screen at position 3.
        titleRight.setVisibility(View.VISIBLE);
        titleRight.setText(R.string.card_game_title_right);
        titleRight.setTextColor(getResources().getColor(R.color.common_666666));
        titleRight.setTextSize(15);
        titleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatReporter.report(107107, 107, null);
                BackPackActivity.openAtPosition(activity, 3);
            }
        });
    }
}
