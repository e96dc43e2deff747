/*
 * Binds task rows: title, finished/total progress, award remark, an icon, and a status button
 * whose text, colour and background follow the status code. Tapping the status button reports the
 * task, its position and its jump code to a TaskClickListener. A task with jump code 10 instead
 * hands the tap to a row found by scanning the list. The last row hides its split line.
 * markTaskCompleted sets one task to status 2 and redraws only that row.
 */
package com.sohu.qianfan.modules.taskcenter.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseViewHolder;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseQianfanAdapter;
import com.sohu.qianfan.modules.taskcenter.bean.TaskBean;

import java.util.List;

import androidx.core.content.ContextCompat;
import app.image.ConfigHolder;

public class TaskAdapter extends BaseQianfanAdapter<TaskBean, BaseViewHolder> {

    /**
     * While this is null, status-button taps do nothing.
     */
    public TaskClickListener listener;

    public TaskAdapter(@Nullable List<TaskBean> data) {
        super(R.layout.item_task_center_task, data);
    }

    @Override
    public void convert(final BaseViewHolder helper, final TaskBean task) {
        helper.setText(R.id.task_center_item_tv_title, task.getTitle());

        // Both counts are concatenated into strings before being passed as format arguments.
        helper.setText(R.id.task_center_item_tv_task_num,
                mContext.getString(R.string.task_number,
                        task.getFinishNum() + "", task.getTaskNum() + ""));
        helper.setText(R.id.task_center_item_tv_task_award, task.getGiftRemark());

        // A status other than 0, 1 or 2 changes nothing, so a recycled row keeps the previous
        // task's button look.
        switch (task.getStatus()) {
            case 2: // 已完成
                helper.setText(R.id.task_center_item_tv_status, "已完成");
                helper.setTextColor(R.id.task_center_item_tv_status, ContextCompat.getColor(mContext, R.color.common_cccccc));
                helper.setBackgroundColor(R.id.task_center_item_tv_status, ContextCompat.getColor(mContext, R.color.transparent));
                break;
            case 1:// 领取
                helper.setText(R.id.task_center_item_tv_status, "领取");
                helper.setTextColor(R.id.task_center_item_tv_status, ContextCompat.getColor(mContext, R.color.white));
                helper.setBackgroundRes(R.id.task_center_item_tv_status, R.drawable.ic_task_center_get_award_bg);
                break;
            case 0: // 去完成
                helper.setText(R.id.task_center_item_tv_status, "去完成");
                helper.setTextColor(R.id.task_center_item_tv_status, Color.parseColor("#ff9453"));
                helper.setBackgroundRes(R.id.task_center_item_tv_status, R.drawable.ic_task_center_do_task_bg);
                break;
        }

        // Shows the default task icon while the remote icon loads.
        ConfigHolder.getFreshConfig()
                .setLoadingResource(R.drawable.ic_task_center_item_task_icon_default)
                .displayWithDefaults(task.getIcon(), ((ImageView) helper.getView(R.id.task_center_item_iv_icon)));

        // A new listener is set on every bind and replaces the one left on a recycled view. It
        // captures this row's task and holder.
        helper.getView(R.id.task_center_item_tv_status).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Scans from the top and sends the first match with jumpTo forced to 10. A
                    // match is either a row without jump 10 whose status is 0, or a row with jump
                    // 10. Example: rows [jump 3/status 2, jump 5/status 0, jump 10] send row 1. If
                    // a jump-10 row comes before any status-0 row, that jump-10 row is sent.
                    if (task.getJump() == 10) {
                        int size = mData.size();
                        for (int i = 0; i < size; i++) {
                            TaskBean bean = mData.get(i);
                            if (bean.getJump() != 10 && bean.getStatus() == 0) {
                                listener.onTaskClick(bean, i, 10);
                                return;
                            }
                            if (bean.getJump() == 10) {
                                listener.onTaskClick(bean, i, 10);
                                return;
                            }
                        }
                        return;
                    }
                    // The position is read at tap time, not bind time, so it follows any later
                    // item moves.
                    listener.onTaskClick(task, helper.getAdapterPosition(), task.getJump());
                }
            }
        });

        // Compares the adapter position with the last data index; INVISIBLE keeps the line's
        // space, so row heights stay equal.
        if (helper.getAdapterPosition() == mData.size() - 1) {
            helper.getView(R.id.task_center_item_split_line).setVisibility(View.INVISIBLE);
        } else {
            helper.getView(R.id.task_center_item_split_line).setVisibility(View.VISIBLE);
        }
    }

    /**
     * position indexes mData directly and must be in range. A null entry is skipped. Status 2 then
     * binds as the completed look.
     */
    public void markTaskCompleted(int position) {
        TaskBean bean = mData.get(position);
        if (bean != null) {
            bean.setStatus(2);
            notifyItemChanged(position);
        }
    }

    public void setListener(TaskClickListener listener) {
        this.listener = listener;
    }

    public interface TaskClickListener {
        void onTaskClick(TaskBean task, int position, int jumpTo);
    }
}
