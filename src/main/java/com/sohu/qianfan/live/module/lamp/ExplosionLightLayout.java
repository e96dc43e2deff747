/*
 * Drives the burst-light sequence in a live room: it loads the current light state on inflation,
 * queues broken-light and coin-chart broadcasts, and plays each broken light through the progress
 * animation, the marquee and the prize text. A broken light's end, 21 s after it starts, either
 * moves straight to the next one or, when it carries a mark, opens the rob dialog. Dismissing that
 * dialog clears both showing flags, shows the next queued items and reports the mark as finished.
 * brokenLightShowing and coinsChartsShowing gate the two queues, running records that a broken
 * light has started, and detached stops dialogs once the view leaves its window.
 */
package com.sohu.qianfan.live.module.lamp;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sohu.qianfan.R;
import com.valsaro.qfsdkpomelo.model.CustomPersonBroadcastMessage;
import com.valsaro.qfsdkpomelo.model.CustomRoomBroadcastMessage;
import com.sohu.qianfan.im.bean.LightMessage;
import app.live2.RoomInfoManager;
import app.net.ResponseCallback;
import com.sohu.qianfan.utils.DeviceApi;

import java.util.ArrayList;
import java.util.LinkedList;

import app.log.qf.Logger;
import org.json.JSONObject;

import com.sohu.qianfansdk.live.light.data.BoomBean;
import com.sohu.qianfansdk.live.light.data.CoinsChartsBean;
import com.sohu.qianfansdk.live.light.data.LuckyUser;

/**
 * 爆灯进度条及其动画的整体布局
 */

public class ExplosionLightLayout extends RelativeLayout {
    ExplosionLightProgress progress;
    private ExplosionLightProgressAnim progressAnim;
    private ExplosionLightMarquAnimView marquAnimView;
    public ImageView marqueeBackground;
    public ExplosionLightMarquAnimImage marquAnimImage;
    ExplosionLightMarqueeView marqueeView;
    /**
     * Both queues are read from the tail with removeLast, so the newest waiting broadcast is shown
     * first.
     */
    private LinkedList<CustomRoomBroadcastMessage.BrokenLightBroadcast> brokenLightQueue = new LinkedList<>();
    private LinkedList<CustomRoomBroadcastMessage.CoinsChartsBroadcast> coinsChartsQueue = new LinkedList<>();
    /**
     * The personal coin result is held until the next type 6 charts broadcast, which takes it and
     * clears it.
     */
    public CustomPersonBroadcastMessage.CoinsResultBroadcast coinsResult;
    private ExplosionLightResultDialog resultDialog;
    public boolean brokenLightShowing = false;
    public boolean coinsChartsShowing = false;
    private Context context;
    /**
     * Static so that ExplosionLightCoinView can tag its grab request. It is set when a broken
     * light ends and is later passed to finishBurstLight.
     */
    public static String currentMark;
    private boolean running = false;
    private boolean detached = false;
    private Runnable brokenLightEnd;

    public ExplosionLightLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public ExplosionLightLayout(Context context) {
        this(context, null);
    }

