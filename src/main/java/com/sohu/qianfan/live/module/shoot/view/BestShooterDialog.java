/*
 * Runs the shooting game in a live room as a bottom-anchored dialog with two panels: a
 * player-selection grid and a shoot panel showing the player's avatar, gift grid, coin balance,
 * energy bar and the cost of one or five shots. Data arrives over EventBus. A ShootInitBean fills
 * both grids and picks the player whose last flag is 1, and a ShootBallResultBean updates coin and
 * energy and aims a kick animation at the matching gift cell. Failure events restore the ball. The
 * ShootManager singleton holds initBean and coin; this class reads it and writes back into it,
 * while selectedIndex and shootCount pick the player and shot size for every cost, energy and
 * request lookup. onCreateView registers with EventBus before asking ShootManager to refresh, and
 * releaseAnimations unregisters and clears the manager.
 */
package com.sohu.qianfan.live.module.shoot.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.util.ToastUtil;
import app.live2.RoomInfoManager;
import com.sohu.qianfan.live.fluxbase.manager.LiveStatusManager;
import com.sohu.qianfan.live.module.recharge.DialedNotEnoughDialog;
import com.sohu.qianfan.live.module.shoot.SelectPlayerAdapter;
import com.sohu.qianfan.live.module.shoot.ShooterGiftAdapter;
import com.sohu.qianfan.live.module.shoot.GridSpacingItemDecoration;
import com.sohu.qianfan.live.module.shoot.ShootManager;
import com.sohu.qianfan.live.module.shoot.data.ShootBallResultBean;
import com.sohu.qianfan.live.module.shoot.data.ShootInitBean;
import app.live.control.LiveStatisticManager;
import com.sohu.qianfan.recharge.RechargeActivity;
import app.util2.DensityUtil;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

import app.stat.StatReporter;
import app.image.ConfigHolder;
import anim.BallAnimations;
import com.sohu.qianfan.live.module.shoot.ShootEvent.PlayerSelectEvent;
import com.sohu.qianfan.live.module.shoot.ShootEvent.ShootAnimEndEvent;
import com.sohu.qianfan.live.module.shoot.ShootEvent.ShootFailedEvent;
import dialog.LoadingDialog;
import app.prefs.PrefsStore;
import app.log.qf.Logger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@NBSInstrumented
public class BestShooterDialog extends DialogFragment {

    /**
     * Used both as the fragment tag when showing the dialog and as the log tag.
     */
    public static final String TAG = "BestShooterDialog";

    /**
     * Bundle key under which the DialogBuilder is stored; onCreate reads it back, so the builder
     * settings survive when the fragment is recreated from saved state.
     */
    public static final String KEY_DIALOG_BUILD = "DIALOG_BUILD";

    /**
     * Values that shootCount takes; SHOOT_FIVE is also the multiplier for the per-shot cost in
     * setCostText and getRequiredCoin.
     */
    public static final int SHOOT_ONE = 1;

    public static final int SHOOT_FIVE = 5;
    public NBSTraceUnit traceUnit;
    /**
     * Set directly by DialogBuilder.build and set again in onCreate from the arguments Bundle.
     */
    private DialogBuilder builder;

    /**
     * 射门按钮
     */
    private ImageView footballView;

    /**
     * 射门按钮的阴影
     */
    private ImageView ballShadowView;

    /**
     * 头像
     */
    private ImageView shooterHeadView;

    /**
     * 切换球员按钮
     */
    private ImageView changePlayerButton;

    /**
     * 开始游戏按钮
     */
    private ImageView beginGameButton;

    /**
     * 单击()
     */
    private RadioButton oneShootButton;

    /**
     * 5连击
     */
    private RadioButton fiveShootButton;

    private RadioGroup playTypeGroup;

    /**
     * 当前进球的奖励列表
     */
    private RecyclerView giftRecyclerView;

    /**
     * 粉币数量
     */
    private TextView fanBiAmountView;

    /**
     * 能量框框
     */
    private ProgressBar energyBar;

    /**
     * 能量
     */
    private TextView energyTextView;

