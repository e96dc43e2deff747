/*
 * Shows the user's gold bean count and an optional tip line at the top of the task center, both
 * fed from the activity-scoped TaskCenterViewModel. initView binds the text views and the question
 * icon, and initData then starts observing gold and the sign list. The gold values come from task
 * awards that BaseTaskFragment writes into the shared model. Tapping the icon reports a statistic
 * and opens an explanatory dialog.
 */
package com.sohu.qianfan.modules.taskcenter.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseFragment;
import com.sohu.qianfan.modules.ixvinia.IxviNiaAboutDialogFragment;
import com.sohu.qianfan.modules.taskcenter.bean.SignListBean;

import androidx.lifecycle.Observer;
import app.stat.StatReporter;
import taskcenter.TaskCenterViewModel;

public class HeaderFragment extends BaseFragment
		implements View.OnClickListener
{

	/**
	 * Bound in initView; the observers below write to these views, so observation has to start
	 * after binding.
	 */
	public TextView tvGoldBeanNum, tvGoldBeanTips;


	public final void observeViewModel()
	{
		if (getActivity() == null) {
			return;
		}
		TaskCenterViewModel viewModel = ViewModelProviders.of(getActivity()).get(TaskCenterViewModel.class);
		viewModel.gold.observe(this, integer -> updateGoldBeanNum(integer));

		viewModel.signList.observe(this, new Observer<SignListBean>() {
			@Override
			public void onChanged(@Nullable SignListBean result) {
				// A missing result or empty gold content hides the tip line rather than showing
				// blank text.
				if (result == null || TextUtils.isEmpty(result.getGoldContent())) {
					tvGoldBeanTips.setVisibility(View.GONE);
					return;
				}
				tvGoldBeanTips.setVisibility(View.VISIBLE);
				tvGoldBeanTips.setText(result.getGoldContent());
			}
		});
	}

	@Override
	public void initView(View view)
	{
		view.findViewById(R.id.task_center_iv_gold_question).setOnClickListener(this);
		tvGoldBeanNum = view.findViewById(R.id.task_center_tv_gold_bean_num);
		tvGoldBeanTips = view.findViewById(R.id.task_center_tv_gold_bean_tips);
	}

	@Override
	public void initData()
	{
		super.initData();
		observeViewModel();
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_task_center_header, container, false);
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.task_center_iv_gold_question){
			// With no fragment manager the dialog cannot be shown, so the click does nothing, and
			// the statistic is not reported either.
			if(getFragmentManager()==null){
				return;
			}
			StatReporter.report(107100, 107, null);
			IxviNiaAboutDialogFragment.newInstance(0).show(getFragmentManager(), "IxviNiaAboutDialogFragment");
		}
	}

	private void updateGoldBeanNum(Integer goldBean)
	{
		// A null gold value leaves the last shown number in place.
		if (goldBean != null) {
			tvGoldBeanNum.setText(String.valueOf(goldBean));
		}
	}
}
