/*
 * Backs a sticky-header grid of mall goods, where each good's type both picks its header and
 * decides what its cell shows. getView and getHeaderView inflate a layout only when there is no
 * view to reuse. Each caches its child views in a holder stored as the view's tag, and rebinds
 * every field on each call. getHeaderId returns the type, so adjacent goods of the same type fall
 * under one header.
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
import com.sohu.qianfan.bean.GoodBean;
import com.sohu.qianfan.utils.ImageLoaderHelper;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;

import java.util.List;

public class MallCarAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {
    private List<GoodBean> goods;
    private LayoutInflater inflater;

    public MallCarAdapter(Context context, List<GoodBean> goods) {
        this.goods = goods;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return goods.size();
    }

    @Override
    public Object getItem(int position) {
        return goods.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an id does not follow a good when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder holder;
        // A null convertView means there is no view to reuse, so the layout is inflated and its
        // children are cached in the tag. Otherwise the tag's holder is reused.
        if (convertView == null) {
            holder = new ItemHolder();
            convertView = inflater.inflate(R.layout.item_mall_car, parent, false);
            holder.image = (ImageView) convertView.findViewById(R.id.iv_item_mall_car_image);
            holder.name = (TextView) convertView.findViewById(R.id.tv_item_mall_car_name);
            holder.type = (TextView) convertView.findViewById(R.id.tv_item_mall_car_type);
            holder.price = (TextView) convertView.findViewById(R.id.tv_item_mall_car_price);
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }
        GoodBean good = goods.get(position);
        ImageLoaderHelper.withPlaceholder(R.drawable.ic_error_car).displayImage2(good.getImg(), holder.image);
        holder.name.setText(good.getSubject());
        // Only types 4 and 5 show the auth-info line. Every other type hides it, which also clears
        // a line left visible on a recycled cell.
        switch (good.getType()) {
            case 4:
            case 5:
                holder.type.setVisibility(View.VISIBLE);
                holder.type.setText(good.getAuthInfo());
                break;
            default:
                holder.type.setVisibility(View.GONE);
                break;
        }
        // Price formatting is delegated to the good's price object, which also gets the type.
        good.getPrice().showPrice(holder.price, good.getType());
        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderHolder holder;
        if (convertView == null) {
            holder = new HeaderHolder();
            convertView = inflater.inflate(R.layout.item_header_car, parent, false);
            holder.title = (TextView) convertView.findViewById(R.id.tv_item_head_car);
            holder.adLayout = convertView.findViewById(R.id.ll_item_head_car_ad);
            holder.content = (TextView) convertView.findViewById(R.id.tv_item_head_car_content);
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_item_head_car_icon);
            convertView.setTag(holder);
        } else {
            holder = (HeaderHolder) convertView.getTag();
        }
        // Types 1, 3, 4, 5 and 6 each set a title, and only type 5 shows the ad row with its text
        // and icon. Any other type, for example 2, matches no case, so a recycled header keeps its
        // previous title and ad visibility.
        switch (goods.get(position).getType()) {
            case 1:
                holder.title.setText(R.string.economy_type);
                holder.adLayout.setVisibility(View.GONE);
                break;
            case 3:
                holder.title.setText(R.string.deluxe_type);
                holder.adLayout.setVisibility(View.GONE);
                break;
            case 4:
                holder.title.setText(R.string.excusize_type);
                holder.adLayout.setVisibility(View.GONE);
                break;
            case 5:
                holder.title.setText(R.string.level_type);
                holder.adLayout.setVisibility(View.VISIBLE);
                holder.content.setText(R.string.add_xian);
                holder.icon.setImageResource(R.drawable.ic_mall_xian);
                break;
            case 6:
                holder.title.setText(R.string.king_type);
                holder.adLayout.setVisibility(View.GONE);
                break;
        }
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // The header id is the raw type. For example, goods of types 1, 1, 3 give ids 1, 1, 3,
        // which puts the first two under one header.
        return goods.get(position).getType();
    }

    private class HeaderHolder {
        TextView title;
        View adLayout;
        TextView content;
        ImageView icon;
    }

    class ItemHolder {
        ImageView image;
        TextView name;
        TextView type;
        TextView price;
    }
}
