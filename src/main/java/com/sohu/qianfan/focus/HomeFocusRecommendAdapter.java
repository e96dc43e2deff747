/*
 * Binds HomeFocusLiveBean items whose layout is picked per item from getType: 0 uses the find
 * layout, 1 the live layout and 2 the recommend layout. Every item gets the same fixed width,
 * types 1 and 2 bind avatar and name, and setNewData returns to the first position before
 * replacing the data.
 */
package com.sohu.qianfan.focus;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.image.ConfigHolder;
import app.runtime.DeviceInfo;
import app.ui.widget.EmptyLoadMoreView;
import app.util2.AppUtils;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseQianfanAdapter;
import com.sohu.qianfan.bean.HomeFocusLiveBean;

import java.util.List;

public class HomeFocusRecommendAdapter extends BaseQianfanAdapter<HomeFocusLiveBean, BaseViewHolder> {

    /**
     * About 3.5 items span the screen width; a 1080-pixel screen gives 1080 / 3.5 = 308.57,
     * truncated to 308.
     */
    public int itemWidth;

    public HomeFocusRecommendAdapter(){
        // No default layout is passed because the multi-type delegate supplies a layout for each
        // registered type.
        super(0);
        itemWidth = (int) (DeviceInfo.getInstance().getScreenWidth() / 3.5f);
        setLoadMoreView(new EmptyLoadMoreView());
        setPreLoadNumber(3);
        MultiTypeDelegate<HomeFocusLiveBean> multiTypeDelegate = new MultiTypeDelegate<HomeFocusLiveBean>() {
            @Override
            public int getItemType(HomeFocusLiveBean bean) {
                return bean.getType();
            }
        };
        setMultiTypeDelegate(multiTypeDelegate);
        // 0: find, 1: live, 2: recommend
        multiTypeDelegate.registerItemType(0, R.layout.item_focus_find);
        multiTypeDelegate.registerItemType(1, R.layout.item_focus_live);
        multiTypeDelegate.registerItemType(2, R.layout.item_focus_recommend);
    }

    @Override
    public void convert(BaseViewHolder helper, HomeFocusLiveBean item) {
        // The width is written into the existing layout params of every item, type 0 included,
        // before the type-specific binding.
        ViewGroup.LayoutParams layoutParams = helper.itemView.getLayoutParams();
        layoutParams.width = itemWidth;
        switch (helper.getItemViewType()) {
            case 1: {
                FocusImage face = helper.getView(R.id.focus_live_item_avatar);
                TextView watchCount = helper.getView(R.id.focus_live_item_watchcount);
                TextView name = helper.getView(R.id.focus_live_item_name);
                ConfigHolder.getFreshConfig().setLoadingResource(R.drawable.ic_error_default_header)
                        .displayWithDefaults(item.getAvatar(), face.getCurImageView());
                name.setText(item.getNickname());
                // The heat count is shown only for anchors with a room id; the view is hidden
                // otherwise so a recycled holder shows no old count.
                if (TextUtils.isEmpty(item.getRoomId())) {
                    watchCount.setVisibility(View.GONE);
                } else {
                    watchCount.setVisibility(View.VISIBLE);
                    watchCount.setText(AppUtils.formatCount(item.getHot()) + "热度");
                }
                break;
            }
            case 2: {
                FocusImage face = helper.getView(R.id.focus_live_item_avatar);
                TextView name = helper.getView(R.id.focus_live_item_name);
                Button followed = helper.getView(R.id.focus_live_item_focus_btn);
                ConfigHolder.getFreshConfig().setLoadingResource(R.drawable.ic_error_default_header)
                        .displayWithDefaults(item.getAvatar(), face.getCurImageView());
                name.setText(item.getNickname());
                // Both branches set text and enabled state, so a recycled holder never keeps the
                // previous anchor's button; a followed anchor gets a disabled button.
                if (item.isFocus()) {
                    followed.setText("已关注");
                    followed.setEnabled(false);
                } else {
                    followed.setText("关注");
                    followed.setEnabled(true);
                }
                // Registers the button for child clicks, so taps on it reach the adapter's item
                // child click listener.
                helper.addOnClickListener(R.id.focus_live_item_focus_btn);
                break;
            }
        }
    }

    @Override
    public void setNewData(@Nullable List<HomeFocusLiveBean> data) {
        // Without an attached RecyclerView only the data is replaced.
        if (getRecyclerView()!=null){
            getRecyclerView().scrollToPosition(0);
        }
        super.setNewData(data);
    }
}
