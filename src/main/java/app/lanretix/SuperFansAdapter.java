/*
 * Fills a list of super fans, one row each with avatar, nickname, level icon and remaining time in
 * hours. Rows are reused through a ViewHolder kept in each row view's tag. Every field is read
 * from the shared list by position, so the list must not change size without the adapter being
 * told.
 */
package app.lanretix;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.RoomSuperFansBean;

import app.image.ConfigHolder;
import com.sohu.qianfan.utils.TextWidthUtils;
import ui.DrawableCache;

import java.util.List;

public class SuperFansAdapter extends BaseAdapter {
    public List<RoomSuperFansBean> guardBeens;
    public Context context;
    public DrawableCache imageLoader;

    public SuperFansAdapter(Context context, List<RoomSuperFansBean> beans) {
        this.guardBeens = beans;
        this.context = context;
        imageLoader = DrawableCache.getInstance();
    }

    /**
     * 小时取一位小数
     */
    public final String formatHours(String hours) {
        // Empty or non-numeric text gives "0" rather than throwing.
        if (TextUtils.isEmpty(hours) || !TextWidthUtils.isNumeric(hours)) {
            return "0";
        }
        // The input counts minutes; dividing by 60 and rounding ten times the value keeps one
        // decimal, e.g. "95" gives 1.583, then 15.83, rounds to 16, then "1.6"; "120" gives "2.0".
        int minutes = Integer.parseInt(hours);
        float hour = minutes / 60f;
        float houHasPoint = Math.round(hour * 10);
        houHasPoint = houHasPoint / 10;
        return houHasPoint + "";
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when none is recycled; otherwise the holder stored in the tag
        // saves the view lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_show_guard_info, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        RoomSuperFansBean guardBean = guardBeens.get(position);
        // Appending "" makes a null nickname show as the text "null" instead of failing.
        holder.nameView.setText(guardBean.nickName + "");
        // The day text is set first, so a failure parsing lvl only clears the level icon.
        try {
            holder.dayView.setText("还剩" + formatHours(guardBean.minutes) + "小时");
            holder.levelIcon.setImageDrawable(imageLoader.getLevelIcon(Integer.parseInt(guardBean.lvl)));
        } catch (Exception e) {
            holder.levelIcon.setImageDrawable(null);
        }
        // The avatar is always reloaded, so a recycled row never keeps the previous fan's picture;
        // failed loads show the default header.
        ConfigHolder.getFreshConfig().setErrorResource(R.drawable.ic_error_default_header).displayWithDefaults(guardBean.avatar, holder.avatar);
        return convertView;
    }

    public static class ViewHolder {
        public ImageView avatar;
        public TextView nameView;
        public ImageView levelIcon;
        public TextView dayView;

        public ViewHolder(View itemView) {
            avatar = itemView.findViewById(R.id.iv_item_guard_avater);
            levelIcon = itemView.findViewById(R.id.iv_item_guard_level);
            nameView = itemView.findViewById(R.id.tv_item_guard_name);
            dayView = itemView.findViewById(R.id.tv_item_guard_day);
        }
    }

    @Override
    public int getCount() {
        return guardBeens.size();
    }

    @Override
    public Object getItem(int position) {
        return guardBeens.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
