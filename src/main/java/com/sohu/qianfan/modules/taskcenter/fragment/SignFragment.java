/*
 * Runs the daily check-in section of the task center: a horizontal list of gift days, a sign
 * button, and entries to the gold-bean mall and the card game. On resume it asks the server
 * whether today is already signed and, if not, starts doSign automatically. doSign either calls
 * the check-in API or falls back to SignDialog when no mobile number is saved or the network
 * fails. The signList observer on the activity-scoped model fills the adapter, and a successful
 * sign pushes task state 5 into that same model.
 */
package com.sohu.qianfan.modules.taskcenter.fragment;

import com.sohu.qianfan.utils.DateUtils;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseApplication;
import com.sohu.qianfan.base.BaseFragment;
import com.sohu.qianfan.base.preference.OtherSwitch;
import com.sohu.qianfan.modules.cardgame.CardGameActivity;
import com.sohu.qianfan.modules.ixvinia.MallIxviNiaActivity;
import com.sohu.qianfan.modules.taskcenter.adapter.SignAdapter;
import com.sohu.qianfan.modules.taskcenter.bean.SignBean;
import com.sohu.qianfan.modules.taskcenter.bean.SignListBean;
import com.sohu.qianfan.modules.taskcenter.dialog.SignDialog;
import com.sohu.qianfan.modules.taskcenter.dialog.SignSuccessDialog;
import com.sohu.qianfan.preference.QFPreference;

import app.net.ResponseCallback;
import androidx.lifecycle.Observer;
import app.stat.StatReporter;
import app.taskcenter.TaskCenterApi;
import taskcenter.TaskCenterViewModel;
import app.util.ToastUtils;
import app.util.UserPrefs;

import java.util.ArrayList;
import java.util.List;

