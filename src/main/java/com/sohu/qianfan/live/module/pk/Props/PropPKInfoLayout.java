/*
 * Shows the props of a live PK round as a looping, auto-advancing pager with page dots and a
 * countdown label, and keeps it in step with live prop events. Prop lists from setPropInfoData are
 * merged into propData. buildImageList then stamps them with the latest fog, blood and bomb state,
 * drops empty props and builds one PropPKInfoImageView per prop, and updatePage refreshes the dots
 * and adapter. Live events enter through setPropData and onPkScoreChanged, which set limitTime and
 * post MSG_NOTICE to mHandler; the handler ticks once a second, showing the remaining seconds and
 * pausing auto-scroll until the count drops below zero. setPkRoomInfo must run before any prop
 * list is built, since buildImageList reads the room's callee and PK sequence, and its fetch
 * replays the server's power-up snapshot through setPropUpData. release, called on detach, stops
 * both loops and nulls mHandler, after which onPkScoreChanged and setPropUpData return at once.
 */
package com.sohu.qianfan.live.module.pk.Props;

import org.greenrobot.eventbus.EventBus;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.sohu.qianfan.R;
import com.sohu.qianfan.live.module.pk.data.PKBlood;
import com.sohu.qianfan.live.module.pk.data.PKBomb;
import com.sohu.qianfan.live.module.pk.data.PKFog;
import com.sohu.qianfan.live.module.pk.data.PKRoomInfo;
import com.sohu.qianfan.live.module.pk.data.PowerUpInfo;
import com.sohu.qianfan.live.module.pk.data.PropInfo;
import com.sohu.qianfan.live.module.pk.data.UserPropInfo;

import app.util.UserPrefs;

import app.ui.pk.PkPagerAdapter;


import app.util2.DensityUtil;
import app.util2.QianfanApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.log.qf.Logger;

import app.net.ResponseCallback;
import app.net.Response;

import app.event.Dispatcher;

import app.live2.RoomInfoManager;

import pk.PkCallback;

public class PropPKInfoLayout extends RelativeLayout implements PkCallback {
    /**
     * Container the layout is added to at index 0; only the (Context, ViewGroup) constructor sets
     * it.
     */
    public ViewGroup parentGroup;//父布局

    /**
     * Holds the result of inflating with this view as root, so it is this layout itself;
     * setPropInfoData also uses it as the check that views exist.
     */
    public View rootView;//主布局
    /**
     * Must be a PropCustomViewPager, because the touch listener and changeText cast it to toggle
     * swiping; its item index keeps growing and getRealPosition maps it back to a prop index.
     */
    public ViewPager viewPager;//组件pagerView;
    public LinearLayout dotsLayout;
    public PkPagerAdapter adapter;
    public PowerUpInfo powerUpInfo;

    public TextView timesText;
    /**
     * One page view per prop kept by buildImageList, in the same order as propData after pruning;
     * its size is the modulus for page positions.
     */
    public List<PropPKInfoImageView> imageList;
    /**
     * previousPosition is the raw pager position last selected, used to reset its dot on the next
     * selection and to re-highlight it when dots are rebuilt.
     */
    public int lastPosition, previousPosition = 0;//previousPosition 为上一个选中位置
    public List<View> dots = new ArrayList<View>();//小圆圈容器

    /**
     * Props currently shown; it can be replaced wholesale by tempData or by the caller's list, so
     * a reference to an earlier list can go stale.
     */
    public List<UserPropInfo.PkBean> propData = new ArrayList<>();//真实数据
    /**
     * Scratch list for selectProp and prependBombProp; after either runs, propData points to this
     * same list.
     */
    public List<UserPropInfo.PkBean> tempData = new ArrayList<>();//map交换的容器
    /**
     * The last list passed to setPropInfoData, kept as the fallback source for selectProp.
     */
    public List<UserPropInfo.PkBean> cashData = new ArrayList<>();//最近一次传入的道具数据

    public int imageCount;// mList数据总量

    /**
     * Gates rescheduling of autoScrollTask; cleared by a click, by a leading bomb at message type
     * 101, and by each countdown tick through onPkStatusChanged(false).
     */
    public boolean autoScroll = true;//是否循环
    /**
     * Set by buildImageList so the next auto-scroll tick calls updatePage once more and then
     * clears it.
     */
    public boolean dataReady = false;//更新视图时需要刷新数据
    /**
     * While true, buildImageList keeps the bomb prop visible by forcing its count to 1; set when
     * the current user holds an active bomb.
     */
    public boolean bombEffectActive = false;//炸弹生效标识
    /**
     * Stops a second bomb-effect countdown from starting in onPkScoreChanged until the handler's
     * countdown ends and clears it.
     */
    public boolean effectShowing = false;

    public boolean loopPaused = false;

    /**
     * MSG_NOTICE drives the once-a-second countdown, MSG_REFRESH rebuilds pages on the handler's
     * thread, and MSG_PAGE_LOOP is posted by updatePage for a bomb at message type 101.
     */
    public static final int MSG_NOTICE = 0X111;
    public static final int MSG_PAGE_LOOP = 0X112;
    public static final int MSG_REFRESH = 0X113;

    /**
     * Latest live state per prop type: pkFog for 17, spkBlood for 18, bpkBlood for 19, pkBomb for
     * 20 and propInfo for 21; buildImageList copies these onto the matching beans.
     */
    public PKBlood spkBlood = null;
    public PKBlood bpkBlood = null;
    public PKBomb pkBomb = null;
    public PKFog pkFog = null;
    public PropInfo propInfo = null;
    public PKRoomInfo pkRoomInfo = null;


    /**
     * Seconds left on the running countdown; -1 or less means none, and each MSG_NOTICE tick
     * decrements it.
     */
    public int limitTime = 0;

    /**
     * Snapshot of the last countdown tick under the keys propType, msgType and times (seconds left
     * after the decrement); a positive times with a different msgType marks another countdown as
     * still running.
     */
    public Map<String, Integer> propMap = new HashMap<>();

