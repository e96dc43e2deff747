/*
 * Lays out a three-column grid of same-city anchors with a start-live cell. A MultiTypeDelegate
 * gives a bean with an empty uid the start-live layout and every other bean the anchor layout. The
 * constructor works out the column width from the screen width once. fillCityItem then sizes each
 * cell from that width, loads the picture, and fills the name, count, replay tag and a shortened
 * address. It also queues the room of each live anchor with UrlParseManager.
 */
package com.sohu.qianfan.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.sohu.qianfan.R;
import app.runtime.DeviceInfo;
import com.sohu.qianfan.base.BaseQianfanAdapter;
import com.sohu.qianfan.base.QianFanContext;
import com.sohu.qianfan.bean.SameCityAnchorBean;
import app.live.controller.UrlParseManager;
import com.sohu.qianfan.utils.CountFormatUtil;

import image.ImageLoader;

import java.util.List;

public class SameCityAdapter2 extends BaseQianfanAdapter {
    private static final int TYPE_START_LIVE = 0;
    private static final int TYPE_SAME_CITY = 1;
    private MultiTypeDelegate<SameCityAnchorBean> multiTypeDelegate;
    private int itemWidth;
    private int itemSpacing;

    public SameCityAdapter2(@Nullable List data) {
        super(data);
        int screenW = DeviceInfo.getInstance().getScreenWidth();
        itemSpacing = QianFanContext.getContext().getResources().getDimensionPixelOffset(R.dimen.px_6);
        // Screen width minus two spacings, split in three. For example, a 1080-pixel screen with
        // px_6 at 6 pixels gives (1080 - 12) / 3 = 356.
        itemWidth = (screenW - itemSpacing * 2) / 3;
        multiTypeDelegate = new MultiTypeDelegate<SameCityAnchorBean>() {
            @Override
            protected int getItemType(SameCityAnchorBean bean) {
                // A null or empty uid marks the start-live placeholder, so any anchor bean that
                // lacks a uid would also be drawn as that cell.
                if (TextUtils.isEmpty(bean.getUid())) {
                    return TYPE_START_LIVE;
                }
                return TYPE_SAME_CITY;
            }
        };
        multiTypeDelegate.registerItemType(TYPE_START_LIVE, R.layout.item_samecity_startlive);
        multiTypeDelegate.registerItemType(TYPE_SAME_CITY, R.layout.item_samecity_list);
        setMultiTypeDelegate(multiTypeDelegate);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object bean) {
        fillCityItem(helper, (SameCityAnchorBean) bean);
    }

    protected void fillCityItem(BaseViewHolder helper, SameCityAnchorBean bean) {
        switch (helper.getItemViewType()) {
            case TYPE_START_LIVE:
                // The height is the column width plus city_item_info_height; the anchor picture
                // below is given the same itemWidth height.
                helper.itemView.getLayoutParams().height = itemWidth + mContext.getResources().getDimensionPixelOffset(R.dimen.city_item_info_height);
                break;
            case TYPE_SAME_CITY:
                ImageView ivAvatar = helper.getView(R.id.iv_item_samecity_avatar);
                TextView tvName = helper.getView(R.id.tv_item_samecity_name);
                TextView tvAddress = helper.getView(R.id.tv_item_samecity_address);
                TextView tvWatch = helper.getView(R.id.tv_item_samecity_watch);
                TextView tvTag = helper.getView(R.id.tv_item_samecity_tag);
                ivAvatar.getLayoutParams().height = itemWidth;
                // pic51 is used first, and pic74 only when pic51 is empty; the error image is set
                // on the shared loader before the display call.
                ImageLoader.getInstance().setErrorImage(R.drawable.ic_error_logo).displayImage(TextUtils.isEmpty(bean.getPic51()) ? bean.getPic74() : bean.getPic51(), ivAvatar);
                tvName.setText(bean.getName());
                // Both strings format the focus count; live == 0 picks samecity_item_foucus, and
                // any other value picks samecity_item_watch.
                tvWatch.setText(mContext.getResources().getString(bean.getLive() == 0 ? R.string.samecity_item_foucus : R.string.samecity_item_watch, CountFormatUtil.formatCount(bean.getFocus())));
                if (bean.getLive() == 0) {
                    tvTag.setVisibility(View.VISIBLE);
                    tvTag.setText(mContext.getResources().getString(R.string.samecity_replay));
                } else {
                    tvTag.setVisibility(View.GONE);
                    // This runs on every bind, so a live room is queued again each time its row is
                    // rebound while scrolling.
                    UrlParseManager.getInstance().enqueueRoom(bean.getRoomId());
                }
                String province = bean.getProvince();
                String city = bean.getCity();
                // Province is dropped when it equals the city. For example, "江苏省" with "南京市" gives
                // "江苏南京". province may be null, because TextUtils.equals accepts null.
                tvAddress.setText((TextUtils.equals(province, city) ? "" : stripRegionSuffix(province, true)) + stripRegionSuffix(city, false));
                break;
            default:
                break;
        }
    }

    /**
     * 去掉省，市后缀
     */
    private String stripRegionSuffix(String region, boolean isProvince) {
        // A null or empty region gives "", so a missing city or province adds nothing to the
        // address.
        if (TextUtils.isEmpty(region)) {
            return "";
        }
        String suffix = isProvince ? "省" : "市";
        // For example, "南京市" with isProvince false becomes "南京", while "上海", which has no suffix,
        // is returned unchanged.
        return region.endsWith(suffix) ? region.replace(suffix, "") : region;
    }
}
