/*
 * A rotating activity banner. On inflation it reads cached banner JSON from preferences, filters
 * the entries for the current user, live state and room into actInfos, and builds up to five image
 * views plus a row of dots when there are two or more. setupPager hands both lists to
 * ActInfoPagerAdapter and starts at a large multiple of the image count, mapping raw pager
 * positions back to dot indexes with toRealPosition. autoScrollTask advances one page every five
 * seconds, and detaching stops it and removes the image fragment.
 */
package com.sohu.qianfan.live.ui.views.act;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import app.prefs.PrefsStore;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.preference.MoreSwitch;
import com.sohu.qianfan.bean.ActInfoBean;
import com.sohu.qianfan.bean.BannerBean;
import com.sohu.qianfan.live.ui.views.LiveActInfoImageView;
import com.sohu.qianfan.preference.QFPreference;

import app.util.UserPrefs;

import app.util2.DensityUtil;

import live.banner.ActInfoPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import app.runtime.SwitchConfig;

import app.live2.RoomInfoManager;

/**
 * 直播间活动横幅
 */
public class LiveActInfoLayout extends RelativeLayout {
    public ViewPager viewPager;
    public LinearLayout dotLayout;
    /**
     * Raw pager position last selected, not a real index; onPageSelected uses it to reset the
     * previous dot.
     */
    public int currentPage = 0;
    public int pageCount;
    public int dotCount;
    /**
     * Stays the initial empty list unless at least two images are built.
     */
    public List<View> dotViews = new ArrayList<>();
    public List<LiveActInfoImageView> imageViews;
    public List<ActInfoBean> actInfos = new ArrayList<>();

    public LiveActInfoLayout(Context context) {
        super(context);
    }

    public LiveActInfoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveActInfoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public View createDot(LinearLayout linearLayout, Drawable backgroundResource) {
        View dot = new View(getContext());
        // Each dot is a 7dp square with 4dp on both sides, and it is appended to the given layout
        // as soon as it is created.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtil.dpToPx(7.0F), DensityUtil.dpToPx(7.0F));
        layoutParams.setMargins(DensityUtil.dpToPx(4.0F), 0, DensityUtil.dpToPx(4.0F), 0);
        dot.setLayoutParams(layoutParams);
        dot.setBackground(backgroundResource);
        linearLayout.addView(dot);
        return dot;
    }