    /**
     * 玩家列表
     */
    private RecyclerView playerRecyclerView;

    private LinearLayout bottomLayout;

    private RelativeLayout centerLayout;

    /**
     * 换人页面
     */
    private RelativeLayout selectShooterLayout;

    private RelativeLayout rechargeLayout;

    private AnimationSet kickAnimationSet;

    private Animation shadowAnimation;

    private Animation footballAnimation;

    /**
     * Shown when the football is tapped; dismissed on success, on failure, when coins are short,
     * and in releaseAnimations.
     */
    private Dialog loadingDialog;

    /**
     * 点几次
     */
    private int shootCount = 1;

    private ShooterGiftAdapter giftAdapter;

    private SelectPlayerAdapter playerAdapter;

    /**
     * Index into ShootManager.initBean.footballers for the current player; starts at 0 and is
     * changed by findCurrentPlayer and by PlayerSelectEvent.
     */
    private int selectedIndex;

    private ImageView energyFullTipsView;

    /**
     * With showSelectPanel true the dialog opens on the player-selection panel; otherwise the
     * shoot panel stays as the layout defines it.
     */
    public static void openDialog(FragmentActivity activity, boolean showSelectPanel) {
        BestShooterDialog dialog = new DialogBuilder().setShowSelectPanel(showSelectPanel).build();
        dialog.show(activity.getSupportFragmentManager(), BestShooterDialog.TAG);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.BestShooterDialog);
        // Assumes arguments exist, which holds when the dialog is made through
        // DialogBuilder.build, as openDialog does.
        builder = (DialogBuilder) getArguments().getSerializable(KEY_DIALOG_BUILD);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            // Turning to landscape closes the dialog; dismissAllowingStateLoss is used so the
            // dismissal does not fail after state has been saved, and any exception is only
            // printed.
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                dismissAllowingStateLoss();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.sohu.qianfan.live.module.shoot.view.BestShooterDialog");
        super.onStart();
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            if (window != null) {
                // Makes the window full width and anchored to the bottom; FLAG_DIM_BEHIND is set
                // but with dimAmount 0, so the content behind is not darkened.
                WindowManager.LayoutParams attributes = window.getAttributes();
                attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
                attributes.gravity = Gravity.BOTTOM;
                attributes.dimAmount = 0.f;
                attributes.flags = attributes.flags | WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                window.setAttributes(attributes);
                window.setWindowAnimations(R.style.bottomDialogWindowAnim); //添加动画
            }
        }
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.sohu.qianfan.live.module.shoot.view.BestShooterDialog");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.sohu.qianfan.live.module.shoot.view.BestShooterDialog");
        View view = inflater.inflate(R.layout.dialog_best_shooter, container, false);
        // Registration must come before the refresh call below so that the events produced by that
        // refresh reach the @Subscribe methods here.
        EventBus.getDefault().register(this);
        shooterHeadView = (ImageView) view.findViewById(R.id.iv_shooter_head);
        changePlayerButton = (ImageView) view.findViewById(R.id.btn_change_player);
        giftRecyclerView = (RecyclerView) view.findViewById(R.id.rv_shoot_gift);
        footballView = (ImageView) view.findViewById(R.id.iv_football);
        ballShadowView = (ImageView) view.findViewById(R.id.iv_ball_shadow);
        playTypeGroup = (RadioGroup) view.findViewById(R.id.rg_select_play_type);
        oneShootButton = (RadioButton) view.findViewById(R.id.tv_one_shoot);
        fiveShootButton = (RadioButton) view.findViewById(R.id.tv_five_shoot);
        fanBiAmountView = (TextView) view.findViewById(R.id.tv_fan_bi_amount);
        bottomLayout = (LinearLayout) view.findViewById(R.id.layout_bottom);
        centerLayout = (RelativeLayout) view.findViewById(R.id.ll_best_shooter_center);

        selectShooterLayout = (RelativeLayout) view.findViewById(R.id.ll_select_shooter);
        energyBar = (ProgressBar) view.findViewById(R.id.pb_energy);
        energyTextView = (TextView) view.findViewById(R.id.tv_pb_content);
        playerRecyclerView = (RecyclerView) view.findViewById(R.id.rv_select_player);
        rechargeLayout = (RelativeLayout) view.findViewById(R.id.rl_recharge);

        beginGameButton = (ImageView) view.findViewById(R.id.btn_begin_game);

        energyFullTipsView = (ImageView) view.findViewById(R.id.iv_energy_full_tips);
        loadingDialog = LoadingDialog.create(getContext());
        view.findViewById(R.id.iv_tips).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (getActivity() != null) {
                    ShootRuleDialog.showRuleDialog(getActivity());
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Hides the shoot panel views when the caller asked to start on player selection.
        if (builder.showSelectPanel) {
            showSelectShooterPanel();
        }
        bindListeners();
        initAdapters();
        // Asks the manager for fresh data; the reply is handled by initShooterPlaneSuccess.
        ShootManager.getInstance().refresh();
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), container, "com.sohu.qianfan.live.module.shoot.view.BestShooterDialog");

        return view;
    }

    private void showGuideIfFirst() {
        // The preference defaults to true and is set to false before the guide opens, so the guide
        // shows only while the stored flag is still true.
        boolean isFirst = (boolean) PrefsStore.get("IS_FIRST_OPEN_SHOOT_GAME", true);
        if (isFirst) {
            PrefsStore.put("IS_FIRST_OPEN_SHOOT_GAME", false);
            Logger.d(TAG, "have show guide view--->");
            ShooterGuideDialog.showGuideDialog(getActivity());
        }
    }

    /**
     * Fills both radio labels from HTML string resources; for example, a coinCost of 20 gives "20"
     * on the one-shot label and "100" on the five-shot label.
     */
    public void setCostText(int coinCost) {
        oneShootButton.setText(Html.fromHtml(getString(R.string.shooter_cost_one, String.valueOf(coinCost))));
        fiveShootButton.setText(Html.fromHtml(getString(R.string.shooter_cost_five, String.valueOf(coinCost * 5))));
    }

    private void initAdapters() {
        giftAdapter = new ShooterGiftAdapter();
        // Three-column grid with 8dp spacing; playGiftAnimation finds a cell with getChildAt on
        // this RecyclerView, using the gift's position in the list.
        giftRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        giftRecyclerView.addItemDecoration(new GridSpacingItemDecoration(DensityUtil.dp2px(8.0f), 3));
        giftRecyclerView.setAdapter(giftAdapter);

        playerAdapter = new SelectPlayerAdapter();
        playerRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        playerRecyclerView.setAdapter(playerAdapter);
    }

    private void bindListeners() {
        playTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any other checked id leaves shootCount unchanged.
                if (checkedId == R.id.tv_one_shoot) {
                    shootCount = SHOOT_ONE;
                } else if (checkedId == R.id.tv_five_shoot) {
                    shootCount = BestShooterDialog.SHOOT_FIVE;
                }
            }
        });

        changePlayerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                LiveStatisticManager.getInstance().reportCustom(111099, 111, "");
                showSelectShooterPanel();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        rechargeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Opens the recharge screen with the "room|pay" source string and a zero amount.
                RechargeActivity.openRecharge(BestShooterDialog.this.getContext(), "room|pay", 0L);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        energyBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (getActivity() != null) {
                    LiveStatisticManager.getInstance().reportCustom(111103, 111, "");
                    // Shows the energy dialog with the stored energy of the selected player.
                    ShootEnergyDialog.showEnergyDialog(getActivity(), ShootManager.getInstance().getEnergy(selectedIndex));
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        footballView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The ball is disabled first so repeated taps cannot send several shots. The shot
                // result, the animation end, a failure, or the short-of-coins path each turn it
                // back on.
                footballView.setClickable(false);
                if (loadingDialog != null) {
                    loadingDialog.show();
                }
                // Kept in a field so that releaseAnimations can cancel it.
                footballAnimation = BallAnimations.createFootballAnimation(footballView);
                requestShoot();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        beginGameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Calls showShootPanel directly with the current selectedIndex wrapped in an
                // event; nothing is posted to EventBus.
                showShootPanel(new PlayerSelectEvent(selectedIndex));
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Subscribe
    public void onSelectPlayerListener(PlayerSelectEvent e) {
        // Order matters here: updateLastPlayer still reads the old selectedIndex to clear its last
        // flag before the field changes. For example, if player 0 is selected and player 2 is
        // picked, footballers[0].last becomes 0, footballers[2].last becomes 1, and then
        // selectedIndex becomes 2.
        updateLastPlayer(e.playerIndex);
        selectedIndex = e.playerIndex;
    }

    /**
     * 展示射门页面
     */
    public void showShootPanel(PlayerSelectEvent e) {

        // Reports a different statistic code for player indexes 0, 1 and 2; any other index
        // reports nothing.
        switch (e.playerIndex) {
            case 0:
                LiveStatisticManager.getInstance().reportCustom(111100, 111, "");
                break;
            case 1:
                LiveStatisticManager.getInstance().reportCustom(111101, 111, "");
                break;

            case 2:
                LiveStatisticManager.getInstance().reportCustom(111102, 111, "");
                break;
            default:

                break;
        }
        bottomLayout.setVisibility(View.VISIBLE);
        centerLayout.setVisibility(View.VISIBLE);
        changePlayerButton.setVisibility(View.VISIBLE);
        shooterHeadView.setVisibility(View.VISIBLE);

        selectShooterLayout.setVisibility(View.GONE);

        // Data is shown only when the manager is ready and the index is in range. The avatar uses
        // e.playerIndex, while cost, energy and gifts use selectedIndex; both are the same when
        // the call comes from the begin button.
        if (ShootManager.getInstance().isReady()) {
            if (ShootManager.getInstance().initBean.footballers.size() > e.playerIndex) {
                ConfigHolder.getFreshConfig().displayWithDefaults(ShootManager.getInstance().initBean.footballers.get(e.playerIndex).footballerAvatar, shooterHeadView);
                setCostText(ShootManager.getInstance().initBean.footballers.get(selectedIndex).footballerCoin);
                updateEnergy(ShootManager.getInstance().getEnergy(selectedIndex),false);
                giftAdapter.setGifts(ShootManager.getInstance().initBean.footballers.get(selectedIndex).footballerGift);
            }
        }
        // The first-open guide check runs whether or not the data is ready.
        showGuideIfFirst();
    }

    public void updateLastPlayer(int newPlayer) {
        if (ShootManager.getInstance().isReady()) {
            // Both the old and the new index must be in range. The whole list is then passed back
            // to the adapter so the "last" marks are drawn again.
            if (ShootManager.getInstance().initBean.footballers.size() > selectedIndex && ShootManager.getInstance().initBean.footballers.size() > newPlayer) {
                ShootManager.getInstance().initBean.footballers.get(selectedIndex).last = 0;
                ShootManager.getInstance().initBean.footballers.get(newPlayer).last = 1;
                playerAdapter.setPlayers(ShootManager.getInstance().initBean.footballers);
            }
        }
    }

    /**
     * 更新能量
     */
    public void updateEnergy(int energy, boolean animate) {

        // Nothing changes until the data is ready and selectedIndex is in range; the value is then
        // written into the selected footballer's record, as well as shown on the bar and the
        // label.
        if (ShootManager.getInstance().isReady() && ShootManager.getInstance().initBean.footballers.size() > selectedIndex) {
            ShootManager.getInstance().initBean.footballers.get(selectedIndex).footballerEnergy = energy;
            energyBar.setProgress(energy);
            // The label reads the energy over 10, for example 7 gives "7/10".
            energyTextView.setText(energy + "/10");

            // Full energy of 10 makes a single shot free; getRequiredCoin uses the same check and
            // returns 0 in that case.
            if (energy == 10) {
                // The three-second tip appears only when animate is true, which is how shot
                // results call this method; initial loads pass false.
                if (animate) {
                    energyFullTipsView.setVisibility(View.VISIBLE);

                    energyFullTipsView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            energyFullTipsView.setVisibility(View.GONE);
                        }
                    }, 3000);
                }

                // Only the one-shot label turns to free; the five-shot label keeps its last text.
                oneShootButton.setText(Html.fromHtml(getString(R.string.shooter_cost_one_free, "免费")));
            } else {
                // Below 10 the paid costs of the selected player are shown again on both labels.
                setCostText(ShootManager.getInstance().initBean.footballers.get(selectedIndex).footballerCoin);
            }
        }
    }

    /**
     * 展示选择前锋界面
     */
    public void showSelectShooterPanel() {
        bottomLayout.setVisibility(View.GONE);
        centerLayout.setVisibility(View.GONE);
        changePlayerButton.setVisibility(View.GONE);
        shooterHeadView.setVisibility(View.GONE);
        selectShooterLayout.setVisibility(View.VISIBLE);
    }


    /**
     * 初始化任意球盛典list
     */
    @Subscribe
    public void initShooterPlaneSuccess(ShootInitBean shootInitBean) {
        // A null or empty list is ignored and the current UI stays as it is.
        if (shootInitBean.footballers == null || shootInitBean.footballers.isEmpty()) {
            return;
        }
        // The coin is stored in the manager before anything else, because getRequiredCoin later
        // compares against it.
        ShootManager.getInstance().coin = shootInitBean.coin;
        //寻找默认index
        findCurrentPlayer(shootInitBean);

        giftAdapter.setGifts(shootInitBean.footballers.get(selectedIndex).footballerGift);
        playerAdapter.setPlayers(shootInitBean.footballers);
        ConfigHolder.getFreshConfig().displayWithDefaults(shootInitBean.footballers.get(selectedIndex).footballerAvatar, shooterHeadView);
        updateCoinText(shootInitBean.coin);
        setCostText(shootInitBean.footballers.get(selectedIndex).footballerCoin);
        updateEnergy(shootInitBean.footballers.get(selectedIndex).footballerEnergy,false);
    }

    public void findCurrentPlayer(ShootInitBean shootInitBean) {
        // The loop does not break, so the last player with last == 1 wins; if none is marked,
        // selectedIndex keeps its previous value.
        for (int i = 0; i < shootInitBean.footballers.size(); i++) {
            if (shootInitBean.footballers.get(i).last == 1) {
                selectedIndex = i;
            }
        }
    }


    /**
     * 射门成功
     */
    @Subscribe
    public void shootBallSuccess(ShootBallResultBean shootBallResultBean) {
        // Results that arrive after the fragment has left its activity are dropped.
        if (getActivity() == null || isDetached()) {
            return;
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        // Both success and failure write this flag as false.
        PrefsStore.put("IS_FIRST_SELECT_PLAYER", false);
        ShootManager.getInstance().coin = shootBallResultBean.coin;
        updateCoinText(shootBallResultBean.coin);
        // animate is true here, so reaching energy 10 after a shot shows the full-energy tip.
        updateEnergy(shootBallResultBean.energy,true);
        // Without ready data no gift animation can be aimed, so the ball is reset and enabled
        // again.
        if (!ShootManager.getInstance().isReady()) {
            clearFootballAnimation();
            footballView.setClickable(true);
            return;
        }

        // 触发动画功能
        if (shootBallResultBean.gifts != null && shootBallResultBean.gifts.size() > 0) {
            // 如果返回来的gift list里只有一个,直接触发
            if (shootBallResultBean.gifts.size() == 1) {
                // 取出这个结果对应的rank等级
                for (int j = 0; j < ShootManager.getInstance().initBean.footballers.get(selectedIndex).footballerGift.size(); j++) {
                    // With a single gift, the first position in the selected player's gift list
                    // that has the same giftRank gets the animation. For example, if the result
                    // has rank 3 and the list ranks are [1, 2, 3], position 2 is animated.
                    if (shootBallResultBean.gifts.get(0).giftRank == ShootManager.getInstance().initBean.footballers.get(selectedIndex).footballerGift.get(j).giftRank) {
                        playGiftAnimation(j);
                        return;
                    }
                }
                // 如果返回来list大于一个,循环渲染
            } else {
                // With several gifts, only gifts with giftKick == 1 are matched, in result order,
                // and the first match ends the method.
                for (int i = 0; i < shootBallResultBean.gifts.size(); i++) {
                    for (int j = 0; j < ShootManager.getInstance().initBean.footballers.get(selectedIndex).footballerGift.size(); j++) {
                        if ((shootBallResultBean.gifts.get(i).giftRank == ShootManager.getInstance().initBean.footballers.get(selectedIndex).footballerGift.get(j).giftRank) && shootBallResultBean.gifts.get(i).giftKick == 1) {
                            playGiftAnimation(j);
                            return;
                        }
                    }

                }
            }

        }
        // Reached when there are no gifts or no rank matches; it is handled as a failure, which
        // shows the toast and enables the ball again.
        shootFialed(new ShootFailedEvent("射击失败，请重新尝试"));

    }

    /**
     * 射击动画结束
     */
    @Subscribe
    public void onShootAnimEnd(ShootAnimEndEvent shootAnimEndEvent) {
        // Turns the ball back on after a kick animation has finished.
        if (footballView != null) {
            footballView.setClickable(true);
        }
    }

    /**
     * 射一个门
     */
    public void requestShoot() {
        // Builds the statistics payload with type 2 for five shots and 1 otherwise, plus the
        // player id; it is reported before the activity check below.
        String shootCrap = StatReporter.ParamBuilder.obtain().put("type", shootCount == SHOOT_FIVE ? 2 : 1).
                put("player", ShootManager.getInstance().getPlayerId(selectedIndex)).toJsonAndRecycle();
        LiveStatisticManager.getInstance().reportCustom(111098, 111, shootCrap);

        if (getActivity() == null) {
            return;
        }
        // A positive value means the balance is too short. The loading state and ball are reset,
        // and an event carrying the needed amount is posted. Otherwise the shot request goes out,
        // and its outcome comes back through the result or failure events.
        long needCoin = getRequiredCoin();
        if (needCoin > 0) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            clearFootballAnimation();
            footballView.setClickable(true);
            EventBus.getDefault().post(new DialedNotEnoughDialog.DialedChangeEvent(needCoin));
        } else {
            // The room id is read through RoomInfoManager's show message and anchor.
            ShootManager.getInstance().shoot(shootCount, ShootManager.getInstance().getPlayerId(selectedIndex), RoomInfoManager.getInstance().getShowMessage().getAnchor().getRoomId());
        }
    }

    /**
     * 拿到需要的粉币
     */
    public long getRequiredCoin() {
        // Returns the amount the shot needs when the balance is too low, and 0 when it can go
        // ahead. For example, with a cost of 20 and 50 coins, one shot returns 0 and five shots
        // return 100. Full energy frees only the single shot, and any other shootCount returns 0.
        if (shootCount == SHOOT_ONE) {

            if (ShootManager.getInstance().getEnergy(selectedIndex) == 10) {
                return 0;
            } else {
                if (ShootManager.getInstance().coin < ShootManager.getInstance().getCost(selectedIndex)) {
                    return ShootManager.getInstance().getCost(selectedIndex);
                }
                return 0;
            }

        } else if (shootCount == SHOOT_FIVE) {
            if (ShootManager.getInstance().coin < ShootManager.getInstance().getCost(selectedIndex) * 5) {
                return ShootManager.getInstance().getCost(selectedIndex) * 5;
            }
            return 0;
        }
        return 0;
    }

    /**
     * 射门
     */
    public void playGiftAnimation(int position) {
        clearFootballAnimation();

        // getChildAt counts the grid's current child views, so position lines up with the gift
        // cell while the first gift is the first child.
        View giftItemView = giftRecyclerView.getChildAt(position);
        // 拿到当前坐标
        int[] location = new int[2];
        giftItemView.getLocationOnScreen(location);
        if (getActivity() != null) {
            // Aims at a point a quarter of the way into the cell. For example, a 120x120 cell at
            // (300, 800) gives a target of (330, 830). The animations are kept so
            // releaseAnimations can cancel them.
            kickAnimationSet = BallAnimations.createKickAnimation(footballView, location[0] + giftItemView.getWidth() / 4, location[1] + giftItemView.getHeight() / 4, getActivity(), shootCount);

            shadowAnimation = BallAnimations.createShadowAnimation(ballShadowView);
        }
    }

    /**
     * Stops whatever animation is running on the ball view; a null view is skipped.
     */
    public void clearFootballAnimation() {
        if (footballView != null) {
            footballView.clearAnimation();
        }
    }

    /**
     * Handles posted failure events and is also called directly from shootBallSuccess. It shows
     * the message, closes the loading dialog, and resets and enables the ball.
     */
    @Subscribe
    public void shootFialed(ShootFailedEvent shootFailedEvent) {
        ToastUtil.show(shootFailedEvent.message);
        PrefsStore.put("IS_FIRST_SELECT_PLAYER", false);
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        clearFootballAnimation();
        if (footballView != null) {
            footballView.setClickable(true);
        }
    }

    @Subscribe
    public void onValue(RoomInfoManager.StateEvent event) {
        final String key = event.key;
        // Only the "coin" key is handled: the balance from RoomInfoManager is cast to int, stored
        // in the manager and shown.
        switch (key) {
            case "coin":
                ShootManager.getInstance().coin = (int) RoomInfoManager.getInstance().getCoinCount();
                updateCoinText((int) RoomInfoManager.getInstance().getCoinCount());
                break;
            default:
                break;
        }
    }

    public void updateCoinText(int coin) {
        if (fanBiAmountView != null) {

            String free = "";

            // Balances of 10000 and up are shown in units of 万, with at most two decimals, rounded
            // down and without grouping. For example, 123456 becomes 12.3456 through
            // BigDecimal.valueOf(coin, 4), which shows as "12.34万", while 9999 shows as "9999".
            if (coin >= 10000) {
                DecimalFormat df = new DecimalFormat();
                df.setMaximumFractionDigits(2);
                df.setGroupingSize(0);
                df.setRoundingMode(RoundingMode.FLOOR);
                free = df.format(BigDecimal.valueOf(coin, 4)) + "万";
            } else {
                free = String.valueOf(coin);
            }
            fanBiAmountView.setText(free);
        }
    }

    @Override
    public void dismiss() {
        // Dismissing also releases event registration, the manager state and the animations;
        // onDestroy calls releaseAnimations again.
        super.dismiss();
        releaseAnimations();
    }

    /**
     * Unregisters from EventBus, clears the ShootManager state, cancels whichever animations were
     * created, and closes the loading dialog.
     */
    public void releaseAnimations() {
        EventBus.getDefault().unregister(this);
        ShootManager.getInstance().clear();
        if (kickAnimationSet != null) {
            kickAnimationSet.cancel();
        }
        if (shadowAnimation != null) {
            shadowAnimation.cancel();
        }
        if (footballAnimation != null) {
            footballAnimation.cancel();
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching sets the live-status dialog flag to false, and onDestroy resets it through the
        // activity.
        LiveStatusManager.getInstance().setDialogShowing(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseAnimations();
        if (getActivity() != null) {
            LiveStatusManager.getInstance().resetDialogShowing(getActivity());
        }
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), this.isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.sohu.qianfan.live.module.shoot.view.BestShooterDialog");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.sohu.qianfan.live.module.shoot.view.BestShooterDialog");
    }

    /**
     * Serializable so that it can travel in the arguments Bundle; it holds only the flag that
     * chooses the starting panel.
     */
    static class DialogBuilder implements Serializable {
        private boolean showSelectPanel;

        public DialogBuilder setShowSelectPanel(boolean showSelectPanel) {
            this.showSelectPanel = showSelectPanel;
            return this;
        }

        /**
         * Puts itself both into the new dialog's field and into its arguments, so onCreate can
         * restore it after recreation.
         */
        public BestShooterDialog build() {
            BestShooterDialog dialog = new BestShooterDialog();
            dialog.builder = this;

            Bundle bundle = new Bundle();
            bundle.putSerializable(KEY_DIALOG_BUILD, dialog.builder);
            dialog.setArguments(bundle);

            return dialog;
        }
    }
}
