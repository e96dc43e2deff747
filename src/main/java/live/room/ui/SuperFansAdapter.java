/*
 * Binds RoomSuperFansBean records into list rows that show a nickname, the hours left, a level
 * icon and an avatar. getView recycles rows through a holder kept in the view tag, and
 * formatMinutes turns the minutes string into hours with one decimal place for the day text.
 */
package live.room.ui;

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
import com.sohu.qianfan.utils.ImageLoaderHelper;
import com.sohu.qianfan.utils.TextWidthUtils;

import ui.DrawableCache;

import java.util.List;

/**
 * 超级粉丝 用户列表 Adapter
 */
public class SuperFansAdapter extends BaseAdapter {
    private List<RoomSuperFansBean> beans;
    private Context context;
    private DrawableCache resourceManager;

    public SuperFansAdapter(Context context, List<RoomSuperFansBean> beans) {
        this.beans = beans;
        this.context = context;
        DrawableCache.init(this.context);
        resourceManager = DrawableCache.getInstance();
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
        SuperFansViewHolder holder;
        // With no recycled row a new one is inflated and its holder is stored as the tag;
        // otherwise the stored holder is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_show_guard_info, parent, false);
            holder = new SuperFansViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (SuperFansViewHolder) convertView.getTag();
        }
        RoomSuperFansBean bean = beans.get(pos);
        // Concatenating with "" turns a null nickName into the text "null".
        holder.name.setText(bean.nickName + "");

        // Both lines share one try. If the hours line throws, the level line is skipped and the
        // catch clears the icon; an unparsable lvl also ends in the catch.
        try {
            holder.day.setText("还剩" + formatMinutes(bean.minutes) + "小时");
            holder.level.setImageDrawable(resourceManager.getLevelIcon(Integer.parseInt(bean.lvl)));
        } catch (Exception e) {
            holder.level.setImageDrawable(null);
            e.printStackTrace();
        }
        ImageLoaderHelper.getInstance().displayImage2(bean.avatar, holder.avatar);

        return convertView;
    }

    // 分钟数换算为保留一位小数的小时数
    private String formatMinutes(String m) {
        // Divides the minutes by 60, multiplies by 10, rounds, then divides by 10F. For "90" this
        // is 1.5, then 15, which rounds to 15, giving "1.5"; "100" gives 16.67, which rounds to
        // 17, giving "1.7". Whole hours print with ".0", so "120" gives "2.0". Null, empty or
        // non-numeric text gives "0".
        return !TextUtils.isEmpty(m) && TextWidthUtils.isNumeric(m)
                ? Math.round((Integer.parseInt(m) + 0F) / 60F * 10F) / 10F + "" : "0";
    }


    /**
     * Caches the row's four child views so that a recycled row skips findViewById.
     */
    private static class SuperFansViewHolder {
        ImageView avatar;
        ImageView level;
        TextView name, day;

        public SuperFansViewHolder(View convertView) {
            avatar = (ImageView) convertView.findViewById(R.id.iv_item_guard_avater);
            level = (ImageView) convertView.findViewById(R.id.iv_item_guard_level);
            name = (TextView) convertView.findViewById(R.id.tv_item_guard_name);
            day = (TextView) convertView.findViewById(R.id.tv_item_guard_day);
        }
    }

}
