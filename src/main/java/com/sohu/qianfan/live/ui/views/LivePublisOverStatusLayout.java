/*
 * An end-of-broadcast summary panel. When inflation finishes, it blurs the anchor cover into its
 * background and shows the bean sum. It also shows how long the live has lasted, measured from
 * RoomInfoManager's last sync time. It then inflates a stub that holds the next-time layout, and
 * back presses are forwarded to that layout.
 */
package com.sohu.qianfan.live.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sohu.qianfan.R;
import app.live.control.BlurBackgroundManager;
import app.live.controller.LiveDataManager;
import app.live2.RoomInfoManager;
import app.util2.TimeUtils;

/**
 * 直播下过时间，秀秀币消耗等数据
 */
public class LivePublisOverStatusLayout extends LinearLayout {

    private TextView overTimeText, overBeanText;

    private String liveTimeText;

    private LiveVideoNextTimeLayout nextTimeLayout;

    public LivePublisOverStatusLayout(Context context) {
        this(context, null);
    }

    public LivePublisOverStatusLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LivePublisOverStatusLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        //初始化封面
        BlurBackgroundManager.getInstance().showBlur(this, RoomInfoManager.getInstance().getAnchorCover2());

        // The millisecond gap is divided by 1000 before formatting. For example, 3,725,000 ms
        // becomes 3725 s. The text is computed once at inflation and does not advance afterwards.
        liveTimeText = TimeUtils.formatHms((System.currentTimeMillis() - RoomInfoManager.getInstance().getLastSyncTime()) / 1000);

        // Must run after liveTimeText is set, because initViews shows that value.
        initViews();
    }

    private LiveDataManager getLiveDataManager() {
        return LiveDataManager.getInstance();
    }

    public void initViews() {
        overTimeText = (TextView) findViewById(R.id.tv_anchor_over_time);
        overBeanText = (TextView) findViewById(R.id.tv_anchor_over_bean);

        overBeanText.setText(RoomInfoManager.getInstance().getBeanSum());
        overTimeText.setText(liveTimeText);

        ViewStub stub = (ViewStub) findViewById(R.id.vs_show_next_time);
        // A ViewStub removes itself once inflated, so a second call to initViews finds no stub and
        // fails here. Call it once only.
        nextTimeLayout = (LiveVideoNextTimeLayout) stub.inflate();
    }

    /**
     * Always reports the back press as consumed, whether or not the next-time layout exists.
     */
    public boolean consumeBackPressed() {
        if (nextTimeLayout != null) {
            nextTimeLayout.notifyLiveFinish();
        }
        return true;
    }
}
