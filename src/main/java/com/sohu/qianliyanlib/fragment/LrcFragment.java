/*
 * Shows lyrics in an LrcRecycleView and keeps its position in step with audio playback. The text
 * and row height come from the arguments set by newInstance and are read in onCreate. setTimeRange
 * and updateTime only store the audio window and the current position, and initViews applies them
 * once the view exists, so both can be called before the view is created. updateTime maps the
 * playback position into the lyric timeline, loops it inside the window and posts a seek to the
 * view. It also turns highlighting on for any position above zero.
 */
package com.sohu.qianliyanlib.fragment;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.sohu.qianliyanlib.view.lrcview.LrcRecycleView;

import com.sohu.qianfan.R;

@NBSInstrumented
public class LrcFragment extends Fragment {
    private static final String TAG = "LrcFragment";

    private static final String ARG_LRC_TEXT = "LRC_TEXT";
    private static final String ARG_LRC_HEIGHT = "LRC_HEIGHT";

    public NBSTraceUnit traceUnit;

    /**
     * Read from the arguments in onCreate; they stay null and 0 when the fragment has no
     * arguments.
     */
    private String lrcText;
    private int lrcHeight;

    /**
     * Window of the lyric timeline that playback covers, set by setTimeRange; both start at 0.
     */
    private long startTime;
    private long endTime;
    /**
     * Last position passed to updateTime, replayed by initViews so that a view created later still
     * seeks to it.
     */
    private long position;

    private LrcRecycleView lrcView;

    /**
     * Mirrors the view's highlight state so setHighLight can skip repeated values and initViews
     * can restore the state.
     */
    private boolean highLight;

    public static LrcFragment newInstance(String lrcText, int height) {
        LrcFragment fragment = new LrcFragment();
        Bundle args = new Bundle();
        args.putString(ARG_LRC_TEXT, lrcText);
        args.putInt(ARG_LRC_HEIGHT, height);
        fragment.setArguments(args);
        return fragment;
    }

    public LrcFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            lrcText = getArguments().getString(ARG_LRC_TEXT);
            lrcHeight = getArguments().getInt(ARG_LRC_HEIGHT);
        }
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.sohu.qianliyanlib.fragment.LrcFragment");
        View view = inflater.inflate(R.layout.fragment_lrc_lib, container, false);
        initViews(view);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), container, "com.sohu.qianliyanlib.fragment.LrcFragment");
        return view;
    }

    private void initViews(View view) {
        lrcView = (LrcRecycleView) view.findViewById(R.id.lrc_recycle_view);

        // The lyrics are set first so the highlight and the seek below act on loaded text.
        lrcView.setLrc(lrcText, lrcHeight);

        lrcView.setHighLight(highLight);
        // Runs updateTime again with the stored position, which now reaches the view because
        // lrcView has been assigned.
        updateTime(position);
    }


    private void setHighLight(boolean highLight) {
        // Returns early when the value is unchanged, so repeated updateTime calls don't set the
        // view's highlight each time.
        if (this.highLight == highLight) return;
        this.highLight = highLight;
        if (lrcView != null) {
            lrcView.setHighLight(highLight);
        }
    }

    /**
     * 设置音频开始和结束的时间
     */
    public void setTimeRange(long start, long end) {
        // Only stores the window; it takes effect on the next updateTime call.
        startTime = start;
        endTime = end;

    }


    /**
     * 更新当前音频的位置
     */
    public void updateTime(long position) {
        this.position = position;


        // Highlighting is on for any position above 0 and off at 0 or below; the flag is kept even
        // while there is no view.
        setHighLight(position > 0);
        if (this.lrcView != null) {
            long modifiedTime = startTime + position;
            // 超出结束时间时在区间内循环
            if (modifiedTime > endTime && endTime > startTime) {
                // Example: start 10000, end 40000, position 35000 gives 45000, past the end, so it
                // becomes 10000 + 35000 % 30000 = 15000. The endTime > startTime check skips
                // looping for an empty or unset window and avoids a modulo by zero.
                modifiedTime = startTime + position % (endTime - startTime);
            }

            Log.i(TAG, "update: modifiedTime " + modifiedTime + " " + startTime + " " + endTime);

            final long finalTime = modifiedTime;
            // The seek is posted, so seekTo runs later on the view's UI thread, after work already
            // queued there; finalTime is copied so the runnable can capture it.
            lrcView.post(new Runnable() {
                @Override
                public void run() {
                    lrcView.seekTo(finalTime);
                }
            });
        }
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.sohu.qianliyanlib.fragment.LrcFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.sohu.qianliyanlib.fragment.LrcFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.sohu.qianliyanlib.fragment.LrcFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.sohu.qianliyanlib.fragment.LrcFragment");
    }
}
