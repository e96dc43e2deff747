/*
 * Shows a dismissable dialog listing ranked players in a vertical list. The constructor replaces
 * the window background, stores the list and builds the content at once, so the list must be
 * non-null before construction. init wires the close button and hands the list to a
 * HistoryAdapter.
 */
package org.cocos2dx.lib.widget.rank;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import com.sohu.qianfan.R;

import java.util.List;

public class HistoryDialog extends Dialog {
    private static final String TAG = "HistoryDialog";
    private List<RankBean.MessageBean.ResultListBean> mPersons;

    public HistoryDialog(@NonNull Context context, List<RankBean.MessageBean.ResultListBean> persons) {
        super(context);
        // A drawable with no bitmap replaces the default window background, leaving only the
        // layout's own backdrop visible.
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        mPersons = persons;
        Log.i(TAG, "HistoryDialog: " + persons.size());
        init();
    }
    private void init() {
        setContentView(R.layout.dialog_history);

        RecyclerView recyclerView = findViewById(R.id.recycle);
        ImageView mIvClose = findViewById(R.id.iv_close);
        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTraceEngine.onClickEventEnter(view, this);
                HistoryDialog.this.dismiss();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter shares this same list object, so later edits to it show only after the
        // adapter is notified of them.
        HistoryAdapter historyAdapter = new HistoryAdapter(getContext(), mPersons);
        recyclerView.setAdapter(historyAdapter);
    }
}