    public List<View> createDots(LinearLayout linearLayout, Drawable backgroundResource, int count) {
        List<View> dotViews = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            View dot = createDot(linearLayout, backgroundResource);
            dotViews.add(dot);
        }
        return dotViews;
    }

    public void removeInfoFragment() {
        // The pending auto-scroll run is removed first so it cannot move the pager after detach.
        // commitAllowingStateLoss lets the fragment removal go through even after the activity has
        // saved its state.
        removeCallbacks(autoScrollTask);
        Context context = getContext();
        if (context != null && context instanceof FragmentActivity) {
            FragmentActivity activity = (FragmentActivity) context;
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            Fragment fragment = fragmentManager.findFragmentByTag(LiveActInfoImageView.TAG);
            if (fragment != null && fragment.isAdded()) {
                fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
            }
        }
    }

    public int toRealPosition(int position) {
        if (imageViews == null || imageViews.size() == 0) return 0;

        // Maps a raw pager position to an image index, so with 3 images, 30001 gives 1; with no
        // images the result is 0.
        return position % imageViews.size();
    }

    public void hideParent() {
        // Hides the whole parent container, not only this layout.
        if (getParent() != null && getParent() instanceof View) {
            View parent = (View) getParent();
            parent.setVisibility(View.GONE);
        }
    }

    public void initViews() {
        try {
            //实例化控件
            viewPager = findViewById(R.id.viewPager);
            dotLayout = findViewById(R.id.lineLayout_dot);
            //实例化数据
            loadInfoData();
            // 设置Pager
            setupPager();
            // 启动自动轮播
            startAutoScroll();
        } catch (Exception e) {
            // Any failure during setup is printed and swallowed, so inflation completes with the
            // layout only partly set up.
            e.printStackTrace();
        }
    }

    // 加载活动banner信息
    public void loadInfoData() {
        boolean isPlayLive = getBaseDataService().isLiving();
        String infoPref = null;
        // While live, the app banner key is used. Otherwise the push type picks the app key (2 or
        // 3) or the PC key (1), each behind its own switch; any other type or a closed switch
        // leaves infoPref null, and nothing is parsed.
        if (isPlayLive) {
            infoPref = PrefsStore.get("qf_act_info_app", "");
        } else {
            // 获取当前直播类型
            int currentType = getBaseDataService().getPush2();
            switch (currentType) {
                case 2:
                case 3: {
                    if (SwitchConfig.phoneLiveShowActivity) {
                        infoPref = PrefsStore.get("qf_act_info_app", "");
                    }
                    break;
                }
                case 1: {
                    if (SwitchConfig.pcLiveShowActivity) {
                        infoPref = PrefsStore.get("qf_act_info_pc", "");
                    }
                    break;
                }
            }
        }
        if (!TextUtils.isEmpty(infoPref)) {
            setInfoData(infoPref);
        }

        imageViews = new ArrayList<>();
        // 活动图片数量最多5个
        int length = actInfos.size() > 5 ? 5 : actInfos.size();
        for (int i = 0; i < length; i++) {
            LiveActInfoImageView infoImageView = new LiveActInfoImageView(getContext());
            imageViews.add(infoImageView);
        }
        dotCount = imageViews.size();
        if (dotCount > 1) {
            dotViews = createDots(dotLayout, loadDrawable(getContext(), R.drawable.ic_dot_normal), imageViews.size());
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeInfoFragment();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    public void setupPager() {
        ActInfoPagerAdapter adapter = new ActInfoPagerAdapter(imageViews, actInfos);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The new dot is highlighted before the previous one is reset. Both raw positions
                // go through toRealPosition, and each access is guarded by the list size.
                if (dotViews != null && dotViews.size() > toRealPosition(position) && dotViews.get(toRealPosition(position)) != null) {
                    dotViews.get(toRealPosition(position)).setBackgroundResource(R.drawable.icon_dot_choosen);
                }
                if (dotViews != null && dotViews.size() > toRealPosition(currentPage) && dotViews.get(toRealPosition(currentPage)) != null) {
                    dotViews.get(toRealPosition(currentPage)).setBackgroundResource(R.drawable.ic_dot_normal);
                }
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        if (dotViews != null && dotViews.size() > 0 && dotViews.get(0) != null) {
            // size × 10000 is a multiple of the image count, so it maps to dot 0. Dot 0 is
            // highlighted after the jump, so it ends highlighted whether or not the listener ran
            // for it, and currentPage stays 0, which also maps to dot 0.
            viewPager.setCurrentItem(imageViews.size() * 10000);
            dotViews.get(0).setBackgroundResource(R.drawable.icon_dot_choosen);
        }
    }

    public void setInfoData(String infoContent) {
        try {
            //第一层
            JSONObject jsonObject = new JSONObject(infoContent);
            // Only the "banners" field is read, as JSON text that Gson turns into BannerBean
            // objects. Malformed input or a missing list is swallowed and actInfos keeps its
            // previous contents; an empty list changes nothing.
            String banner = jsonObject.optString("banners");
            Gson gson = new Gson();
            List<BannerBean> beanList = gson.fromJson(banner, new TypeToken<List<BannerBean>>() {
            }.getType());
            if (beanList.size() > 0) {
                setInfoData(beanList);
            }
        } catch (Exception ignore) {
        }
    }

    // 使用本地缓存的banner数据
    public void setInfoData(List<BannerBean> bannerBeanList) {
        // actInfos is cleared first, so afterwards it holds only entries that pass all three
        // filters below.
        actInfos.clear();
        List<ActInfoBean> pageInfoList = new ArrayList<>();
        List<ActInfoBean> actPageList = new ArrayList<>();
        for (BannerBean bean : bannerBeanList) {
            int levels = QFPreference.get(MoreSwitch.class).getLevelLimits();
            boolean isLiveing = UserPrefs.getLevel() >= levels;
            // The banner with this fixed name is kept only for users whose level reaches the limit
            // from MoreSwitch; every other banner passes this filter.
            if (!bean.getName().equals("怪兽来了") || isLiveing) {
                ActInfoBean actInfoBean = ActInfoBean.getActInfo(bean);
                pageInfoList.add(actInfoBean);
            }
        }

        // 按 showClient 过滤
        for (ActInfoBean actInfoBean : pageInfoList) {
            // showClient 0 shows everywhere, 1 only while live, and 2 only when not live; any
            // other value drops the entry.
            switch (actInfoBean.showClient) {
                case 0:
                    actPageList.add(actInfoBean);
                    break;
                case 1:
                    if (getBaseDataService().isLiving()) {
                        actPageList.add(actInfoBean);
                    }
                    break;
                case 2:
                    if (!getBaseDataService().isLiving()) {
                        actPageList.add(actInfoBean);
                    }
                    break;
            }
        }
        // 最终过滤，支持设定播放房间（黑白名单）
        String roomId = getBaseDataService().getRoomId2();
        for (ActInfoBean actInfoBean : actPageList) {
            List<String> deny = actInfoBean.getRooms(actInfoBean.blackRoomids);
            List<String> allow = actInfoBean.getRooms(actInfoBean.roomids);

            // A deny list containing this room excludes the entry. A nonempty allow list then
            // requires the room, while an empty one admits every room, so allow [100] in room 200
            // drops the entry.
            if (!deny.isEmpty() && deny.contains(roomId)) {
                continue;
            }
            if (!allow.isEmpty()) {
                if (allow.contains(roomId)) {
                    actInfos.add(actInfoBean);
                }
            } else {
                actInfos.add(actInfoBean);
            }
        }
        if (actInfos.size() > 0) {
            // super is called so the override below is bypassed, and visibility simply follows
            // whether any entry survived.
            super.setVisibility(VISIBLE);
        } else {
            super.setVisibility(GONE);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // A request to show becomes GONE while there is no data, so outside code cannot reveal an
        // empty banner.
        if (visibility == View.VISIBLE && (actInfos == null || actInfos.size() == 0)) {
            super.setVisibility(View.GONE);
        } else {
            super.setVisibility(visibility);
        }
    }

    private RoomInfoManager getBaseDataService() {
        return RoomInfoManager.getInstance();
    }

    public Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            // The current item can only equal Integer.MAX_VALUE at most, so this check stops the
            // task exactly where adding one would overflow.
            if (viewPager.getCurrentItem() >= Integer.MAX_VALUE) {
                return;
            }

            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            // The next run is scheduled only when there is more than one entry, so with one or
            // none the pager advances once and stops. Removing before posting keeps at most one
            // pending run.
            if (actInfos.size() > 1) {
                removeCallbacks(autoScrollTask);
                postDelayed(autoScrollTask, 5000);
            }
        }
    };

    public final void startAutoScroll() {
        // The first advance comes five seconds after setup, and later ones are posted by the task
        // itself.
        postDelayed(autoScrollTask, 5000);
    }

    public Drawable loadDrawable(Context context, int id) {
        Resources resources = context.getResources();
        // Resources.getDrawable(int) resolves the drawable without a theme.
        return resources.getDrawable(id);
    }
}
