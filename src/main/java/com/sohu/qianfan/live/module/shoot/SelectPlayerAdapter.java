/*
 * Lists selectable players in a RecyclerView and turns a tap on a row into a
 * ShootEvent.PlayerSelectEvent on the default EventBus, carrying the row's adapter position.
 * setPlayers swaps in the list and refreshes every row. onCreateViewHolder and onBindViewHolder
 * delegate to typed helpers that inflate adapter_select_player and fill a PlayerViewHolder. Each
 * holder paints its name text with a three-stop vertical gradient and shows a marker on the player
 * whose last flag is 1.
 */
package com.sohu.qianfan.live.module.shoot;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sohu.qianfan.R;
import image.ImageLoader;
import com.sohu.qianfan.live.module.shoot.data.ShooterBean;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SelectPlayerAdapter extends RecyclerView.Adapter {
    /**
     * Held by reference, not copied, and null until setPlayers is called; getItemCount treats null
     * as zero rows.
     */
    private List<ShooterBean> players;

    /**
     * These are the stops for the name gradient. The two outer colors match, so the text shades
     * from the first color to the middle one and back across its height.
     */
    private int[] gradientColors = new int[]{Color.parseColor("#ffffa6"), Color.parseColor("#d0b67b"), Color.parseColor("#ffffa6")};

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((PlayerViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPlayerViewHolder(parent, viewType);
    }

    /**
     * Any list, null included, replaces the current one, and notifyDataSetChanged rebinds all
     * rows; for example, a null list leaves zero items.
     */
    public void setPlayers(List<ShooterBean> players) {
        this.players = players;
        notifyDataSetChanged();
    }

    public PlayerViewHolder createPlayerViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_select_player, parent, false);
        return new PlayerViewHolder(view);
    }

    public void bindViewHolder(PlayerViewHolder holder, int position) {
        holder.bind(players.get(position), position);
    }

    @Override
    public int getItemCount() {
        return players == null ? 0 : players.size();
    }

    protected class PlayerViewHolder extends RecyclerView.ViewHolder {
        private ImageView avatarView;
        private TextView nameView;
        private TextView costView;
        private ImageView selectView;

        public PlayerViewHolder(View itemView) {
            super(itemView);

            avatarView = (ImageView) itemView.findViewById(R.id.iv_china_shooter);
            nameView = (TextView) itemView.findViewById(R.id.tv_player_country_1);
            selectView = (ImageView) itemView.findViewById(R.id.iv_player_select_1);
            costView = (TextView) itemView.findViewById(R.id.tv_china_money_cost);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // getAdapterPosition is read at tap time rather than taken from the bind
                    // position, so it follows later inserts and removals. It can be
                    // RecyclerView.NO_POSITION (-1) while the row is being removed.
                    ShootEvent.PlayerSelectEvent event = new ShootEvent.PlayerSelectEvent(getAdapterPosition());
                    EventBus.getDefault().post(event);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

            // The gradient runs from y 0 to the paint's text size, e.g. 0 to 42 px for 42 px text,
            // with stops at the top, middle and full height; CLAMP extends the end colors beyond
            // that range. It is built once here, so a later change of text size is not followed.
            LinearGradient gradient = new LinearGradient(0, 0, 0, nameView.getPaint().getTextSize(), gradientColors, new float[]{0, 0.5f, 1}, Shader.TileMode.CLAMP);
            nameView.getPaint().setShader(gradient);

        }

        public void bind(ShooterBean bean, int position) {
            // The avatar is cleared when the URL is empty, so a recycled row does not keep the
            // previous player's image.
            if (!TextUtils.isEmpty(bean.footballerAvatar))
                ImageLoader.getInstance().displayImage(bean.footballerAvatar, avatarView);
            else
                avatarView.setImageDrawable(null);
            // A last value of 1 shows the selection marker and any other value hides it, which
            // also resets rows reused from a marked player.
            if (bean.last == 1) {
                selectView.setVisibility(View.VISIBLE);
            } else {
                selectView.setVisibility(View.GONE);
            }
            nameView.setText(bean.footballerName);
            // footballerCoin fills the %d of the cost label; for example, 20 gives a label that
            // starts with "20".
            costView.setText(String.format("%d帆币/次", bean.footballerCoin));
        }
    }
}
