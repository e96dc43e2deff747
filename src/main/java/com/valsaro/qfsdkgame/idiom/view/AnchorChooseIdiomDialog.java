/*
 * Shows a dialog that lists idioms in a two-column grid, with a round title and a seconds
 * countdown. The constructor builds the dialog and starts the timer at once, before show is
 * called. Tapping an idiom's text passes that idiom to the registered listener when a network is
 * present. When the timer finishes, the dialog closes itself. The dialog and its inner adapter
 * share one idiom list, and setIdioms swaps it in both.
 */
package com.valsaro.qfsdkgame.idiom.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.valsaro.qfsdkbase.utils.NetType;
import com.valsaro.qfsdkbase.utils.NetUtils;
import com.android.sohu.sdk.common.toolbox.StringUtils;
import com.valsaro.qfsdkgame.idiom.model.IdiomBean;

import java.util.ArrayList;
import java.util.List;

import com.sohu.qianfan.actionhook.ExposureTracker;
import com.sohu.qianfan.R;
import com.valsaro.qfsdkgame.idiom.listener.GameListeners.OnIdiomSelectListener;

/**
 * 主播选择成语的dialog
 */
public class AnchorChooseIdiomDialog {
    private Context context;
    private Dialog dialog;
    private TextView countDownView;
    private TextView titleView;
    private RecyclerView recyclerView;
    private ChooseIdiomAdapter adapter;
    private OnIdiomSelectListener listener;
    private int round;
    /**
     * The constructor replaces this default, and the adapter receives the same reference, so a
     * change to the list shows in both places.
     */
    private ArrayList<IdiomBean> idioms = new ArrayList<>();
    private int countDownSeconds;
    private CountDownTimer timer; //倒计时器

    public AnchorChooseIdiomDialog(Context context, int round, ArrayList<IdiomBean> idioms, int countDownSeconds) {
        this.context = context;
        this.round = round;
        this.idioms = idioms;
        this.countDownSeconds = countDownSeconds;
        initDialog();
    }

