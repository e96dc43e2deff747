/*
 * Shows recharge order options, each row with the two amount texts from an OrderMoneyBean and an
 * icon shown only when the bean's activity flag is 1. Rows reuse inflated views through a holder
 * kept in the view tag, and a divider line is drawn on all rows but the last.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.OrderMoneyBean;

import java.util.List;

public class OrderMoneyAdapter extends BaseAdapter {

    private List<OrderMoneyBean> orders;
    private Context context;

    public OrderMoneyAdapter(List<OrderMoneyBean> orders, Context context) {
        this.orders = orders;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are shown and getView is never asked for one.
        return orders == null ? 0 : orders.size();
    }

    @Override
    public Object getItem(int position) {
        // Items are not exposed: callers get null here and 0 from getItemId for any position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_order_money_list, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        OrderMoneyBean moneyBean = orders.get(position);
        holder.hubiText.setText(moneyBean.getHubi());
        holder.rmbText.setText(moneyBean.getRmb());
        holder.activeIcon.setVisibility(moneyBean.getActivity() == 1 ? View.VISIBLE : View.GONE);
        // With 3 orders getCount() - 1 is 2, so positions 0 and 1 show the divider and position 2
        // hides it.
        holder.dividerLine.setVisibility(position < getCount() - 1 ? View.VISIBLE : View.GONE);

        return convertView;
    }


    /**
     * Static, so it holds no reference to the adapter; the constructor looks up each child once
     * per inflated view.
     */
    private static class ViewHolder {
        TextView hubiText;
        TextView rmbText;
        ImageView activeIcon;
        View dividerLine;

        public ViewHolder(View view) {
            hubiText = (TextView) view.findViewById(R.id.tv_order_money_hubi);
            rmbText = (TextView) view.findViewById(R.id.tv_order_money_rmb);
            activeIcon = (ImageView) view.findViewById(R.id.iv_order_double_active);
            dividerLine = view.findViewById(R.id.divider_line);
        }
    }

}
