/*
 * Shows a full-height dialog that counts down 3, 2, 1 with number images and then closes itself.
 * showCountDown opens the dialog and starts a Handler loop that ticks once per second. The
 * overridden dismiss clears pending ticks, so the loop stops however the dialog is closed.
 */
package com.sohu.qianfansdk.lucky.ui.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import image.ImageLoader;

import com.sohu.qianfan.R;

import com.sohu.qianfansdk.lucky.LuckyConstants;

public class LuckyRedPacketCountDownDialog extends LuckyBaseDialog {

    private ImageView numberImage;
    private Handler countDownHandler;
    private int remainingSeconds;

    public LuckyRedPacketCountDownDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public void initViews(View contentView) {
        numberImage = (ImageView) findViewById(R.id.qfsdk_lucky_dialog_countdown_num_iv);
    }

    @Override
    protected void onConfigureParams(WindowManager.LayoutParams layoutParams) {
        super.onConfigureParams(layoutParams);
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected void onConfigureWindow(Window window) {
        super.onConfigureWindow(window);
        // Back presses and outside touches are ignored, so the countdown's own dismiss is what
        // normally closes the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.qfsdk_lucky_dialog_countdown;
    }

    public void showCountDown() {
        show();
        startCountDown(3L);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clearing pending messages means a dismiss in mid-count stops further image updates and
        // stops the extra dismiss at the end of the loop.
        if (countDownHandler != null) {
            countDownHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * A total of zero or less falls back to 3 seconds.
     */
    private void startCountDown(long totalSeconds) {
        // 设置剩余数字
        remainingSeconds = (int) (totalSeconds <= 0 ? 3L : totalSeconds);

        // 防止重复start
        if (countDownHandler != null) {
            countDownHandler.removeCallbacksAndMessages(null);
        }

        // The no-argument Handler binds to the calling thread's Looper, so this must run on a
        // thread that has one, such as the main thread. Trace for 3: image 3 shows at once, 2
        // after 1 s and 1 after 2 s. At 3 s remainingSeconds is 0 and the dialog dismisses.
        countDownHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (remainingSeconds <= 0) {
                    dismiss();
                    return;
                }

                // 刷新UI显示倒计时数字
                showCountDownImage(remainingSeconds);
                remainingSeconds--;
                sendEmptyMessageDelayed(0, 1000);
            }
        };
        countDownHandler.sendEmptyMessage(0);
    }

    private void showCountDownImage(int time) {
        int imgResId = 0;
        // Only 1 to 3 map to an image. Any other value leaves imgResId at 0 and the current image
        // unchanged.
        switch (time) {
            case 1:
                imgResId = R.drawable.qfsdk_lucky_countdown_1;
                break;
            case 2:
                imgResId = R.drawable.qfsdk_lucky_countdown_2;
                break;
            case 3:
                imgResId = R.drawable.qfsdk_lucky_countdown_3;
                break;
        }
        if (imgResId != 0) {
            // The drawable is addressed as an android.resource URI so that the path-based image
            // loader can display a packaged resource.
            String imagePath = "android.resource://" + numberImage.getContext().getPackageName() + "/" + imgResId;
            ImageLoader.getInstance().display(imagePath, numberImage);
        }
    }
}
