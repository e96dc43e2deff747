/*
 * Shows the recording menu and turns taps on its entries into ITEM_* codes for a MenuItemListener.
 * hideBeauty and hideFilter only set flags, which initViews reads when the view is inflated, so
 * they take effect only if called before onCreateView. A hidden entry is set to GONE and gets no
 * click handler. The record-delay entry is always wired, and the test entry is always hidden
 * without a handler. Lifecycle overrides wrap the super calls with tracing and session hooks.
 */
package com.sohu.qianliyanlib.fragment;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IntDef;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import com.sohu.qianfan.R;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
@NBSInstrumented
public class MenuFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = "MenuFragment";
    public static final boolean DEBUG = false;

    /**
     * The codes are 100 and 103 to 105 rather than a contiguous range, so compare them against
     * these constants, not by offset.
     */
    public static final int ITEM_BEAUTY = 100;//美化
    public static final int ITEM_FILTER = 103;//滤镜
    public static final int ITEM_RECORD_DELAY = 104;//拍照、录像延时
    public static final int ITEM_TEST = 105;// 测试

    /**
     * Source-only IntDef that lets lint flag values other than these four codes passed to
     * onMenuItemClick; it has no effect at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({ITEM_BEAUTY,
            ITEM_FILTER, ITEM_RECORD_DELAY, ITEM_TEST})
    public @interface MenuItem {
    }

    public NBSTraceUnit traceUnit;

    /**
     * Read only in initViews; setting them after the view exists changes nothing until the view is
     * inflated again.
     */
    private boolean beautyHidden;
    private boolean filterHidden;

    private MenuItemListener listener;

    /**
     * Hide flags and the listener live only in fields, not in arguments, so they must be set again
     * on an instance the framework recreates.
     */
    public static MenuFragment newInstance() {
        return new MenuFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.sohu.qianliyanlib.fragment.MenuFragment");
        View rootView = inflater.inflate(R.layout.fragment_menu, container, false);
        initViews(rootView);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), container, "com.sohu.qianliyanlib.fragment.MenuFragment");
        return rootView;
    }

    private void initViews(View view) {

        // A hidden entry is set to GONE and gets no listener; a shown entry uses this fragment as
        // its click handler.
        if (beautyHidden) {
            view.findViewById(R.id.beauty_tv).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.beauty_tv).setOnClickListener(this);
        }
        if (filterHidden) {
            view.findViewById(R.id.filter_tv).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.filter_tv).setOnClickListener(this);
        }

        view.findViewById(R.id.record_delay_tv).setOnClickListener(this);

        // The test entry is hidden whatever the flags are, and it is given no click handler.
        view.findViewById(R.id.test).setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v,this);
        // Without a listener the tap is ignored, but the exit hook still runs, so each enter hook
        // is matched by an exit.
        if (listener == null) {
            NBSActionInstrumentation.onClickEventExit();
            return;
        }
        int id = v.getId();
        // Maps view ids to ITEM_* codes; an id that matches none falls through with no callback.
        if (R.id.beauty_tv == id) {
            listener.onMenuItemClick(ITEM_BEAUTY);
        } else if (R.id.filter_tv == id) {
            listener.onMenuItemClick(ITEM_FILTER);
        } else if (R.id.record_delay_tv == id) {
            listener.onMenuItemClick(ITEM_RECORD_DELAY);
        } else if (R.id.test == id) {
            listener.onMenuItemClick(ITEM_TEST);
        }

        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Takes effect only if called before onCreateView, because initViews reads the flag once.
     */
    public void hideBeauty() {
        beautyHidden = true;
    }

    public void hideFilter() {
        filterHidden = true;
    }

    public void setListener(MenuItemListener listener) {
        this.listener = listener;
    }

    public interface MenuItemListener {
        void onMenuItemClick(@MenuItem int type);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.sohu.qianliyanlib.fragment.MenuFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.sohu.qianliyanlib.fragment.MenuFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.sohu.qianliyanlib.fragment.MenuFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.sohu.qianliyanlib.fragment.MenuFragment");
    }
}
