/*
 * Ordinary-prop version of the item grid. It fetches the effect list with beautyPlan "5" and
 * appends it after the "none" entry, then builds the pager and restores the selection from
 * FuPropManager's default prop. Clicks work as in the gesture grid: level check, download status
 * 1, then 3 or 2. The difference is that props are applied through FuPropManager.applyProp rather
 * than on the streamer directly. So a sound effect that is playing keeps priority over the chosen
 * prop, and no title is reported to the callback.
 */
package com.sohu.qianfan.live.module.fu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.sohu.qf.fuconfig.BaseFuBean;
import com.sohu.qf.fuconfig.IFuConfigCallback;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.util.ToastUtil;
import com.sohu.qianfan.live.bean.FaceUnityBean;
import app.live2.RoomInfoManager;
import app.live.control.LiveStatisticManager;

import java.util.HashMap;
import java.util.List;

public class LiveFuPagerItemLayout extends LiveFUBaseItemLayout {
    public LiveFuPagerItemLayout(Context context) {
        super(context);
    }

    public LiveFuPagerItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveFuPagerItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void getListData() {
        // 获取普通道具素材列表
        HashMap<String, String> params = new HashMap<>();
        params.put("beautyPlan", 5 + "");
        configManager.getSohuEffectList(new IFuConfigCallback() {
            @Override
            public void onSuccess(Object o) {
                loadItems((List<BaseFuBean>) o);
            }

            public void loadItems(List<BaseFuBean> list) {
                FaceUnityBean bean;
                for (BaseFuBean item : list) {
                    bean = new FaceUnityBean(item);
                    items.add(bean);
                }
                initPager();
                // Ordinary props are restored from the default prop, which applyProp records for
                // every index >= 0.
                int propIndex = FuPropManager.getInstance().getDefaultProp().index;
                selectItem(propIndex);
            }

            @Override
            public void onFailed() {

            }
        }, params);
    }

    @Override
    protected OnClickListener getListItemClickListener() {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                Object obj = v.getTag();
                if (obj == null || !(obj instanceof Integer) || streamer == null)//预防万一
                    return;
                final int position = (Integer) obj;
                final int page = position / pageSize;
                final int column = position % pageSize;
                if (position == 0) {
                    for (LiveShowFuPanelAdapter adapter : panelAdapters) {
                        adapter.setSelectedPosition(position);
                    }
                    // Stores index 0 with a null path as the default. The streamer gets the active
                    // sound-effect path if there is one, otherwise null.
                    FuPropManager.getInstance().applyProp(0, null);
                    LiveStatisticManager.getInstance().reportFaceunity("");
                } else {
                    final FaceUnityBean bean = items.get(position);
                    //主播等级不够，弹出吐司
                    if (RoomInfoManager.getInstance().getAnchorLevel() < bean.levelLimit) {
                        String[] levelArray = getContext().getResources().getStringArray(R.array.levels);
                        // levelLimit is used as a 1-based index into the levels array; the early
                        // return leaves the selection unchanged.
                        ToastUtil.show(String.format("主播等级达到\"%s\"可使用", levelArray[bean.levelLimit - 1]));
                        return;
                    }
                    bean.status = 1;
                    configManager.getFile(bean, new IFuConfigCallback() {
                        @Override
                        public void onSuccess(Object o) {
                            onFileLoaded((String) o);
                        }

                        public void onFileLoaded(String path) {
                            LiveStatisticManager.getInstance().reportFaceunity(String.valueOf(bean.id));
                            bean.status = 3;
                            // Skipped if another item was selected during the download; the cell's
                            // status is still refreshed below.
                            if (position == selectedIndex) {
                                // Also records this prop as the default, so it comes back after a
                                // sound effect ends.
                                FuPropManager.getInstance().applyProp(selectedIndex, path);
                            }
                            panelAdapters.get(page).notifyItemChanged(column);
                        }

                        @Override
                        public void onFailed() {
                            bean.status = 2;
                            panelAdapters.get(page).notifyItemChanged(column);
                        }
                    });
                }
                // Highlights the clicked item immediately, before its file has arrived.
                selectItem(position);
            }
        };
    }
}
