/*
 * Gesture-prop version of the item grid. It fetches the gesture list with beautyPlan "5" and
 * appends it after the "none" entry, then builds the pager. It then restores the selection from
 * FuPropManager's current prop and reports that prop's title to the callback. A click on position
 * 0 clears the gesture on the streamer and resets the current prop. Any other position first
 * checks the anchor level, then marks the item as downloading and fetches its file. On success the
 * gesture is applied directly through the streamer, and the current prop is updated only if that
 * item is still selected.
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

public class LiveFuGestureItemLayout extends LiveFUBaseItemLayout {
    public LiveFuGestureItemLayout(Context context) {
        super(context);
    }

    public LiveFuGestureItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveFuGestureItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void getListData() {
        // 获取手势素材列表
        HashMap<String, String> params = new HashMap<>();
        params.put("beautyPlan", 5 + "");
        configManager.getSohuGestureList(new IFuConfigCallback() {
            @Override
            public void onSuccess(Object o) {
                loadItems((List<BaseFuBean>) o);
            }

            // Server items are appended after the "none" entry, so server item i ends up at
            // position i + 1.
            public void loadItems(List<BaseFuBean> list) {
                FaceUnityBean bean;
                for (BaseFuBean item : list) {
                    bean = new FaceUnityBean(item);
                    items.add(bean);
                }
                initPager();
                // The stored index is an absolute position; selectItem ignores it if the loaded
                // list is shorter.
                int propIndex = FuPropManager.getInstance().getCurrentProp().index;
                selectItem(propIndex);
                if (callback != null) {
                    callback.onPropSelected(FuPropManager.getInstance().getCurrentProp().title);
                }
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
                // For example, position 23 with pageSize 10 gives page 2 and column 3, which is
                // the cell index inside that page's adapter.
                final int page = position / pageSize;
                final int column = position % pageSize;
                //第一个是0
                if (position == 0) {
                    for (LiveShowFuPanelAdapter adapter : panelAdapters) {
                        adapter.setSelectedPosition(position);
                    }
                    streamer.setGestureProp(null);
                    // Resets the current prop to index 0 with empty path and title, which matches
                    // what a later loadItems restores.
                    FuPropManager.getInstance().setCurrentProp(new FuPropManager.PropInfo(0, "", ""));
                    LiveStatisticManager.getInstance().reportFaceunity("");
                    if (callback != null) {
                        callback.onPropSelected("");
                    }
                } else {
                    final FaceUnityBean bean = items.get(position);
                    //主播等级不够，弹出吐司
                    if (RoomInfoManager.getInstance().getAnchorLevel() < bean.levelLimit) {
                        String[] levelArray = getContext().getResources().getStringArray(R.array.levels);
                        ToastUtil.show(String.format("主播等级达到\"%s\"可使用", levelArray[bean.levelLimit - 1]));
                        return;
                    }
                    // Status values read by the adapter: 1 shows a spinner, 3 means ready with no
                    // indicator, and 2 shows a refresh icon.
                    bean.status = 1;
                    configManager.getFile(bean, new IFuConfigCallback() {
                        @Override
                        public void onSuccess(Object o) {
                            onFileLoaded((String) o);
                        }

                        public void onFileLoaded(String path) {
                            LiveStatisticManager.getInstance().reportFaceunity(String.valueOf(bean.id));
                            bean.status = 3;
                            // The user may have picked another item while this file was loading.
                            // In that case only the cell is refreshed, and the prop is not
                            // applied.
                            if (position == selectedIndex) {
                                streamer.setGestureProp(path);
                                FuPropManager.getInstance().setCurrentProp(new FuPropManager.PropInfo(selectedIndex, path, bean.title));
                                if (callback != null) {
                                    callback.onPropSelected(bean.title);
                                }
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
                // The highlight moves right away, before the download finishes. The callback later
                // compares its position against this selectedIndex.
                selectItem(position);
            }
        };
    }
}
