/*
 * Shows a horizontal row of filters and reports the chosen one to a FilterChangeListener as a
 * filter key plus its index. The starting index comes from newInstance's arguments, is read once
 * in onCreate, and is given to the FilterSelectAdapter when the view is built. Taps from the
 * adapter are mapped through FilterSelectAdapter.getDefaultFilters() to a key before the listener
 * sees them. selectedIndex is the shared state: taps and preLoadData both overwrite it, so a view
 * rebuilt later opens on the last choice. The lifecycle overrides wrap each super call with
 * tracing and session hooks.
 */
package com.sohu.qianliyanlib.fragment;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.sohu.qianliyanlib.adapter.FilterSelectAdapter;

import com.sohu.qianfan.R;

@NBSInstrumented
public class FilterFragment extends Fragment {
    private static final String TAG = "FilterFragment";
    private static final String ARG_PARAM1 = "param1";

    public NBSTraceUnit traceUnit;

    private RecyclerView recyclerView;
    private FilterSelectAdapter adapter;
    private FilterChangeListener listener;

    /**
     * Set in onAttach and cleared in onDetach, so it is non-null only while the fragment is
     * attached; initViews uses it to build the layout manager.
     */
    private Context context;

    // 当前选中的滤镜
    private int selectedIndex = 0;
    // 是否有未处理的参数
    private boolean pendingArgs = true;

    /**
     * The listener can be set at any time, but taps that arrive while it is null are dropped
     * before selectedIndex is updated.
     */
    public void setListener(FilterChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        context = null;
    }

    /**
     * The index goes into the arguments bundle rather than a field, so the framework keeps it when
     * it recreates the fragment through the empty constructor.
     */
    public static FilterFragment newInstance(int selectedIndex) {
        FilterFragment fragment = new FilterFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, selectedIndex);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Public no-argument constructor for framework recreation; the initial state arrives through
     * the arguments set by newInstance.
     */
    public FilterFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        // Arguments are read here, before onCreateView, so initViews can preselect the index
        // passed to newInstance.
        readArguments();
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.sohu.qianliyanlib.fragment.FilterFragment");
        View view = inflater.inflate(R.layout.fragment_filter, container, false);
        initViews(view);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), container, "com.sohu.qianliyanlib.fragment.FilterFragment");
        return view;
    }

    private void initViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.filter_recycle_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        // Horizontal orientation makes the filters a single scrolling row.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);


        adapter = new FilterSelectAdapter(recyclerView);
        adapter.setListener(new FilterSelectAdapter.FilterSelectListener() {
            @Override
            public void onFilterSelected(String filterName, int index) {
                // This return comes before the selectedIndex assignment, so with no listener the
                // remembered choice does not follow the tap.
                if (listener == null) return;
                // The adapter's filterName argument is not used; the key is looked up by index,
                // e.g. index 2 sends getDefaultFilters().get(2).key.
                listener.onFilterSelected(FilterSelectAdapter.getDefaultFilters().get(index).key, index);
                selectedIndex = index;
            }
        });
        // Preselects the remembered index before the adapter is attached; it is 0 when no argument
        // was given.
        adapter.selectFilter(selectedIndex);

        recyclerView.setAdapter(adapter);

    }

    /**
     * 第一次加载数据，直接返回选中的滤镜效果
     */
    public void preLoadData(int selectedIndex) {
        Log.i(TAG, "preLoadData: " + selectedIndex);
        // Calls the listener at once, without a view or a tap, so setListener must be called first
        // and the index must be within getDefaultFilters().
        listener.onFilterSelected(FilterSelectAdapter.getDefaultFilters().get(selectedIndex).key, selectedIndex);
        this.selectedIndex = selectedIndex;
    }

    private void readArguments() {
        // pendingArgs makes this one-shot: once the argument is read, later calls leave the index
        // that taps or preLoadData set; with no arguments selectedIndex stays 0.
        if (getArguments() != null && pendingArgs) {
            selectedIndex = getArguments().getInt(ARG_PARAM1);
            pendingArgs = false;
        }
    }


    /**
     * Receives the filter key and its position in the default filter list.
     */
    public interface FilterChangeListener {
        void onFilterSelected(String filterName, int index);
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.sohu.qianliyanlib.fragment.FilterFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.sohu.qianliyanlib.fragment.FilterFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.sohu.qianliyanlib.fragment.FilterFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.sohu.qianliyanlib.fragment.FilterFragment");
    }
}
