/*
 * Binds a program schedule list. Each row shows a cover, day and time, an optional type label,
 * host name, intro and a booking button, joined by timeline lines above and below. Rows whose
 * getFromSys() is 2 use the anchor layout and all others the non-anchor layout, but both are
 * filled by the same convert. The booking state is read from SubscribeHelper on each bind. The
 * lower timeline line is resized to the row's measured height once layout has happened.
 */
package com.sohu.qianfan.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseQianfanAdapter;
import com.sohu.qianfan.base.view.CustomTextView;
import com.sohu.qianfan.homepage.bean.HomeTab;
import com.sohu.qianfan.homepage.bean.ProgramOrderBean;

import util.RichTextUtils;
import app.util2.ResourceUtils;

import app.image.ConfigHolder;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import app.subscribe.SubscribeHelper;

import app.evdevex.WorthUtils;

public class ProgramOrderAdapter extends BaseQianfanAdapter<ProgramOrderBean, BaseViewHolder> {

    /**
     * View-type ids returned by the delegate and registered against the two row layouts.
     */
    public static final int TYPE_NOT_ANCHOR = 0;
    public static final int TYPE_ANCHOR = 1;

    /**
     * Tab this list belongs to. Only HomeTab.DEFAULT shows the type label.
     */
    public HomeTab homeTab;

    public ProgramOrderAdapter(HomeTab homeTab, List<ProgramOrderBean> data) {
        super(TYPE_NOT_ANCHOR,data);
        this.homeTab=homeTab;
        // The delegate maps getFromSys() == 2 to TYPE_ANCHOR and any other value to
        // TYPE_NOT_ANCHOR. Each type is then registered with its own layout.
        MultiTypeDelegate<ProgramOrderBean> delegate = new MultiTypeDelegate<ProgramOrderBean>() {
            @Override
            public int getItemType(ProgramOrderBean programOrderBean) {
                if (programOrderBean.getFromSys() == 2) {
                    return TYPE_ANCHOR;
                } else {
                    return TYPE_NOT_ANCHOR;
                }
            }
        };
        setMultiTypeDelegate(delegate);
        delegate.registerItemType(TYPE_NOT_ANCHOR, R.layout.item_fragment_programorder_notanchor);
        delegate.registerItemType(TYPE_ANCHOR, R.layout.item_fragment_programorder_anchor);
    }

    /**
     * Both registered layouts are bound by this one method, so each must contain every view id
     * looked up here. The label view must be a CustomTextView because of the cast.
     */
    @Override
    public void convert(BaseViewHolder helper, ProgramOrderBean item) {
        TextView order_day = helper.getView(R.id.tv_anchororder_day);
        TextView order_time = helper.getView(R.id.tv_anchororder_time);
        TextView order_label = (CustomTextView) helper.getView(R.id.tv_anchororder_label);
        TextView order_anchorname = helper.getView(R.id.tv_anchororder_anchorname);
        TextView order_introduce = helper.getView(R.id.tv_anchororder_introduce);
        ImageView order_cover = helper.getView(R.id.iv_programorder_cover);
        Button order_order = helper.getView(R.id.btn_anchororder_order);

        // The cover is hidden when the picture URL is null or empty. Otherwise it loads with a
        // light grey placeholder.
        if (TextUtils.isEmpty(item.getPic())) {
            order_cover.setVisibility(View.GONE);
        } else {
            order_cover.setVisibility(View.VISIBLE);
            ConfigHolder.getFreshConfig()
                    .setLoadingResource(R.color.common_f5f5f5)
                    .displayWithDefaults(item.getPic(), order_cover);
        }

        order_day.setText(WorthUtils.formatDayLabel(item.getShowTimeTs()));

        // This is the negated px_4 dimension. If px_4 resolves to 4 pixels, the padding becomes -4
        // on top and bottom.
        int offset_px_4 = -ResourceUtils.getDimensionPixelSize2(R.dimen.px_4);
        //负padding收紧时间文字的上下间距
        order_time.setPadding(0, offset_px_4, 0, offset_px_4);
        // The timestamp goes through DateFormat.format(Object), which reads a number as epoch
        // milliseconds. It is shown as 24-hour HH:mm in the device locale, so a show at half past
        // eight in the evening reads 20:30.
        order_time.setText(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(item.getShowTimeTs()));

        //默认tab才展示标签
        if (homeTab== HomeTab.DEFAULT) {
            order_label.setVisibility(View.VISIBLE);
            RichTextUtils.setRichText(order_label,item.getTypeName(),false);
        } else {
            order_label.setVisibility(View.GONE);
        }

        // A null or empty host name shows as an empty string.
        order_anchorname.setText(TextUtils.isEmpty(item.getName()) ? "" : item.getName());
        // The intro is rendered through RichTextUtils, with false passed as its last argument.
        RichTextUtils.setRichText(order_introduce, item.getIntro(), false);

        //预约标题
        String orderTitle = TextUtils.isEmpty(item.getOrderTitle()) ? item.getName() : item.getOrderTitle();
        // The booking title falls back to the host name when the order title is empty. When
        // isSubscribable returns true for that title and show time, the button shows the booked
        // text in the selected state. Otherwise it shows the plain booking text. mContext must be
        // an Activity for the cast.
        if(SubscribeHelper.isSubscribable((Activity)mContext,orderTitle,item.getShowTimeTs())){
            order_order.setText("已预约");
            order_order.setSelected(true);
        }else{
            order_order.setText("预约");
            order_order.setSelected(false);
        }

        View line_1 = helper.getView(R.id.dv_anchororder_line_1);
        View line_2 = helper.getView(R.id.dv_anchororder_line_2);
        // Timeline: the upper line is hidden on the first row and the lower line on the last row,
        // so the line stops at both ends of the list. INVISIBLE keeps their space so row layout
        // does not shift.
        int position = helper.getAdapterPosition();
        line_1.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);

        line_2.setVisibility(position == getData().size() - 1 ? View.INVISIBLE : View.VISIBLE);
        // The lower line starts at the px_73 height until the row's real height is known.
        ViewGroup.LayoutParams line2Params = line_2.getLayoutParams();
        line2Params.height = ResourceUtils.getDimensionPixelSize2(R.dimen.px_73);
        line_2.setLayoutParams(line2Params);

        // A listener is added on every bind. It removes itself at the first layout with a positive
        // height, then posts the resize so the layout params change after the current layout pass.
        // The new height is the row height minus px_88: a 300 px row with px_88 at 88 px gives a
        // 212 px line.
        helper.itemView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v,
                                       int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (bottom - top > 0) {
                    helper.itemView.removeOnLayoutChangeListener(this);
                    line_2.post(new Runnable() {
                        @Override
                        public void run() {
                            ViewGroup.LayoutParams line2Params = line_2.getLayoutParams();
                            int px88 = ResourceUtils.getDimensionPixelSize2(R.dimen.px_88);
                            line2Params.height = bottom - top - px88;
                            line_2.setLayoutParams(line2Params);
                        }
                    });
                }
            }
        });

        // The booking and share buttons report taps as child clicks, handled by the adapter's
        // child-click listener.
        helper.addOnClickListener(R.id.btn_anchororder_order);
        helper.addOnClickListener(R.id.iv_anchororder_share);
    }
}
