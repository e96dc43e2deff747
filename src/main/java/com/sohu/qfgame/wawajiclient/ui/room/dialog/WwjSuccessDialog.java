/*
 * Shows whether a round caught a doll and offers three ways out: close, play again, or a button
 * that either exchanges the doll for tickets or just rests. The constructor fills the text and
 * images from the success flag, then starts a countdown that fires a close click when it ends.
 * Every button ends in dismiss, and dismiss stops the countdown. The close path posts an event,
 * asks the room presenter to exit the room, and dismisses the dialog.
 */
package com.sohu.qfgame.wawajiclient.ui.room.dialog;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sohu.qfgame.wawajiclient.ui.room.RoomController;
import com.sohu.qfgame.wawajiclient.ui.room.WwjRoomActivity;
import com.sohu.qfgame.wawajiclient.ui.room.WwjRoomController;
import com.sohu.qfgamebase.game.BaseGameDialog;
import com.sohu.qfgamebase.game.BaseGameFragment;
import com.sohu.qianfan.base.view.ConfirmDialog;

import com.sohu.qianfan.R;

import app.runtime.Event;

import image.ImageLoader;

@NBSInstrumented
public class WwjSuccessDialog extends BaseGameDialog implements View.OnClickListener {

    private ImageView resultImage;
    private ImageView errorImage;
    private TextView titleView, contentView;

    private ImageView closeButton;
    private TextView getQuanButton;
    private TextView playAgainButton;


    private RoomController roomManager;
    private boolean success;
    private int seatIndex;
    private String imageUrl;

    private CountDownTimer countDownTimer;

    /**
     * Needs a fragment whose activity is a WwjRoomActivity with a WwjRoomController presenter,
     * because the click handlers cast to both.
     */
    public WwjSuccessDialog(BaseGameFragment fragment, boolean success, int seatIndex, String imageUrl) {
        super(fragment);
        roomManager = RoomController.getInstance(fragment.getContext());
        this.success = success;
        this.seatIndex = seatIndex;
        this.imageUrl = imageUrl;
        setContentView(R.layout.qfgame_wwj_dialog_success_result);
        // With back and outside touches blocked, only a button or the countdown can end the
        // dialog.
        setCancelable(false);
        initViews();
        // The timer starts here, before the listeners are bound; its first auto-click comes about
        // 5.5 s later.
        updateContent();
        bindListeners();
    }

    private void initViews() {
        closeButton = (ImageView) findViewById(R.id.wwj_result_close);
        playAgainButton = (TextView) findViewById(R.id.wwj_result_play_again);
        getQuanButton = (TextView) findViewById(R.id.wwj_result_get_quan);
        resultImage = (ImageView) findViewById(R.id.wwj_result_image);

        titleView = (TextView) findViewById(R.id.wwj_result_title);
        contentView = (TextView) findViewById(R.id.wwj_result_content);
        errorImage = (ImageView) findViewById(R.id.wwj_error_image);
    }

    private void updateContent() {
        if (success) {
            titleView.setText("恭喜~抓到啦");
            titleView.setTextColor(Color.parseColor("#ffda44"));
            contentView.setText("恭喜你抓到1个娃娃，包邮到家哦~");
            getQuanButton.setText(String.format("兑换%d张娃娃券", roomManager.getExchangeCount()));
            resultImage.setVisibility(View.VISIBLE);
            errorImage.setVisibility(View.GONE);
            // Only the success layout loads the prize image; the failure layout shows the error
            // image instead.
            ImageLoader.getInstance().load(imageUrl, resultImage);
        } else {
            titleView.setText("可惜，没有抓到");
            titleView.setTextColor(Color.parseColor("#ffda44"));
            contentView.setText("没有抓到娃娃，是否再玩一局");
            resultImage.setVisibility(View.GONE);
            errorImage.setVisibility(View.VISIBLE);
            getQuanButton.setText("先歇一会");
        }
        int playAgainCount = 5;
        playAgainButton.setText(String.format("再玩一局 %ds", playAgainCount));

        // Counts down and closes the dialog automatically when time runs out
        int temp = playAgainCount * 1000 + 500;
        countDownTimer = new CountDownTimer(temp, 500) {
            @Override
            public void onTick(long millisUntilFinished) {
                playAgainButton.setText(String.format("再玩一局 %ds", millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                playAgainButton.setText(String.format("再玩一局 %ds", 0));
                // Routing through performClick makes a timeout behave exactly like a manual close,
                // including the room exit.
                closeButton.performClick();
            }
        };
        countDownTimer.start();
    }

    private void bindListeners() {
        closeButton.setOnClickListener(this);
        playAgainButton.setOnClickListener(this);
        getQuanButton.setOnClickListener(this);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Cancelling here covers every exit path, so a dismissed dialog's timer can never fire the
        // close click afterwards.
        countDownTimer.cancel();
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        if (v == closeButton) {
            roomManager.getEventBus().post(new Event(6, false));
            ((WwjRoomController) ((WwjRoomActivity) fragment.getActivity()).presenter).exitRoom(roomManager.getDoll().id);
            dismiss();
        } else if (v == playAgainButton) {
            // Posts an event with code 513 and no flag, and leaves the room open.
            roomManager.getEventBus().post(new Event(513));
            dismiss();
        } else if (v == getQuanButton) {
            // On failure this button only falls through to the close path below.
            if (success) {
                final ConfirmDialog dialog = new ConfirmDialog(fragment.getActivity(),
                        String.format("将娃娃兑换成%s张娃娃券?", roomManager.getExchangeCount()),
                        R.string.cancel, R.string.sure);

                dialog.setListener(new ConfirmDialog.ConfirmDialogListener() {

                    @Override
                    public void onLeftClickListener() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onRightClickListener() {
                        ((WwjRoomController) ((WwjRoomActivity) fragment.getActivity()).presenter)
                                .exchangeForTickets(seatIndex, 1);
                        dialog.dismiss();
                    }
                });
                dialog.show();

            }
            // Runs right after show(), so this dialog closes and the room exits while the confirm
            // dialog is still open.
            closeButton.performClick();
        }
        // Pairs with the enter call so the trace covers every branch of the handler.
        NBSEventTraceEngine.onClickEventExit();
    }
}
