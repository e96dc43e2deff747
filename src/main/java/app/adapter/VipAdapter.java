/*
 * Binds the user's VIP entries to bag rows, choosing a month, season or year look from the entry's
 * day count and an active or expired look from its status. Expired rows get a recover button whose
 * listener opens a confirm dialog; on confirmation that dialog's listener builds the request
 * parameters and calls buyVip, which sends the purchase with a VipBuyCallback. That callback shows
 * the result and asks the owning MyVipFragment to reload, which is why vips, context and listener
 * are package-private.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.MyVipBean;
import com.sohu.qianfan.utils.ApiRequests;

import anchor.apply.MyVipFragment;

import java.util.List;
import java.util.TreeMap;

public class VipAdapter extends BaseAdapter {

    /**
     * Read by the recover and confirm listeners by index at click time, so it must still match the
     * rows shown.
     */
    List<MyVipBean> vips;
    Context context;

    private LayoutInflater inflater;
    /**
     * Day counts that the switch in getView matches exactly; a year is counted as 360 days.
     */
    private static final int YEAR_DAYS = 360;
    private static final int SEASON_DAYS = 90;
    public static final int MONTH_DAYS = 30;

    /**
     * Asked by VipBuyCallback to reload the VIP list after a successful purchase.
     */
    MyVipFragment listener;

    public VipAdapter(Context context, List<MyVipBean> vips, MyVipFragment listener) {
        this.vips = vips;
        this.context = context;
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return vips.size();
    }

    @Override
    public Object getItem(int position) {
        return vips.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {

            holder = new ViewHolder();

            convertView = inflater.inflate(R.layout.item_mybag_vip, parent, false);

            holder.layout = (LinearLayout) convertView.findViewById(R.id.ll_item_bag_vip);
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_item_bag_vip);
            holder.name = (TextView) convertView.findViewById(R.id.tv_item_bag_vip_name);
            holder.status = (TextView) convertView.findViewById(R.id.tv_item_bag_vip_status);
            holder.time = (TextView) convertView.findViewById(R.id.tv_item_bag_vip_time);
            holder.recover = (TextView) convertView.findViewById(R.id.tv_item_bag_vip_recover);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Built from the entry's start and end values as given, with no date formatting here.
        holder.time.setText("有效期：" + vips.get(position).getStart() + "至" + vips.get(position).getEnd());

        holder.name.setText(vips.get(position).getSubject() + "");
        // Only exact matches of 30, 90 and 360 pick a card look; e.g. 90 takes the season branch,
        // 15 falls to default and is styled as a month card, and 45 reaches no styling branch.
        switch (vips.get(position).getDay()) {
            case MONTH_DAYS:
                // Status 1 is drawn as active with the recover button gone, status 2 as expired
                // with it visible; any other status sets none of these views.
                if (vips.get(position).getStatus() == 1) {
                    holder.layout.setBackgroundResource(R.drawable.ic_bag_mbackgroud);
                    holder.icon.setImageResource(R.drawable.ic_mvip);
                    holder.name.setTextColor(context.getResources().getColor(R.color.common_new_yellow));
                    holder.time.setTextColor(context.getResources().getColor(R.color.common_3c3c3c));
                    holder.recover.setVisibility(View.GONE);
                    holder.status.setText("生效中");
                } else if (vips.get(position).getStatus() == 2) {
                    holder.layout.setBackgroundResource(R.drawable.ic_bag_vip_failed);
                    holder.icon.setImageResource(R.drawable.ic_mvip_failed);
                    holder.name.setTextColor(context.getResources().getColor(R.color.common_999999));
                    holder.time.setTextColor(context.getResources().getColor(R.color.common_cccccc));
                    holder.recover.setVisibility(View.VISIBLE);
                    holder.status.setText("已失效");
                    // The listener is replaced on each bind, since a reused row view may belong to
                    // another position now.
                    holder.recover.setOnClickListener(new MonthRecoverListener(this, position));
                }
                return convertView;

            case YEAR_DAYS:
                if (vips.get(position).getStatus() == 1) {
                    holder.layout.setBackgroundResource(R.drawable.ic_bag_ybackgroud);
                    holder.icon.setImageResource(R.drawable.ic_yvip);
                    holder.name.setTextColor(context.getResources().getColor(R.color.common_new_yellow));
                    holder.time.setTextColor(context.getResources().getColor(R.color.common_3c3c3c));
                    holder.recover.setVisibility(View.GONE);
                    holder.status.setText("生效中");
                } else if (vips.get(position).getStatus() == 2) {
                    holder.layout.setBackgroundResource(R.drawable.ic_bag_vip_failed);
                    holder.icon.setImageResource(R.drawable.ic_yvip_failed);
                    holder.name.setTextColor(context.getResources().getColor(R.color.common_999999));
                    holder.time.setTextColor(context.getResources().getColor(R.color.common_cccccc));
                    holder.recover.setVisibility(View.VISIBLE);
                    holder.status.setText("已失效");
                }
                // The year listener is set for any status; while status 1 keeps the recover button
                // gone it cannot be tapped.
                holder.recover.setOnClickListener(new YearRecoverListener(this, position));
                return convertView;

            case SEASON_DAYS:
                if (vips.get(position).getStatus() == 1) {
                    holder.layout.setBackgroundResource(R.drawable.ic_bag_sbackgroud);
                    holder.icon.setImageResource(R.drawable.ic_svip);
                    holder.name.setTextColor(context.getResources().getColor(R.color.common_new_yellow));
                    holder.time.setTextColor(context.getResources().getColor(R.color.common_3c3c3c));
                    holder.recover.setVisibility(View.GONE);
                    holder.status.setText("生效中");

                } else if (vips.get(position).getStatus() == 2) {
                    holder.layout.setBackgroundResource(R.drawable.ic_bag_vip_failed);
                    holder.icon.setImageResource(R.drawable.ic_svip_failed);
                    holder.name.setTextColor(context.getResources().getColor(R.color.common_999999));
                    holder.time.setTextColor(context.getResources().getColor(R.color.common_cccccc));
                    holder.recover.setVisibility(View.VISIBLE);
                    holder.status.setText("已失效");
                    holder.recover.setOnClickListener(new SeasonRecoverListener(this, position));
                }
                return convertView;

            default:
                // Entries under 30 days reuse the month drawables, but the expired case attaches
                // ExpiredRecoverListener rather than MonthRecoverListener.
                if (vips.get(position).getDay() < MONTH_DAYS) {

                    if (vips.get(position).getStatus() == 1) {
                        holder.layout.setBackgroundResource(R.drawable.ic_bag_mbackgroud);
                        holder.icon.setImageResource(R.drawable.ic_mvip);
                        holder.name.setTextColor(context.getResources().getColor(R.color.common_new_yellow));
                        holder.time.setTextColor(context.getResources().getColor(R.color.common_3c3c3c));
                        holder.recover.setVisibility(View.GONE);
                        holder.status.setText("生效中");

                    } else if (vips.get(position).getStatus() == 2) {
                        holder.layout.setBackgroundResource(R.drawable.ic_bag_vip_failed);
                        holder.icon.setImageResource(R.drawable.ic_mvip_failed);
                        holder.name.setTextColor(context.getResources().getColor(R.color.common_999999));
                        holder.time.setTextColor(context.getResources().getColor(R.color.common_cccccc));
                        holder.status.setText("已失效");
                        holder.recover.setOnClickListener(new ExpiredRecoverListener(this, position));
                    }

                }


        }
        return convertView;
    }

    /**
     * Holds the row's child views in the row tag so the lookups run only when a view is inflated.
     */
    class ViewHolder {
        LinearLayout layout;
        ImageView icon;
        TextView status;
        TextView time;
        TextView name;
        TextView recover;
    }

    /*恢复敬请购买*/
    final void buyVip(TreeMap<String, String> params, final String title, final long coin) {
        // Overwrites the caller's timeLevel with the value from ApiRequests.clampQualityLevel;
        // Integer.parseInt throws NumberFormatException if that entry is missing or not a whole
        // number, and the request is then never sent.
        params.put("timeLevel", "" + ApiRequests.clampQualityLevel(Integer.parseInt(params.get("timeLevel"))));
        // The callback keeps the title for the result screen and the coin for the recharge
        // prompt's amount.
        ApiRequests.buyGoods(params, new VipBuyCallback(this, title, coin));
    }
}
