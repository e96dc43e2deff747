/*
 * Shows the end-of-broadcast status screen for the room held by RoomInfoManager. When inflation
 * finishes, it sets a blurred copy of the anchor cover as the background and works out the time
 * since the room's last sync. bindViews then fills in the duration and the bean total and inflates
 * a stub. All data is read from the singleton at that moment, and the screen does not update
 * afterwards.
 */
package com.sohu.qianfan.live.fluxbase.ui.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.sohu.qianfan.R;

import app.util2.TimeUtils;
import app.live2.RoomInfoManager;
import app.live.control.BlurBackgroundManager;

public class LivePublishOverStatusLayout extends ConstraintLayout {
    public String overTimeText;
    public TextView overTimeView;
    public TextView overBeanView;

    public LivePublishOverStatusLayout(Context context) {
        super(context);
    }

    public LivePublishOverStatusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LivePublishOverStatusLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        BlurBackgroundManager.getInstance().showBlur(this,getLiveData().getAnchorCover2());
        // Elapsed milliseconds since the last sync, cut to whole seconds before formatting. For
        // example, 3,725,400 ms becomes 3725 s.
        long overTime = System.currentTimeMillis() - getLiveData().getLastSyncTime();
        overTimeText = TimeUtils.formatHms(overTime / 1000L);
        bindViews();
    }

    /**
     * Must run only once, after inflation. Inflating a ViewStub replaces it with its layout, so a
     * second call finds no stub.
     */
    public void bindViews() {
        overTimeView = findViewById(R.id.tv_anchor_over_time);
        overBeanView = findViewById(R.id.tv_anchor_over_bean);
        overBeanView.setText(getLiveData().getBeanSum());
        overTimeView.setText(overTimeText);
        ViewStub showNextTime = findViewById(R.id.vs_show_next_time);
        showNextTime.inflate();
    }

    public final RoomInfoManager getLiveData() {
        return RoomInfoManager.getInstance();
    }
}
