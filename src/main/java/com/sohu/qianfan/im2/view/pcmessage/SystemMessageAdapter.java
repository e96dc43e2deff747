/*
 * Feeds a RecyclerView from one list of system messages, plus a trailing loading row while hasMore
 * is set. prependMessages adds at the head and appendMessages at the tail, and only appendMessages
 * changes hasMore; getItemCount, getItemViewType and onBindViewHolder all read that list. Binding
 * shows the message text stripped of HTML and its reformatted time. When jumpType is 2, it decodes
 * jumpContent as JSON to show a read-more link that opens a question, challenge or
 * question-management screen. An exposure stat goes out once per message id, tracked in shownIds,
 * and another on each read-more click.
 */
package com.sohu.qianfan.im2.view.pcmessage;

import app.stat.PlayParams;
import app.stat.StatReporter;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.im2.view.pcmessage.bean.PCMessageBean;
import com.sohu.qianfan.ui.activity.AskDetailActivity;
import com.sohu.qianfan.ui.activity.ChallengeActivity;
import com.sohu.qianfan.ui.activity.VideoQuestionManageActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import app.log.qf.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import com.sohu.qianfan.actionhook.ExposureTracker;

public class SystemMessageAdapter extends RecyclerView.Adapter {

    /**
     * Only the last row uses VIEW_TYPE_LOADING, and only while hasMore is true; every other row is
     * VIEW_TYPE_ITEM.
     */
    private static final int VIEW_TYPE_LOADING = 1;
    private static final int VIEW_TYPE_ITEM = 2;

    private LayoutInflater inflater;
    Context context;
    private boolean hasMore = false;
    private ArrayList<PCMessageBean> messages = new ArrayList<>();
    private View.OnLongClickListener longClickListener;

    /**
     * Ids whose exposure stat 102067 has been sent, so each id reports once for the life of this
     * adapter.
     */
    private Set<Integer> shownIds;

