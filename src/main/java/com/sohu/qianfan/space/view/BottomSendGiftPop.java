/*
 * A full-width, 50 dp high bottom strip with three buttons that pass a gift count of 10, 100 or
 * 1000 to a SendCountListener. It is anchored to the activity's content view. show displays it
 * only when it is not already showing. Clicks go through a 1000 ms DebounceGuard check and are
 * dropped when no listener is set. The strip never dismisses itself.
 */
package com.sohu.qianfan.space.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sohu.qianfan.R;

import app.stat.StatReporter;
import app.util2.DebounceGuard;
import app.util2.DensityUtil;

public class BottomSendGiftPop extends PopupWindow implements View.OnClickListener {

    public View parentView;
    public View contentView;
    //10
    public TextView send10Button;
    /**
     * May stay null. onClick then returns early, so no count is sent and no stat is reported.
     */
    public SendCountListener listener;


    public TextView send100Button;

    public TextView send1000Button;

    public BottomSendGiftPop(Activity activity){
        parentView = activity.findViewById(android.R.id.content);
        contentView = LayoutInflater.from(activity).inflate(R.layout.popupwindow_gift_bottom_send,null);
        setContentView(contentView);

        send10Button = (TextView) contentView.findViewById(R.id.send_btn_10);
        send100Button = (TextView) contentView.findViewById(R.id.send_btn_100);
        send1000Button = (TextView) contentView.findViewById(R.id.send_btn_1000);
        send10Button.setOnClickListener(this);
        send100Button.setOnClickListener(this);
        send1000Button.setOnClickListener(this);

        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setWidth(FrameLayout.LayoutParams.MATCH_PARENT);
        setHeight(DensityUtil.dpToPx(activity,50.0F));
        update();
    }

    public void show(){
        // Without this check a second showAtLocation call would be made on a popup that is already
        // showing.
        if(!isShowing()){
            showAtLocation(parentView, Gravity.BOTTOM,0,0);
        }
    }

    @Override
    public void onClick(View v) {
        // The debounce check comes before the listener check, so a click that is debounced is not
        // counted even once a listener is set.
        if(DebounceGuard.isDebounced(v,1000L)) return;
        if(listener==null) return;

        int id = v.getId();
        switch (id){
            case R.id.send_btn_10:
                listener.onCountSelected(10);
                break;
            case R.id.send_btn_100:
                listener.onCountSelected(100);
                break;
            case R.id.send_btn_1000:
                listener.onCountSelected(1000);
                break;
        }
        // The stat is reported for every click that passes both guards, after the listener has
        // been called.
        StatReporter.report(107022,107,"");
    }

    public void setListener(SendCountListener listener) {
        this.listener = listener;
    }

    public interface SendCountListener{
        void onCountSelected(int count);
    }

}
