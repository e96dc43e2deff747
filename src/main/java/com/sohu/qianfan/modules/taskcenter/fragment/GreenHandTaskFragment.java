/*
 * Green-hand task list: it returns TYPE_GREEN_HAND, so BaseTaskFragment keeps only the junior
 * tasks and removes this fragment once all of them have status 2. The inflated layout must hold
 * the recycler view that initView finds.
 */
package com.sohu.qianfan.modules.taskcenter.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sohu.qianfan.R;

public class GreenHandTaskFragment extends BaseTaskFragment
{

    @Override
    public int getTaskType() {
        return TYPE_GREEN_HAND;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_task_center_green_hand, container, false);
    }
}
