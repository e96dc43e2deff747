/*
 * A bottom or side sheet of seek bars that tune the live streamer's beauty filter while they move.
 * show pulls the current BeautyEngine from the streamer and sets each bar from it, and the bar
 * listeners write the progress divided by 100 back into that same engine. dismiss saves four of
 * the values into LiveConfig, reports statistics and then drops the engine reference, so the next
 * show fetches it again. The layout and gravity follow the screen orientation.
 */
package com.sohu.qianfan.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.SeekBar;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseGravityDialog;
import com.sohu.qianfan.live.module.stream.QFInstanceStreamer;

import app.beauty.BeautyEngine;
import app.camera.LiveConfig;
import app.live.control.LiveStatisticManager;
import app.live2.OrientationManager;
import app.stat.StatReporter;

public class BeautyDialog extends BaseGravityDialog {
    
    public SeekBar blurSeekBar;
    public SeekBar whiteSeekBar;
    public SeekBar shoulianSeekBar;
    public SeekBar dayanSeekBar;
    /**
     * Set when the user lifts a finger from the matching bar, and read by dismiss to decide which
     * statistics to report.
     */
    public boolean blurChanged;
    public boolean whiteChanged;

    /**
     * Reads each value from the engine, multiplies by 100 and truncates it, so 0.357 becomes a
     * progress of 35. Setting the progress can fire the listeners, which write the value back into
     * the engine as 35/100. It returns early and leaves the bars untouched when there is no
     * streamer or preview. It uses the bars without a null check, so onContentReady must have
     * found them first.
     */
    public final void syncSeekBars() {
        QFInstanceStreamer streamer = QFInstanceStreamer.getInstance();
        if (streamer == null) {
            return;
        }
        beautyParams = streamer.getPreview();
        if (beautyParams == null) {
            return;
        }

        whiteSeekBar.setProgress((int) (beautyParams.getWhiteness() * 100));
        blurSeekBar.setProgress((int) (beautyParams.getSmoothness() * 100));
        shoulianSeekBar.setProgress((int) (beautyParams.getContrast() * 100));
        dayanSeekBar.setProgress((int) (beautyParams.getSharpness() * 100));
    }

    @Override
    public int getLayoutRes(Context context) {
        return OrientationManager.getInstance().isLandscape() ? R.layout.dialog_beauty_landscape : R.layout.dialog_beauty;
    }

    /**
     * The streamer's engine, held only between show and dismiss. The listeners skip their writes
     * while it is null.
     */
    public BeautyEngine beautyParams;

    @Override
    public void show() {
        // The bars are synced before the dialog appears, so it opens showing the streamer's
        // current settings.
        syncSeekBars();
        super.show();
    }

    @Override
    public void onContentReady(View rootView) {
        blurSeekBar = rootView.findViewById(R.id.sb_blur);
        whiteSeekBar = rootView.findViewById(R.id.sb_white);
        shoulianSeekBar = rootView.findViewById(R.id.sb_shoulian);
        dayanSeekBar = rootView.findViewById(R.id.sb_dayan);
        whiteSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (beautyParams == null) {
                    return;
                }
                beautyParams.setWhitening(progress * 1f / 100);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                whiteChanged=true;
            }
        });
        blurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (beautyParams == null) {
                    return;
                }
                beautyParams.setSmoothness(seekBar.getProgress() / 100f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                blurChanged=true;
            }
        });
        // The two shaping bars are null-checked because a layout may leave them out, while the
        // blur and whiteness bars are expected in both layouts.
        if (shoulianSeekBar != null) {
            shoulianSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (beautyParams == null) {
                        return;
                    }
                    beautyParams.setRedLevel(progress * 1f / 100f);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
        }
        if (dayanSeekBar != null) {
            dayanSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (beautyParams == null) {
                        return;
                    }
                    beautyParams.setSaturation(progress * 1f / 100f);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
        }
    }

    @Override
    public int getBackgroundRes() {
        return R.color.black_50;
    }

    @Override
    public int getDefaultGravity() {
        return OrientationManager.getInstance().isLandscape() ? Gravity.RIGHT : Gravity.BOTTOM;
    }

    public BeautyDialog(Context context) {
        super(context);
    }

    /**
     * Persists the values from the engine before closing so that later streams start from them,
     * and reports the blur and whiteness changes only if the user dragged those bars.
     */
    @Override
    public void dismiss() {
        if (beautyParams != null) {
            LiveConfig.setWhiten(beautyParams.getWhiteness());
            LiveConfig.setBlur(beautyParams.getSmoothness());
            LiveConfig.setSlim(beautyParams.getContrast());
            LiveConfig.setBigEye(beautyParams.getSharpness());
        }

        if (blurChanged) {
            LiveStatisticManager.getInstance().reportBeautySmooth();
        }

        if (whiteChanged) {
            LiveStatisticManager.getInstance().reportBeautyWhite();
        }

        super.dismiss();

        // The custom statistic is built from the engine after the dialog closes, and the reference
        // is cleared last.
        if (beautyParams != null) {
            String params = StatReporter.ParamBuilder.obtain().put("", beautyParams.getVersion())
                    .put("", beautyParams.getWhiteness())
                    .put("", beautyParams.getSmoothness())
                    .put("", beautyParams.getSharpness())
                    .put("", beautyParams.getContrast())
                    .toJsonAndRecycle();
            LiveStatisticManager.getInstance().reportCustom(111087, 111, params);
        }
        beautyParams = null;
    }

    /**
     * Always reports the dialog as available; the context is not read.
     */
    public static boolean isAvailable(Context context) {
        return true;
    }
}
