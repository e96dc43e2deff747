/*
 * Binds a list of ranked players to item_history rows in a RecyclerView, one row per entry in list
 * order. onCreateViewHolder inflates a row, and ViewHolder looks up its five views once.
 * onBindViewHolder then marks the row's place: a medal image for the first three positions, or the
 * 1-based number for the rest. It also fills in the avatar, nickname and win count from the entry
 * at that position. The list is held by reference, so it must not be null, and its order sets the
 * ranking shown.
 */
package org.cocos2dx.lib.widget.rank;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.qianfan.R;

import image.ImageLoader;

import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.ViewHolder> {
    private Context mContext;
    private List<RankBean.MessageBean.ResultListBean> persons;

    public HistoryAdapter(Context context, List<RankBean.MessageBean.ResultListBean> list) {
        mContext = context;
        persons = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_history, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(HistoryAdapter.ViewHolder holder, int position) {
        // Holders are kept out of the recycle pool, so each bound row starts from fresh views.
        // This matters because the first three cases hide only the number text and never make the
        // medal image visible again, so a view reused from a later row would keep it hidden.
        holder.setIsRecyclable(false);
        switch (position){
            case 0:
                holder.mTvRanking.setVisibility(View.INVISIBLE);
                ImageLoader.getInstance().setType(1).load("android.resource://" + mContext.getPackageName() + "/" + R.drawable.ic_first, holder.mRanking);
                break;
            case 1:
                holder.mTvRanking.setVisibility(View.INVISIBLE);
                ImageLoader.getInstance().setType(1).load("android.resource://" + mContext.getPackageName() + "/" + R.drawable.ic_second, holder.mRanking);
                break;
            case 2:

                holder.mTvRanking.setVisibility(View.INVISIBLE);
                ImageLoader.getInstance().setType(1).load("android.resource://" + mContext.getPackageName() + "/" + R.drawable.ic_thrid, holder.mRanking);
                break;
            // Past the top three, the 0-based position is shown plus one, so position 3 reads "4".
            default:
                holder.mRanking.setVisibility(View.INVISIBLE);
                holder.mTvRanking.setVisibility(View.VISIBLE);
                holder.mTvRanking.setText(String.valueOf(position + 1));
                break;
        }
        ImageLoader.getInstance().setType(1).load(persons.get(position).getAvatar(), holder.mAvachor);
        holder.mUserName.setText(persons.get(position).getNickname());
        holder.mNum.setText(persons.get(position).getWinCount());
    }

    @Override
    public int getItemCount() {
        return persons.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        private ImageView mAvachor;
        private TextView mUserName;
        private TextView mNum;
        private TextView mTvRanking;
        private ImageView mRanking;

        public ViewHolder(View itemView) {
            super(itemView);
            mRanking = itemView.findViewById(R.id.iv_ranking);
            mAvachor = itemView.findViewById(R.id.avachor);
            mTvRanking = itemView.findViewById(R.id.tv_ranking);
            mUserName = itemView.findViewById(R.id.user_name);
            mNum = itemView.findViewById(R.id.tv_num);
        }
    }
}