public class SignFragment extends BaseFragment
		implements  View.OnClickListener
{
	public RecyclerView recyclerView;
	public SignAdapter adapter;

	/**
	 * Backing list for SignAdapter; the signList observer replaces its contents in place.
	 */
	public List<SignListBean.GiftBean> gifts = new ArrayList<>();
	public SignDialog signDialog;
	public TaskCenterViewModel viewModel;
	public boolean shouldCheckSign = true; // 是否需要从服务端检查签到状态
	/**
	 * Set once the server reports or accepts today's check-in; while it is true, doSign only shows
	 * a toast and saves today's date.
	 */
	public boolean signed;
	/**
	 * Set before opening the mall or the card game, so the onResume after returning pushes task
	 * state 5 again.
	 */
	public boolean needRefresh;

	/**
	 * showDialogWhenNetError decides what a network failure does. The automatic call on resume
	 * passes true and opens SignDialog; the sign button passes false and shows a toast.
	 */
	public final void doSign(boolean showDialogWhenNetError) {
		if (signed) {
			ToastUtils.showToastDefault("当天已签到");
			UserPrefs.saveSignInDate(DateUtils.formatTodayCompact());
			return;
		}
		// With no saved mobile number, the API call is skipped and SignDialog is shown instead.
		if (TextUtils.isEmpty(UserPrefs.loadMobile())) {
			showSignDialog();
			return;
		}
		TaskCenterApi.takeCheckin(new ResponseCallback<SignBean>() {
			@Override
			public void onSuccess(@NonNull SignBean result) throws Exception {
				// The result is dropped when the fragment is detached, which leaves both flags
				// unchanged.
				if (getContext() != null) {
					shouldCheckSign = false;
					signed = true;
					SignSuccessDialog.showDialog(getContext(), result);
					viewModel.setTaskState(5);
					UserPrefs.saveSignInDate(DateUtils.formatTodayCompact());
				}
			}

			@Override
			public void onError(int errorCode, @NonNull String msg) throws Exception {
				shouldCheckSign = false;
				// Error code 117107 is handled like a success but without the dialog: the day is
				// marked signed and saved. Other codes show the server message. In both cases
				// shouldCheckSign is cleared, so no further status checks run.
				if (errorCode == 117107) {
					signed = true;
					UserPrefs.saveSignInDate(DateUtils.formatTodayCompact());
				} else {
					ToastUtils.showToastDefault(msg);
				}
			}

			@Override
			public void onFail(@NonNull Throwable e) {
				super.onFail(e);
				if (showDialogWhenNetError) {
					showSignDialog();
				} else {
					ToastUtils.showToastDefault(BaseApplication.getAppContext().getString(R.string.live_network_error));
				}
			}
		});
	}

	public final void observeViewModel()
	{
		if (getActivity() == null) {
			return;
		}
		this.viewModel = ViewModelProviders.of(getActivity()).get(TaskCenterViewModel.class);
		viewModel.signList.observe(this, new Observer<SignListBean>() {
			@Override
			public void onChanged(@Nullable SignListBean signListBean) {
				if (signListBean == null) {
					return;
				}
				gifts.clear();
				if (signListBean.getGifts() != null) {
					gifts.addAll(signListBean.getGifts());
				}
				adapter.setSignedDays(signListBean.getDays());
				// Today counts as signed only when check equals 1; the adapter reads the gifts,
				// the days and this flag on the full refresh below.
				adapter.setTodaySigned(signListBean.getCheck() == 1);
				adapter.notifyDataSetChanged();
			}
		});

	}

	public final void showSignDialog()
	{
		Context context = getContext();
		if (context == null) {
			return;
		}
		// One dialog is created lazily and reused. Its tip is refreshed with the adapter's current
		// gift name on each call, and it is shown only if not already visible, so repeated calls
		// never stack dialogs.
		if (signDialog == null) {
			signDialog = new SignDialog(context);
		}
		signDialog.setTipContent(adapter.getCurrentGiftName());
		if (!signDialog.isShowing()) {
			signDialog.show();
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		if(this.needRefresh){
			this.needRefresh = false;
			this.viewModel.setTaskState(5);
		}
		// The status check repeats on every resume until a doSign callback clears shouldCheckSign;
		// an "already signed" answer here sets signed but does not clear it.
		if (shouldCheckSign) {
			TaskCenterApi.getCheckinStatus(new ResponseCallback<Integer>() {
				@Override
				public void onSuccess(@NonNull Integer result) throws Exception {
					if (result == 0) {
						// Any result other than 0 is taken as signed. For 0, doSign(true) runs 500
						// ms later, posted on the list view.
						recyclerView.postDelayed(new Runnable() {
							@Override
							public void run() {
								doSign(true);
							}
						}, 500);
					} else {
						signed = true;
						UserPrefs.saveSignInDate(DateUtils.formatTodayCompact());
					}
				}

				@Override
				public void onErrorOrFail() {
					super.onErrorOrFail();
				}
			});
		}
	}

	@Override
	public void initView(View view)
	{
		recyclerView = view.findViewById(R.id.task_center_sign_recycler_view);
		View gameRuleView = view.findViewById(R.id.task_center_sign_cl_gold_bean);
		View cardView = view.findViewById(R.id.task_center_sign_cl_card_game);
		cardView.setOnClickListener(this);
		gameRuleView.setOnClickListener(this);
		// The card game entry is shown only when the OtherSwitch card-game flag is on.
		cardView.setVisibility(QFPreference.get(OtherSwitch.class).isCardGame() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void initData()
	{
		adapter = new SignAdapter(gifts);
		// Horizontal list built on the recyclerView that initView bound.
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
		recyclerView.setAdapter(adapter);
		adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
			@Override
			public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
				int id = view.getId();
				if (id == R.id.task_center_sign_item_iv_gift_icon) {
					Object tag = view.getTag();
					// The gift icon's tag is shown as a toast only when it is a String.
					if (tag instanceof String) {
						ToastUtils.showToastDefault(tag.toString());
					}
				} else if (id == R.id.task_center_sign_item_tv_sign) {
					doSign(false);
				}
			}
		});
		observeViewModel();
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_task_center_sign, container, false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.task_center_sign_cl_gold_bean:
				Context context = getContext();
				if(context != null)
				{
					// needRefresh is set here only when a context exists to launch the mall, while
					// the card game branch below sets it unconditionally.
					needRefresh = true;
					StatReporter.report(107101, 107, null);
					MallIxviNiaActivity.start(context);
				}
				break;
			case R.id.task_center_sign_cl_card_game:
				StatReporter.report(107102, 107, null);
				needRefresh = true;
				CardGameActivity.start(getContext());
				break;
			default:
				break;
		}
	}
}