    public ExplosionLightLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        progress = (ExplosionLightProgress) findViewById(R.id.ex_light_progress);
        // The progress view is looked up before the request is sent, because the callbacks write
        // to it.
        getBurstLight();
    }

    /**
     * The room is cleared: queued broadcasts and the held coins result are dropped, and the running
     * broken light's end is cancelled, so pending posts find nothing left to show.
     */
    public void release() {
        removeCallbacks(brokenLightEnd);
        brokenLightQueue.clear();
        coinsChartsQueue.clear();
        coinsResult = null;
        brokenLightShowing = false;
        coinsChartsShowing = false;
    }

    public void enqueueBrokenLight(CustomRoomBroadcastMessage.BrokenLightBroadcast brokenLightBroadcast) {
        brokenLightQueue.add(brokenLightBroadcast);
        // While a broken light is playing, a new one waits until the current one's end or the rob
        // dialog's dismissal pulls it from the queue.
        if (!brokenLightShowing) {
            showNextBrokenLight();
        }
    }

    public void enqueueCoinsCharts(CustomRoomBroadcastMessage.CoinsChartsBroadcast message) {
        coinsChartsQueue.add(message);
        // coinsChartsShowing is set only during a marked broken light's rob phase, so outside that
        // phase the charts show immediately.
        if (!coinsChartsShowing) {
            showNextCoinsResult();
        }
    }

    public void showNextCoinsResult() {
        // While detached, the broadcast stays queued for a later call.
        if (detached) {
            return;
        }
        if (coinsChartsQueue.size() <= 0) {
            return;
        }
        // The item is removed before the running check, so charts that arrive before any broken
        // light has started are dropped rather than kept.
        CustomRoomBroadcastMessage.CoinsChartsBroadcast coinsChartsBroadcast = coinsChartsQueue.removeLast();
        if (!running) {
            return;
        }
        if (resultDialog == null) {
            resultDialog = new ExplosionLightResultDialog(context);
        }
        // The result part is the coin result attached in onRoomBroadcast, and it is null when no
        // personal result came first.
        resultDialog.showResult(coinsChartsBroadcast.coinsResultBroadcast);
        resultDialog.showCharts(coinsChartsBroadcast);
        resultDialog.showDialog();
        // Remaining items show one every 3 s by re-entering this method, and each replaces the
        // dialog content.
        if (coinsChartsQueue.size() > 0) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    showNextCoinsResult();
                }
            }, 3000);
        }
    }

    public void showBrokenLight(CustomRoomBroadcastMessage.BrokenLightBroadcast broadcast) {
        progress.setMessage(null);
        // The explosion layout is inflated into this layout once, on the first broken light. The
        // fields it fills stay null until then, which is why other methods check them.
        if (progressAnim == null) {
            inflate(getContext(), R.layout.layout_explosion, this);
            progressAnim = (ExplosionLightProgressAnim) findViewById(R.id.ex_light_progress_anim);
            marquAnimView = (ExplosionLightMarquAnimView) findViewById(R.id.ex_show_marquee_text);
            marqueeBackground = (ImageView) findViewById(R.id.ex_text_marquee_background);
            marquAnimImage = (ExplosionLightMarquAnimImage)findViewById(R.id.ex_iv_marquee_anim);
            marqueeView = (ExplosionLightMarqueeView) findViewById(R.id.ex_iv_marquee_anim2);
        }
        progressAnim.startAnimation();
        startMarquee();
        marquAnimView.show(broadcast);
        // Nothing here waits for the animations to finish; the end scheduled 21 s later is what
        // moves the sequence on.
        scheduleBrokenLightEnd(broadcast);
    }

    private void startMarquee() {
        int width = getWidth();
        int height = getHeight();
        // The layout counts as portrait only when both sizes are known and the height exceeds the
        // width; before layout both are 0, so the frame-animation branch runs. In portrait the
        // marquee view shows for 14 s after a 7 s wait, and ExplosionLightMarquAnimImage.start
        // waits the same 7 s itself.
        if(width > 0 && height > 0 && height > width) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(marqueeView != null) {
                        marqueeView.showFor(1000*14);
                    }
                }
            }, 7000);
        }
        else {
            if(marquAnimImage != null){
                marquAnimImage.start();
            }
        }

    }

    private RoomInfoManager getBaseDataService() {
        return RoomInfoManager.getInstance();
    }

    private void scheduleBrokenLightEnd(final CustomRoomBroadcastMessage.BrokenLightBroadcast broadcast) {
        postDelayed(brokenLightEnd = new Runnable() {
            @Override
            public void run() {
                // The mark is set before the branch, so coins grabbed during the rob dialog and
                // the later finish call both use this broadcast's mark.
                currentMark = broadcast.mark;
                // With no mark there is nothing to rob, so the next queued broken light starts at
                // once. With a mark, coinsChartsShowing holds incoming charts back until the rob
                // dialog is dismissed.
                if (TextUtils.isEmpty(broadcast.mark)) {
                    brokenLightShowing = false;
                    showNextBrokenLight();
                } else {
                    coinsChartsShowing = true;
                    showRobDialog();
                }
            }
        }, 1000 * 21);
    }

    public void showNextBrokenLight() {
        if (brokenLightQueue.size() <= 0) {
            return;
        }
        // Once set here, running is not cleared anywhere in this class, so charts that arrive
        // later are shown.
        running = true;
        brokenLightShowing = true;
        showBrokenLight(brokenLightQueue.removeLast());
    }

    public void setMarqueeVisibility(int visible) {
        if (marqueeBackground != null) {
            marqueeBackground.setVisibility(visible);
        }
    }

    public void getBurstLight() {
        DeviceApi.getBurstLight(getBaseDataService().getRoomId2(), new ResponseCallback<String>() {
            @Override
            public void onSuccess(@NonNull String result) throws Exception {
                // A "light" object takes precedence and updates the progress. Only when it is
                // absent is a "baodeng" object read as a broken light in progress and queued.
                JSONObject jsonObject = new JSONObject(result);
                JSONObject lightJson = jsonObject.optJSONObject("light");
                if (lightJson != null) {
                    LightMessage message = new LightMessage(lightJson);
                    if (progress != null) {
                        progress.setMessage(message);
                    }
                } else {
                    JSONObject brokenJson = jsonObject.optJSONObject("baodeng");
                    if (brokenJson != null) {
                        CustomRoomBroadcastMessage broadcastMessage = new CustomRoomBroadcastMessage(brokenJson);
                        enqueueBrokenLight((CustomRoomBroadcastMessage.BrokenLightBroadcast)broadcastMessage.object);
                    }
                }
            }

            @Override
            public void onFail(@NonNull Throwable t) {
                super.onFail(t);
                // On a failure or an error response, the progress message is cleared.
                if (progress != null) {
                    progress.setMessage(null);
                }
            }

            @Override
            public void onError(int errno, @NonNull String msg) throws Exception {
                super.onError(errno, msg);

                if (progress != null) {
                    progress.setMessage(null);
                }
            }
        });
    }

    public void onPersonBroadcast(CustomPersonBroadcastMessage message) {
        // Only type 2 with an object is stored, and a later one overwrites an earlier result that
        // was never used.
        if (message.acType == 2) {
            if (message.object != null) {
                coinsResult = (CustomPersonBroadcastMessage.CoinsResultBroadcast) message.object;
            }
        }
    }

    public void onRoomBroadcast(CustomRoomBroadcastMessage message) {
        switch (message.acType) {
            case 6:
                CustomRoomBroadcastMessage.CoinsChartsBroadcast chartsBroadcast = (CustomRoomBroadcastMessage.CoinsChartsBroadcast)message.object;
                // The held result goes with this charts broadcast only and is then cleared, so the
                // next charts come without a result unless a new one arrives.
                chartsBroadcast.coinsResultBroadcast = coinsResult;
                coinsResult = null;
                enqueueCoinsCharts(chartsBroadcast);
                break;
            case 7:
                enqueueBrokenLight((CustomRoomBroadcastMessage.BrokenLightBroadcast) message.object);
                break;
        }
    }

    /**
     * The same personal broadcast in the room's im.bean form (the older covers): a type 2 coin
     * result carries only its coin there.
     */
    public void onPersonBroadcast(com.sohu.qianfan.im.bean.CustomPersonBroadcastMessage message) {
        // The message is rebuilt in the other form and routed through the handler above, so both
        // forms share one path. Every type is forwarded, and that handler keeps only type 2 with
        // an object.
        CustomPersonBroadcastMessage converted = new CustomPersonBroadcastMessage(null);
        converted.acType = message.acType;
        if (message.acType == CustomPersonBroadcastMessage.TYPE_GET_COINS && message.object instanceof Integer) {
            CustomPersonBroadcastMessage.CoinsResultBroadcast result = new CustomPersonBroadcastMessage.CoinsResultBroadcast(null);
            result.coin = (Integer) message.object;
            converted.object = result;
        }
        onPersonBroadcast(converted);
    }

    /**
     * The same room broadcasts in the room's im.bean form (the older covers): the type 6 charts and
     * type 7 broken light, copied field by field where the names match. Other types are not the
     * light's.
     */
    public void onRoomBroadcast(com.sohu.qianfan.im.bean.CustomRoomBroadcastMessage message) {
        CustomRoomBroadcastMessage converted = new CustomRoomBroadcastMessage(null);
        converted.acType = message.acType;
        if (message.acType == CustomRoomBroadcastMessage.TYPE_BURST_LIGHT_COINS_CHARTS && message.object instanceof CoinsChartsBean) {
            CoinsChartsBean bean = (CoinsChartsBean) message.object;
            CustomRoomBroadcastMessage.CoinsChartsBroadcast charts = new CustomRoomBroadcastMessage.CoinsChartsBroadcast(null);
            charts.count = bean.getCount();
            if (bean.getTop1() != null) {
                charts.top1 = new CustomRoomBroadcastMessage.ChartBean(bean.getTop1().getCoin(), bean.getTop1().getName());
            }
            if (bean.getTop5() != null) {
                charts.top5 = new ArrayList<>();
                for (LuckyUser user : bean.getTop5()) {
                    charts.top5.add(new CustomRoomBroadcastMessage.ChartBean(user.getCoin(), user.getName()));
                }
            }
            converted.object = charts;
        } else if (message.acType == CustomRoomBroadcastMessage.TYPE_BURST_LIGHT_GIFTS_CHARTS && message.object instanceof BoomBean) {
            BoomBean bean = (BoomBean) message.object;
            CustomRoomBroadcastMessage.BrokenLightBroadcast broken = new CustomRoomBroadcastMessage.BrokenLightBroadcast(null);
            broken.mark = bean.getMark();
            broken.coin = bean.getCoin();
            broken.curr = bean.getCurr();
            // [userName, coin] pairs, labelled as the valsaro parser labels them
            broken.lastMan = toLuckyUser(bean.getLastMan(), "最佳补刀奖");
            broken.richMan = toLuckyUser(bean.getRichMan(), "最佳贡献奖");
            broken.superMan = toLuckyUser(bean.getSuperMan(), "超级大奖");
            converted.object = broken;
        } else {
            return;
        }
        // The converted message goes through the same switch as messages that arrive in this form.
        onRoomBroadcast(converted);
    }

    private static CustomRoomBroadcastMessage.LuckyUser toLuckyUser(String[] pair, String rewardName) {
        // A missing or short pair gives null, and the marquee's setTextData skips null prizes, so
        // that prize line is left out.
        if (pair == null || pair.length < 2) {
            return null;
        }
        CustomRoomBroadcastMessage.LuckyUser user = new CustomRoomBroadcastMessage.LuckyUser(pair[0], pair[1]);
        user.rewardName = rewardName;
        return user;
    }

    public void showLight(LightMessage message) {
        progress.setMessage(message);
    }


    void showRobDialog() {
        if(detached) {
            return;
        }
        // An open charts dialog is closed first so that the rob dialog is not shown over it.
        if (resultDialog != null && resultDialog.isShowing()) {
            resultDialog.dismissDialog();
        }
        ExplosionLightRobDialog robDialog = new ExplosionLightRobDialog(context);
        // Dismissing the rob dialog is what releases both queues after a marked broken light.
        robDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                resetAndNext();
            }
        });
        robDialog.show();
    }

    public void resetAndNext() {
        brokenLightShowing = false;
        coinsChartsShowing = false;
        showNextBrokenLight();
        showNextCoinsResult();
        // This is sent after the next items start. currentMark changes only when a broken light
        // ends, so it still names the one just robbed.
        DeviceApi.finishBurstLight(currentMark);
    }
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // showNextCoinsResult and showRobDialog check this flag, so no dialog opens without a
        // window.
        detached = true;
        Logger.e("eee", "Explosion on Dettached");
    }
    @Override
    protected void onAttachedToWindow() {
        detached = false;
        super.onAttachedToWindow();
    }

    public void startProgress(){
        if (progress != null) {
            progress.stopFade();
        }
    }
}
