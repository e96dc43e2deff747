/*
 * Loads the signed-in user's exchange records with a GET request carrying the uid and shows them
 * in a vertical list. Exactly one of four views is visible at a time: loading, error, empty or the
 * list, each switched by its own show* method. A non-empty reply is copied into the records list
 * that the adapter holds by reference, so later loads only refresh the adapter. Tapping the error
 * view calls loadRecords again.
 */
package com.sohu.qianfan.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseActivity;
import com.sohu.qianfan.bean.CashRecord;

import divider.LineItemDecoration;
import app.net.HttpRequest;
import app.net.ResponseCallback;
import app.util.UserPrefs;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class ExchangeRecordActivity extends BaseActivity implements View.OnClickListener {

    public View errorView;
    public View loadingView;
    public View emptyView;
    /**
     * Fixed endpoint for the record list; uid is the only query parameter.
     */
    public final String recordUrl = "https://mobile.example/activity/money/getHongbaoList.android";
    public RecyclerView recyclerView;
    /**
     * Created on the first non-empty reply and shared with RecordAdapter, which reads this same
     * list instance.
     */
    public List<CashRecord> records;
    public RecordAdapter adapter;

    public static void start(Context context) {
        context.startActivity(new Intent(context, ExchangeRecordActivity.class));
    }

    /**
     * Must run after the content view is set; the list uses a vertical linear layout with a 1-unit
     * divider line between items.
     */
    public final void initViews() {
        errorView = findViewById(R.id.layout_error);
        loadingView = findViewById(R.id.layout_loading);
        emptyView = findViewById(R.id.layout_nothing);
        recyclerView = findViewById(R.id.rcv_exchange_record);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        LineItemDecoration lineItemDecoration = new LineItemDecoration(mContext, 1);
        lineItemDecoration.setColor2(0xffe5e5e5);
        recyclerView.addItemDecoration(lineItemDecoration);
    }

    /**
     * Without a user id it returns before showLoading, so whichever view was showing stays; a list
     * of size 0 shows the empty view and a failure shows the error view.
     */
    public final void loadRecords() {
        if (TextUtils.isEmpty(UserPrefs.getUserId())) {
            return;
        }
        showLoading();
        TreeMap<String, String> params = new TreeMap<>();
        params.put("uid", UserPrefs.getUserId());
        HttpRequest.get(recordUrl, params).enqueue(new ResponseCallback<List<CashRecord>>() {

            @Override
            public void onSuccess(@NonNull List<CashRecord> cashRecords) throws Exception {
                if (cashRecords.size() < 1) {
                    showEmptyView();
                } else {
                    updateRecords(cashRecords);
                }
            }

            @Override
            public void onErrorOrFail() {
                super.onErrorOrFail();
                showErrorView();
            }
        });

    }

    public final void showList() {
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    public final void showEmptyView() {
        errorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    public final void showErrorView() {
        errorView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
    }

    public final void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
    }

    /**
     * Clears and refills the existing list instead of replacing it, so the adapter built on the
     * first call keeps seeing the new data; only that first call creates the adapter and sets it
     * on the RecyclerView.
     */
    public final void updateRecords(List<CashRecord> records) {
        showList();
        if (this.records == null) {
            this.records = new ArrayList<>();
        }
        this.records.clear();
        this.records.addAll(records);
        if (adapter == null) {
            adapter = new RecordAdapter(this, this.records);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Binds each record to one row: amount, creation time and a status label whose color depends
     * on the status code.
     */
    public class RecordAdapter extends RecyclerView.Adapter<RecordAdapter.RecordViewHolder> {

        public Context context;
        public List<CashRecord> records;

        public RecordAdapter(Context context, List<CashRecord> records) {
            this.context = context;
            this.records = records;
        }

        /**
         * Treats money as hundredths and pads the fraction to two digits: 1234 gives yuan 12 and
         * cents 34, and 5 gives yuan 0 and cents 05.
         */
        public final String formatMoney(long money) {
            long yuan = money / 100;
            long cent = money % 100;
            String centStr = String.valueOf(cent);
            if (cent < 10) {
                centStr = "0" + centStr;
            }
            return "红包" + yuan + "." + centStr + "元";
        }

        @NonNull
        @Override
        public RecordViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_exchange_record, viewGroup, false);
            return new RecordViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecordViewHolder recordViewHolder, int position) {
            CashRecord record = records.get(position);
            recordViewHolder.moneyView.setText(formatMoney(record.rmb));
            recordViewHolder.timeView.setText(record.createTime);
            String status = formatStatus(record.status);
            recordViewHolder.statusView.setText(status);
            int successColor = 0xffcb9c64;
            // Only status 0 uses successColor; every other code, including unknown ones, uses the
            // darker grey.
            recordViewHolder.statusView.setTextColor(record.status == 0 ? successColor : 0xff3c3c3c);
        }

        @Override
        public int getItemCount() {
            // Guards against a null list, giving 0 rows.
            return records == null ? 0 : records.size();
        }

        /**
         * Codes 0, 2 and 3 have their own labels; any other code falls to the default label.
         */
        public final String formatStatus(int status) {

            switch (status) {
                case 0:
                    return "成功";
                case 2:
                    return "只针对新用户";
                case 3:
                    return "已领取";
                default:
                    return "失效";
            }
        }

        public class RecordViewHolder extends RecyclerView.ViewHolder {
            public TextView moneyView;
            public TextView timeView;
            public TextView statusView;

            public RecordViewHolder(@NonNull View itemView) {
                super(itemView);
                moneyView = itemView.findViewById(R.id.tv_record_money);
                timeView = itemView.findViewById(R.id.tv_record_time);
                statusView = itemView.findViewById(R.id.tv_record_status);
            }
        }
    }


    @Override
    public void onClick(View v) {
        // Only the error view is registered with this listener, so a tap there is the retry path.
        if (v.getId() == R.id.layout_error) {
            loadRecords();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.activity_exchange_record, "领取记录");
        initViews();
        setListeners();
        loadRecords();
    }

    public final void setListeners() {
        errorView.setOnClickListener(this);
    }
}
