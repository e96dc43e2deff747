/*
 * Builds its rows in code inside a vertical LinearLayout. setChart and setCoinsResult only store
 * the room and personal broadcasts, so showChart renders nothing until setChart has run. Each
 * showChart rebuilds every row from whatever is stored, shows the dialog and restarts a single
 * dismiss timer on the main looper.
 */
package com.sohu.qianfan.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsaro.qfsdkpomelo.model.CustomPersonBroadcastMessage;
import com.valsaro.qfsdkpomelo.model.CustomRoomBroadcastMessage;

/**
 * The older room's burst light (爆灯) chart after a round: the top giver, the top five with the gold
 * beans each gave, how many took part, and the viewer's own beans in the round; it closes itself
 * after SHOW_MILLIS (the room shows the next chart 3 s later).
 */
public class CoinsChartsDialog extends Dialog {

    static final long SHOW_MILLIS = 3000;

    private final LinearLayout content;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CustomPersonBroadcastMessage.CoinsResultBroadcast coinsResult;
    private CustomRoomBroadcastMessage.CoinsChartsBroadcast chart;
    /**
     * The isShowing check makes a timer that fires after the user already closed the dialog by
     * tapping outside do nothing.
     */
    private final Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            if (isShowing()) {
                dismiss();
            }
        }
    };

    public CoinsChartsDialog(Context context) {
        super(context);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        // Converts 16 dp to pixels: at density 2.0 the padding is 32 px, and the int cast
        // truncates any fraction.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);
        setContentView(content);
        setCanceledOnTouchOutside(true);
    }

    public void setCoinsResult(CustomPersonBroadcastMessage.CoinsResultBroadcast coinsResult) {
        this.coinsResult = coinsResult;
    }

    public void setChart(CustomRoomBroadcastMessage.CoinsChartsBroadcast chart) {
        this.chart = chart;
    }

    public void showChart() {
        // With no chart nothing is shown, even when a personal result was set.
        if (chart == null) {
            return;
        }
        content.removeAllViews();
        if (chart.top1 != null) {
            addLine("No.1  " + chart.top1.userName + "  " + chart.top1.coin);
        }
        if (chart.top5 != null) {
            // Ranks start at 1, so index 0 prints as "1.", and the loop prints however many
            // entries top5 holds.
            for (int i = 0; i < chart.top5.size(); i++) {
                CustomRoomBroadcastMessage.ChartBean bean = chart.top5.get(i);
                addLine((i + 1) + ".  " + bean.userName + "  " + bean.coin);
            }
        }
        addLine("捧场人数: " + chart.count);
        if (coinsResult != null) {
            addLine("我的捧场: " + coinsResult.coin);
        }
        show();
        // Removing first leaves only one pending dismiss, so a second chart shown within
        // SHOW_MILLIS stays up for its full time.
        handler.removeCallbacks(dismissTask);
        handler.postDelayed(dismissTask, SHOW_MILLIS);
    }

    private void addLine(String text) {
        TextView line = new TextView(getContext());
        line.setText(text);
        line.setTextColor(Color.BLACK);
        content.addView(line);
    }
}