    /**
     * Only this constructor inflates the views and starts the loop; the AttributeSet constructors
     * leave viewPager, dotsLayout and timesText null. createView must come before init, which
     * reads viewPager, and propData is still empty here, so no pages are built yet.
     */
    public PropPKInfoLayout(Context context, ViewGroup parent) {

        super(context);
        parentGroup = parent;
        createView();
        init();

    }

    public PropPKInfoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PropPKInfoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private RoomInfoManager getBaseDataService() {
        return RoomInfoManager.getInstance();
    }

    /**
     * Fetches the power-up snapshot for the current PK sequence, so pkRoomInfo must be set; the
     * snapshot is replayed through setPropUpData only when it carries a bomb section.
     */
    private void getPowerUpInfo() {
        QianfanApi.getPowerUpInfo(pkRoomInfo.getPkSeq(), new ResponseCallback<PowerUpInfo>() {
            @Override
            public void onSuccess(@NonNull PowerUpInfo info) {
                powerUpInfo = info;
                Logger.d("xx pk", "getPowerUpInfo onSuccess ");
                if (powerUpInfo.getBomb() != null) {
                    setPropUpData(powerUpInfo);
                }
            }

            @Override
            public void onErrorOrFail() {
                super.onErrorOrFail();
                Logger.d("xx pk", "PowerUpInfo onErrorOrFail");
            }

            @Override
            public void onResponse(@NonNull Response<PowerUpInfo> response) throws Exception {
                super.onResponse(response);
                Logger.d("xx pk", "PowerUpInfo " + response.getData());
            }
        });
    }


    /**
     * Hides the containing view rather than this layout, leaving this view's own visibility and
     * loops untouched.
     */
    public void hideParent() {
        if (getParent() != null && getParent() instanceof View) {
            View parent = (View) getParent();
            parent.setVisibility(View.GONE);
        }
    }


    /**
     * Advances the pager one page every 3 seconds. With no props it keeps polling while autoScroll
     * is set; with exactly one prop it advances once and stops rescheduling; with two or more it
     * also applies a pending updatePage flagged by dataReady.
     */
    public Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            if (viewPager.getCurrentItem() >= Integer.MAX_VALUE) {
                return;
            }

            if (propData.size() < 1) {
                if (autoScroll) {
                    postDelayed(autoScrollTask, 3000);
                }
                return;
            }

