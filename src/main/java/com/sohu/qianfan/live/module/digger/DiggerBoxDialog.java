/*
 * Shows a bottom dialog where the user picks one of three treasure boxes to dig, either once or in
 * a 3- or 5-dig mode, and then sees the rewards. When the content is ready it binds the views and
 * fetches box prices; a failed fetch or too few prices closes the dialog. Tapping a box starts the
 * hammer animation, disables all boxes and sends a dig request. On success the balance is saved
 * and shown, the box switches to its open icon, and after a delay the reward list pops in with a
 * scale animation. The mode checkboxes, the icon arrays and resetTreasure work together to keep
 * the closed icons matched to the chosen mode.
 */
package com.sohu.qianfan.live.module.digger;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseGravityDialog;
import com.sohu.qianfan.base.util.ToastUtil;
import app.util.UserPrefs;
import com.sohu.qianfan.bean.DigBoxPrice;
import com.sohu.qianfan.bean.NewDigGiftBean;
import app.live2.RoomInfoManager;
import app.net.ResponseCallback;
import com.sohu.qianfan.recharge.RechargeActivity;
import com.sohu.qianfan.utils.DeviceApi;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;

@NBSInstrumented
public class DiggerBoxDialog extends BaseGravityDialog implements View.OnClickListener {

    /**
     * Rules text for the rule panel, rendered through Html.fromHtml so the font spans colour the
     * key figures and the br tags break lines.
     */
    private static final String RULES_HTML = "1、3连挖每次抽中" + "<font color=\"#cb9c64\">" + "3个奖品" + "</font>" +
            "，中奖概率提升" + "<font color=\"#cb9c64\">" + "5%" + "</font>" + "；" + "<br>" +
            "2、5连挖每次抽中" + "<font color=\"#cb9c64\">" + "5个奖品" + "</font>" + "，中奖概率提升" + "<font color=\"#cb9c64\">" + "10%" + "</font>" + "；" +
            "<br>" + "3、每天" + "<font color=\"#cb9c64\">" + "不限制" + "</font>" + "抽奖次数；" + "<br>" + "4、头奖价值高达" + "<font color=\"#cb9c64\">" + "100000" + "</font>" + "帆币，" + "<br>" +
            "多款神秘礼物、限量坐骑只能通过砸宝箱活动获得；" + "<br>" + "5、礼物自动发放到仓库；座驾、VIP发送到我的背包；" + "<br>" + "飞屏、广播等道具在\"更多\"功能查兑。";

    /**
     * Maps a box position to the box index sent in the dig request; here each position maps to the
     * same number.
     */
    private static final int[] BOX_INDEXES = new int[]{0, 1, 2};

    /**
     * Each icon array has one entry per box, in box order: OFF arrays hold closed icons, ON arrays
     * open icons, and the 3 and 5 variants match the multi-dig modes. Every array needs at least
     * as many entries as there are boxes, since the loops index them by box position.
     */
    private static final int[] OFF_ICONS = new int[]{R.drawable.ic_small_off, R.drawable.ic_middle_off, R.drawable.ic_big_off};
    private static final int[] OFF_3_ICONS = new int[]{R.drawable.ic_small_off_3lw, R.drawable.ic_middle_off_3lw, R.drawable.ic_big_off_3lw};
    private static final int[] OFF_5_ICONS = new int[]{R.drawable.ic_small_off_5lw, R.drawable.ic_middle_off_5lw, R.drawable.ic_big_off_5lw};
    private static final int[] ON_ICONS = new int[]{R.drawable.ic_small_on, R.drawable.ic_middle_on, R.drawable.ic_big_on};
    private static final int[] ON_3_ICONS = new int[]{R.drawable.ic_small_on_3lw, R.drawable.ic_middle_on_3lw, R.drawable.ic_big_on_3lw};
    private static final int[] ON_5_ICONS = new int[]{R.drawable.ic_small_on_5lw, R.drawable.ic_middle_on_5lw, R.drawable.ic_big_on_5lw};
    /**
     * Price text colour for each box, in the same box order.
     */
    private static final int[] TEXT_COLORS = new int[]{0XFFB28F7C, 0XFFF1F1F1, 0XFFEBBAB1};

    /**
     * showLayout is the rule panel and successLayout the reward panel; while either is visible,
     * back resets the boxes instead of closing the dialog.
     */
    private ViewGroup showLayout;
    private ViewGroup successLayout;

    private List<Box> boxes;
    private ImageView check3Image;
    private ImageView check5Image;
    private TextView moneyText;

    /**
     * Stays null until the price request succeeds; onClick ignores box taps until then.
     */
    private List<DigBoxPrice> prices;
    private List<NewDigGiftBean> rewardList;
    private RewardAdapter rewardAdapter;

