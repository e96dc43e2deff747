/*
 * Lists the user's guard items in a ListView. getView styles each row by status: 1 is active, with
 * the status view hidden, and 2 is expired, with the status view shown as a tappable activate
 * control. It then fills the name, price, guarded user and validity text for every row. Tapping
 * the activate control runs GuardActivateClickListener, then GuardActivateConfirmListener, then
 * activateGuard, which buys the goods again through ApiRequests.buyGoods with BuyGoodsCallback.
 * These helpers read the package-private context, guards and callback fields directly.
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

import anchor.apply.MyGuardFragment;

import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.MyGuardBean;
import com.sohu.qianfan.utils.ApiRequests;

import java.util.List;
import java.util.TreeMap;

public class GuardBagAdapter extends BaseAdapter {


    private LayoutInflater inflater;
    /**
     * Package-private, so other classes in this package can reach the owning fragment.
     */
    MyGuardFragment callback;
    Context context;
    /**
     * The activation listeners read this list by position at click time.
     */
    List<MyGuardBean> guards;

    public GuardBagAdapter(Context context, List<MyGuardBean> guards, MyGuardFragment callback) {
        this.context = context;
        this.guards = guards;
        this.callback = callback;
        this.inflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        return guards.size();
    }

    @Override
    public Object getItem(int i) {
        return guards.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Reuses the GuardViewHolder stored as the tag for recycled rows. Statuses 1 and 2 each set
     * the background, text colours, icon and status visibility; any other status leaves these as
     * the recycled row had them. The text fields below are set for every row.
     */
    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        GuardViewHolder guardViewHolder;
        if (convertView == null) {
            guardViewHolder = new GuardViewHolder();
            convertView = this.inflater.inflate(R.layout.item_mybag_gurad, viewGroup, false);
            guardViewHolder.imageView = (ImageView) convertView.findViewById(R.id.iv_item_guard_image);
            guardViewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_item_guard_name);
            guardViewHolder.priceView = (TextView) convertView.findViewById(R.id.tv_item_guard_price);
            guardViewHolder.timeView = (TextView) convertView.findViewById(R.id.tv_item_guard_time);
            guardViewHolder.statusView = (TextView) convertView.findViewById(R.id.tv_item_guard_status);
            guardViewHolder.root = (LinearLayout)convertView.findViewById(R.id.ll_ybagguard);
            guardViewHolder.hostView = (TextView)convertView.findViewById(R.id.tv_item_guard_hostname);
            convertView.setTag(guardViewHolder);
        } else {
            guardViewHolder = (GuardViewHolder) convertView.getTag();
        }

        if (guards.get(i).status == 1) {
            guardViewHolder.root.setBackgroundResource(R.drawable.ic_guard_backgroud);
            guardViewHolder.nameView.setTextColor(context.getResources().getColor(R.color.common_new_yellow));
            guardViewHolder.timeView.setTextColor(context.getResources().getColor(R.color.common_3c3c3c));
            guardViewHolder.hostView.setTextColor(context.getResources().getColor(R.color.common_3c3c3c));
            guardViewHolder.imageView.setImageResource(R.drawable.ic_guard);
            // Active rows hide the status view. Its old click listener stays attached, but a view
            // that is gone cannot be tapped.
            guardViewHolder.statusView.setVisibility(View.GONE);
        } else if (guards.get(i).status == 2) {
            guardViewHolder.root.setBackgroundResource(R.drawable.ic_guard_backgroud_failed);
            guardViewHolder.nameView.setTextColor(context.getResources().getColor(R.color.common_black_text_color_alpha50));
            guardViewHolder.timeView.setTextColor(context.getResources().getColor(R.color.common_black_text_color_alpha30));
            guardViewHolder.hostView.setTextColor(context.getResources().getColor(R.color.common_black_text_color_alpha30));
            guardViewHolder.imageView.setImageResource(R.drawable.ic_guard_failed);
            guardViewHolder.statusView.setVisibility(View.VISIBLE);
            // Each bind attaches a new listener tied to this position.
            guardViewHolder.statusView.setOnClickListener(new GuardActivateClickListener(this, i));
        }

        guardViewHolder.nameView.setText(guards.get(i).subject);
        guardViewHolder.priceView.setText(guards.get(i).coin+"帆币");
        guardViewHolder.hostView.setText("守护对象:"+guards.get(i).ext);
        guardViewHolder.timeView.setText("有效期："+guards.get(i).start + "至" + guards.get(i).end);
        return convertView;
    }

    /**
     * timeLevel must hold a decimal int, or parseInt throws NumberFormatException. The value is
     * passed through ApiRequests.clampQualityLevel and written back as a string before buyGoods.
     * subject and coin are handed to BuyGoodsCallback.
     */
    final void activateGuard(TreeMap<String, String> args, String subject, long coin){
        int level = Integer.parseInt(args.get("timeLevel"));
        level = ApiRequests.clampQualityLevel(level);
        args.put("timeLevel", level + "");
        ApiRequests.buyGoods(args, new BuyGoodsCallback(this, subject, coin));
    }


    /**
     * Per-row view cache, stored as the row view's tag.
     */
    class GuardViewHolder {
        ImageView imageView;
        TextView nameView;
        TextView priceView;
        TextView timeView;
        TextView statusView;
        LinearLayout root;
        TextView hostView;

    }
}
