package com.sohu.qianfan.ui.dialog;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;

import com.sohu.qianfan.R;
import com.sohu.qianfan.ui.activity.ShowActivity;

/**
 * The older room's viewer panel opened from the more menu's fans entry: its button turns the room's
 * sound off or on (ShowActivity.toggleMute) and shows which one a tap does; the room tells it when
 * the sound came back through the volume keys (setMuted).
 */
public class FansDialog extends Dialog implements View.OnClickListener {

    private final ShowActivity activity;
    private final Button soundButton;

    public FansDialog(ShowActivity activity) {
        super(activity);
        this.activity = activity;
        soundButton = new Button(activity);
        soundButton.setOnClickListener(this);
        setContentView(soundButton);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void show() {
        setMuted(activity.isMuted());
        super.show();
    }

    public void setMuted(boolean muted) {
        soundButton.setText(muted ? R.string.open_sounds : R.string.close_sounds);
    }

    @Override
    public void onClick(View v) {
        activity.toggleMute();
        setMuted(activity.isMuted());
    }
}
