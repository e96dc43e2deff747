/*
 * Drives a vertically auto-scrolling news carousel: it builds a NewsPagerAdapter wired to three
 * click listeners and sets up the VerticalAdLayout, and setNews filters each new list, feeds the
 * adapter and restarts auto play. The listeners open a web page or live room, open a program order
 * screen, or send a follow request whose success turns the follow button into a detail button. The
 * carousel is hidden by shrinking its height to zero and shown again by restoring the height read
 * when the layout was attached.
 */
package news;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sohu.qianfan.base.view.verticalvp.VerticalAdLayout;
import com.sohu.qianfan.base.view.webapp.QFWebViewActivity;
import com.sohu.qianfan.base.view.webapp.QFWebViewConfig;
import com.sohu.qianfan.bean.NewsBean;
import com.sohu.qianfan.homepage.bean.HomeTab;
import com.sohu.qianfan.ui.activity.ProgramOrderActivity;

import app.util.UserPrefs;
import app.util.ToastUtils;

import com.sohu.qianfan.loginModule.module.login.ui.LoginActivityDialog;
import app.util2.QianfanApi;

import java.util.List;
import java.util.TreeMap;

import app.log.qf.Logger;

import app.net.ResponseCallback;

import app.live2.RoomLauncher;

import app.stat.StatReporter;

public class NewsCarouselController {

    public final int intervalDuration = 5000;
    public final int scrollDuration = 500;

    public VerticalAdLayout adLayout;
    public Context context;

    public NewsPagerAdapter adapter;

    /**
     * Java runs field initializers before the constructor body, so the three listener fields are
     * already set when they are passed to the adapter here.
     */
    public NewsCarouselController(Context context, VerticalAdLayout adLayout) {
        this.adLayout = adLayout;
        this.context = context;

        adapter = new NewsPagerAdapter(context, itemClickListener, orderClickListener, followClickListener);
        this.adLayout.setAdapter(adapter);
        this.adLayout.setIntervalDuration(intervalDuration);
        this.adLayout.setScrollDuration(scrollDuration);
        this.adLayout.setOrientation(LinearLayout.VERTICAL);

        // setAdLayoutVisible restores this height when the carousel is shown again after being
        // collapsed to zero.
        if (null != this.adLayout && null != this.adLayout.getLayoutParams()) {
            layoutHeight = this.adLayout.getLayoutParams().height;
        }
    }

