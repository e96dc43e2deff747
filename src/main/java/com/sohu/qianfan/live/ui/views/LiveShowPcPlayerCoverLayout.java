/*
 * Overlays a PC-source live player with an HD/SD badge, a loading indicator, red envelopes,
 * explosion lights, toasts, a field recommendation, an end-of-show screen, an airdrop layout, an
 * audio-only cover and a PK cover. The explosion layout is inflated in onFinishInflate; the other
 * overlays are inflated from their ViewStubs on first need and kept in fields. Methods that only
 * update an overlay do nothing while it is null. Data comes from the LiveDataManager singleton,
 * taken in onFinishInflate and replaceable through setLiveDataManager. setPlayerState and
 * handlePkMessage map integer codes from callers onto these overlays, and release stops their
 * ongoing work.
 */
package com.sohu.qianfan.live.ui.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.AppConfig2;
import com.sohu.qianfan.im.bean.CustomPersonBroadcastMessage;
import com.sohu.qianfan.im.bean.CustomRoomBroadcastMessage;
import com.sohu.qianfan.im.bean.LightMessage;
import com.sohu.qianfan.live.module.air.LiveAirInjectionLayout;
import com.sohu.qianfan.live.module.envelope.RedEnvelopeControl;
import com.sohu.qianfan.live.module.lamp.ExplosionLightLayout;
import com.sohu.qianfan.live.module.pk.PKCoverLayout;
import com.sohu.qianfan.live.module.recommend.LiveShowFieldRecommendLayout;
import app.live.controller.LiveDataManager;

import java.util.ArrayList;
import java.util.List;

import app.image.ConfigHolder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * pc平台播放器覆盖层
 */

public class LiveShowPcPlayerCoverLayout extends FrameLayout {
    private ImageView hdLogoView;
    private View loadingView;
    private RedEnvelopeControl envelopeLayout;
    private View envelopeView;
    private LiveShowFinishLayout finishLayout;
    ExplosionLightLayout explosionLightLayout;
    TextView toastView;
    private LiveShowFieldRecommendLayout fieldRecommendLayout;
    private LiveDataManager liveDataManager;
    private LiveAirInjectionLayout airInjectionLayout;
    private PKCoverLayout pkCoverLayout;
    private View audioStyleView;

    /**
     * showStyledToast removes any pending run before posting a new one, so each new toast stays up
     * for its full 2500 ms.
     */
    private Runnable hideToastTask = new Runnable() {
        @Override
        public void run() {
            if (toastView != null)
                toastView.setVisibility(View.GONE);
        }
    };

    public LiveShowPcPlayerCoverLayout(Context context) {
        this(context, null);
    }

    public LiveShowPcPlayerCoverLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveShowPcPlayerCoverLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        hdLogoView = findViewById(R.id.iv_live_show_pc_hd);
        loadingView = findViewById(R.id.ll_live_show_pc_loading);
        initExplosionLayout();
        liveDataManager = LiveDataManager.getInstance();
    }

    /**
     * A null manager is ignored, keeping the singleton taken in onFinishInflate. The next-show
     * hint is pushed only if the end screen already exists; otherwise showFinishLayout sets it
     * when it inflates.
     */
    public void setLiveDataManager(LiveDataManager liveDataManager) {
        if (liveDataManager == null) {
            return;
        }
        this.liveDataManager = liveDataManager;
        showHdLogo(this.liveDataManager.preLoadInfo.getHd());
        if (finishLayout != null) {
            finishLayout.setNextShowTime(this.liveDataManager.getNextLiveHint());
        }
    }

    // 设置标清或者高清
    private void showHdLogo(int hd) {
        // 1 shows the HD logo, 2 shows the SD logo, and any other value hides the view. The view
        // is made visible first so a later HD or SD value shows it again.
        hdLogoView.setVisibility(View.VISIBLE);
        switch (hd) {
            case 1:
                hdLogoView.setImageResource(R.drawable.ic_show_hd_logo);
                break;
            case 2:
                hdLogoView.setImageResource(R.drawable.ic_show_sd_logo);
                break;
            default:
                hdLogoView.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * All envelope methods share one RedEnvelopeControl. The show methods create it on demand,
     * while pause and update do nothing before it exists.
     */
    public void showRedPackage(CustomRoomBroadcastMessage.RedPackageBroadcast message) {
        initEnvelopeLayout();
        envelopeLayout.show(message);
    }

    public void showSelfRedEnvelope() {
        initEnvelopeLayout();
        envelopeLayout.showSelf(liveDataManager.getUserId());
    }

    public void pauseRedEnvelope() {
        if (envelopeLayout != null) {
            envelopeLayout.pause();
        }
    }

    public void updateRedEnvelope(long current, String hint) {
        if (envelopeLayout != null) {
            envelopeLayout.update(current, hint);
        }
    }

    /**
     * The inflated view is checked on its own because the stub can be inflated only once; if a
     * control is built again, it reuses the existing view.
     */
    private void initEnvelopeLayout() {
        if (envelopeLayout == null) {
            if (envelopeView == null) {
                ViewStub envelopeStub = findViewById(R.id.vs_red_envelope_layout);
                envelopeView = envelopeStub.inflate();
            }
            envelopeLayout = new RedEnvelopeControl(getContext(), envelopeView);
        }
    }


    /**
     * Status 2 opens the end screen, 3 shows the loading view and 1 hides it; any other value
     * changes nothing.
     */
    public void setPlayerState(int status) {
        switch (status) {
            case 2:
                showFinishLayout();
                break;
            case 3:
                loadingView.setVisibility(View.VISIBLE);
                break;
            case 1:
                loadingView.setVisibility(View.GONE);
                break;

        }
    }


    /**
     * Relies on the explosion layout that onFinishInflate inflates.
     */
    public void showLightMessage(LightMessage data) {
        explosionLightLayout.showLight(data);
    }


    private void initExplosionLayout() {
        if (explosionLightLayout == null) {
            ViewStub stub = findViewById(R.id.vs_live_show_explosion_layout);
            explosionLightLayout = (ExplosionLightLayout) stub.inflate();
        }
    }


    public void showExplosionLight(CustomRoomBroadcastMessage message) {
        if (explosionLightLayout != null) {
            explosionLightLayout.onRoomBroadcast(message);
        }
    }


    public void showPersonExplosionLight(CustomPersonBroadcastMessage message) {
        if (explosionLightLayout != null) {
            explosionLightLayout.onPersonBroadcast(message);
        }
    }

    public void dispatchAirInjection(CustomRoomBroadcastMessage message) {
        if (airInjectionLayout != null) {
            airInjectionLayout.onRoomMessage(message);
        }
    }


    /**
     * A background id of 0 means no background.
     */
    public void showToast(int resId, int iconRes) {
        showStyledToast(resId, iconRes, 0);
    }

    public void showStyledToast(int resId, int iconRes, int bgRes) {
        initToastView();

        Drawable drawable = null;
        // Ids of 0 or less mean no icon. Bounds are set to the drawable's minimum size because
        // setCompoundDrawables, unlike its WithIntrinsicBounds variant, uses the bounds as given.
        if (iconRes > 0) {
            drawable = ContextCompat.getDrawable(getContext(), iconRes);
        }
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }
        // The background is cleared explicitly because the same toast view is reused and would
        // otherwise keep the previous toast's background.
        if (bgRes > 0) {
            toastView.setBackgroundResource(bgRes);
        } else {
            toastView.setBackground(null);
        }

        removeCallbacks(hideToastTask);
        toastView.setText(resId);
        // The icon, if any, is placed above the text.
        toastView.setCompoundDrawables(null, drawable, null, null);
        toastView.setVisibility(View.VISIBLE);
        postDelayed(hideToastTask, 2500);
    }

    private void initToastView() {
        if (toastView == null) {
            ViewStub stub = findViewById(R.id.vs_show_toast);
            toastView = (TextView) stub.inflate();
        }
    }


    /**
     * Inflated on first show; hide and update do nothing until then.
     */
    public void showFieldRecommend() {
        if (fieldRecommendLayout == null) {
            ViewStub stub = findViewById(R.id.vs_live_act_recommend_layout);
            fieldRecommendLayout = (LiveShowFieldRecommendLayout) stub.inflate();
        }
        fieldRecommendLayout.show();
    }


    public void hideFieldRecommend() {
        if (fieldRecommendLayout != null) {
            fieldRecommendLayout.hide();
        }
    }

    /**
     * 显示下播页面
     */
    public void showFinishLayout() {
        // The end screen is inflated and centered once. Every call still hides the loading view,
        // refreshes the next-show hint, restarts the short-video panel and hides the PK cover.
        if (finishLayout == null) {
            ViewStub stub = findViewById(R.id.vs_live_show_recommend);
            finishLayout = (LiveShowFinishLayout) stub.inflate();
            finishLayout.setGravity(Gravity.CENTER);
        }
        loadingView.setVisibility(GONE);
        finishLayout.setNextShowTime(liveDataManager.getNextLiveHint());
        finishLayout.showShortVideo();
        setPkCoverVisible(false);
    }

    /**
     * 延迟一秒后按条件加载空投布局
     */
    public void scheduleAirInjection() {
        // The check runs one second later against the singleton rather than the field. It inflates
        // the airdrop layout only if a PK is running, isLive() is false, the feature flag is on
        // and the layout was not inflated already; otherwise show, hide and dispatch calls on it
        // stay no-ops.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (LiveDataManager.getInstance().isPkRunning() && !LiveDataManager.getInstance().isLive()) {
                    if (AppConfig2.airInjectionEnabled && airInjectionLayout == null) {
                        ViewStub stub = findViewById(R.id.vs_live_air_injection);
                        airInjectionLayout = (LiveAirInjectionLayout) stub.inflate();
                    }
                }
            }
        }, 1000);
    }

    public void showAirInjectionLayout() {
        if (airInjectionLayout != null) {
            airInjectionLayout.setVisibility(VISIBLE);
        }
    }

    public void hideAirInjectionLayout() {
        if (airInjectionLayout != null) {
            airInjectionLayout.setVisibility(GONE);
        }
    }

    public void setAudioStyle(boolean show) {
        if (show) {
            // The anchor avatar is loaded only when the view is first inflated, so later calls do
            // not reload it.
            if (audioStyleView == null) {
                ViewStub stub = findViewById(R.id.vs_audio_style_layout);
                audioStyleView = stub.inflate();
                ImageView anchorView = audioStyleView.findViewById(R.id.iv_audio_style_anchor);
                ConfigHolder.getFreshConfig().setLoadingResource(R.drawable.ic_error_default_header).displayWithDefaults(liveDataManager.getAnchorAvatar(), anchorView);
            }
            audioStyleView.setVisibility(VISIBLE);
        } else {
            if (audioStyleView != null) {
                audioStyleView.setVisibility(GONE);
            }
        }
    }

    public void updateFieldRecommend(String text) {
        if (fieldRecommendLayout != null) {
            fieldRecommendLayout.trySendJs(text);
        }
    }

    /**
     * Releases the explosion layout, the pending toast hide, the field recommendation and the
     * envelope control; overlays that were never created are skipped.
     */
    public void release() {
        if (explosionLightLayout != null) {
            explosionLightLayout.release();
        }
        removeCallbacks(hideToastTask);
        if (fieldRecommendLayout != null) {
            fieldRecommendLayout.reset();
        }
        if (envelopeLayout != null) {
            envelopeLayout.release();
        }
    }


    /**
     * Showing sets the manager's PK status to 1, then inflates the cover and loads PK info only if
     * the manager reports a PK running. Hiding only sets an existing cover to GONE.
     */
    private void setPkCoverVisible(boolean isVisible) {
        if (isVisible) {
            liveDataManager.setPkStatus(1);
            if (liveDataManager.isPkRunning()) {
                if (pkCoverLayout == null) {
                    ViewStub stub = findViewById(R.id.vs_pk_cover_layout);
                    pkCoverLayout = (PKCoverLayout) stub.inflate();
                }
                pkCoverLayout.loadPkInfo();
            }
        } else if (pkCoverLayout != null) {
            pkCoverLayout.setVisibility(GONE);
        }
    }

    /**
     * Type 1 opens the PK cover, 2 updates both sides' power, 5 sets cover status 4, and 4 carries
     * a sub-type in its "type" field; other types are ignored. Missing JSON fields read as 0 or
     * empty through the opt getters.
     */
    public void handlePkMessage(int type, JSONObject jsonObject) {
        switch (type) {
            case 1:
                setPkCoverVisible(true);
                break;
            //分数变更
            case 2:
                if (pkCoverLayout != null) {
                    int selfPower = jsonObject.optInt("currentPower");
                    int otherPower = jsonObject.optInt("toCurrentPower");
                    pkCoverLayout.updatePower(selfPower, otherPower);
                }
                break;
            case 5:
                if (pkCoverLayout != null) {
                    pkCoverLayout.setStatus(4);
                }
                break;
            case 4:
                // Sub-type 1 opens the cover, 2 reports an ended PK with its result, and any other
                // value sets the live state to 3 and hides the cover.
                int status = jsonObject.optInt("type");
                if (status == 1) {
                    setPkCoverVisible(true);
                    break;
                }
                if (status == 2) {
                    LiveDataManager.getInstance().setLive2(2);
                    if (pkCoverLayout != null) {
                        // Falls back to 180 when countDown is absent.
                        int countdown = jsonObject.optInt("countDown", 180);
                        pkCoverLayout.startCountDown(countdown);
                        int endType = jsonObject.optInt("endType");
                        String winId = jsonObject.optString("win");
                        // A missing winner id or endType 2 shows result 0 with status 5 and skips
                        // the punishment and titles.
                        if (TextUtils.isEmpty(winId) || endType == 2) {
                            pkCoverLayout.setResult(0);
                            pkCoverLayout.setStatus(5);
                            break;
                        }
                        String selfId = liveDataManager.getUserId();
                        String punishment = jsonObject.optString("punish");
                        // The result is 1 when the winner id equals the manager's user id and 2
                        // otherwise; for example, win "100" with user id "100" gives 1.
                        int result = TextUtils.equals(selfId, winId) ? 1 : 2;
                        pkCoverLayout.setResult(result);
                        JSONArray titles = jsonObject.optJSONArray("titles");
                        // With zero or one title the punishment is shown as status 2; with two or
                        // more, every title string is passed to showProgramme along with it.
                        if (titles == null || titles.length() <= 1) {
                            pkCoverLayout.showStatus(2, punishment);
                        } else {
                            List<String> urlList = new ArrayList<>();
                            for (int i = 0; i < titles.length(); i++) {
                                urlList.add(titles.optString(i));
                            }
                            pkCoverLayout.showProgramme(urlList, punishment);
                        }
                    }
                } else {
                    LiveDataManager.getInstance().setLive2(3);
                    setPkCoverVisible(false);
                }
                break;
            default:
                break;
        }
    }


}