    public void initDialog() {
        // The null guard keeps the first dialog on repeated calls and does not restart the
        // countdown.
        if (dialog == null) {
            dialog = new Dialog(context, R.style.Qfsdk_Idiom_HintDialog);
            // The back key can close the dialog, but a tap outside it cannot.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(true);
            dialog.setContentView(R.layout.qfsdk_idiom_dialog_anchor_choose_idiom);
            countDownView = (TextView) this.dialog.findViewById(R.id.tv_count_down);
            titleView = (TextView) this.dialog.findViewById(R.id.tv_round_title);
            // The round number fills the placeholder of the title string resource; for example,
            // round 3 gives a title containing 3.
            titleView.setText(String.format(context.getString(R.string.qfsdk_idiom_dialog_round_title), round));
            Typeface mTypeface = Typeface.createFromAsset(context.getAssets(), "font/MFLiHei-Regular.ttf");
            titleView.setTypeface(mTypeface);
            recyclerView = (RecyclerView) this.dialog.findViewById(R.id.rv_choose_idioms);
            adapter = new ChooseIdiomAdapter(context, idioms);
            GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
            layoutManager.setOrientation(GridLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
            // Seconds are converted to milliseconds, so 10 gives a 10000 ms timer.
            startCountDown(countDownSeconds * 1000);
        }
    }

    public ArrayList<IdiomBean> getIdioms() {
        return idioms;
    }

    public void setIdioms(ArrayList<IdiomBean> list) {
        LogUtils.d("ACDialog", "sys337 onResume setIdiomList 111111 idioms = " + idioms + "; list = " + list);

        this.idioms = list;
        LogUtils.d("ACDialog", "sys337 onResume setIdiomList 2222222 idioms = " + idioms + "; list = " + list);

        // The dialog and the adapter both get the new list before the grid is told to redraw every
        // cell.
        adapter.setIdioms(list);
        adapter.notifyDataSetChanged();
    }

    public void setListener(OnIdiomSelectListener listener) {
        this.listener = listener;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        // Nothing happens, including timer cancellation, unless the dialog is currently showing.
        if (dialog != null && dialog.isShowing()) {
            dismissSafely(dialog);
            cancelTimer();
        }
    }

    private void dismissSafely(Dialog dialogOne) {
        // Any exception from dismiss is caught and dropped, so the caller still goes on to
        // cancelTimer.
        try {
            dialogOne.dismiss();
        } catch (IllegalArgumentException e) {
        } catch (Exception e) {
        }
    }

    /**
     * Static holder for the idiom text view and the author text view of one grid cell.
     */
    public static class IdiomViewHolder extends RecyclerView.ViewHolder {
        private TextView idiomView;
        private TextView authorView;

        public IdiomViewHolder(View itemView) {
            super(itemView);
            idiomView = (TextView) itemView.findViewById(R.id.tv_idiom);
            authorView = (TextView) itemView.findViewById(R.id.tv_author);
        }
    }


    public void cancelTimer() {
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * 开始倒计时
     */
    public void startCountDown(long millisInFuture) {
        // A negative duration leaves the countdown view and any running timer untouched.
        if (millisInFuture >= 0) {
            countDownView.setVisibility(View.VISIBLE);
            // The first label uses whole seconds, so 10000 ms shows 10.
            countDownView.setText(String.format(context.getString(R.string.qfsdk_idiom_count_down_sec), millisInFuture / 1000));
            // The previous timer is stopped first, so only one countdown updates the label.
            cancelTimer();
            // Ticks come every 500 ms, so each displayed second is refreshed about twice.
            timer = new CountDownTimer(millisInFuture, 500) {

                @Override
                public void onTick(long millisUntilFinished) {

                    if (context == null) {
                        cancelTimer();
                    } else {
                        // Adding 1 to the truncated seconds rounds the label up: 9400 ms left
                        // shows 10 and 8900 ms shows 9.
                        countDownView.setText(String.format(context.getString(R.string.qfsdk_idiom_count_down_sec), millisUntilFinished / 1000 + 1));
                    }
                }

                @Override
                public void onFinish() {
                    cancelTimer();
                    //没网络，提示
                    if (NetUtils.getNetType(context) == NetType.NONE) {
                        Toast.makeText(context, R.string.qfsdk_base_toast_no_net, Toast.LENGTH_SHORT).show();
                    }
                    // Closing goes through dismiss, so it acts only while the dialog is showing.
                    dismiss();

                }
            };
            timer.start();
        }
    }

    //选择成语的adapter
    public class ChooseIdiomAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * A separate field from the outer context; binding uses the outer dialog's context
         * instead.
         */
        private Context context;
        private List<IdiomBean> idioms;

        public ChooseIdiomAdapter(Context context, List<IdiomBean> list) {
            this.context = context;
            // A null list is replaced by an empty one, so getItemCount returns 0.
            if (list == null) {
                idioms = new ArrayList<>();
            } else {
                idioms = list;
            }
        }

        public void setIdioms(List<IdiomBean> list) {
            this.idioms = list;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.qfsdk_idiom_item_choose_idiom, parent, false);
            RecyclerView.ViewHolder viewHolder = new IdiomViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Only IdiomViewHolder instances are bound, which matches what onCreateViewHolder
            // creates.
            if (holder instanceof IdiomViewHolder) {
                IdiomViewHolder viewHolder = (IdiomViewHolder) holder;
                final IdiomBean idiom = idioms.get(position);
                viewHolder.idiomView.setText(idiom.getIdiom());
                // The nickname is shortened by StringUtils.truncate with limit 8, then formatted
                // into the author string.
                viewHolder.authorView.setText(String.format(AnchorChooseIdiomDialog.this.context.getString(R.string.qfsdk_idiom_dialog_idiom_author), StringUtils.truncate(idiom.getNickname(), 8)));

                // The click target is the idiom text, not the whole cell. The network check runs
                // at tap time, and a missing listener makes the tap do nothing.
                viewHolder.idiomView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //没网络，提示
                        if (NetUtils.getNetType(AnchorChooseIdiomDialog.this.context) == NetType.NONE) {
                            Toast.makeText(AnchorChooseIdiomDialog.this.context, R.string.qfsdk_base_toast_no_net, Toast.LENGTH_SHORT).show();
                        } else {
                            if (listener != null) {
                                listener.onIdiomSelected(idiom);
                            }
                        }
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return idioms.size();
        }

        @Override
        public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
            super.onViewAttachedToWindow(holder);
            // Each time a cell is attached, an exposure is reported with the adapter's runtime
            // class name, code 7 and the cell's adapter position.
            ExposureTracker.track(getClass().getName(), 7, holder.itemView, holder.getAdapterPosition());
        }
    }

}
