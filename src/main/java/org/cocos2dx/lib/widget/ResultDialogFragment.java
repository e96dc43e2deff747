/*
 * Shows the end-of-game result popup from a settlement JSON. newInstance stores the JSON, and show
 * or onCreate parses it into mSettleBean before initViews reads it. The anchor flag and result
 * code decide the image, the texts and whether the dialog closes itself after three seconds. A
 * gift list fetched in onCreate fills the send-gift text, and clicking it passes the first gift to
 * the listener. A handler runs the delayed dismissals and the penalty countdown, and onDismiss
 * clears it. Back presses and outside touches are ignored.
 */
package org.cocos2dx.lib.widget;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sohu.qfgame.needle.moudle.SettleBean;
import com.sohu.qfgamebase.model.GiftBean;
import app.net.ResponseCallback;

import de.hdodenhof.circleimageview.CircleImageView;

import com.sohu.qianfan.R;

import api.GiftApi;

import image.ImageLoader;

import java.lang.ref.SoftReference;
import java.util.List;

@NBSInstrumented
public class ResultDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Argument key under which newInstance stores the raw settlement JSON.
     */
    private static final String JSON_DATA = "json_data";
    private SettleBean mSettleBean;

    private TextView mSendFlowerTv;
    private TextView mWinCoinTv;
    private TextView mResultTipTv;
    private ImageView mBgIv;
    private View mClose;

    /**
     * Runs both the three-second auto-dismiss tasks and the once-a-second countdown messages with
     * what equal to 1.
     */
    private InnerHandler mHandler = new InnerHandler(this);
    private OnDialogSendGiftListener mSendGiftListener;
    private GiftBean mGift;
    /**
     * Countdown value shown to a losing anchor who is penalised. It starts at 3, and
     * internalHandleMessage sets it back to 3 when the countdown ends.
     */
    private int second = 3;

    public interface OnDialogSendGiftListener {
        public void onSendGift(GiftBean mGift);
    }

    /**
     * @param data 结算信息的 JSON
     * @return 结算弹窗
     */
    public static ResultDialogFragment newInstance(String data) {
        // The JSON is only stored in the arguments here. It is parsed in show(), or in onCreate when
        // the fragment manager recreates the dialog.
        ResultDialogFragment dialogFragment = new ResultDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(JSON_DATA, data);
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    /**
     * Holds the fragment through a SoftReference, so queued messages don't keep it strongly
     * reachable. A message that arrives after the referent is cleared is dropped.
     */
    private static class InnerHandler extends Handler {
        private SoftReference<ResultDialogFragment> mFragment;

        public InnerHandler(ResultDialogFragment fragment) {
            mFragment = new SoftReference<ResultDialogFragment>(fragment);
        }

        @Override public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ResultDialogFragment dialogFragment = mFragment.get();
            if (msg != null && dialogFragment != null) {
                dialogFragment.internalHandleMessage(msg);
            }
        }
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A theme of 0 keeps the default dialog theme, while STYLE_NO_TITLE removes the title bar.
        setStyle(STYLE_NO_TITLE, 0);
        // A dialog that the fragment manager recreates, after a rotation or a restart, was never
        // passed through show(), so its JSON is parsed here.
        if (mSettleBean == null) {
            mSettleBean = NBSGsonInstrumentation.fromJson(new Gson(), getArguments().getString(JSON_DATA), SettleBean.class);
        }
        loadGiftData();
    }

    /**
     * Takes only the first gift in the returned list and formats its subject into the send-gift
     * text. An empty or null list leaves the text as the layout sets it, and mGift stays null.
     */
    private void loadGiftData() {
        GiftApi.getGifts(new ResponseCallback<List<GiftBean>>() {
            @Override public void onSuccess(List<GiftBean> giftList) throws Exception {
                // The request may finish after the fragment has been detached, and getString would
                // then fail.
                if (!isAdded()) {
                    return;
                }
                if (giftList != null && giftList.size() > 0) {
                    mGift = giftList.get(0);
                    String format = getString(R.string.game_needle_send_gift);
                    mSendFlowerTv.setText(String.format(format, mGift.getSubject()));
                }
            }

            // On error the send-gift text becomes invisible but keeps its space in the layout.
            @Override public void onErrorOrFail() {
                super.onErrorOrFail();
                mSendFlowerTv.setVisibility(View.INVISIBLE);
            }
        });
    }

    @Override public void onStart() {
        super.onStart();
        // Runs after the dialog window exists: it centres the dialog and dims the screen behind it
        // to 80%.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.dimAmount = 0.8f;
        window.setAttributes(lp);
    }

    @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Window window = getDialog().getWindow();
        // The transparent background lets the layout's own shape show, and the window spans the
        // full width at the height of its content.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        View view = inflater.inflate(R.layout.layout_winner_dialog, container, false);
        initViews(view);
        return view;
    }

    /**
     * Adds the dialog with its class name as the tag, then makes sure the JSON is parsed before
     * the auto-dismiss rule is chosen.
     */
    public void show(FragmentManager manager) {
        show(manager, this.getClass().getName());
        if (mSettleBean == null) {
            String json = getArguments().getString(JSON_DATA);
            Gson gson = new Gson();
            mSettleBean = NBSGsonInstrumentation.fromJson(gson, json, SettleBean.class);
        }
        // An anchor's dialog always closes after 3000 ms. Its close icon is hidden in initViews,
        // so this timer is how it goes away.
        if (mSettleBean.ifAnchor == 1) {
            mHandler.postDelayed(new Runnable() {
                @Override public void run() {
                    dismiss();
                }
            }, 3000);
        } else {
            // A viewer who lost also gets the three-second auto-dismiss. A viewer who won keeps
            // the dialog until they press close or send a gift.
            if (mSettleBean != null && mSettleBean.result == 0) {
                mHandler.postDelayed(new Runnable() {
                    @Override public void run() {
                        dismiss();
                    }
                }, 3000);
            }
        }
    }

    private void initViews(View view) {
        CircleImageView avatarCiv = (CircleImageView) view.findViewById(R.id.id_user_avator_civ);
        // Loads the settlement avatar into the round image view, with a placeholder while it
        // loads.
        ImageLoader.getInstance().placeholder(1).display(mSettleBean.avatar, avatarCiv);
        TextView userNameTv = (TextView) view.findViewById(R.id.id_user_name_tv);
        userNameTv.setText(mSettleBean.nickname);
        mSendFlowerTv = (TextView) view.findViewById(R.id.id_win_flower_tv);
        mBgIv = (ImageView) view.findViewById(R.id.id_game_result_iv);
        mResultTipTv = (TextView) view.findViewById(R.id.id_game_result_tv);
        mWinCoinTv = (TextView) view.findViewById(R.id.id_win_coin_tv);
        mClose = view.findViewById(R.id.id_close_iv);
        mClose.setOnClickListener(this);
        if (mSettleBean.ifAnchor == 1) {
            mClose.setVisibility(View.GONE);
        }
        // A result of 0 means a loss for any role. It switches to the failure image and text and
        // hides the send-gift entry.
        if (mSettleBean.result == 0) {
            mBgIv.setImageResource(R.drawable.ic_fail);
            mSendFlowerTv.setVisibility(View.GONE);
            mResultTipTv.setText(getString(R.string.tv_failed));
        }
        // For an anchor, the send-gift entry is always hidden, and the coin line shows an anchor
        // message tinted with a single colour across its full length.
        if (mSettleBean.ifAnchor == 1) {
            mSendFlowerTv.setVisibility(View.GONE);
            if (mSettleBean.result == 1) {
                mResultTipTv.setText(R.string.tv_success);
                String anchorTip = getString(R.string.game_needle_dialog_anchor_win);
                SpannableString anchorSpan = new SpannableString(anchorTip);
                anchorSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.game_needle_7c84b5)), 0,
                        anchorTip.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mWinCoinTv.setText(anchorSpan);
            } else {
                // A losing anchor with ifPunish equal to 1 sees the penalty text with a countdown,
                // starting from second, which is 3.
                if (mSettleBean.ifPunish == 1) {
                    mResultTipTv.setText(R.string.tv_failed);
                    String format = getString(R.string.game_needle_dialog_anchor_lose);
                    String anchorTip = String.format(format, second);
                    SpannableString anchorSpan = new SpannableString(anchorTip);
                    anchorSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.game_needle_7c84b5)), 0,
                            anchorTip.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mWinCoinTv.setText(anchorSpan);
                    // Starts the countdown. Message 1 arrives after one second and
                    // internalHandleMessage carries it on.
                    mHandler.sendEmptyMessageDelayed(1, 1000);
                } else {
                    mResultTipTv.setText(R.string.tv_failed);
                    String anchorTip = getString(R.string.game_needle_dialog_anchor_win);
                    SpannableString anchorSpan = new SpannableString(anchorTip);
                    anchorSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.game_needle_7c84b5)), 0,
                            anchorTip.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mWinCoinTv.setText(anchorSpan);
                }
            }
        } else {
            // For viewers, the coin amount is formatted into the tip, and only its first two
            // characters are coloured white.
            String pattern = getString(R.string.game_needle_game_cion_tip);
            String msg = String.format(pattern, mSettleBean.coin);
            SpannableString spString = new SpannableString(msg);
            spString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.white)), 0, 2,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mWinCoinTv.setText(spString);
            mSendFlowerTv.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    NBSEventTraceEngine.onClickEventEnter(view, this);
                    // With no listener set, clicking does nothing and the dialog stays open. mGift
                    // can still be null if the gift list has not loaded or came back empty.
                    if (mSendGiftListener != null) {
                        mSendGiftListener.onSendGift(mGift);
                        dismiss();
                    }
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        }
    }

    @Override public void onResume() {
        super.onResume();
        // Set in onResume, when getDialog() is sure to exist. Together with the key listener, this
        // means outside taps and Back never close the dialog.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                // Returning true consumes the Back key, so the dialog is not cancelled.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    @Override public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Clears every pending dismiss task and countdown message, so none of them runs on a
        // dialog that is already gone.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Handles countdown ticks. With second starting at 3, the first tick shows 2, the next shows
     * 1, and the third reaches 0, which resets second to 3 and stops sending ticks. Together with
     * the initial text, the display reads 3, 2, 1.
     */
    private void internalHandleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                second--;
                if (second > 0) {
                    String format = getString(R.string.game_needle_dialog_anchor_lose);
                    String anchorTip = String.format(format, second);
                    SpannableString anchorSpan = new SpannableString(anchorTip);
                    anchorSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.game_needle_7c84b5)), 0,
                            anchorTip.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mWinCoinTv.setText(anchorSpan);
                    mHandler.sendEmptyMessageDelayed(1, 1000);
                } else {
                    second = 3;
                    mHandler.removeCallbacksAndMessages(null);
                }
                break;
        }
    }

    /**
     * Clicks on the close icon, which is registered in initViews, dismiss the dialog. Any other id
     * is ignored.
     */
    @Override public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        int id = v.getId();
        if (id == R.id.id_close_iv) {
            dismiss();
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * Must be set for the send-gift click to do anything.
     */
    public void setSendGiftListener(OnDialogSendGiftListener listener) {
        mSendGiftListener = listener;
    }
}
