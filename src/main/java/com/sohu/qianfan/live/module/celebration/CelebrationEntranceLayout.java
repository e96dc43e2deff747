/*
 * Shows an entrance with a rank label and two icons, filled from a CelebrationRankBean.
 * setRankData stores the bean and updateRank edits that same object in place. Clicking the label
 * or the activity icon reports a statistic event and opens the bean's matching URL in a web
 * dialog, so setRankData must have stored a bean before the first click.
 */
package com.sohu.qianfan.live.module.celebration;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.view.webapp.QFWebViewConfig;
import com.sohu.qianfan.base.view.webapp.QFWebViewDialog;
import com.sohu.qianfan.live.bean.CelebrationRankBean;

import app.util2.DensityUtil;

import java.util.HashMap;
import java.util.Map;

import app.runtime.DeviceInfo;

import app.live2.RoomInfoManager;

import app.live.control.LiveStatisticManager;

public class CelebrationEntranceLayout extends RelativeLayout implements View.OnClickListener {

    public SimpleDraweeView rankIcon;
    public SimpleDraweeView popularityIcon;
    public TextView rankText;

    public QFWebViewDialog webDialog;
    public CelebrationRankBean rankInfo;


    public CelebrationEntranceLayout(Context context) {
        this(context, null);
    }

    public CelebrationEntranceLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CelebrationEntranceLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_celebration_entrance, this);
        initViews();
    }

    public final void initViews() {
        rankIcon = (SimpleDraweeView) findViewById(R.id.sdv_celebration_rank);
        popularityIcon = (SimpleDraweeView) findViewById(R.id.sdv_celebration_popularity);
        rankText = (TextView) findViewById(R.id.tv_celebration_rank);
        rankText.setOnClickListener(this);
        popularityIcon.setOnClickListener(this);
    }

    /**
     * A null bean leaves the earlier data in place. An empty label is replaced with "人气排行" inside
     * the bean, so updateRank reuses it. The text is the label, a space, then rankStr, e.g. "人气排行
     * " followed by rankStr.
     */
    public void setRankData(CelebrationRankBean info) {
        if (info == null) {
            return;
        }
        rankInfo = info;
        if (TextUtils.isEmpty(rankInfo.textRank)) {
            rankInfo.textRank = "人气排行";
        }
        rankText.setText(info.textRank + " " + info.rankStr);
        rankIcon.setImageURI(info.iconRank);
        popularityIcon.setImageURI(info.iconActivity);
    }

    /**
     * Does nothing until setRankData has stored a bean; afterwards it rewrites the rank fields and
     * the label text.
     */
    public void updateRank(int rank, String rankStr) {
        if (rankInfo == null) {
            return;
        }
        rankInfo.rankStr = rankStr;
        rankInfo.rank = rank;
        rankText.setText(rankInfo.textRank + " " + rankStr);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_celebration_rank:
                LiveStatisticManager.getInstance().reportEvent("room|midyearstar");
                openWebPage(rankInfo.urlRank);
                break;
            case R.id.sdv_celebration_popularity:
                LiveStatisticManager.getInstance().reportEvent("room|midyearstar");
                openWebPage(rankInfo.urlActivity);
                break;
        }
    }


    /**
     * Skips URLs that are empty or do not contain "http". A URL containing "needLogin=1" is also
     * skipped when getUidOrLogin returns an empty uid. The dialog has no header, a transparent
     * background, half the screen width and height 80, and is sent the user uid, the anchor uid
     * and the app version as "var". It is shown only when the context is a FragmentActivity;
     * otherwise it is created but never shown.
     */
    public final void openWebPage(String url) {
        if (TextUtils.isEmpty(url) || !url.contains("http")) {
            return;
        }
        if (url.contains("needLogin=1") && TextUtils.isEmpty(RoomInfoManager.getInstance().getUidOrLogin(getContext()))) {
            return;
        }
        QFWebViewConfig config = new QFWebViewConfig();
        config.showHeader = false;
        config.height = 80;
        config.width = DensityUtil.with(getContext()).getScreenWidth() / 2;
        Map<String, String> params = new HashMap<>();
        params.put("useruid", RoomInfoManager.getInstance().getUid2());
        params.put("anchoruid", RoomInfoManager.getInstance().getAnchorUid());
        params.put("var", DeviceInfo.getInstance().getVersion());
        config.params = params;
        config.backgroundColor = R.color.transparent;
        webDialog = QFWebViewDialog.createWithConfig(url, config);
        Context context = getContext();
        if (context instanceof FragmentActivity) {
            FragmentActivity activity = (FragmentActivity) context;
            webDialog.show(activity.getSupportFragmentManager(), QFWebViewDialog.TAG);
        }
    }
}
