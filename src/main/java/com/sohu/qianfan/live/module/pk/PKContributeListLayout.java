/*
 * Shows a PK contributor list that cannot be pulled to refresh, one row per ContributeUser in list
 * order. The constructor turns pull modes off and installs ContributeListAdapter, which inflates
 * and recycles rows through ViewHolder. Each row gets a rank badge, name, score, powerup label,
 * level badge, avatar and an extra marker. The int passed as status becomes the adapter's type,
 * and only type 2 shows the score and the marker.
 */
package com.sohu.qianfan.live.module.pk;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sohu.qianfan.R;
import com.sohu.qianfan.live.module.pk.data.ContributeUser;

import app.image.ConfigHolder;
import app.log.qf.Logger;
import app.util2.UserBadgeBuilder;

import java.util.List;

public class PKContributeListLayout extends PullToRefreshListView {

    public PKContributeListLayout(Context context, List<ContributeUser> beanList, int status) {
        super(context);
        // DISABLED mode turns off the pull gestures, so the view behaves as a plain list.
        setMode(PullToRefreshBase.Mode.DISABLED);
        setAdapter(new ContributeListAdapter(context, beanList, status));
    }


    /**
     * Holds the list by reference, and row count, items and ids all read that same list.
     */
    public static class ContributeListAdapter extends BaseAdapter {

        public Context context;
        public List<ContributeUser> users;
        /**
         * A value of 2 makes the score and extra-marker views visible, and any other value hides
         * them.
         */
        public int type;

        public ContributeListAdapter(Context context, List<ContributeUser> users, int type) {
            this.context = context;
            this.users = users;
            this.type = type;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A new row is inflated only when no recycled one is offered. Its ViewHolder rides in
            // the tag, so later binds skip the findViewById lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_pk_contribute_user, parent, false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The first three rows show a medal with no text. From the fourth row on, the text is
            // the one-based rank: position 3 shows "4" over the plain rank background.
            viewHolder.rank.setText(position > 2 ? String.valueOf(position + 1) : "");
            // Every branch sets a background, so a recycled row never keeps the medal from its
            // earlier position.
            switch (position) {
                case 0:
                    viewHolder.rank.setBackgroundResource(R.drawable.ic_list_rank1);
                    break;
                case 1:
                    viewHolder.rank.setBackgroundResource(R.drawable.ic_list_rank2);
                    break;
                case 2:
                    viewHolder.rank.setBackgroundResource(R.drawable.ic_list_rank3);
                    break;
                default:
                    viewHolder.rank.setBackgroundResource(R.drawable.bg_list_rank);
                    break;
            }
            ContributeUser user = users.get(position);
            viewHolder.name.setText(user.getName());
            viewHolder.power.setText(String.valueOf(user.getScore()));
            // The label appears only for a positive powerup score. INVISIBLE, unlike GONE, keeps
            // the row's layout unchanged while it is hidden.
            if (user.getPowerupScore() > 0) {
                viewHolder.djTicket.setText("道具加票 " + user.getPowerupScore());
                viewHolder.djTicket.setVisibility(View.VISIBLE);
            } else {
                viewHolder.djTicket.setVisibility(View.INVISIBLE);
            }
            viewHolder.power.setVisibility(type == 2 ? View.VISIBLE : View.GONE);
            // If building the level badge fails, the error is logged and the rest of the row still
            // binds.
            try {
                bindLevel(viewHolder.level, user);
            } catch (Exception e) {
                Logger.logException(e);
            }
            ConfigHolder.getFreshConfig().setErrorResource(R.drawable.ic_error_default_header).displayWithDefaults(user.getAvatar(), viewHolder.avatar);
            // Both conditions are needed: a familiar value of at least 10 and type 2. For example,
            // familiar 12 with type 1 stays hidden.
            if (user.getFamiliar() >= 10 && type == 2) {
                viewHolder.addition.setVisibility(View.VISIBLE);
            } else {
                viewHolder.addition.setVisibility(View.GONE);
            }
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
            // Ids are plain positions, so they change whenever the list changes.
            return position;
        }


        public static class ViewHolder {

            public ImageView avatar;
            public ImageView sign;
            public TextView level;
            public TextView name;
            public TextView power;
            public TextView addition;
            public TextView djTicket;
            public TextView rank;

            public ViewHolder(View convertView) {
                avatar = convertView.findViewById(R.id.iv_item_avater);
                level = convertView.findViewById(R.id.tv_item_level);
                name = convertView.findViewById(R.id.tv_item_name);
                power = convertView.findViewById(R.id.tv_item_power);
                addition = convertView.findViewById(R.id.tv_item_addition);
                djTicket = convertView.findViewById(R.id.tv_dj_piao);
                rank = convertView.findViewById(R.id.tv_item_rank);
                sign = convertView.findViewById(R.id.iv_item_sign);
            }
        }

        /**
         * Builds a grade badge span for the user's level and makes it the text view's whole
         * content.
         */
        public final void bindLevel(TextView text, ContributeUser pkContributeUser) {
            int gradeNum = pkContributeUser.getLevel();
            SpannableStringBuilder builder = new SpannableStringBuilder();
            UserBadgeBuilder.getInstance().appendGradeBadge(builder, gradeNum);
            text.setText(builder);
        }
    }
}