    public SystemMessageAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        shownIds = new HashSet<>();
    }

    //在头部添加私信数据；
    public void prependMessages(List<PCMessageBean> messageList){
        if (messageList == null ||messageList.size()==0){
            return ;
        }
        // Each new message is inserted at index historyCount, so the batch keeps its own order at
        // the head, and the walk stops at the first message already held. Example: held [a, b],
        // given [x, y, a, z] gives [x, y, a, b], and z is never added.
        int historyCount = 0;
        for (int i = 0;i < messageList.size();i++){
            PCMessageBean pcMessageBean = messageList.get(i);
            if (messages.contains(pcMessageBean)){
                break;
            }
            messages.add(historyCount, pcMessageBean);
            historyCount++;
        }
        if (historyCount != 0)
            notifyDataSetChanged();
    }

    //在尾部添加私信数据；
    public void appendMessages(List<PCMessageBean> messagesList, boolean hasMore) {
        if (messagesList == null || messagesList.size()==0){
            return ;
        }
        // No duplicate check here, unlike prependMessages. Example: with 10 held and 5 given,
        // positions 10 to 14 are announced as inserted, and hasMore is stored only after that
        // notification.
        int oldCount = messages.size() ;
        messages.addAll(messagesList);
        notifyItemRangeInserted(oldCount,messagesList.size());//显示新加进来的；
        this.hasMore = hasMore;
    }

    public void setOnLongClickListener(View.OnLongClickListener listener) {
        this.longClickListener = listener;
    }

    public ArrayList<PCMessageBean> getMessages() {
        return messages;
    }

    /**
     * Removes the first equal entry and refreshes the whole list rather than a single position.
     */
    public void removeMessage(PCMessageBean messageBean) {
        if (messages.contains(messageBean)) {
            messages.remove(messageBean);
            notifyDataSetChanged();
        }
    }

    public PCMessageBean getMessage(int position) {
        // Positions at or past the end, including the loading row, give null.
        if (null == messages || position >= messages.size()) {
            return null;
        }
        return messages.get(position);
    }

    public int getMessageCount() {
        return messages.size();
    }

    @Override
    public int getItemCount() {
        // Example: 10 messages with hasMore gives 11 rows, row 10 being the loading row; without
        // hasMore it stays 10.
        int count = messages.size();
        if (hasMore) {
            count++;
        } else {
            count = messages.size();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        if (hasMore && position == getItemCount() - 1) {
            return VIEW_TYPE_LOADING;
        }
        return VIEW_TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The loading row has nothing to bind.
        if (hasMore && position == getItemCount() - 1) {
            return;
        }
        PCMessageBean bean = messages.get(position);
        MessageViewHolder viewHolder = (MessageViewHolder) holder;

        viewHolder.icon.setImageResource(R.drawable.my_news_system);
        // toString drops the spans, so the HTML is only reduced to plain text.
        Spanned spanned = Html.fromHtml(bean.content);
        viewHolder.content.setText(spanned.toString());
        bindTime(viewHolder.time, bean);
        if (longClickListener != null) {
            // The long-click listener receives the content view and can read the position bound
            // here from its tag.
            viewHolder.content.setTag(position);
            viewHolder.content.setOnLongClickListener(longClickListener);
        }

        if(bean.jumpType == 2){
            int type = 0;
            int qId = 0;
            int qType = 0;
            try {
                // On a parse failure the values read so far are kept, so a missing or malformed
                // type leaves type at 0.
                JSONObject json = new JSONObject(bean.jumpContent);
                type = json.getInt("type");

                if (type == 1) {
                    qType = json.getInt("questionType");
                    qId = json.getInt("questionId");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Type 3 gets neither the exposure stat nor the read-more link; for type 1 the stat
            // carries question id and type, for other types its params are null.
            if(type != 3) {
                if (!shownIds.contains(bean.id)) {
                    StatReporter.sendSvideo(102067,
                            type == 1 ? PlayParams.buildParamsNoMid(null, null, "" + qId, "" + qType) : null);
                    shownIds.add(bean.id);
                }

                viewHolder.readMore.setVisibility(View.VISIBLE);
                // The bean is stored on the view under the view's own id, so the listener acts on
                // the message last bound to this recycled view.
                viewHolder.readMore.setTag(viewHolder.readMore.getId(), bean);
                viewHolder.readMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Object tag = v.getTag(v.getId());
                        if (tag != null && tag instanceof PCMessageBean) {
                            PCMessageBean bean = (PCMessageBean) tag;
                            int type = 0;
                            int qId = 0;
                            int qType = 0;
                            try {
                                // jumpContent is parsed again at click time instead of reusing the
                                // values decoded while binding.
                                JSONObject json = new JSONObject(bean.jumpContent);
                                type = json.getInt("type");

                                if (type == 1) {
                                    qType = json.getInt("questionType");
                                    qId = json.getInt("questionId");
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // Type 1 opens AskDetailActivity for questionType 1 or
                            // ChallengeActivity for 2; type 2 opens VideoQuestionManageActivity
                            // with item 2 selected; any other type opens nothing but still sends
                            // stat 102068.
                            switch (type) {
                                case 1:
                                    if (qType == 1) {
                                        AskDetailActivity.start(context, "" + qId);
                                    } else if (qType == 2) {
                                        ChallengeActivity.start(context, "" + qId);
                                    }
                                    break;
                                case 2:
                                    VideoQuestionManageActivity.startWithSelectItem(context, 2);
                                    break;
                            }
                            StatReporter.sendSvideo(102068,
                                    PlayParams.buildParamsNoMid(null, null, "" + qId, "" + qType));
                        }

                    }
                });
            }
        }else{
            viewHolder.readMore.setVisibility(View.GONE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        View view;
        switch (viewType) {

            case VIEW_TYPE_LOADING:
                // The loading row also gets a MessageViewHolder; onBindViewHolder returns before
                // touching its fields.
                view = LayoutInflater.from(context).inflate(
                        R.layout.item_instance_message_loading, parent, false);
                viewHolder = new MessageViewHolder(view);
                break;
            case VIEW_TYPE_ITEM:
                view = LayoutInflater.from(context).inflate(
                        R.layout.item_instance_mesage_system, parent, false);
                viewHolder = new MessageViewHolder(view);
                break;
        }
        return viewHolder;
    }

    private void bindTime(TextView timeTv, PCMessageBean bean) {
        if (null == bean) {
            return;
        }
        // createtime is parsed and formatted again with the same pattern; a null or unparsable
        // value is logged, and time zero, the epoch in the default time zone, is shown instead.
        SimpleDateFormat e = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        SimpleDateFormat rslt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        long ts = 0;
        try {
            ts = e.parse(bean.createtime).getTime();
        } catch (Exception ex) {
            Logger.logException(ex);
        }
        String result = rslt.format(new Date(ts));
        timeTv.setText(result);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Reports an exposure each time a row is attached, the loading row included, with its
        // current adapter position.
        ExposureTracker.track(getClass().getName(), 7, holder.itemView, holder.getAdapterPosition());
    }

    static class MessageViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        ImageView icon;
        TextView content;
        TextView time;
        TextView readMore;
        RelativeLayout contentLayout;

        MessageViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            icon = (ImageView) itemView.findViewById(R.id.iv_user_icon_im);
            content = (TextView) itemView.findViewById(R.id.tv_user_msg_im);
            time = (TextView) itemView.findViewById(R.id.message_time);
            readMore = (TextView) itemView.findViewById(R.id.tv_user_read_more);
            contentLayout= (RelativeLayout) itemView.findViewById(R.id.rl_content);
        }
    }

}
