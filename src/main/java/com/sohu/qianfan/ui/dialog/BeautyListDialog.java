/*
 * Shows the adjustable beauty options for the live preview and writes each option's value back to
 * LiveConfig when it closes. show() first calls loadBeautyOptions. That method takes the item list
 * from the streamer's preview engine, or builds three fallback items from stored values when there
 * is no engine. dismiss() maps each item's group key to the matching LiveConfig setter, sends
 * statistics and clears beautyParams. Layout and gravity follow the screen orientation at the
 * moment they are asked for.
 */
package com.sohu.qianfan.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseGravityDialog;
import com.sohu.qianfan.base.preference.BeautyConfig;
import com.sohu.qianfan.live.module.stream.QFInstanceStreamer;
import com.sohu.qianfan.live.ui.adapter.BeautyOptionsAdapter;
import com.sohu.qianfan.preference.QFPreference;

import app.beauty.BeautyEngine;
import app.beauty.BeautyItem;
import app.camera.LiveConfig;
import app.live.control.LiveStatisticManager;
import app.live2.OrientationManager;
import app.stat.StatReporter;

import java.util.ArrayList;

public class BeautyListDialog extends BaseGravityDialog {

    public RecyclerView recyclerView;
    public ArrayList<BeautyItem> options;
    public boolean startStreamOnDismiss;
    public boolean stopStreamOnDismiss;
    public BeautyOptionsAdapter adapter;

    /**
     * Preview engine taken from the streamer. When it is null, loadBeautyOptions builds the
     * fallback list and dismiss skips the parameter report.
     */
    public BeautyEngine beautyParams = null;

    public BeautyListDialog(Context context) {
        super(context);
    }

    public static boolean isAvailable(Context context) {
        return true;
    }

    @Override
    public int getBackgroundRes() {
        return R.color.black_50;
    }

    @Override
    public int getLayoutRes(Context context) {
        // Landscape uses the landscape layout docked to the right; any other orientation uses the
        // _v layout docked at the bottom (see getDefaultGravity).
        return OrientationManager.getInstance().isLandscape() ? R.layout.dialog_beauty_list_landscape : R.layout.dialog_beauty_list_landscape_v;
    }

    @Override
    public int getDefaultGravity() {
        return OrientationManager.getInstance().isLandscape() ? Gravity.RIGHT : Gravity.BOTTOM;
    }

    @Override
    public void onContentReady(View contentView) {
        recyclerView = contentView.findViewById(R.id.rv_beauty_base);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Keeps the scrollbar permanently drawn; a zero fade duration also removes the fade
        // animation.
        recyclerView.setScrollbarFadingEnabled(false);
        recyclerView.setScrollBarFadeDuration(0);
    }

    @Override
    public void show() {
        // The options and adapter are rebuilt on every show, so values stored by the previous
        // dismiss are read back in.
        loadBeautyOptions();
        super.show();
    }

    @Override
    public void dismiss() {
        // Items whose group matches no case are ignored. With the fallback list only smooth,
        // whiten and pink occur.
        for (BeautyItem item : options) {
            float value = item.getValue();
            switch (item.getGroup()) {
                case "face_overall":
                    LiveConfig.setThin(value);
                    break;
                case "whiten":
                    LiveConfig.setWhiten(value);
                    break;
                case "pink":
                    LiveConfig.setPink(value);
                    break;
                case "smooth":
                    LiveConfig.setBlur(value);
                    break;
                case "sharp":
                    LiveConfig.setSharpen(value);
                    break;
                case "saturation":
                    LiveConfig.setSaturation(value);
                    break;
                case "contrast":
                    LiveConfig.setContrast(value);
                    break;
                case "face_cut":
                    LiveConfig.setNarrow(value);
                    break;
                case "face_small":
                    LiveConfig.setSlim(value);
                    break;
                case "big_eye":
                    LiveConfig.setBigEye(value);
                    break;
                case "small_eye":
                    LiveConfig.setBigEye(value);
                    break;
                case "face_eye":
                    LiveConfig.setRoundEye(value);
                    break;
                case "lean_nose":
                    LiveConfig.setNoseLean(value);
                    break;
                case "longComposerNode_nose":
                    LiveConfig.setNoseLong(value);
                    break;
            }
        }

        if (stopStreamOnDismiss) {
            LiveStatisticManager.getInstance().reportBeautySmooth();
        }
        if (startStreamOnDismiss) {
            LiveStatisticManager.getInstance().reportBeautyWhite();
        }
        super.dismiss();

        // The reported values are read back from LiveConfig after the loop above stored them, with
        // 0.65 as the default when nothing is stored.
        if (beautyParams != null) {
            StatReporter.ParamBuilder mBuilder = StatReporter.ParamBuilder.obtain();
            mBuilder.put("sdkVer", beautyParams.getVersion())
                    .put("bw", LiveConfig.getWhiten(0.65f))
                    .put("bbl", LiveConfig.getBlur(0.65f))
                    .put("be", LiveConfig.getBigEye(0.65f))
                    .put("bsf", LiveConfig.getThin(0.65f));
            String param = mBuilder.toJsonAndRecycle();
            LiveStatisticManager.getInstance().reportCustom(111087, 111, param);
        }

        // Dropping the engine reference makes the next show ask the streamer again.
        if (beautyParams != null) {
            beautyParams = null;
        }

    }

    public final void loadBeautyOptions() {
        QFInstanceStreamer streamer = QFInstanceStreamer.getInstance();
        // Without a streamer nothing is loaded, and options keeps whatever it held before.
        if (streamer == null) return;
        beautyParams = streamer.getPreview();

        if (beautyParams == null) {
            options = new ArrayList<>();
            // The preference defaults are percentages. Dividing by 100 gives the default used only
            // when LiveConfig has no stored value; for example, a blur default of 60 becomes 0.6f.
            int blurDefault = QFPreference.get(BeautyConfig.class).getBlurDefault();
            int whiteDefault = QFPreference.get(BeautyConfig.class).getWhiteDefault();
            int pinkDefault = QFPreference.get(BeautyConfig.class).getPinkDefault();
            float blurValue = LiveConfig.getBlur(blurDefault / 100f);
            float whiteValue = LiveConfig.getWhiten(whiteDefault / 100f);
            float pinkValue = LiveConfig.getPink(pinkDefault / 100f);
            options.add(new BeautyItem(0, "beauty", "磨皮", "smooth", blurValue));
            options.add(new BeautyItem(1, "beauty", "美白", "whiten", whiteValue));
            options.add(new BeautyItem(2, "beauty", "红润", "pink", pinkValue));
        } else {
            // With an engine, its own item list is shown and the engine is also handed to the
            // adapter.
            options = (ArrayList<BeautyItem>) beautyParams.getBeautyItems();
        }

        // beautyParams may be null here; the adapter receives it in either case.
        adapter = new BeautyOptionsAdapter(options, context, beautyParams);

        recyclerView.setAdapter(adapter);
    }
}
