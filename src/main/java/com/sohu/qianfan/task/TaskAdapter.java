/*
 * Feeds a list of TaskInfo to a RecyclerView and puts one header row in front of the tasks
 * whenever the list is not empty. Positions are shifted by one: getItemCount, getItemViewType and
 * getTask agree that position 0 is the header and position n maps to dataList entry n-1.
 * onCreateViewHolder inflates a header or a task layout by type. bindItem fills only task rows,
 * choosing the button text, colours and click wiring from each task's status. The constructor
 * loads the placeholder drawable and number typeface once, and every task holder reads them.
 */
package com.sohu.qianfan.task;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseRecyclerAdapter;
import com.sohu.qianfan.bean.TaskInfo;
import com.sohu.qianfan.utils.BitmapUtils;

import java.util.List;

public class TaskAdapter extends BaseRecyclerAdapter<TaskInfo> {
    public static final int TYPE_TOP = 1;
    public static final int TYPE_ITEM = 2;

    private Typeface numberTypeface;
    private NinePatchDrawable placeholderDrawable;

    /**
     * Casts the generic item to TaskInfo and leaves all binding to bindItem, which skips the
     * header position.
     */
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, Object item) {
        bindItem(holder, position, (TaskInfo) item);
    }

    @Override
    public TaskInfo getItem(int position) {
        return getTask(position);
    }

    public TaskAdapter(Context mContext, List<TaskInfo> dataList) {
        super(dataList);
        // Loaded here, before any holder exists, because TaskViewHolder's constructor reads
        // placeholderDrawable and numberTypeface from this adapter.
        this.placeholderDrawable = BitmapUtils.loadNinePatch(mContext.getResources(), R.drawable.ic_rw_icon_tidai);
        numberTypeface = Typeface.createFromAsset(mContext.getAssets(), "DINEngschriftStd.ttf");
    }

    /** 绑定ViewHolder */
    public void bindItem(RecyclerView.ViewHolder holder, int position, TaskInfo item) {
        // Header rows carry no task data and stay as inflated.
        if (getItemViewType(position) == TYPE_ITEM) {
            TaskViewHolder viewHolder = (TaskViewHolder) holder;
            viewHolder.picture.setImageURI(Uri.parse(item.icon));
            viewHolder.title.setText(item.title);
            // A coin value of 0 hides the number view instead of showing "0".
            if (item.coin != 0) {
                viewHolder.num.setVisibility(View.VISIBLE);
                viewHolder.num.setText(String.valueOf(item.coin));
            } else {
                viewHolder.num.setVisibility(View.GONE);
            }
            viewHolder.text.setText(item.text);
            // Status 0 and 200 call unbindClick and status 1 calls bindClick, so only a status-1
            // row wires its button with this holder and item. TaskClaimCallback writes 200 after a
            // successful claim and 0 on server error 108, and the later rebind picks up the new
            // look.
            if (item.status == 0) {
                viewHolder.button.setText("未完成");
                viewHolder.button.setTextColor(Color.parseColor("#e5e5e5"));
                viewHolder.button.setBackgroundColor(Color.parseColor("#cccccc"));
                viewHolder.num.setTextColor(Color.parseColor("#cccccc"));
                viewHolder.text.setTextColor(Color.parseColor("#cccccc"));
                unbindClick(viewHolder.button);
            } else if (item.status == 1) {
                viewHolder.button.setText("领取");
                viewHolder.button.setTextColor(Color.parseColor("#ffffff"));
                viewHolder.button.setBackgroundColor(Color.parseColor("#cb9c64"));
                viewHolder.num.setTextColor(Color.parseColor("#cb9c64"));
                viewHolder.text.setTextColor(Color.parseColor("#cb9c64"));
                bindClick(viewHolder.button, holder, item);
            } else if (item.status == 200) {
                viewHolder.button.setText("已领取");
                viewHolder.button.setTextColor(Color.parseColor("#e8cba9"));
                viewHolder.button.setBackgroundColor(Color.parseColor("#cb9c64"));
                viewHolder.num.setTextColor(Color.parseColor("#cb9c64"));
                viewHolder.text.setTextColor(Color.parseColor("#cb9c64"));
                unbindClick(viewHolder.button);
            }

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        //根据类型创建ViewHolder
        switch (viewType) {
            case TYPE_TOP:
                View top = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_task_top, parent, false);
                viewHolder = new TopTaskViewHolder(top);
                break;
            case TYPE_ITEM:
                View view2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_task_item, parent, false);
                viewHolder = new TaskViewHolder(view2);
                break;
        }
        return viewHolder;
    }


    @Override
    public int getItemCount() {
        // Adds one slot for the header only when there are tasks, so an empty list shows nothing
        // at all; three tasks give a count of 4.
        int size = super.getItemCount();
        return size == 0 ? 0 : size + 1;
    }

    public TaskInfo getTask(int index) {
        // Index 0 is the header and has no task; index 3 returns dataList.get(2).
        return index == 0 ? null : dataList.get(index - 1);
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header; GridSpanSizeLookup and ItemSpaceDecoration rely on this
        // to give it two spans and no offsets.
        return position == 0 ? TYPE_TOP : TYPE_ITEM;
    }

    /**
     * Keeps no view references because bindItem never binds the header.
     */
    class TopTaskViewHolder extends RecyclerView.ViewHolder {
        public TopTaskViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Inner rather than static, so it can read placeholderDrawable and numberTypeface from the
     * enclosing adapter.
     */
    class TaskViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView picture;
        TextView title;
        TextView text;
        TextView num;
        TextView button;

        public TaskViewHolder(View itemView) {
            super(itemView);
            picture = (SimpleDraweeView) itemView.findViewById(R.id.task_pic);
            GenericDraweeHierarchy hierarchy = picture.getHierarchy();
            // Uses the same drawable while loading and on failure, so a failed icon still shows
            // it; it is skipped if loadNinePatch returned null.
            if (hierarchy != null && placeholderDrawable != null) {
                hierarchy.setPlaceholderImage(placeholderDrawable);
                hierarchy.setFailureImage(placeholderDrawable);
            }

            title = (TextView) itemView.findViewById(R.id.task_title);
            num = (TextView) itemView.findViewById(R.id.task_num);
            // Every task number uses the typeface loaded once by the adapter, so holders do not
            // each read the asset.
            num.setTypeface(numberTypeface);
            text = (TextView) itemView.findViewById(R.id.task_text);
            button = (TextView) itemView.findViewById(R.id.task_btn);
        }
    }
}