            if (viewPager != null) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            }

            if (propData.size() > 1 && autoScroll) {

                // Drops any duplicate post so only one tick stays queued.
                removeCallbacks(autoScrollTask);

                if (dataReady) {
                    updatePage();
                    dataReady = false;
                }

                postDelayed(autoScrollTask, 3000);
            }
        }
    };


    /**
     * Order matters: pages must exist before initPage hands them to a new adapter, and the loop
     * starts last, with its first tick after one second.
     */
    public void init() {
        Logger.d("xx pk", "mPKPropLayout 4 init");
        buildImageList();
        initPage();
        startAutoScroll();
    }


    //开始自动滚动
    public final void startAutoScroll() {
        // Removing first keeps repeated calls from stacking several loops.
        removeCallbacks(autoScrollTask);
        Logger.d("xx pk", "mPKPropLayout 5 createView");
        postDelayed(autoScrollTask, 1000);
    }

    /**
     * 初始化ViewPager
     */
    public void initPage() {
        // Builds the dots and a fresh adapter over imageList and propData, and wires the page
        // listener that moves the highlighted dot.
        Logger.d("xx pk", "initPage mImageList size " + imageList.size());
        imageCount = imageList.size();
        //添加默认点
        dots.clear();

        // Dots are built only when there are pages; with none, dots stays empty and no starting
        // page is selected below.
        if (imageCount > 0) {
            if (dotsLayout != null && dotsLayout.getChildCount() > 0) {
                dotsLayout.removeAllViews();
            }
            dots = addDots(dotsLayout, getDotDrawable(getContext(), R.drawable.ic_dot_normal), imageList.size());
        }

        //创建适配器
        adapter = new PkPagerAdapter(imageList,propData);
        //设置适配器
        viewPager.setAdapter(adapter);
        // A click only pauses the loop; autoScroll is set back only through onPkStatusChanged with
        // pkShow true.
        viewPager.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //设置滚动暂停
                autoScroll = false;
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                Logger.d("xx pk", "onPageScrolled position =" + position);

                Logger.d("xx pk", "getRealPosition position =" + getRealPosition(position));
            }

            // Lights the dot at the new real position and resets the dot for the previous raw
            // position; the size checks guard against a dot list rebuilt with fewer entries.
            @Override
            public void onPageSelected(int position) {
                Logger.d("xx pk", "onPageSelected position " + position + "mDots = " + dots.size());
                Logger.d("xx pk", " position " + getRealPosition(position));

                if (dots != null && dots.size() > getRealPosition(position) && dots.get(getRealPosition(position)) != null) {
                    dots.get(getRealPosition(position)).setBackgroundResource(R.drawable.icon_dot_choosen);
                }
                if (dots != null && dots.size() > getRealPosition(previousPosition)
                        && dots.get(getRealPosition(previousPosition)) != null) {
                    dots.get(getRealPosition(previousPosition)).setBackgroundResource(R.drawable.ic_dot_normal);
                }
                previousPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        //设置默认当前点
        if (dots != null && dots.size() > 0 && dots.get(0) != null) {
            // Starting at item imageList.size() puts the pager at real position 0; e.g. with 3
            // pages, item 3 maps to 3 % 3 = 0.
            viewPager.setCurrentItem(imageList.size());
            dots.get(0).setBackgroundResource(R.drawable.icon_dot_choosen);
        }
    }

    /**
     * 构建ImageView数组
     */
    public void buildImageList() {


        //初始化数据容器
        if (imageList == null) {
            // Reuses the existing list so the adapter's view list keeps the same object across
            // rebuilds.
            imageList = new ArrayList<>();
        } else {
            imageList.clear();

        }
        Logger.d("xx pk", "setPropInfoData mData 4.2 size = " + propData.size());


        // Stamps every bean with the callee's uid and the PK sequence (empty string when null),
        // then overlays live state by prop type: 17 fog, 18 and 19 blood, 20 bomb. Beans of any
        // other type keep the values from setPropInfoData.
        for (int i = 0; i <= propData.size() - 1; i++) {
            Logger.d("xx pk", "for mData.size() = " + i + " PropType() " + propData.get(i).getPropType() + " Status = " + propData.get(i).getStatus());
            UserPropInfo.PkBean bea = propData.get(i);
            bea.setAnchorId(pkRoomInfo.getCallee().getUid() == null ? "" : pkRoomInfo.getCallee().getUid());
            propData.get(i).setPkSeq(pkRoomInfo.getPkSeq() == null ? "" : pkRoomInfo.getPkSeq());
            // Fog is forced to store type 0 and takes status, message type and uid from pkFog once
            // one has arrived.
            if (propData.get(i).getPropType() == 17) {
                propData.get(i).setStoreType(0);
                if (pkFog != null) {

                    propData.get(i).setStatus(pkFog.getStatus());
                    propData.get(i).setMsgType(pkFog.getMsgType());
                    propData.get(i).setUid(pkFog.getUid());
                }
            } else if (propData.get(i).getPropType() == 18) {
                if (spkBlood != null) {

                    propData.get(i).setStatus(spkBlood.getStatus());
                    propData.get(i).setStoreType(spkBlood.getType());
                    propData.get(i).setMsgType(spkBlood.getMsgType());
                    propData.get(i).setUid(spkBlood.getUid());
                }

            } else if (propData.get(i).getPropType() == 19) {
                if (bpkBlood != null) {

                    propData.get(i).setStatus(bpkBlood.getStatus());
                    propData.get(i).setStoreType(bpkBlood.getType());
                    propData.get(i).setMsgType(bpkBlood.getMsgType());
                    propData.get(i).setUid(bpkBlood.getUid());
                }
            } else if (propData.get(i).getPropType() == 20) {
                // The bomb bean is always relabeled with store type 1, a fixed name and an empty
                // image. Its count becomes 1 for message types 101 and 102 or while
                // bombEffectActive, 0 for 104 and 106, and otherwise stays as given.
                propData.get(i).setStoreType(1);
                propData.get(i).setPropName("炸弹");
                propData.get(i).setImg("");
                if (pkBomb != null) {
                    Logger.d("xx pk", "setPropInfoData 22222  = pkBomb != null");
                    Logger.d("xx pk", "pkBomb = " + pkBomb.toString());

                    propData.get(i).setMsgType(pkBomb.getMsgType());
                    propData.get(i).setWinUid(pkBomb.getWinUid()==null?"":pkBomb.getWinUid());
                    Logger.d("xx pk", "setPropInfoData 22222  = xxx");

                    if (pkBomb.getMsgType() == 101 || pkBomb.getMsgType() == 102 || bombEffectActive) {
                        propData.get(i).setNum(1);

                        Logger.d("xx pk", "setPropInfoData 111111111  = xxx");

                    } else if (pkBomb.getMsgType() == 104 || pkBomb.getMsgType() == 106) {
                        propData.get(i).setNum(0);

                        Logger.d("xx pk", "setPropInfoData OOOOOO  = xxx");

                    }
                } else {
                    Logger.d("xx pk", "setPropInfoData pkBomb = null");
                }
            }
            Logger.d("xx pk", "for2 mData.size() = " + i + " PropType() " + propData.get(i).getPropType() + " Status = " + propData.get(i).getStatus());

            Logger.d("xx pk", "setPropInfoData mData 5 size = " + propData.size());


        }




        // Drops every bean with count 0 and status 0 or less and builds a page for each survivor,
        // so imageList and propData end with equal length and order. Removal acts on whatever list
        // propData references, including tempData or the caller's list.
        for (Iterator<UserPropInfo.PkBean> iterator = propData.iterator(); iterator.hasNext(); ) {
            UserPropInfo.PkBean bea = iterator.next();

            Logger.d("xx pk", "setPropInfoData bea getPropType =" + bea.getPropType() + " bea num = " + bea.getNum() + " bea.getStatus() = " + bea.getStatus());
            if (bea.getNum() == 0
                    && bea.getStatus() <= 0) {
                iterator.remove();
            } else {
                PropPKInfoImageView propInfoImageView = new PropPKInfoImageView(getContext(), this);
                propInfoImageView.setImageData(bea);
                imageList.add(propInfoImageView);
            }
        }

        Logger.d("xx pk", "setPropInfoData mData 6 size = " + propData.size());

        // Flags the data so the running loop refreshes once more, then refreshes now.
        dataReady = true;
        Logger.d("xx pkk", "setData mImageList size " + imageList.size());
        updatePage();
    }

    //只保留指定类型的道具并刷新
    public final int selectProp(int type) {

        // Narrows the display to the single prop of this type, looking in propData first and then
        // in cashData. Returns 1 when found in propData and 0 when taken from cashData or not
        // found; when not found nothing changes. The rebuild is posted as MSG_REFRESH rather than
        // run inline.
        UserPropInfo.PkBean temp = findPropByType(type, propData);
        int code = 1;
        if (temp == null) {
            temp = findPropByType(type, cashData);
            code = 0;
        }

        if (temp == null) {
            return 0;
        }

        tempData.clear();

        tempData.add(temp);

        // propData and tempData now share one list, so pruning or clearing either affects both.
        propData = tempData;
        mHandler.sendEmptyMessage(MSG_REFRESH);
        return code;
    }

    /**
     * Returns the first bean of the type, or null for an empty list or no match; later beans of
     * the same type are ignored.
     */
    public final UserPropInfo.PkBean findPropByType(int type, List<UserPropInfo.PkBean> data) {

        if (data.size() < 1) {
            return null;
        }

        for (UserPropInfo.PkBean pkBean : data) {
            if (pkBean.getPropType() == type) {
                return pkBean;
            }
        }

        return null;
    }

    /**
     * Rebuilds propData as a fresh bomb bean followed by the other props. For message types 101,
     * 102 or 105 the bomb is the only entry; otherwise any existing type-20 beans are dropped, so
     * the new bean is the single bomb. tempData is a new list here, so earlier references to it
     * are unaffected.
     */
    public void prependBombProp() {
        tempData = new ArrayList<>();
        UserPropInfo.PkBean pkBean = new UserPropInfo.PkBean();
        pkBean.setPropType(20);
        tempData.add(pkBean);

        if (pkBomb != null) {
            if (pkBomb.getMsgType() == 101 || pkBomb.getMsgType() == 102 ||
                    pkBomb.getMsgType() == 105) {
                propData = tempData;
                Logger.d("xx pk", "setPropInfoData mData 4.1.2 size = " + propData.size());
                return;
            }
        }

        for (UserPropInfo.PkBean bean : propData) {
            Logger.d("xx pk", "setPropInfoData mData 4.1.3 size = " + propData.size());
            if (bean.getPropType() != 20) {
                tempData.add(bean);
            }
        }
        Logger.d("xx pk", "setPropInfoData mData 4.1.4 size = " + tempData.size());
        propData = tempData;

    }

    //接收实时数据
    public void setPropData(String key, int type, int propType, Object object) {
        // Stores the live object for its prop type, then routes the event through onPkScoreChanged
        // with times -1 and state 0, so fog 201 and blood 301 events never start a countdown from
        // here. The object must match the type's class or the cast throws.
        switch (propType) {
            case 17:
                pkFog = (PKFog) object;
                break;
            case 18:
                spkBlood = (PKBlood) object;
                Logger.d("xx pk", "setPropData  spkBlood Status" + spkBlood.getStatus());
                break;
            case 19:
                bpkBlood = (PKBlood) object;
                Logger.d("xx pk", "setPropData  bpkBlood Status" + bpkBlood.getStatus());
                break;
            case 20:
                pkBomb = (PKBomb) object;
                break;
            case 21:
                propInfo = (PropInfo) object;
                break;
            // Replaces a blood record only once its end time has passed: a record that ended one
            // second ago is replaced, one ending later is kept, and a missing record is not
            // created.
            case 1819:
                long currentTime = System.currentTimeMillis();
                if (bpkBlood != null && currentTime > bpkBlood.getEndTime()) {
                    bpkBlood = (PKBlood) object;
                    Logger.d("xx pk", "setPropData  1819 bpkBlood Status" + bpkBlood.getStatus());
                }

                if (spkBlood != null && currentTime > spkBlood.getEndTime()) {
                    spkBlood = (PKBlood) object;
                    Logger.d("xx pk", "setPropData  1819 spkBlood Status" + spkBlood.getStatus());
                }

                break;
        }
        onPkScoreChanged(propType, type, -1, 0);

    }

    //更新
    public final void updatePage() {

        // Refreshes dots, the selected page and the adapter from propData and imageList; called
        // after each rebuild and from the auto-scroll tick when dataReady is set.
        Logger.d("xxx", " upDataPage mData size() =  " + propData.size());
        // With no props the adapter is emptied and the layout goes invisible; INVISIBLE passes the
        // setVisibility override untouched, unlike VISIBLE.
        if (propData == null || propData.size() == 0) {
            //刷新适配器
            if (adapter != null) {
                adapter.setNextPkBeans(propData);
                adapter.setNextViews(imageList);
                adapter.notifyDataSetChanged();
            }


            setVisibility(View.INVISIBLE);
            return;
        }

        // Passes through the override without a release, since propData is non-empty here.
        setVisibility(View.VISIBLE);

        //刷新点
        if (dotsLayout != null) {
            // Dots are rebuilt from imageList each time and the dot for previousPosition is
            // re-highlighted, so the count follows the latest pruning.
            dots.clear();
            Logger.d("xx pk", "mLinearLayoutDots.getChildCount() " + dotsLayout.getChildCount());
            if (dotsLayout.getChildCount() > 0) {
                dotsLayout.removeAllViews();
            }

            imageCount = imageList.size();

            Logger.d("xx pk", "position mImageList.size() " + imageList.size());
            if (imageCount >= 1) {
                dots = addDots(dotsLayout, getDotDrawable(getContext(), R.drawable.ic_dot_normal), imageList.size());
                if (dots != null && dots.size() > getRealPosition(previousPosition)
                        && dots.get(getRealPosition(previousPosition)) != null) {
                    dots.get(getRealPosition(previousPosition)).setBackgroundResource(R.drawable.icon_dot_choosen);
                }
                Logger.d("xx pk", "position previousPosition " + previousPosition);
            }
        }

        //第一个状态大于0的道具位置
        int curPosition = 0;

        for (int i = 0; propData.size() > 1 && i < propData.size(); i++) {
            Logger.d("xx pk", "(mData.get(" + i + ") status = " + propData.get(i).getStatus());
            if (propData.get(i).getStatus() > 0) {
                curPosition = i;
                break;
            }
        }

        Logger.d("xx pk", "mData.size() " + propData.size() + " curPosition " + curPosition);

        // Moves forward by curPosition pages when the current page is not already on that prop;
        // from real position 0 with 3 props and the active one at index 2, item 3 becomes 5, which
        // maps to 2.
        if (curPosition > 0) {
            if (viewPager.getCurrentItem() >= Integer.MAX_VALUE || propData.size() < 1) {
                return;
            }
            if (viewPager != null) {
                Logger.d("xx pk", "position previousPosition " + previousPosition + "  mViewPager.getCurrentItem() = " + viewPager.getCurrentItem() + " curPosition =  " + curPosition);
                if (getRealPosition(viewPager.getCurrentItem()) != curPosition) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + curPosition);
                }
            }
        }

        //刷新适配器
        if (adapter != null) {
            adapter.setNextPkBeans(propData);
            adapter.setNextViews(imageList);
            adapter.notifyDataSetChanged();

            if (propData.size() < 1) {
                return;
            }
            // Only a leading bomb at message type 101 stops the loop here; the delayed
            // MSG_PAGE_LOOP carries that type in arg2.
            if (propData.get(0).getPropType() != 20) {
                return;
            }

            if (propData.get(0).getMsgType() == 101) {
                autoScroll = false;
                Message message = mHandler.obtainMessage();
                message.obj = "";
                message.arg1 = 0;
                message.arg2 = propData.get(0).getMsgType();
                message.what = MSG_PAGE_LOOP;
                mHandler.sendMessageDelayed(message, 1000);

                removeCallbacks(autoScrollTask);
            }
        }
    }


    @Override
    public void onPkResult(UserPropInfo.PkBean pkBea) {
        Logger.d("xx", "setImageData = ");
    }

    /**
     * pkShow true resumes auto-scroll and hides the countdown label; false pauses it. The handler
     * calls this with false on every tick and with true when a countdown ends.
     */
    @Override
    public void onPkStatusChanged(int type, int msgType, boolean pkShow) {
        autoScroll = pkShow;

        if (pkShow) {
            startAutoScroll();

            timesText.setVisibility(View.INVISIBLE);
        } else {
            removeCallbacks(autoScrollTask);
        }
    }

    /**
     * Maps a prop event to a countdown length in limitTime and posts a MSG_NOTICE that starts,
     * stops or redirects the countdown.
     */
    @Override
    @SuppressLint("NewApi")
    public void onPkScoreChanged(int propType, int msgType, int times, int state) {
        // After release mHandler is null and every event is dropped.
        if (mHandler == null) {
            return;
        }


        Logger.d("xx pk", "noticeTimes" + " propType = " + propType + " times = " + times);

        String content = "";

        // A bomb effect (109 or 105) starts a 30-second countdown only for the bomb's winner, and
        // not while another type's countdown still has seconds left or an effect countdown is
        // already showing.
        if ((propType == 20) && (msgType == 109 || msgType == 105)) {
            if (!UserPrefs.getUserId().equals(pkBomb.getWinUid())) {
                return;
             }
            if (propMap.get("times") != null && propMap.get("msgType") != null) {

                if ((int) propMap.get("times") > 0 && (int) propMap.get("msgType") != msgType) {
                    Logger.d("xx pk", "propMap = " + propMap.get("msgType") + ":" + propMap.get("times"));
                    return;
                }

            }
            if (effectShowing) {
                return;
            }

            effectShowing = true;
            limitTime = 30;
            content = getContext().getString(R.string.pk_bomb_effect);
            // The label is filled at once with the passed times; the handler overwrites it with
            // limitTime on its first tick.
            timesText.setText(content + times + "s");
        }

        // 108 ends the countdown and keeps the effect active only when the current user is the
        // bomb's winner.
        if (propType == 20 && msgType == 108) {

            limitTime = -1;

            bombEffectActive = false;
            if (UserPrefs.getUserId().equals(pkBomb.getWinUid())) {
                bombEffectActive = true;

            }
        }

        // 101 posts no notice; its page handling is done in updatePage.
        if (propType == 20 && msgType == 101) {
            Logger.d("xx pk", "propMap = " + pkBomb.getMsgType() + ":" + propMap.get("times"));
            return;
        }




        // 102 clears every pending message, including a running countdown tick, and restarts at 20
        // seconds.
        if (propType == 20 && msgType == 102) {
            mHandler.removeMessages(MSG_NOTICE);
            mHandler.removeCallbacksAndMessages(null);
            limitTime = 20;

        }

        // 103 is handled as 108 by the recursive call, which posts the notice with message type
        // 108, so this call returns without posting its own.
        if (propType == 20 && msgType == 103) {

            limitTime = -1;
            onPkScoreChanged(20, 108, -1, 0);
            return;
        }
        if (propType == 20 && msgType == 104) {
            limitTime = -1;
            bombEffectActive = false;
        }
        if (propType == 20 && msgType == 106) {
            limitTime = -1;
            bombEffectActive = false;

        }

        // Fog: 201 with state 1 starts 15 seconds; 202 ends the fog, refetches the snapshot and
        // ends the countdown unless another type's countdown still runs, in which case no notice
        // is posted.
        if (propType == 17) {
            if (msgType == 201 && state == 1) {
                limitTime = 15;
                if (pkFog != null) {
                    pkFog.setStatus(1);
                }
            }


            if (msgType == 202) {
                if (pkFog != null) {
                    pkFog.setStatus(0);
                }
                getPowerUpInfo();

                if (propMap.get("times") != null && propMap.get("msgType") != null) {

                    if ((int) propMap.get("times") > 0 && (int) propMap.get("msgType") != msgType) {
                        Logger.d("xx pk", "propMap 202 = " + propMap.get("msgType") + ":" + propMap.get("times"));
                        return;
                    }

                }
                limitTime = -1;
            }
        }

        // Blood 301 with state 1 starts 30 seconds for the matching side.
        if (propType == 18) {
            if (msgType == 301) {
                if (state == 1) {
                    limitTime = 30;
                    if (spkBlood != null) {
                        spkBlood.setStatus(1);
                    }
                }

            }

        }

        if (propType == 19) {
            if (msgType == 301) {
                if (state == 1) {
                    limitTime = 30;
                    if (bpkBlood != null) {
                        bpkBlood.setStatus(1);
                    }
                }

            }
        }

        // 302 resets both blood records, whichever side ended, and follows the same guard as fog
        // 202.
        if (propType == 18 || propType == 19) {
            if (msgType == 302) {
                if (bpkBlood != null) {
                    bpkBlood.setStatus(0);
                }
                if (spkBlood != null) {
                    spkBlood.setStatus(0);
                }

                getPowerUpInfo();

                if (propMap.get("times") != null && propMap.get("msgType") != null) {

                    if ((int) propMap.get("times") > 0 && (int) propMap.get("msgType") != msgType) {
                        Logger.d("xx pk", "propMap 302 = " + propMap.get("msgType") + ":" + propMap.get("times"));
                        return;
                    }

                }
                limitTime = -1;
            }
        }


        // Start events with state 0 and any type-21 event post nothing; every other path that
        // reaches here posts a notice carrying the label prefix, prop type and message type.
        if (state == 0 && (msgType == 201 || msgType == 301 || propType == 21)) {
            return;
        }


        Message message = mHandler.obtainMessage();
        message.what = MSG_NOTICE;
        message.obj = content;
        message.arg1 = propType;
        message.arg2 = msgType;

        mHandler.sendMessage(message);
    }

    /**
     * Releasing before the superclass call stops both loops; they cannot restart, because release
     * nulls the task and the handler.
     */
    @Override
    public void onDetachedFromWindow() {
        release();
        super.onDetachedFromWindow();
    }


    /**
     * Runs on the thread that creates the view. MSG_REFRESH rebuilds pages. Each MSG_NOTICE tick
     * with limitTime at 0 or more shows prefix plus seconds, reposts itself after 1 second, pauses
     * auto-scroll and decrements; e.g. limitTime 2 shows 2s, 1s and 0s, and the next tick sees -1
     * and ends.
     */
    public Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            Logger.d("xx pk", "handleMessage = " + msg + " limitTime = " + limitTime);
            if (msg.what == MSG_REFRESH) {

                buildImageList();

            }
            if (msg.what == MSG_NOTICE) {

                if (limitTime > -1) {
                    Logger.d("xx pk", "handleMessage noticeTimes = " + msg + " limitTime = " + limitTime);

                    String content = "";
                    if (msg.obj != null) {
                        content = (String) msg.obj + limitTime + "s";
                    } else {
                        content = limitTime + "s";
                    }

                    //重新发送消息
                    Message message = mHandler.obtainMessage();
                    message.obj = msg.obj;
                    message.arg1 = msg.arg1;
                    message.arg2 = msg.arg2;
                    message.what = MSG_NOTICE;
                    // Clearing the whole queue before reposting keeps a single tick alive, so a
                    // new notice replaces any countdown in flight.
                    mHandler.removeMessages(msg.what);
                    mHandler.removeCallbacksAndMessages(null);
                    mHandler.sendMessageDelayed(message, 1000);
                    //更新时间
                    changeText("" + content, true);
                    onPkStatusChanged(0, 0, false);
                    limitTime--;
                    // Recorded after the decrement, so times is the value the next tick will show.
                    propMap.put("propType", msg.arg1);
                    propMap.put("msgType", msg.arg2);
                    propMap.put("times", limitTime);
                } else if (limitTime < 0) {

                    // When a countdown of another message type was cut off with seconds left, it
                    // resumes from the recorded propType, msgType and times instead of ending.
                    if (propMap.get("times") != null && propMap.get("msgType") != null) {

                        if ((int) propMap.get("times") > 0 && (int) propMap.get("msgType") != msg.arg2) {
                            Logger.d("xx pk", " mHandler propMap = " + propMap.get("msgType") + ":" + propMap.get("times") + " msg.arg2 = " + msg.arg2);

                            Message message = mHandler.obtainMessage();
                            message.obj = msg.obj;
                            message.arg1 = (int) propMap.get("propType");
                            message.arg2 = (int) propMap.get("msgType");
                            limitTime = (int) propMap.get("times");
                            message.what = MSG_NOTICE;
                            mHandler.removeMessages(msg.what);
                            mHandler.removeCallbacksAndMessages(null);
                            mHandler.sendMessageDelayed(message, 1000);
                            return true;
                        }

                    }


                    // No countdown left: hide the label and re-enable swiping, resume auto-scroll
                    // and allow a new bomb effect.
                    changeText("", false);
                    onPkStatusChanged(0, 0, true);
                    effectShowing = false;
                    propMap.put("propType", msg.arg1);
                    propMap.put("msgType", msg.arg2);
                    propMap.put("times", limitTime);
                    mHandler.removeMessages(msg.what);
                    mHandler.removeCallbacksAndMessages(null);


                } else {
                    if (msg.arg2 == 103 || msg.arg2 == 108 || msg.arg2 == 104 || msg.arg2 == 106 || msg.arg2 == 202 || msg.arg2 == 302) {
                        onPkStatusChanged(0, 0, true);
                        changeText("", false);

                        Logger.d("xx pk", "propMap msg.what != MSG_CODE= " + propMap.get("msgType") + ":" + propMap.get("times"));

                    }

                    Logger.d("xx pk", "handleMessage noticePageLoop = " + msg + " times = " + limitTime);
                }

                return true;

            }
            return false;
        }
    });


    /**
     * Adds a 7dp square dot with 4dp left and right margins to the given layout and returns it.
     */
    public View addDot(LinearLayout tgc, Drawable drawable) {
        View cir = new View(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtil.dp2px(7.0F), DensityUtil.dp2px(7.0F));
        layoutParams.setMargins(DensityUtil.dp2px(4.0F), 0, DensityUtil.dp2px(4.0F), 0);
        cir.setLayoutParams(layoutParams);
        cir.setBackground(drawable);
        tgc.addView(cir);
        return cir;
    }

    public Drawable getDotDrawable(Context context, int resId) {
        return context.getResources().getDrawable(resId);
    }

    public List<View> addDots(LinearLayout tgc, Drawable drawable, int size) {
        List<View> children = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            children.add(addDot(tgc, drawable));
        }
        return children;
    }


    /**
     * Maps a raw pager position to a prop index by modulo imageList size, e.g. 7 with 3 pages
     * gives 1; returns 0 when there are no pages.
     */
    public int getRealPosition(int position) {
        return null != imageList && imageList.size() != 0 ? position % imageList.size() : 0;
    }


    /**
     * Must be called before any prop list is built; it also triggers the snapshot fetch.
     */
    public void setPkRoomInfo(PKRoomInfo pkRoomInfo) {
        this.pkRoomInfo = pkRoomInfo;
        getPowerUpInfo();
    }

    @SuppressLint("NewApi")
    public void setPropInfoData(List<UserPropInfo.PkBean> data) {

        // cashData becomes the caller's list itself and may also become propData below, so pruning
        // in buildImageList and clearing in release change the caller's list.
        cashData = data;
        Logger.d("xx pk", "setPropInfoData mData 1 size = " + propData.size() + " props = " + data.size() + " mCashData = " + cashData.size());
        if (pkBomb != null) {

            // While another message type's countdown still runs, incoming data is ignored, except
            // that a bomb countdown with bomb status 20 resets that status to 0 and lets the data
            // through.
            if (propMap.get("times") != null && propMap.get("msgType") != null) {

                if ((int) propMap.get("times") > 0 && (int) propMap.get("msgType") != pkBomb.getMsgType()) {
                    if ((int) propMap.get("propType") == 20 && pkBomb.getStatus() == 20) {
                        pkBomb.setStatus(0);
                        Logger.d("xx pk", "propMap = " + propMap.get("msgType") + ":" + propMap.get("times"));
                    } else {
                        return;
                    }
                }

            }

            // 104 shows the incoming list as-is and 101 ignores it. For 102, or 105 for the
            // winner, the bomb becomes the only prop and pages are rebuilt without merging.
            if ((pkBomb.getMsgType() == 104)) {
                propData = cashData;
                buildImageList();
                return;
            }
            if (pkBomb.getMsgType() == 101) {
                return;
            }

            prependBombProp();
            if (pkBomb.getMsgType() == 102) {
                buildImageList();
                return;
            }

            if (UserPrefs.getUserId().equals(pkBomb.getWinUid())
                    && pkBomb.getMsgType() == 105) {
                buildImageList();
                return;
            }
        }

        // On first use the incoming list becomes propData directly; the merge below then matches
        // each bean with itself.
        if (propData.size() < 1) {
            propData = cashData;
            Logger.d("xx pk", "setPropInfoData mData 2 size = " + cashData.size());
        }

        // Merges by prop type: existing beans take name, image and count from the incoming bean,
        // and unknown types are appended. Every propData bean of a matching type is updated, not
        // only the first.
        for (UserPropInfo.PkBean bean : cashData) {
            boolean isNewType = true;
            for (int i = 0; i <= propData.size() - 1; i++) {
                if (bean.getPropType() == propData.get(i).getPropType()) {
                    propData.get(i).setPropName(bean.getPropName());
                    propData.get(i).setImg(bean.getImg());
                    propData.get(i).setNum(bean.getNum());
                    isNewType = false;
                }
            }
            if (isNewType) {
                propData.add(bean);
            }
        }

        // With the views present only a rebuild is needed; otherwise init also sets up the pager
        // and starts the loop.
        if (rootView != null && viewPager != null && dotsLayout != null) {
            Logger.d("xx pk", "setPropInfoData mData 4 size = " + cashData.size());
            buildImageList();
        } else {
            Logger.d("xx pk", "setPropInfoData mData 3 size = " + cashData.size());
            init();
        }
    }

    /**
     * A request for VISIBLE with no props becomes GONE plus a full release, after which the loop
     * and handler are gone for good.
     */
    @Override
    public void setVisibility(int visibility) {
        if (visibility == VISIBLE) {
            if (propData == null || propData.size() == 0) {
                visibility = GONE;
                release();
            }

        }

        super.setVisibility(visibility);
    }

    /**
     * Hiding the label also re-enables swiping; showing it leaves swipe control to the touch
     * listener, which blocks swipes while the label is visible.
     */
    public void changeText(String text, boolean isVisible) {
        Logger.d("xx pk", "propMap changeText = " + text + " isVisible = " + isVisible + " " + propMap.get("msgType") + ":" + propMap.get("times"));

        if (timesText == null) {
            return;
        }
        if (!isVisible) {
            timesText.setVisibility(View.INVISIBLE);
            ((PropCustomViewPager) viewPager).setCanSwipe(true);
        } else {
            timesText.setVisibility(VISIBLE);
            timesText.setText(text);
        }
    }


    /**
     * 释放资源
     */
    public void release() {
        // Nulls the task and the handler so later calls return early, and empties the lists,
        // adapter and dots. propData may be the same list as tempData or the caller's, so those
        // are emptied too.
        if (autoScrollTask != null) {
            removeCallbacks(autoScrollTask);
            autoScrollTask = null;
        }
        if (mHandler != null) {
            mHandler.removeMessages(MSG_PAGE_LOOP);
            mHandler.removeMessages(MSG_NOTICE);
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }


        if (tempData != null) {
            tempData.clear();
        }
        if (propData != null) {
            propData.clear();
        }
        if (imageList != null) {
            imageList.clear();
        }
        if (viewPager != null)
            viewPager.setAdapter(null);
        if (dotsLayout != null)
            dotsLayout.removeAllViews();

    }

    /**
     * 创建视图
     */
    public void createView() {
        // Inflating with this view as root attaches the layout's children here and returns this
        // view, so rootView is the layout itself, which is then added first in parentGroup and
        // centered.
        Logger.d("xx pk", "mPKPropLayout 3 createView");

        LayoutInflater inflater = LayoutInflater.from(parentGroup.getContext());
        rootView = inflater.inflate(R.layout.layout_pk_prop_view_pager, this);
        parentGroup.addView(rootView, 0);

        LayoutParams linearLayoutParams = (LayoutParams) rootView.getLayoutParams();
        linearLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);

        rootView.setLayoutParams(linearLayoutParams);


        viewPager = (ViewPager) rootView.findViewById(R.id.viewPager_pk_prop);
        dotsLayout = (LinearLayout) rootView.findViewById(R.id.lineLayout_pk_dot);


        timesText = rootView.findViewById(R.id.tv_prop_times);
        timesText.setVisibility(View.INVISIBLE);

        // Each touch re-enables swiping, then blocks it again while the countdown label shows;
        // returning false lets the pager handle the touch.
        viewPager.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ((PropCustomViewPager) viewPager).setCanSwipe(true);
                if (timesText.getVisibility() == View.VISIBLE) {
                    ((PropCustomViewPager) viewPager).setCanSwipe(false);
                }
                return false;
            }
        });


        // Starts hidden, since propData is still empty at construction.
        if (propData == null || propData.size() == 0) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);

        }

    }


    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

    }

    /**
     * Replays the server snapshot by priority: active fog over active blood, over a bomb being
     * snatched or used (status 2 or 11), over a finished bomb (status 10). Each branch narrows or
     * rebuilds the pages and arms a countdown from the end time.
     */
    public void setPropUpData(PowerUpInfo propUpInfo) {
        if (mHandler == null) {
            return;
        }

        long current = System.currentTimeMillis();
        Message message = mHandler.obtainMessage();
        message.what = MSG_NOTICE;

        if (propUpInfo.getFog().getStatus() > 0) {
            selectProp(17);
            // Seconds left are truncated, e.g. an end time 15500 ms ahead gives 15. Only the fog's
            // own user gets the countdown; others get -1 and no notice.
            limitTime = (int) ((propUpInfo.getFog().getEndTime() - current) / 1000);
            message.obj = "";
            message.arg1 = 17;
            message.arg2 = 201;

            if (pkFog == null) {
                pkFog = new PKFog();
            }
            if (UserPrefs.getUserId().equals(propUpInfo.getFog().getUid())) {
                mHandler.sendMessage(message);
            } else {
                limitTime = -1;
            }

            pkFog.setAnchorId(propUpInfo.getFog().getAnchorId());
            pkFog.setEndTime(propUpInfo.getFog().getEndTime());
            pkFog.setUid(propUpInfo.getFog().getUid());
            pkFog.setMsgType(201);
            pkFog.setName(propUpInfo.getFog().getName());
            pkFog.setStatus(propUpInfo.getFog().getStatus());
            // Publishes the rebuilt fog state as a PropManager.PropData event of type TYPE_FOG
            // through the Dispatcher on the default EventBus.
            Dispatcher.getInstance(EventBus.getDefault()).postMessage(new PropManager.PropData(PropManager.TYPE_FOG, pkFog));
            Logger.d("xx pk", "pkBomb getFog() = limitTime = " + limitTime
                    + " EndTime() = " + propUpInfo.getFog().getEndTime()
                    + " current = " + current
                    + " pkFog.getStatus = " + pkFog.getStatus());
        } else if (propUpInfo.getBlood().getStatus() > 0) {
            int code = 0;
            // Blood type 1 maps to prop 18 (spkBlood) and type 2 to prop 19 (bpkBlood); any other
            // type leaves code 0, so selectProp looks for prop type 0.
            if (propUpInfo.getBlood().getType() == 1) {
                if (spkBlood == null) {
                    spkBlood = new PKBlood();
                }
                spkBlood.setStatus(propUpInfo.getBlood().getStatus());
                spkBlood.setType(18);
                code = 18;
                Logger.d("xx pk", "pkBomb getBlood() = limitTime = " + limitTime
                        + " EndTime() = " + propUpInfo.getBlood().getEndTime()
                        + " current = " + current
                        + " pkBlood.setStatus = " + spkBlood.getStatus()
                        + " spkBlood.getType() = " + spkBlood.getType());

            } else if (propUpInfo.getBlood().getType() == 2) {
                if (bpkBlood == null) {
                    bpkBlood = new PKBlood();
                }
                bpkBlood.setStatus(propUpInfo.getBlood().getStatus());
                bpkBlood.setType(19);
                code = 19;
                Logger.d("xx pk", "pkBomb getBlood() = limitTime = " + limitTime
                        + " EndTime() = " + propUpInfo.getBlood().getEndTime()
                        + " current = " + current
                        + " pkBlood.setStatus = " + bpkBlood.getStatus()
                        + " bpkBlood.getType() = " + bpkBlood.getType());
            }
            selectProp(code);

            limitTime = (int) ((propUpInfo.getBlood().getEndTime() - current) / 1000);
            message.obj = "";
            message.arg1 = code;
            message.arg2 = 301;
            mHandler.sendMessage(message);

        } else if (propUpInfo.getBomb().getStatus() == 2 || propUpInfo.getBomb().getStatus() == 11) {
            String content = "";
            int bombStatus = 0;
            long time = 0;
            int msgType = 105;
            int propType = 20;
            // Status 2 counts down to the snatch end with message type 102; status 11 counts down
            // to the use end with type 105 and the bomb-effect label, and marks the effect active.
            if (propUpInfo.getBomb().getStatus() == 2) {
                msgType = 102;
                bombStatus = 2;
                time = propUpInfo.getBomb().getSnatchEndTime() - current;
            }
            if (propUpInfo.getBomb().getStatus() == 11) {
                bombStatus = 11;
                 time = propUpInfo.getBomb().getUseEndTime() - current;
                content = getContext().getString(R.string.pk_bomb_effect);
                msgType = 105;

            }

            if (pkBomb == null) {
                pkBomb = new PKBomb();
            }
            if (msgType == 105) {
                bombEffectActive = true;

            }
            pkBomb.setMsgType(msgType);
            pkBomb.setStatus(bombStatus);
            pkBomb.setPkSeq(propUpInfo.getBomb().getPkSeq());
            pkBomb.setSnatchEndTime(propUpInfo.getBomb().getSnatchEndTime());
            pkBomb.setWinUid(propUpInfo.getBomb().getWinUid() == null ? "" : propUpInfo.getBomb().getWinUid());

            limitTime = (int) (time / 1000);
            Logger.d("xx pk", "pkBomb getBomb() = limitTime = " + limitTime

                    + " msgType = " + msgType
                    + "getStatus() = " + propUpInfo.getBomb().getStatus());
            message.obj = content;
            message.arg1 = propType;
            message.arg2 = msgType;

            // The notice is posted before the pages are rebuilt; unlike fog and blood, the bomb is
            // shown through prependBombProp rather than selectProp.
            mHandler.sendMessage(message);


            prependBombProp();
            buildImageList();
        } else if (propUpInfo.getBomb().getStatus() == 10) {
            Logger.d("xx pk", "pkBomb getBomb() = propUpInfo.getBomb().getStatus = " + propUpInfo.getBomb().getStatus());

            // A finished bomb only matters to its winner: it is recorded as message type 103 with
            // the effect active and placed ahead of the other props, and no countdown is posted.
            if (UserPrefs.getUserId().equals(propUpInfo.getBomb().getWinUid())) {
                Logger.d("xx pk", "pkBomb getBomb() =  getWinUid");

                if (pkBomb == null) {
                    pkBomb = new PKBomb();
                }

                pkBomb.setMsgType(103);
                pkBomb.setStatus(10);
                pkBomb.setWinUid(propUpInfo.getBomb().getWinUid());
                bombEffectActive = true;
                prependBombProp();

                buildImageList();
            }
        }

    }

}
