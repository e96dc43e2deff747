/*
 * Binds RoomGuardsBean records into list rows that show a nickname, the days left, a level icon,
 * an avatar and, for yearly guards, a year icon beside the days text. getView recycles rows
 * through a holder kept in the view tag and sets each of these views on every call, so nothing
 * carries over from the row's earlier item. The year icon is loaded and sized once in the
 * constructor, and all rows share it.
 */
package live.room.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.RoomGuardsBean;
import com.sohu.qianfan.utils.ImageLoaderHelper;

import ui.DrawableCache;

import java.util.List;

/**
 * 直播间守护列表 Adapter
 */
public class GuardInfoAdapter extends BaseAdapter {
    private List<RoomGuardsBean> beans;
    private Context context;
    private DrawableCache resourceManager;
    private Drawable yearIcon;

    public GuardInfoAdapter(Context context, List<RoomGuardsBean> beans) {
        this.beans = beans;
        this.context = context;
        DrawableCache.init(this.context);
        resourceManager = DrawableCache.getInstance();
        // setBounds to the minimum size is required because setCompoundDrawables, unlike the
        // WithIntrinsicBounds variant, draws with whatever bounds the drawable already has.
        yearIcon = this.context.getResources().getDrawable(R.drawable.ic_guard_year);
        yearIcon.setBounds(0, 0, yearIcon.getMinimumWidth(), yearIcon.getMinimumHeight());

    }

    @Override
    public int getCount() {
        return beans.size();
    }

    @Override
    public Object getItem(int pos) {
        return beans.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        // The position doubles as the id, so ids do not stay with an item when the list changes.
        return pos;
    }

    @Override
    @SuppressWarnings("deprecation")
    public View getView(int pos, View convertView, ViewGroup parent) {
        GuardViewHolder holder;
        // With no recycled row a new one is inflated and its holder is stored as the tag;
        // otherwise the stored holder is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_live_show_guard_info, parent, false);
            holder = new GuardViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GuardViewHolder) convertView.getTag();
        }
        RoomGuardsBean bean = beans.get(pos);
        holder.name.setText(bean.getNickname() + "");
        // For example, left 3 shows 还剩3天, and a null left shows 还剩null天.
        holder.day.setText("还剩" + bean.getLeft() + "天");
        // A non-numeric level clears the icon so the recycled row's level is not shown.
        try {
            // parseInt runs before the cache lookup, so an unparsable level never reaches
            // getLevelIcon.
            holder.level.setImageDrawable(resourceManager.getLevelIcon(Integer.parseInt(bean.getLevel())));
        } catch (Exception e) {
            holder.level.setImageDrawable(null);
            e.printStackTrace();
        }
        ImageLoaderHelper.getInstance().displayImage2(bean.getAvatar(), holder.avatar);
        // Both branches set the compound drawables, so a recycled yearly row does not keep the
        // year icon.
        if (bean.getYear()) {
            holder.day.setCompoundDrawables(yearIcon, null, null, null);
        } else {
            holder.day.setCompoundDrawables(null, null, null, null);
        }

        return convertView;
    }


    /**
     * Caches the row's four child views so that a recycled row skips findViewById.
     */
    private static class GuardViewHolder {
        ImageView avatar;
        ImageView level;
        TextView name, day;

        public GuardViewHolder(View convertView) {
            avatar = (ImageView) convertView.findViewById(R.id.iv_item_guard_avater);
            level = (ImageView) convertView.findViewById(R.id.iv_item_guard_level);
            name = (TextView) convertView.findViewById(R.id.tv_item_guard_name);
            day = (TextView) convertView.findViewById(R.id.tv_item_guard_day);
        }
    }

}
