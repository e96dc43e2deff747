/*
 * Fragment showing four discrete seek bars, each ranging 0 to 10, for blur, color, cheek-thin and
 * enlarge-eye levels. Starting levels come either from the newInstance argument Bundle, read once
 * in onCreate, or from setInitValue, and are applied to the bars only when onCreateView builds
 * them. Moving a bar forwards its level to a weakly held listener: blur as the raw progress, the
 * other three as progress divided by the maximum. The public getters and setters convert between a
 * 0–1 fraction and bar progress, and do nothing or return 0 until the view exists. The lifecycle
 * overrides wrap the superclass calls with instrumentation session hooks.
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

import java.lang.ref.WeakReference;

import com.sohu.qianfan.R;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

@NBSInstrumented
public class BeautyFragment extends Fragment {

    /**
     * Public trace handle for the instrumentation library; no code in this class reads it.
     */
    public NBSTraceUnit _nbs_trace;
    private static final String TAG = BeautyFragment.class.getSimpleName();

    /**
     * Bundle keys for the four starting levels, in the order blur, color, cheek thin, enlarge eye.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";
    private static final String ARG_PARAM4 = "param4";

    /**
     * Weak reference, so this fragment does not keep the listener alive; every bar callback checks
     * both the reference and its target for null before forwarding.
     */
    private WeakReference<BeautyLevelListener> listenerRef;
    private DiscreteSeekBar blurSeekBar;
    private DiscreteSeekBar colorSeekBar;
    private DiscreteSeekBar cheekThinSeekBar;
    private DiscreteSeekBar enlargeEyeSeekBar;

    /**
     * Starting levels read only by initSeekBars, each on its own scale: blur as raw progress 0–10,
     * color as 0–1, cheek thin and enlarge eye as 0–2.
     */
    private float initBlur;
    private float initColor;
    private float initCheekThin;
    private float initEnlargeEye;

    /**
     * Cleared after onCreate copies the arguments, so a later onCreate on this instance leaves the
     * fields, including any set through setInitValue, untouched.
     */
    private boolean pendingArgs = true;

    /**
     * Without arguments all starting levels stay 0 unless setInitValue is called before the view
     * is created.
     */
    public static BeautyFragment newInstance() {
        return new BeautyFragment();
    }

    /**
     * Values go into the arguments Bundle rather than the fields, and onCreate copies them into
     * the fields.
     */
    public static BeautyFragment newInstance(float initBlur, float initColor, float initCheekThin, float initEnlargeEye) {
        Log.i(TAG,"newInstance: ");
        BeautyFragment fragment = new BeautyFragment();
        Bundle args = new Bundle();
        args.putFloat(ARG_PARAM1, initBlur);
        args.putFloat(ARG_PARAM2, initColor);
        args.putFloat(ARG_PARAM3, initCheekThin);
        args.putFloat(ARG_PARAM4, initEnlargeEye);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Writes the fields only; the bars pick them up only if this runs before onCreateView, and
     * onCreate overwrites them while Bundle arguments are still pending.
     */
    public void setInitValue(float intBlur, float initColor, float initCheekThin, float initEnlargeEye) {
        Log.i(TAG,"setInitValue: ");
        this.initBlur = intBlur;
        this.initColor = initColor;
        this.initCheekThin = initCheekThin;
        this.initEnlargeEye = initEnlargeEye;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(this.getClass().getName());
        super.onCreate(savedInstanceState);
        // A missing Bundle (the no-argument factory) keeps whatever the fields already hold, 0 by
        // default.
        if (getArguments() != null && pendingArgs) {
            Bundle b = getArguments();
            initBlur = b.getFloat(ARG_PARAM1);
            initColor = b.getFloat(ARG_PARAM2);
            initCheekThin = b.getFloat(ARG_PARAM3);
            initEnlargeEye = b.getFloat(ARG_PARAM4);
            pendingArgs = false;
            Log.i(TAG,"onDestroy: onCreate: "+initBlur+" "+initColor+" "+initCheekThin+" "+initEnlargeEye);
        }
        NBSFragmentSession.fragmentOnCreateEnd(this.getClass().getName());
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(this.getClass().getName(), "com.sohu.qianliyanlib.fragment.BeautyFragment");
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.fragment_beauty, container, false);
        initSeekBars(v);

        NBSFragmentSession.fragmentOnCreateViewEnd(this.getClass().getName(), container, "com.sohu.qianliyanlib.fragment.BeautyFragment");
        return v;
    }

    /**
     * Builds all four bars the same way: range 0–10, yellow thumb, starting progress from the init
     * field, and a listener that forwards changes while a listener target is alive.
     */
    private void initSeekBars(View v) {
        getResources().getColor(R.color.seekbar_thumb_color_wihte);
        int progressColorYellow = getResources().getColor(R.color.seekbar_progress_color_yellow);
        blurSeekBar = (DiscreteSeekBar) v.findViewById(R.id.blur_level_seek_bar);
        blurSeekBar.setMax(10);
        blurSeekBar.setMin(0);
        // Blur is taken as raw progress and truncated: an initBlur of 7.9 becomes 7.
        blurSeekBar.setProgress((int) initBlur);
        blurSeekBar.setThumbColor(progressColorYellow, progressColorYellow);
        blurSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onStartTrackingTouch(DiscreteSeekBar discreteSeekBar) {
            }

            @Override
            public void onProgressChanged(DiscreteSeekBar discreteSeekBar, int value, boolean fromUser) {
                if (listenerRef == null || listenerRef.get() == null) {
                    return;
                }
                // Blur forwards the integer progress 0–10 unscaled, unlike the other three bars.
                listenerRef.get().setBlurLevel(value);
            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar discreteSeekBar) {
            }
        });

        colorSeekBar = (DiscreteSeekBar) v.findViewById(R.id.color_level_seek_bar);
        colorSeekBar.setMax(10);
        colorSeekBar.setMin(0);
        // Color is a 0–1 fraction scaled to the bar: 0.55 × 10 = 5.5, truncated to 5.
        colorSeekBar.setProgress((int) (initColor * ((float) colorSeekBar.getMax()) / 1.0f));
        colorSeekBar.setThumbColor(progressColorYellow, progressColorYellow);
        colorSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onStartTrackingTouch(DiscreteSeekBar discreteSeekBar) {
            }

            @Override
            public void onProgressChanged(DiscreteSeekBar discreteSeekBar, int value, boolean fromUser) {
                if (listenerRef == null || listenerRef.get() == null) {
                    return;
                }
                // Progress 5 of max 10 reaches the listener as 0.5.
                listenerRef.get().setColorLevel(value * 1.0f / colorSeekBar.getMax());
            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar discreteSeekBar) {
            }
        });

        cheekThinSeekBar = (DiscreteSeekBar) v.findViewById(R.id.cheek_thin_level_seek_bar);
        cheekThinSeekBar.setMax(10);
        cheekThinSeekBar.setMin(0);
        // Divided by 2, so a starting value of 1.0 gives progress 5; moving to that position
        // reports 0.5 to the listener.
        cheekThinSeekBar.setProgress((int) (initCheekThin * ((float) cheekThinSeekBar.getMax()) / 2));
        cheekThinSeekBar.setThumbColor(progressColorYellow, progressColorYellow);

        cheekThinSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onStartTrackingTouch(DiscreteSeekBar discreteSeekBar) {
            }

            @Override
            public void onProgressChanged(DiscreteSeekBar discreteSeekBar, int value, boolean fromUser) {
                if (listenerRef == null || listenerRef.get() == null) {
                    return;
                }
                // Reports progress as a fraction of the maximum, 0 to 1.
                listenerRef.get().setCheekThinLevel(value * 1.0f / cheekThinSeekBar.getMax());
            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar discreteSeekBar) {
            }
        });

        enlargeEyeSeekBar = (DiscreteSeekBar) v.findViewById(R.id.enlarge_eye_level_seek_bar);
        enlargeEyeSeekBar.setMax(10);
        enlargeEyeSeekBar.setMin(0);
        // Same 0–2 scaling as cheek thin: 2.0 fills the bar to 10.
        enlargeEyeSeekBar.setProgress((int) (initEnlargeEye * ((float) enlargeEyeSeekBar.getMax()) / 2));
        enlargeEyeSeekBar.setThumbColor(progressColorYellow, progressColorYellow);
        enlargeEyeSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onStartTrackingTouch(DiscreteSeekBar discreteSeekBar) {
            }

            @Override
            public void onProgressChanged(DiscreteSeekBar discreteSeekBar, int value, boolean fromUser) {
                if (listenerRef == null || listenerRef.get() == null) {
                    return;
                }
                listenerRef.get().setEnlargeEyeLevel(value * 1.0f / enlargeEyeSeekBar.getMax());
            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar discreteSeekBar) {
            }
        });
    }

    /**
     * Progress over maximum, so progress 7 returns 0.7; before onCreateView the bar is null and 0
     * is returned.
     */
    public float getBlurLevel() {
        if (blurSeekBar != null) {
            return blurSeekBar.getProgress() * 1.0f / blurSeekBar.getMax();
        } else {
            return 0.0f;
        }
    }

    /**
     * Level times maximum, truncated: 0.75 × 10 = 7.5 gives progress 7; ignored before the view
     * exists.
     */
    public void setBlurLevel(float level) {
        if (blurSeekBar != null) {
            blurSeekBar.setProgress((int) (level * blurSeekBar.getMax()));
        }
    }

    /**
     * Progress over maximum, or 0 before the view exists.
     */
    public float getColorLevel() {
        if (colorSeekBar != null) {
            return colorSeekBar.getProgress() * 1.0f / colorSeekBar.getMax();
        } else {
            return 0.0f;
        }
    }

    /**
     * Scales a 0–1 level to progress with truncation; no effect before the view exists.
     */
    public void setColorLevel(float level) {
        if (colorSeekBar != null) {
            colorSeekBar.setProgress((int) (level * colorSeekBar.getMax()));
        }
    }

    /**
     * Returns progress over maximum on 0–1, or 0 before the view exists.
     */
    public float getCheekThinLevel() {
        if (cheekThinSeekBar != null) {
            return cheekThinSeekBar.getProgress() * 1.0f / cheekThinSeekBar.getMax();
        } else {
            return 0.0f;
        }
    }

    /**
     * Multiplies by the maximum only, so 0.5 gives progress 5.
     */
    public void setCheekThinLevel(float level) {
        if (cheekThinSeekBar != null) {
            cheekThinSeekBar.setProgress((int) (level * cheekThinSeekBar.getMax()));
        }
    }

    /**
     * Progress over maximum, or 0 before the view exists.
     */
    public float getEnlargeEyeLevel() {
        if (enlargeEyeSeekBar != null) {
            return enlargeEyeSeekBar.getProgress() * 1.0f / enlargeEyeSeekBar.getMax();
        } else {
            return 0.0f;
        }
    }

    /**
     * Multiplies by the maximum only, so 0.5 gives progress 5; ignored before the view exists.
     */
    public void setEnlargeEyeLevel(float level) {
        if (enlargeEyeSeekBar != null) {
            enlargeEyeSeekBar.setProgress((int) (level * enlargeEyeSeekBar.getMax()));
        }
    }

    /**
     * Replaces any earlier listener; the caller must keep its own strong reference, or callbacks
     * stop once the listener is collected.
     */
    public void setListener(BeautyLevelListener listener) {
        listenerRef = new WeakReference<>(listener);
    }


    /**
     * Reports the pause and current visibility to the instrumentation session before the
     * superclass pause.
     */
    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(this.getClass().getName(), this.isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(this.getClass().getName(),"com.sohu.qianliyanlib.fragment.BeautyFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(this.getClass().getName(),"com.sohu.qianliyanlib.fragment.BeautyFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(this.getClass().getName(), "com.sohu.qianliyanlib.fragment.BeautyFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(this.getClass().getName(),"com.sohu.qianliyanlib.fragment.BeautyFragment");
    }


    /**
     * Receives bar changes: blur as the raw 0–10 progress, the other three as 0–1 fractions.
     */
    public interface BeautyLevelListener {

        void setBlurLevel(float level);

        void setColorLevel(float level);

        void setCheekThinLevel(float level);

        void setEnlargeEyeLevel(float level);
    }
}