    /**
     * A tapped item tagged with a type 2 bean opens its url in a web view with sharing enabled,
     * while any other type launches the live room by roomid.
     */
    public View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The stat is reported before the tag checks, so a tap is counted even when the view
            // carries no NewsBean.
            StatReporter.report(100002, 100, null);
            Object tag = v.getTag();
            if (tag == null) {
                return;
            }
            if (tag instanceof NewsBean) {
                NewsBean bean = (NewsBean) tag;
                if (bean.type == 2) {
                    QFWebViewConfig config = new QFWebViewConfig();
                    config.shareEnabled = true;
                    QFWebViewActivity.openUrlWithConfig(context, bean.url, config);
                } else {
                    RoomLauncher.launchDefault(bean.roomid, context);
                }
            }
        }
    };


    /**
     * A jumpType of 2 goes straight to the live room, and anything else opens the program order
     * screen for the bean's orderId.
     */
    public View.OnClickListener orderClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            StatReporter.report(100002, 100, null);
            Object tag = v.getTag();
            if (tag == null) {
                return;
            }
            if (tag instanceof NewsBean) {
                NewsBean bean = (NewsBean) tag;
                if(bean.jumpType == 2) {//跳直播间
                    RoomLauncher.launchDefault(bean.roomid, context);
                } else {
                    ProgramOrderActivity.startForTabHd(context, HomeTab.DEFAULT, bean.orderId);
                }
            }
        }
    };

    //关注
    public final void requestFollow(String orderId, final TextView textView) {
        // The request sends type 1 with the orderId of the tapped bean.
        TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.put("type", "1");
        treeMap.put("orderId", orderId);//预告id
        QianfanApi.submitPbOrder(treeMap, new ResponseCallback<String>() {
            @Override
            public void onSuccess(@NonNull String data) throws Exception {
                // release() nulls orderClickListener, so a response that arrives after release
                // leaves the button untouched; otherwise the same TextView becomes a detail
                // button, as bindNewsView shows for an item whose isFocus is 1.
                if(orderClickListener == null) {
                    return;
                }
                textView.setText("详情");
                textView.setOnClickListener(orderClickListener);
            }

            @Override
            public void onFail(@NonNull Throwable t) {
                super.onFail(t);
                ToastUtils.showToastDefault("关注状态出错, 请重试!");
                Logger.d("OpenRedEnvelope FocusForActive", "net status != 200 : " + t.toString());
            }
        });
    }

    /**
     * After this call, setNews, the scroll methods and setAdLayoutVisible all return early because
     * adLayout is null.
     */
    public void release() {
        itemClickListener = null;
        orderClickListener = null;
        followClickListener = null;
        context = null;
        adLayout = null;
        adapter = null;
    }

    /**
     * A logged-in user triggers requestFollow only when the clicked view is a TextView (a Button
     * qualifies) tagged with a NewsBean; otherwise the login dialog opens.
     */
    public View.OnClickListener followClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            StatReporter.report(100003, 100, null);
            if (UserPrefs.isLoggedIn()) {
                Object tag = v.getTag();
                if (tag == null) {
                    return;
                }
                if (v instanceof TextView && tag instanceof NewsBean) {
                    requestFollow(((NewsBean) tag).orderId, (TextView) v);
                }
            } else {
                LoginActivityDialog.startLoginActivity(context);
            }
        }
    };

    /**
     * Auto play is stopped and the layout moved to the first item before the adapter gets new
     * data, and auto play is restarted afterwards; a null or empty list collapses the carousel
     * instead.
     */
    public void setNews(List<NewsBean> newsList) {
        if (null == adLayout){
            return;
        }
        stopAutoScroll();
        if (adLayout.getChildCount() > 0) {
            adLayout.setCurrentItem(0);
        }
        if (null != newsList && newsList.size() > 0) {
            // The filter removes entries from the caller's own list, not from a copy.
            removeInvalidNews(newsList);
            adapter.updateItems(newsList);
            startAutoScroll();
            setAdLayoutVisible(true);
        } else {
            setAdLayoutVisible(false);
        }
    }

    public int layoutHeight;

    /**
     * Swaps in a new layout while keeping the same adapter and its data, and repeats the
     * constructor's setup on it.
     */
    public void attachAdLayout(VerticalAdLayout adLayout) {
        this.adLayout = adLayout;
        this.adLayout.setAdapter(adapter);
        this.adLayout.setIntervalDuration(intervalDuration);
        this.adLayout.setScrollDuration(scrollDuration);
        this.adLayout.setOrientation(LinearLayout.VERTICAL);
        if (null != adLayout && null != adLayout.getLayoutParams()) {
            layoutHeight = adLayout.getLayoutParams().height;
        }
    }

    /**
     * Hides by height rather than visibility: with layoutHeight 120, false sets height 0 and true
     * restores 120; setLayoutParams runs only when the height actually changes.
     */
    public final void setAdLayoutVisible(boolean visible) {
        if (null == adLayout){
            return;
        }
        ViewGroup.LayoutParams params = adLayout.getLayoutParams();
        if (null == params){
            return;
        }
        int height = visible ? layoutHeight : 0;
        if (params.height != height) {
            params.height = height;
            adLayout.setLayoutParams(params);
        }
    }

    /**
     * 去除 type 不为 2 且 inTime 为 1 的条目
     */
    public final void removeInvalidNews(List<NewsBean> newsList) {
        if (null == newsList || newsList.size() <= 0) {
            return;
        }
        int count = newsList.size();
        // After a removal the next entry shifts into slot i, so i and count both drop by one and
        // slot i is checked again; for [A, B] with A invalid, A is removed, B moves to 0 and is
        // checked next.
        for (int i = 0; i < count; i++) {
            NewsBean bean = newsList.get(i);
            if (bean.type != 2 && bean.inTime == 1) {
                newsList.remove(i);
                i--;
                count--;
            }
        }
    }

    public void startAutoScroll() {
        if (null == adLayout){
            return;
        }
        adLayout.startAutoPlay();
    }

    public void stopAutoScroll() {
        if (null == adLayout){
            return;
        }
        adLayout.stopAutoPlay();
    }

}
