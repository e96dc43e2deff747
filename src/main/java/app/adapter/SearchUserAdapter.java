/*
 * Shows a list of FriendsBean rows with avatar, nickname and a relation button whose text is
 * always the relieve string, using the same row layout and holder-recycling pattern as the other
 * search adapters. The button and the info area share the caller's listener, but only the button
 * is tagged with the row position. removeItemAt and removeItem delete from the shared list and
 * then redraw.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseApplication;
import com.sohu.qianfan.im2.view.bean.FriendsBean;

import app.image.ConfigHolder;

import java.util.List;

/**
 * @Description 搜索用户列表的适配器
 */
public class SearchUserAdapter extends BaseAdapter {

    public View.OnClickListener itemClickListener;

    public LayoutInflater inflater;

    /**
     * Held by reference and mutated by the removal methods, so it must be a modifiable list, and
     * the caller's copy changes too.
     */
    public List<FriendsBean> users;

    public SearchUserAdapter(View.OnClickListener itemClickListener, List<FriendsBean> users) {
        this.itemClickListener = itemClickListener;
        this.users = users;
        inflater = LayoutInflater.from(BaseApplication.getAppContext());
    }

    /**
     * An out-of-range index throws from the list; removal shifts later positions down, which is
     * why tags are rewritten on every bind.
     */
    public void removeItemAt(int position) {
        users.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Removes only the first element equal to the argument; with no match the list is unchanged
     * but a redraw still happens.
     */
    public void removeItem(Object object) {
        users.remove(object);
        this.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_item_for_search_users, parent, false);
            viewHolder.infoLayout = convertView.findViewById(R.id.rl_user_info);
            viewHolder.avatar = (ImageView) convertView.findViewById(R.id.siv_user_avatar);
            viewHolder.nickname = (TextView) convertView.findViewById(R.id.tv_user_nickname);
            viewHolder.relationLayout = convertView.findViewById(R.id.rl_user_relation);
            viewHolder.relation = (TextView) convertView.findViewById(R.id.tv_user_relation);
            viewHolder.relationLayout.setOnClickListener(itemClickListener);
            viewHolder.infoLayout.setOnClickListener(itemClickListener);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Only the relation button gets the position tag, so the shared listener can identify the
        // row from that view.
        viewHolder.relationLayout.setTag(position);
        // Reset on every bind so a recycled row's button is always enabled and styled the same.
        viewHolder.relationLayout.setEnabled(true);
        viewHolder.relation.setText(R.string.relieve);
        viewHolder.relation.setTextColor(BaseApplication.getAppContext().getResources().getColor(R.color.app_theme));

        // The avatar falls back to the default header resource when loading fails.
        ConfigHolder.getFreshConfig().setErrorResource(R.drawable.ic_error_default_header).displayWithDefaults(users.get(position).avatar, viewHolder.avatar);

        viewHolder.nickname.setText(users.get(position).nickname);
        return convertView;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class ViewHolder {
        public View infoLayout;
        public View relationLayout;
        public ImageView avatar;
        public TextView nickname;
        public TextView relation;

    }
}
