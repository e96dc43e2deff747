/*
 * Shows the gifts won by a shot, in one of two layouts chosen by the shot count: one for a single
 * gift and one with five slots. A serializable builder carries the count and gift list into the
 * arguments bundle, and onCreate restores it from there. onCreateView inflates the layout matching
 * the count and looks up the icon, label and background views. bindGifts then loads each gift's
 * picture and label and starts a spinning animation behind it. The receive button shows a toast
 * and dismisses, and onDismiss stops the animations that were started.
 */
package com.sohu.qianfan.live.module.shoot.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.util.ToastUtil;
import com.sohu.qianfan.live.module.shoot.data.FootballGiftBean;

import app.image.ConfigHolder;

import java.io.Serializable;
import java.util.List;

@NBSInstrumented
public class ShootSuccessDialog extends DialogFragment {

    public static final String TAG = "ShootSuccessDialog";
    public static final String BUILD_KEY = "DIALOG_BUILD";

    public ShootSuccessBuilder builder;
    public NBSTraceUnit traceUnit;
    private ImageView giftIcon1;
    private ImageView giftIcon2;
    private ImageView giftIcon3;
    private ImageView giftIcon4;
    private ImageView giftIcon5;
    private TextView giftLabel1;
    private TextView giftLabel2;
    private TextView giftLabel3;
    private TextView giftLabel4;
    private TextView giftLabel5;
    private ImageView giftIcon6;
    private TextView giftLabel6;
    private ImageView giftBg1;
    private ImageView giftBg2;
    private ImageView giftBg3;
    private ImageView giftBg4;
    private ImageView giftBg5;
    private ImageView giftBg6;

    /**
     * These arrays hold the slot views of the five-gift layout so bindGifts can fill them by
     * index. In the single-gift layout they hold only nulls.
     */
    private ImageView[] giftIcons;
    private TextView[] giftLabels;
    private ImageView[] giftBgs;

