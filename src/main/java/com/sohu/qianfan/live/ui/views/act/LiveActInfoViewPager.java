/*
 * Shows a paged strip of activity banners in a live room, with dot indicators and a page that
 * advances itself every five seconds. After inflation, initViews runs setupBanners, setupPager and
 * startAutoScroll in that order. setupBanners reads cached JSON from PrefsStore and fills actInfos
 * and up to five banner views. setupPager wires the adapter and dots to those lists, then the
 * auto-scroll timer is posted. The view's visibility follows actInfos: setInfoData shows or hides
 * it, and the setVisibility override turns a VISIBLE request into GONE while the list is empty.
 * Detaching cancels the timer and removes a fragment.
 */
package com.sohu.qianfan.live.ui.views.act;

import android.content.Context;
import android.graphics.drawable.Drawable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.ActInfoBean;
import com.sohu.qianfan.bean.BannerBean;
import com.sohu.qianfan.live.ui.views.LiveActInfoImageView;
import app.util2.DensityUtil;
import app.live2.RoomInfoManager;
import app.prefs.PrefsStore;
import app.runtime.SwitchConfig;
import live.banner.ActInfoPagerAdapter;

import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class LiveActInfoViewPager extends RelativeLayout implements ViewPager.OnPageChangeListener {
    private ViewPager viewPager;
    private int currentIndex = 0;
    private int pendingPage;

    private int selectedPage = 0;// 选中的页卡
    private LinearLayout dotLayout;
    /**
     * Stays an empty list unless more than one banner exists, because addDots is only called then.
     */
    private List<View> dotViews = new ArrayList<>();
    private List<LiveActInfoImageView> bannerViews;
    private int bannerCount;

    private List<ActInfoBean> actInfos = new ArrayList<>();

    public LiveActInfoViewPager(Context context) {
        super(context);
    }

    public LiveActInfoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveActInfoViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    /**
     * The order matters: setupPager needs bannerViews and dotViews built by setupBanners. Any
     * exception, such as a missing viewPager id, is printed, and the later steps are skipped.
     */
    public void initViews() {
        try {
            viewPager = (ViewPager) findViewById(R.id.viewPager);
            viewPager.addOnPageChangeListener(this);
            dotLayout = (LinearLayout) findViewById(R.id.lineLayout_dot);

            setupBanners();

            setupPager();

            startAutoScroll();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The cache key depends on the client. A non-app client type other than 1, 2 or 3, or a
     * disabled SwitchConfig switch, leaves the string empty, so nothing is parsed and no banners are
     * built.
     */
    public void setupBanners() {
        String localString = "";
        if (getBaseDataService().isPhoneUi()) {
            localString = PrefsStore.get("qf_act_info_app", "");
        } else {
            switch (getBaseDataService().getPush2()) {
                case 1:
                    if (SwitchConfig.pcLiveShowActivity) {
                        localString = PrefsStore.get("qf_act_info_pc", "");
                    }
                    break;

                case 2:
                case 3:
                    if (SwitchConfig.phoneLiveShowActivity) {
                        localString = PrefsStore.get("qf_act_info_app", "");
                    }
                    break;
            }
        }

        if (!TextUtils.isEmpty(localString)) {
            setInfoData(localString);
        }

        bannerViews = new ArrayList<>();
        // banner 最多5张
        int bannerNum = actInfos.size() > 5 ? 5 : actInfos.size();
        for (int i = 0; i < bannerNum; i++) {
            LiveActInfoImageView bannerView = new LiveActInfoImageView(getContext());
            bannerViews.add(bannerView);
        }

        bannerCount = bannerViews.size();

        // A single banner gets no dots, which also makes setupPager skip the initial item jump.
        if (bannerCount > 1) {
            // 加dots
            dotViews = addDots(dotLayout, loadDrawable(getContext(), R.drawable.ic_dot_normal),bannerViews.size());
        }
    }

    public void setupPager() {
        ActInfoPagerAdapter adapter = new ActInfoPagerAdapter(bannerViews, actInfos);
        viewPager.setAdapter(adapter);
        // Each selection turns the new page's dot to the chosen drawable and the previous one back
        // to normal. With 3 banners, moving from 30000 to 30001 highlights dot 1 and resets dot 0.
        // selectedPage then remembers the raw position for the next change.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int selectPage) {
                if (dotViews != null && dotViews.size() > toRealPosition(selectPage) && dotViews.get(toRealPosition(selectPage)) != null) {
                    dotViews.get(toRealPosition(selectPage)).setBackgroundResource(R.drawable.icon_dot_choosen);
                }
                if (dotViews != null && dotViews.size() > toRealPosition(selectedPage) && dotViews.get(toRealPosition(selectedPage)) != null) {
                    dotViews.get(toRealPosition(selectedPage)).setBackgroundResource(R.drawable.ic_dot_normal);
                }
                selectedPage = selectPage;
            }
        });

        if (dotViews != null && dotViews.size() > 0 && dotViews.get(0) != null) {
            // Starts far into the pager's positions so the user can swipe backwards. size times
            // 10000 is a multiple of size, so it maps to real index 0, matching dot 0 lit on the
            // next line.
            viewPager.setCurrentItem(bannerViews.size() * 10000);
            dotViews.get(0).setBackgroundResource(R.drawable.icon_dot_choosen);
        }
    }

    /**
     * 将位置索引转化为真实位置索引
     */
    public int toRealPosition(int position) {
        // Returning 0 for no banners avoids a modulo by zero, which would throw
        // ArithmeticException.
        if (bannerViews == null || bannerViews.size() == 0) {
            return 0;
        }
        return position % bannerViews.size();
    }

    private void startAutoScroll() {
        postDelayed(autoScrollTask, 5000);
    }

    private Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            // Stops advancing once the position reaches Integer.MAX_VALUE, since adding one would
            // overflow.
            if (viewPager.getCurrentItem() >= Integer.MAX_VALUE) {
                return;
            }
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            // The task only reposts itself when there are at least two activities, so with one or
            // none the pager moves once and the timer stops.
            if (actInfos.size() > 1) {
                // Removing first keeps a single pending copy of the task, even if startAutoScroll
                // posted one as well.
                removeCallbacks(autoScrollTask);
                postDelayed(autoScrollTask, 5000);
            }
        }
    };

    public void release() {
        removeCallbacks(autoScrollTask);
        Context context = getContext();
        if (context != null && context instanceof FragmentActivity) {
            FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();
            Fragment chatFragment = fm.findFragmentByTag(LiveActInfoImageView.TAG);
            if (chatFragment != null && chatFragment.isAdded()) {
                // commitAllowingStateLoss lets the removal go through even after the activity
                // saved its state, where commit would throw.
                fm.beginTransaction().remove(chatFragment).commitAllowingStateLoss();
            }
        }
    }

    /**
     * Replaces actInfos in two passes: first by client, then by room. showClient 0 keeps an entry
     * everywhere, 1 keeps it only on phone UI, and 2 only off it. Any other value drops the entry.
     */
    public void setInfoData(List<BannerBean> infos) {
        actInfos.clear();
        List<ActInfoBean> tempList = new ArrayList<>();
        List<ActInfoBean> iMode = new ArrayList<>();

        for (BannerBean info : infos) {
            tempList.add(ActInfoBean.getActInfo(info));
        }
        // 匹配应该显示的客户端
        for (ActInfoBean info : tempList) {
            switch (info.showClient) {
                case 0: // 全部
                    iMode.add(info);
                    break;
                case 1: // APP端
                    if (getBaseDataService().isPhoneUi()) {
                        iMode.add(info);
                    }
                    break;
                case 2: // WEB端
                    if (!getBaseDataService().isPhoneUi()) {
                        iMode.add(info);
                    }
                    break;
            }
        }

        // 匹配房间号
        String roomId = getBaseDataService().getRoomId2();
        for (ActInfoBean info : iMode) {
            List<String> blackRoomIds = info.getRooms(info.blackRoomids);
            List<String> rooms = info.getRooms(info.roomids);
            // 显示在黑名单以外的房间
            if (!blackRoomIds.isEmpty() && blackRoomIds.contains(roomId)) {
                continue;
            }
            //没有选择房间的，默认全部显示
            if (rooms.isEmpty()) {
                actInfos.add(info);
                continue;
            }
            if (rooms.contains(roomId)) {
                actInfos.add(info);
            }
        }
        // Uses super.setVisibility so the result follows the filtered list directly, without the
        // empty-list check in the override.
        currentIndex = 0;
        if (actInfos.size() > 0) {
            super.setVisibility(View.VISIBLE);
        } else {
            super.setVisibility(View.GONE);
        }
    }


    /**
     * Expects a JSON object whose "banners" field holds a BannerBean array. Any parse error is
     * swallowed. An empty array leaves actInfos and visibility as they were.
     */
    public void setInfoData(String data) {
        try {
            Gson gson = new Gson();
            JSONObject jsonObject = new JSONObject(data);
            String banners = jsonObject.getString("banners");
            Type type = new TypeToken<List<BannerBean>>() {
            }.getType();
            List<BannerBean> infobeans = gson.fromJson(banners, type);
            if (infobeans.size() > 0) {
                setInfoData(infobeans);
            }
        } catch (Exception e) {

        }
    }


    public void hideParent() {
        if (getParent() != null && getParent() instanceof View) {
            ((View) getParent()).setVisibility(GONE);
        }
    }

    /**
     * Uses the theme-less Resources.getDrawable(int).
     */
    public Drawable loadDrawable(Context context, int resourceId) {
        return context.getResources().getDrawable(resourceId);
    }

    /**
     * Each dot is a 7dp square with 4dp left and right margins, converted by DensityUtil.dp and
     * appended to the end of the layout.
     */
    public View addDot(LinearLayout layout, Drawable drawable) {
        View dotView = new View(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dp(7.0F), DensityUtil.dp(7.0F));
        params.setMargins(DensityUtil.dp(4.0F), 0, DensityUtil.dp(4.0F), 0);
        dotView.setLayoutParams(params);
        dotView.setBackground(drawable);
        layout.addView(dotView);
        return dotView;
    }

    /**
     * Every dot shares the one Drawable instance that is passed in. setupPager later swaps
     * individual dots to background resources.
     */
    public List<View> addDots(LinearLayout layout, Drawable drawable, int dotCount) {
        List<View> dots = new ArrayList<>();
        for (int i = 0; i < dotCount; i++) {
            dots.add(addDot(layout, drawable));
        }
        return dots;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    private RoomInfoManager getBaseDataService() {
        return RoomInfoManager.getInstance();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels the pending scroll task so it does not keep posting after the view leaves the
        // window.
        release();
    }

    @Override
    public void setVisibility(int visibility) {
        // Only a VISIBLE request is changed: it becomes GONE when there are no activities. GONE
        // and INVISIBLE pass through unchanged.
        int realVisibility = visibility == View.VISIBLE && (actInfos == null || actInfos.size() == 0) ? View.GONE : visibility;
        super.setVisibility(realVisibility);
    }
}
