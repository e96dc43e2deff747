/*
 * Flattens a list of commodity categories into one list of typed rows and shows them in a
 * two-column grid. The rows are a balance banner on top, then for each category a heading followed
 * by its commodities, with a separator before every heading after the first. setCommodities builds
 * the rows and stores the balance. getItemViewType reads each row's type, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder passes the position to the holder, which
 * reads its data from the shared items list. Commodity rows take one span and all other rows take
 * the full width, and a click on the banner's about text or on a commodity opens a dialog through
 * the context cast to AppCompatActivity.
 */
package com.sohu.qianfan.modules.ixvinia;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.modules.ixvinia.bean.Commodity;
import com.sohu.qianfan.modules.ixvinia.bean.CommodityCategory;

import java.util.ArrayList;
import java.util.List;

import app.image.ConfigHolder;
import app.stat.StatReporter;

public class MallGoldAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Row type codes are stored in Item.type and returned by getItemViewType; onCreateViewHolder
     * treats any code other than 0, 2 and 3 as a commodity row.
     */
    public static final int TYPE_HEAD = 0;
    public static final int TYPE_BODY = 1;
    public static final int TYPE_BANNER = 2;
    public static final int TYPE_SEPARATOR = 3;

    /**
     * The flattened rows in display order; setCommodities replaces the list as a whole, and each
     * holder's bind method reads it by position.
     */
    public ArrayList<Item> items;
    /**
     * Used for inflating and formatting strings, and cast to AppCompatActivity whenever a dialog
     * is shown, so it must be an AppCompatActivity.
     */
    public Context context;
    /**
     * The user's balance, shown on the banner and passed to the exchange dialog.
     */
    public int ixviNia;

    public MallGoldAdapter(List<CommodityCategory> commodities, int ixviNia, Context context) {
        this.ixviNia = ixviNia;
        this.context = context;
        items = new ArrayList<>();
        // The constructor runs the same flattening as a refresh, so even an empty list leaves one
        // row, the banner.
        setCommodities(commodities, this.ixviNia);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // The span lookup is installed only for a GridLayoutManager; under any other layout
        // manager every row is laid out as that manager decides.
        if (layoutManager instanceof GridLayoutManager) {
            ((GridLayoutManager) layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // commodities share a row, every other item spans the full width
                    int type = getItemViewType(position);
                    // Returning 2 for full width assumes the grid has two spans, as
                    // MallIxviNiaActivity builds it.
                    if (type == TYPE_BODY) return 1;
                    else return 2;
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Separator holders match none of these branches because their layout has nothing to bind.
        if (holder instanceof BannerViewHolder)
            ((BannerViewHolder) holder).bindBanner(position);
        else if (holder instanceof CategoryViewHolder)
            ((CategoryViewHolder) holder).bindCategory(position);
        else if (holder instanceof CommodityViewHolder)
            ((CommodityViewHolder) holder).bindCommodity(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int
            viewType) {
        RecyclerView.ViewHolder viewHolder;
        LayoutInflater inflater = LayoutInflater.from(context);
        View view;
        if (viewType == TYPE_SEPARATOR) {
            view = inflater.inflate(R.layout.item_mall_gold_bean_separator, parent, false);
            viewHolder = new SeparatorViewHolder(view);
        } else if (viewType == TYPE_BANNER) {
            view = inflater.inflate(R.layout.item_mall_gold_bean_banner, parent, false);
            viewHolder = new BannerViewHolder(view);
        } else if (viewType == TYPE_HEAD) {
            view = inflater.inflate(R.layout.item_mall_gold_bean_head, parent, false);
            viewHolder = new CategoryViewHolder(view);
        } else {
            view = inflater.inflate(R.layout.item_mall_gold_bean_body, parent, false);
            viewHolder = new CommodityViewHolder(view);
        }
        return viewHolder;
    }

    /** Flattens the categories into banner, separator, head and body items. */
    public void setCommodities(List<CommodityCategory> commodities, int ixviNia) {
        this.ixviNia = ixviNia;
        // On null, the current items and the view stay as they are. Only ixviNia changes.
        if (commodities == null) return;
        ArrayList<Item> temp = new ArrayList<>();
        // Once a non-null list is given, the banner is always row 0.
        temp.add(0, new Item(TYPE_BANNER, null));
        int size = commodities.size();
        for (int i = 0; i < size; i++) {
            // For example, category A with 2 items and category B with 1 item give seven rows:
            // banner, head A, A1, A2, separator, head B, B1.
            if (i != 0) temp.add(new Item(TYPE_SEPARATOR, null));
            temp.add(new Item(TYPE_HEAD, commodities.get(i).getCategory()));
            // The inner loop calls size() on this list, so each category's items must be non-null;
            // an empty list adds only the heading.
            ArrayList<Commodity> items = commodities.get(i).getItems();
            int s = items.size();
            for (int j = 0; j < s; j++) {
                temp.add(new Item(TYPE_BODY, items.get(j)));
            }
        }
        // The local named items above shadows the field, so this is the one place the field
        // changes; building in temp keeps the old rows intact until the swap.
        items = temp;
        // A full refresh also rebinds the banner with the new ixviNia.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The position indexes items directly, so it must be below getItemCount.
        return items.get(position).type;
    }

    public class BannerViewHolder extends RecyclerView.ViewHolder {
        public TextView balanceView;
        public TextView aboutView;

        public BannerViewHolder(View itemView) {
            super(itemView);
            balanceView = itemView.findViewById(R.id.tv_mall_gold_bean_banner_balance);
            aboutView = itemView.findViewById(R.id.tv_mall_gold_bean_banner_about);
        }

        /**
         * The position is unused because the banner has no per-row data.
         */
        public void bindBanner(int position) {
            // ixviNia is read at bind time, so it shows the value from the latest setCommodities.
            balanceView.setText(String.valueOf(ixviNia));
            aboutView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Records the click before the about dialog is shown.
                    StatReporter.report(107105, 107, null);
                    IxviNiaAboutDialogFragment.newInstance(1)
                            .show(((AppCompatActivity) context).getSupportFragmentManager(), "IxviNiaAboutDialogFragment");
                }
            });
        }
    }

    public class SeparatorViewHolder extends RecyclerView.ViewHolder {
        public SeparatorViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        public TextView categoryView;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            categoryView = itemView.findViewById(R.id.tv_gold_bean_head_category);
        }

        public void bindCategory(int position) {
            // Head rows carry the category name from getCategory, which is cast back to String
            // here.
            String category = (String) items.get(position).data;
            categoryView.setText(category);
        }
    }

    public class CommodityViewHolder extends RecyclerView.ViewHolder {
        public ImageView picView;
        public TextView nameView;
        public TextView priceView;

        public CommodityViewHolder(View itemView) {
            super(itemView);
            picView = itemView.findViewById(R.id.iv_commodity_pic);
            nameView = itemView.findViewById(R.id.tv_commodity_name);
            priceView = itemView.findViewById(R.id.tv_commodity_price);
        }

        public void bindCommodity(int position) {
            // A row whose data is not a Commodity, including null, returns before any view is set,
            // so the holder keeps whatever it showed before.
            if (!(items.get(position).data instanceof Commodity)) return;
            final Commodity commodity = (Commodity) items.get(position).data;
            ConfigHolder.getConfig().displayWithDefaults(commodity.getPic(), picView);
            nameView.setText(commodity.getGiftName());
            // The price text comes from a format string resource filled with the commodity's own
            // value.
            priceView.setText(context.getString(R.string.mall_gold_bean_price, commodity.getIxviNia()));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ixviNia here is the adapter field, read at click time. The dialog gets the
                    // balance from the latest setCommodities, not the one at bind time.
                    IxviNiaExchangeDialogFragment
                            .newInstance(commodity, ixviNia)
                            .show(((AppCompatActivity) context).getSupportFragmentManager(), "IxviNiaExchangeDialogFragment");
                }
            });
        }
    }

    /**
     * One display row: a type code and its payload, which is null for the banner and separator,
     * the category name for a heading, and a Commodity for a body row.
     */
    public class Item {
        public int type;
        public Object data;

        public Item(int type, Object data) {
            this.type = type;
            this.data = data;
        }
    }
}