    /**
     * count selects the layout: 1 for a single gift, 5 for five slots. The gifts list is kept by
     * reference in the builder.
     */
    public static void showSuccessDialog(FragmentActivity activity, int count, List<FootballGiftBean> gifts) {
        ShootSuccessBuilder builder = new ShootSuccessBuilder().setCount(count).setGifts(gifts);
        builder.build().show(activity.getSupportFragmentManager(), "ShootSuccessDialog");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.BaseShooterDialog);
        // Restored from the arguments so a recreated fragment still knows the count and gifts.
        // This must run before onCreateView.
        builder = (ShootSuccessBuilder) getArguments().getSerializable(BUILD_KEY);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),
                "com.sohu.qianfan.live.module.shoot.view.ShootSuccessDialog");
        // Starts from the view the base class returns, which is kept for any count other than 1 or
        // 5. The null check below then decides whether the button gets wired.
        View successRoot = super.onCreateView(inflater, container, savedInstanceState);
        // Only 1 and 5 have layouts. The single-gift layout uses the sixth set of view ids, and
        // the five-gift layout uses ids 1 to 5.
        if (builder.count == 1) {
            successRoot = inflater.inflate(R.layout.dialog_shooter_success_one, container, false);
            giftIcon6 = (ImageView) successRoot.findViewById(R.id.iv_receive_gift_6);
            giftLabel6 = (TextView) successRoot.findViewById(R.id.tv_receive_gift_6);
            giftBg6 = (ImageView) successRoot.findViewById(R.id.iv_gift_bg_6);
        } else if (builder.count == 5) {
            successRoot = inflater.inflate(R.layout.dialog_shoot_success_five, container, false);
            giftIcon1 = (ImageView) successRoot.findViewById(R.id.iv_receive_gift_1);
            giftIcon2 = (ImageView) successRoot.findViewById(R.id.iv_receive_gift_2);
            giftIcon3 = (ImageView) successRoot.findViewById(R.id.iv_receive_gift_3);
            giftIcon4 = (ImageView) successRoot.findViewById(R.id.iv_receive_gift_4);
            giftIcon5 = (ImageView) successRoot.findViewById(R.id.iv_receive_gift_5);

            giftLabel1 = (TextView) successRoot.findViewById(R.id.tv_receive_gift_1);
            giftLabel2 = (TextView) successRoot.findViewById(R.id.tv_receive_gift_2);
            giftLabel3 = (TextView) successRoot.findViewById(R.id.tv_receive_gift_3);
            giftLabel4 = (TextView) successRoot.findViewById(R.id.tv_receive_gift_4);
            giftLabel5 = (TextView) successRoot.findViewById(R.id.tv_receive_gift_5);

            giftBg1 = (ImageView) successRoot.findViewById(R.id.iv_gift_bg_1);
            giftBg2 = (ImageView) successRoot.findViewById(R.id.iv_gift_bg_2);
            giftBg3 = (ImageView) successRoot.findViewById(R.id.iv_gift_bg_3);
            giftBg4 = (ImageView) successRoot.findViewById(R.id.iv_gift_bg_4);
            giftBg5 = (ImageView) successRoot.findViewById(R.id.iv_gift_bg_5);
        }
        if (successRoot != null) {
            successRoot.findViewById(R.id.btn_receive_gift).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    ToastUtil.show("礼物已发放到仓库，别忘了送给喜欢的主播哦~");
                    dismiss();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
        // Built after the lookups because the arrays copy the field values at this point. Built
        // any earlier, they would hold nulls even in the five-gift layout.
        giftIcons = new ImageView[]{giftIcon1, giftIcon2, giftIcon3, giftIcon4, giftIcon5};
        giftLabels = new TextView[]{giftLabel1, giftLabel2, giftLabel3, giftLabel4, giftLabel5};
        giftBgs = new ImageView[]{giftBg1, giftBg2, giftBg3, giftBg4, giftBg5};
        // Must run after the arrays exist, since the five-gift branch indexes them.
        bindGifts();
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), container,
                "com.sohu.qianfan.live.module.shoot.view.ShootSuccessDialog");
        return successRoot;
    }

    private void bindGifts() {
        // A null or empty list leaves the inflated layout as it is, with no pictures, labels or
        // animations.
        if (builder.gifts == null || builder.gifts.size() <= 0) {
            return;
        }
        // With count 1 only the first gift is shown, whatever the length of the list.
        if (builder.count == 1) {
            ConfigHolder.getFreshConfig().displayWithDefaults(builder.gifts.get(0).giftPic, giftIcon6);
            // Gift type 102 shows the name alone. Any other type appends "*" and the amount, so a
            // gift named Ball with amount 3 reads "Ball*3".
            if (builder.gifts.get(0).giftType != 102) {
                giftLabel6.setText(builder.gifts.get(0).giftName + "*" + builder.gifts.get(0).giftNum);
            } else {
                giftLabel6.setText(builder.gifts.get(0).giftName);
            }
            Animation animation = createRotateAnimation();
            giftBg6.startAnimation(animation);
        } else if (builder.count == 5 && builder.gifts.size() <= giftIcons.length) {
            for (int i = 0; i < builder.gifts.size(); i++) {
                ConfigHolder.getFreshConfig().displayWithDefaults(builder.gifts.get(i).giftPic, giftIcons[i]);
                if (builder.gifts.get(i).giftType != 102) {
                    giftLabels[i].setText(builder.gifts.get(i).giftName + "*" + builder.gifts.get(i).giftNum);
                } else {
                    giftLabels[i].setText(builder.gifts.get(i).giftName);
                }
                Animation animation = createRotateAnimation();
                giftBgs[i].startAnimation(animation);
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The animations repeat without end, so each background's animation is cleared before the
        // dialog goes away. Null entries come from slots that are not in the inflated layout.
        if (giftBgs != null && giftBgs.length > 0) {
            for (ImageView view : giftBgs) {
                if (view != null) {
                    view.clearAnimation();
                }
            }
        }
        // In the single-gift layout the animation runs on this separate field, not on the array,
        // so it is cleared on its own.
        if (giftBg6 != null) {
            giftBg6.clearAnimation();
        }
        super.onDismiss(dialog);
    }

    /**
     * Spins a view one full turn around its own centre in 5000 ms, then back the other way because
     * of REVERSE mode. It repeats until it is cleared.
     */
    public Animation createRotateAnimation() {
        RotateAnimation animation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(5000);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        return animation;
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(),
                "com.sohu.qianfan.live.module.shoot.view.ShootSuccessDialog");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(),
                "com.sohu.qianfan.live.module.shoot.view.ShootSuccessDialog");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance()
                .fragmentSessionStarted(getClass().getName(),
                "com.sohu.qianfan.live.module.shoot.view.ShootSuccessDialog");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(),
                "com.sohu.qianfan.live.module.shoot.view.ShootSuccessDialog");
    }

    // Holds the dialog's settings; passed to the dialog through its arguments bundle.
    static class ShootSuccessBuilder implements Serializable {

        private int count;
        private List<FootballGiftBean> gifts;

        public ShootSuccessBuilder setCount(int count) {
            this.count = count;
            return this;
        }

        public ShootSuccessBuilder setGifts(List<FootballGiftBean> gifts) {
            this.gifts = gifts;
            return this;
        }

        /**
         * Creates the dialog by reflection, sets this builder as its field and stores it under
         * BUILD_KEY in new arguments. On either reflection exception the stack trace is printed
         * and null is returned.
         */
        public ShootSuccessDialog build() {
            ShootSuccessDialog dialog = null;
            try {
                dialog = ShootSuccessDialog.class.newInstance();
                dialog.builder = this;
                Bundle bundle = new Bundle();
                bundle.putSerializable(BUILD_KEY, dialog.builder);
                dialog.setArguments(bundle);
            } catch (java.lang.InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            return dialog;
        }
    }

}