    /**
     * Grows the reward panel from zero to full size.
     */
    private ValueAnimator scaleAnimator;

    public DiggerBoxDialog(Context context) {
        super(context);
    }

    @Override
    public void onContentReady(View content) {
        // Views are bound before prices load because the price callback writes into the price
        // texts.
        bindViews(content);
        loadBoxPrices();
    }

    private void bindViews(View content) {
        TextView previewText = (TextView) content.findViewById(R.id.treasure_text_show);

        // The order of adds fixes positions 0 to 2, which index every icon array, TEXT_COLORS,
        // prices and BOX_INDEXES.
        boxes = new ArrayList<>();
        boxes.add(new Box(content.findViewById(R.id.treasure_box_1)));
        boxes.add(new Box(content.findViewById(R.id.treasure_box_2)));
        boxes.add(new Box(content.findViewById(R.id.treasure_box_3)));
        for (Box box : boxes) {
            box.bgImage = (ImageView) box.container.findViewById(R.id.item_treasure_bg);
            box.coinImage = (ImageView) box.container.findViewById(R.id.item_treasure_im);
            box.priceText = (TextView) box.container.findViewById(R.id.item_treasure_tv);
            box.hammerImage = (ImageView) box.container.findViewById(R.id.item_treasure_hammer);
            // All three boxes share one view id for the background, so onClick finds the tapped
            // box by comparing view instances.
            box.bgImage.setOnClickListener(this);
        }

        ViewGroup checkThreeLayout = (ViewGroup) content.findViewById(R.id.treasure_btn_check_3_layout);
        ViewGroup checkFiveLayout = (ViewGroup) content.findViewById(R.id.treasure_btn_check_5_layout);
        check3Image = (ImageView) content.findViewById(R.id.treasure_btn_check_3_im);
        check5Image = (ImageView) content.findViewById(R.id.treasure_btn_check_5_im);
        moneyText = (TextView) content.findViewById(R.id.my_money);
        Button regBtn = (Button) content.findViewById(R.id.go_regecharge);
        successLayout = (ViewGroup) content.findViewById(R.id.treasure_success_layout);
        ListView listview = (ListView) content.findViewById(R.id.digger_list);
        TextView continueBtn = (TextView) content.findViewById(R.id.continue_btn);
        showLayout = (ViewGroup) content.findViewById(R.id.treasure_show_layout);
        TextView treasureRuleText = (TextView) content.findViewById(R.id.treasure_show_tv);
        TextView gobackBtn = (TextView) content.findViewById(R.id.goback_btn);

        treasureRuleText.setText(Html.fromHtml(RULES_HTML));

        rewardList = new ArrayList<>();
        rewardAdapter = new RewardAdapter(rewardList);
        listview.setAdapter(rewardAdapter);

        for (int i = 0; i < boxes.size(); i++) {
            Box box = boxes.get(i);
            box.bgImage.setImageResource(OFF_ICONS[i]);
            box.priceText.setTextColor(TEXT_COLORS[i]);
        }

        checkThreeLayout.setOnClickListener(this);
        checkFiveLayout.setOnClickListener(this);
        regBtn.setOnClickListener(this);
        continueBtn.setOnClickListener(this);
        gobackBtn.setOnClickListener(this);
        previewText.setOnClickListener(this);

        // Runs 0 to 1 over 200 ms, and each frame sets both scale axes of the reward panel.
        scaleAnimator = ValueAnimator.ofFloat(0, 1);
        scaleAnimator.setDuration(200);
        scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                successLayout.setScaleX((float) animation.getAnimatedValue());
                successLayout.setScaleY((float) animation.getAnimatedValue());
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Every exit path, including the early return below, must pair this enter call with
        // onClickEventExit.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.treasure_text_show:
                showLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.item_treasure_bg:
                // Box taps before the prices arrive do nothing.
                if (prices == null || prices.isEmpty()) {
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }
                for (int i = 0; i < boxes.size(); i++) {
                    if (v == boxes.get(i).bgImage) {
                        openBox(i, prices.get(i).getCoin());
                        break;
                    }
                }
                break;
            // The 3 and 5 options act as a radio pair that can also be cleared: choosing one
            // deselects the other, tapping the selected one goes back to single mode, and the
            // closed icons switch to match.
            case R.id.treasure_btn_check_3_layout:
                if (check3Image.isSelected()) {
                    check3Image.setSelected(false);
                    for (int i = 0; i < boxes.size(); i++) {
                        boxes.get(i).bgImage.setImageResource(OFF_ICONS[i]);
                    }
                } else {
                    check3Image.setSelected(true);
                    check5Image.setSelected(false);
                    for (int i = 0; i < boxes.size(); i++) {
                        boxes.get(i).bgImage.setImageResource(OFF_3_ICONS[i]);
                    }
                }
                break;
            case R.id.treasure_btn_check_5_layout:
                if (check5Image.isSelected()) {
                    check5Image.setSelected(false);
                    for (int i = 0; i < boxes.size(); i++) {
                        boxes.get(i).bgImage.setImageResource(OFF_ICONS[i]);
                    }
                } else {
                    check3Image.setSelected(false);
                    check5Image.setSelected(true);
                    for (int i = 0; i < boxes.size(); i++) {
                        boxes.get(i).bgImage.setImageResource(OFF_5_ICONS[i]);
                    }
                }
                break;
            case R.id.go_regecharge:
                RechargeActivity.openRecharge(context, "home|pay", 0);
                break;
            case R.id.continue_btn:
                resetTreasure();
                break;
            case R.id.goback_btn:
                resetTreasure();
                break;
            default:
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    private void resetTreasure() {
        showLayout.setVisibility(View.GONE);
        successLayout.setVisibility(View.GONE);

        // Picks the closed icons for the current mode, so a reset keeps the 3- or 5-dig look.
        int[] boxesIcons = OFF_ICONS;
        if (check3Image.isSelected()) {
            boxesIcons = OFF_3_ICONS;
        } else if (check5Image.isSelected()) {
            boxesIcons = OFF_5_ICONS;
        }
        for (int i = 0; i < boxes.size(); i++) {
            Box box = boxes.get(i);
            box.bgImage.setImageResource(boxesIcons[i]);
            // Hammer visibility is not touched here; setBoxesEnabled handles it.
            box.coinImage.setVisibility(View.GONE);
        }
    }

    private void showBoxPrices(List<DigBoxPrice> prices) {
        // Needs one price per box; with fewer, the dialog closes rather than leave a box without a
        // price.
        if (prices == null || prices.size() < boxes.size()) {
            dismiss();
            return;
        }
        for (int i = 0; i < boxes.size(); i++) {
            Box box = boxes.get(i);
            box.priceText.setText(String.format(Locale.getDefault(), "%d帆币/次", prices.get(i).getCoin()));
        }
    }

    private void loadBoxPrices() {
        DeviceApi.getDigBoxPrices(new app.net.ResponseCallback<List<DigBoxPrice>>() {
            @Override
            public void onSuccess(@NonNull List<DigBoxPrice> prices) throws Exception {
                // The list is kept so onClick can read each box's coin price by position.
                DiggerBoxDialog.this.prices = prices;
                showBoxPrices(DiggerBoxDialog.this.prices);
            }

            @Override
            public void onErrorOrFail() {
                ToastUtil.show("连接服务失败");
                dismiss();
            }
        });
    }

    @Override
    public int getLayoutRes(Context context) {
        return R.layout.dialog_treasure_box;
    }

    @Override
    public int getDefaultGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    public void show() {
        super.show();
        // The balance shown on open comes from the locally saved coin count; later changes arrive
        // through the coin event or a dig result.
        moneyText.setText(String.format(Locale.getDefault(), "余额：%d 帆币", UserPrefs.getCoin()));
    }

    @Override
    public void onBackPressed() {
        // While the rule or reward panel is up, back closes that panel and restores the boxes
        // instead of dismissing the dialog.
        if (isShowing() && (successLayout.getVisibility() == View.VISIBLE || showLayout.getVisibility() == View.VISIBLE)) {
            resetTreasure();
            return;
        }
        super.onBackPressed();
    }

    @Subscribe
    public void onValue(RoomInfoManager.StateEvent event) {
        // Only the coin key is handled; other state events are ignored.
        switch (event.key) {
            case "coin":
                moneyText.setText(String.format(Locale.getDefault(), "余额：%d 帆币", getFluxManager().getCoinCount()));
                break;
        }
    }

    private void openBox(final int boxIndex, final long price) {
        // With an empty uid nothing is dug: no animation starts and the boxes stay enabled.
        if (TextUtils.isEmpty(getFluxManager().getUidOrLogin(context))) {
            return;
        }

        playOpenAnimation(boxIndex);

        // The dig count follows the checked mode. The 3 option is tested first, though onClick
        // never leaves both selected.
        int count = 1;
        if (check3Image.isSelected()) {
            count = 3;
        } else if (check5Image.isSelected()) {
            count = 5;
        }
        final int digCount = count;

        DeviceApi.digBox(getFluxManager().getRoomId2(), BOX_INDEXES[boxIndex], count, new app.net.ResponseCallback<List<NewDigGiftBean>>() {
            @Override
            public void onSuccess(@NonNull List<NewDigGiftBean> rewardList) throws Exception {
                // Passing false only stops and hides the hammer. The boxes stay disabled from
                // playOpenAnimation until the delayed reward runnable enables them, so no second
                // dig can start during the reveal.
                setBoxesEnabled(false);

                // addedCoins sums the coin rewards, and balance takes lastCoin from the first
                // reward; -1 means no reward was seen, as with an empty list.
                long addedCoins = 0;
                long balance = -1;
                for (NewDigGiftBean reward : rewardList) {
                    if (TextUtils.equals(reward.subject, "帆币")) {
                        addedCoins += reward.oCoin * reward.num;
                    }
                    if (balance == -1) {
                        balance = reward.lastCoin;
                    }
                }

                // 如果没返回币币数值，就用计算的。
                if (balance == -1) {
                    // Example: a saved balance of 1000, a price of 200, 3 digs and one coin reward
                    // with oCoin 50 and num 2 gives 1000 - 600 + 100 = 500.
                    balance = UserPrefs.getCoin() - price * digCount + addedCoins;
                }
                showReward(rewardList, balance, boxIndex);
            }

            @Override
            public void onError(int errCode, @NonNull String message) throws Exception {
                // On any error the hammer is stopped and the boxes are enabled again so the user
                // can retry.
                setBoxesEnabled(true);
                if (errCode == 103) { //余额不足
                    RechargeActivity.showRechargeConfirmById(context, "room|pay", price / 100, R.string.no_money_please_recharge);
                    return;
                }
                ToastUtil.show("挖宝失败，请重试");
            }

            @Override
            public void onFail(@NonNull Throwable e) {
                super.onFail(e);
                // A failed request also stops the hammer and enables the boxes, after the base
                // handling.
                setBoxesEnabled(true);
            }
        });
    }

    private void showReward(final List<NewDigGiftBean> data, final long balance, int boxIndex) {
        // The new balance is saved first, so show() and later computed balances start from it.
        UserPrefs.saveCoin(balance);
        moneyText.setText(String.format(Locale.getDefault(), "余额：%d 帆币", balance));

        int[] boxesIcons = ON_ICONS;
        if (check3Image.isSelected()) {
            boxesIcons = ON_3_ICONS;
        } else if (check5Image.isSelected()) {
            boxesIcons = ON_5_ICONS;
        }

        // Only the dug box switches to its open icon and shows its coin image; the others keep
        // their closed icons until resetTreasure runs.
        boxes.get(boxIndex).bgImage.setImageResource(boxesIcons[boxIndex]);
        boxes.get(boxIndex).coinImage.setVisibility(View.VISIBLE);


        // The 500 ms delay lets the open box be seen before the reward panel covers it.
        successLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The list given to the adapter in bindViews is refilled in place, and then the
                // adapter is notified.
                rewardList.clear();
                rewardList.addAll(data);
                rewardAdapter.notifyDataSetChanged();
                successLayout.setVisibility(View.VISIBLE);

                scaleAnimator.start();
                setBoxesEnabled(true);
            }
        }, 500);
    }

    private void playOpenAnimation(int boxIndex) {
        // All boxes are disabled so taps during the dig cannot start another request.
        for (Box box : boxes) {
            box.bgImage.setEnabled(false);
        }

        // The hammer's drawable must be an AnimationDrawable; it is cast here and stopped in
        // setBoxesEnabled.
        boxes.get(boxIndex).hammerImage.setVisibility(View.VISIBLE);
        ((AnimationDrawable) boxes.get(boxIndex).hammerImage.getDrawable()).start();
    }

    /**
     * With true it enables every box. In both cases it stops and hides any visible hammer.
     */
    private void setBoxesEnabled(boolean opened) {
        for (Box box : boxes) {
            if (opened) {
                box.bgImage.setEnabled(true);
            }
            if (box.hammerImage.getVisibility() == View.VISIBLE) {
                box.hammerImage.setVisibility(View.GONE);
                ((AnimationDrawable) box.hammerImage.getDrawable()).stop();
            }
        }
    }

    private RoomInfoManager getFluxManager() {
        return RoomInfoManager.getInstance();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Asks the room manager to refresh user info each time the dialog is attached.
        getFluxManager().refreshUserInfo();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Holds one box's views; bindViews fills them from the container passed in.
     */
    private class Box {
        ImageView bgImage;
        ImageView coinImage;
        TextView priceText;
        ImageView hammerImage;
        ViewGroup container;

        Box(View container) {
            this.container = (ViewGroup) container;
        }
    }
}
