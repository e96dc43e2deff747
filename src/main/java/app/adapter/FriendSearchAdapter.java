/*
 * Binds a list of IMUserBean search results into list_item_for_search_users rows, reusing inflated
 * rows through a ViewHolder kept as the row's tag. The info area and the relation button share one
 * caller-supplied click listener, and each is tagged with the row position so the listener can
 * find the user. The relation button is hidden on the signed-in user's own row, shown disabled for
 * each-status 2, and shown as an active button otherwise. The info area is enabled only when the
 * user's live field is the string "true".
 */
package app.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseApplication;
import com.sohu.qianfan.im2.view.bean.IMUserBean;

import app.image.ConfigHolder;
import app.util.UserPrefs;

import java.util.List;

/**
 * @Description 搜索用户列表适配器
 */
public class FriendSearchAdapter extends BaseAdapter {

    /**
     * Attached once per inflated row; the listener tells rows apart only through the Integer
     * position tag that getView sets on each bind.
     */
    public View.OnClickListener itemClickListener;

    /**
     * Built once from the application context in the constructor and reused for every row.
     */
    public LayoutInflater inflater;

    /**
     * Held by reference, not copied; getCount and getView read it directly, so it must be
     * non-null.
     */
    public List<IMUserBean> users;

    public FriendSearchAdapter(View.OnClickListener itemClickListener, List<IMUserBean> users) {
        this.itemClickListener = itemClickListener;
        this.users = users;
        inflater = LayoutInflater.from(BaseApplication.getAppContext());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Listeners are set only when a row is first inflated because they do not depend on
        // position; the position-dependent tags are refreshed below on every bind.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_item_for_search_users, parent, false);
            viewHolder.infoLayout = convertView.findViewById(R.id.rl_user_info);
            viewHolder.avatar = (ImageView) convertView.findViewById(R.id.siv_user_avatar);
            viewHolder.nickname = (TextView) convertView.findViewById(R.id.tv_user_nickname);
            viewHolder.liveStatus = (ImageView) convertView.findViewById(R.id.iv_user_live_status);
            viewHolder.relationLayout = convertView.findViewById(R.id.rl_user_relation);
            viewHolder.relation = (TextView) convertView.findViewById(R.id.tv_user_relation);
            viewHolder.relationLayout.setOnClickListener(itemClickListener);
            viewHolder.infoLayout.setOnClickListener(itemClickListener);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // A recycled row may have shown another position before, so the tags must be rewritten
        // here or a click would report a stale index.
        viewHolder.relationLayout.setTag(position);
        viewHolder.infoLayout.setTag(position);

        if (TextUtils.equals(UserPrefs.getUserId(), users.get(position).uid)) {//自己不能关注自己
            viewHolder.relationLayout.setVisibility(View.GONE);
        } else {
            // Enabled state, background, drawable, text and color are all set in both branches so
            // a recycled row never keeps the previous user's look.
            if (users.get(position).eachStatus == 2) {//互相关注
                viewHolder.relationLayout.setEnabled(false);
                viewHolder.relationLayout.setBackgroundResource(R.drawable.shape_soild_e5e5e5_rect_corner_50);
                viewHolder.relation.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                viewHolder.relation.setText(R.string.added);
                viewHolder.relation.setTextColor(BaseApplication.getAppContext().getResources().getColor(R.color.white));
            } else {
                viewHolder.relationLayout.setEnabled(true);
                viewHolder.relationLayout.setBackgroundResource(R.drawable.shape_stroke_fab10a);
                viewHolder.relation.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_add_yellow, 0, 0, 0);
                viewHolder.relation.setText(R.string.friend);
                viewHolder.relation.setTextColor(BaseApplication.getAppContext().getResources().getColor(R.color.common_fab10a));
            }
            // A recycled row may have been hidden by the self-check branch, so visibility is
            // restored explicitly.
            viewHolder.relationLayout.setVisibility(View.VISIBLE);
        }

        // Loads the avatar asynchronously into the ImageView, showing the default header resource
        // if loading fails.
        ConfigHolder.getFreshConfig().setErrorResource(R.drawable.ic_error_default_header).displayWithDefaults(users.get(position).avatar, viewHolder.avatar);
        viewHolder.nickname.setText(users.get(position).nickname);
        // Any live value other than "true", null included, hides the icon and disables the info
        // area, so its listener is not called.
        viewHolder.liveStatus.setVisibility(TextUtils.equals(users.get(position).live, "true") ? View.VISIBLE : View.GONE);
        viewHolder.infoLayout.setEnabled(TextUtils.equals(users.get(position).live, "true"));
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
        // The id is just the position, so ids shift when the list changes.
        return position;
    }

    /**
     * Caches the child views found once per inflation so later binds skip findViewById.
     */
    public class ViewHolder {
        public View infoLayout;
        public View relationLayout;
        public ImageView avatar;
        public TextView nickname;
        public TextView relation;
        public ImageView liveStatus;

    }
}
