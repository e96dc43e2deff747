/*
 * Shows a full-screen promotional dialog with an auto-playing animated image and a start button
 * that bounces until the dialog closes. The base dialog inflates getLayoutRes and then calls
 * onContentReady, which binds the views, wires both buttons and starts the animation. The start
 * button reports a statistic, opens a recharge dialog and closes this one, while the close button
 * shows a toast and closes. Closing goes through dismiss, which posts a OneYuanEvent.DismissEvent
 * on the default EventBus so listeners learn the dialog is gone.
 */
package com.sohu.qianfan.live.module.oneyuan;

import android.content.Context;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseGravityDialog;
import com.sohu.qianfan.base.util.ToastUtil;
import app.live2.EventKeys;
import com.sohu.qianfan.live.module.recharge.RechargeWayChooseDialog;
import app.live.control.LiveStatisticManager;
import app.util2.DensityUtil;

import org.greenrobot.eventbus.EventBus;

public class OneYuanPickDialog extends BaseGravityDialog {
    private SimpleDraweeView gifView;
    private ImageView closeButton;
    private ImageView startButton;

    public OneYuanPickDialog(Context context) {
        super(context);
    }

    @Override
    public void onContentReady(View view) {
        super.onContentReady(view);
        // The back key and outside taps are both disabled, so the user leaves through the two
        // buttons.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        gifView= (SimpleDraweeView) view.findViewById(R.id.iv_one_yuan_gif);
        // Fresco loads the packaged resource through its res URI and starts the animation by
        // itself once the image is ready, with no manual start call.
        AbstractDraweeController controller= Fresco.newDraweeControllerBuilder().setUri(Uri.parse("res:///2131623946")).setAutoPlayAnimations(true).build();
        gifView.setController(controller);
        closeButton= (ImageView) view.findViewById(R.id.iv_dialog_close);
        startButton= (ImageView) view.findViewById(R.id.iv_one_yuan_start);

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                LiveStatisticManager.getInstance().reportCustom(111139,111,null);
                // The recharge dialog is opened before dismiss runs, built from the context field
                // inherited from the base dialog.
                showRechargeDialog();
                dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                ToastUtil.show("用户取消宠幸", 0);
                dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        startBounceAnimation();
    }

    @Override
    public void onDismiss(EventKeys.MenuEvent event) {
        // Posts a DismissEvent after the base handling for this menu event, alongside the one that
        // dismiss posts.
        super.onDismiss(event);
        EventBus.getDefault().post(new OneYuanEvent.DismissEvent());
    }

    private void showRechargeDialog() {
        RechargeWayChooseDialog dialog=new RechargeWayChooseDialog(context);
        dialog.setCancelListener(new RechargeWayChooseDialog.CancelListener() {
            @Override
            public void onCancel() {
                // Closing the recharge dialog without paying shows the same toast as the close button.
                ToastUtil.show("用户取消宠幸", 0);
            }
        });
        dialog.open(100L, 1L, null, 0);
    }

    private void startBounceAnimation() {
        // Slides the start button down by 3 dp over 500 ms. With infinite repeats in the default
        // restart mode, it snaps back and slides again each cycle until dismiss clears it.
        TranslateAnimation animation=new TranslateAnimation(0,0,0, DensityUtil.dip2px(3.0F));
        animation.setDuration(500);
        animation.setRepeatCount(Animation.INFINITE);
        startButton.startAnimation(animation);
    }

    @Override
    public void dismiss() {
        EventBus.getDefault().post(new OneYuanEvent.DismissEvent());
        // startButton is set only in onContentReady, so the null check covers a dismiss that comes
        // before the content was bound.
        if(startButton!=null){
            startButton.clearAnimation();
        }
        super.dismiss();
    }

    @Override
    public int getLayoutRes(Context context) {
        return R.layout.dialog_one_yuan;
    }

    @Override
    public int getBackgroundRes() {
        return R.color.gift_head_dialog_bg;
    }

    @Override
    public int getDefaultGravity() {
        // FILL makes the dialog cover the window in both directions, with getBackgroundRes
        // supplying the color behind the layout.
        return Gravity.FILL;
    }
}
