/*
 * Daily-task list: it returns TYPE_DAILY, so BaseTaskFragment keeps only the daily tasks of each
 * result, and it inflates a layout that must contain the recycler view initView looks up.
 */
package com.sohu.qianfan.modules.taskcenter.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sohu.qianfan.R;

public class DailyTaskFragment extends BaseTaskFragment
{

    @Override
    public int getTaskType() {
        return TYPE_DAILY;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_task_center_daily, container, false);
    }
}
