/*
 * Hosts a camera beauty-and-sticker control panel whose effect is applied by a subclass: this
 * abstract activity builds the menus and turns every user choice into a call to one of its
 * abstract hooks. onCreate restores the four saved beauty values, then builds the views, attaches
 * the listeners and finally asks the config manager for the sticker list, and onDestroy saves the
 * values again. A sticker pick either clears the sticker with an empty path or downloads the
 * sticker and passes the local path on. The bottom record menu and the sticker and beauty panels
 * take turns on screen, and the back key and the overlay above the bottom area return to the
 * record menu.
 */
package com.sohu.qianliyanlib.activity;

import android.app.Activity;
import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sohu.qf.fuconfig.BaseFuBean;
import com.sohu.qf.fuconfig.FuCallback;
import com.sohu.qf.fuconfig.FuConfigManager;
import com.sohu.qianliyanlib.R;
import com.sohu.qianliyanlib.adapter.EffectSelectAdapter;
import com.sohu.qianliyanlib.adapter.FilterSelectAdapter;
import com.sohu.qianliyanlib.constant.LayoutConstant;
import com.sohu.qianliyanlib.model.FuBeanItemModel;
import com.sohu.qianliyanlib.util.L;
import com.sohu.qianliyanlib.util.QianliyanLibSpHelper;
import com.sohu.qianliyanlib.view.CircleProgressView;

import java.util.ArrayList;
import java.util.List;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

/**
 * Subclasses implement the abstract hooks, and some of them run during super.onCreate, before any
 * subclass code that follows that call, because restoring the saved blur level simulates a tap on
 * a blur button.
 */
public abstract class FUBaseUIActivity extends Activity implements View.OnClickListener {

    private   final String TAG = FUBaseUIActivity.class.getSimpleName();
    /**
     * Blur level on a 0–5 scale, matched to one of the six blur buttons by
     * getBlurLevelIndexFromLevel; the default 3.0 selects the fourth button.
     */
    protected float mFacebeautyBlurLevel = 3.0f;
    /**
     * Whitening level on a 0–1 scale: initListener multiplies it by the seek bar maximum and
     * divides by 1.0 to place the thumb.
     */
    protected float mFacebeautyColorLevel = 0.3f;
    /**
     * Cheek thinning on a 0–2 scale: initListener divides by 2.0 when it places the seek bar
     * thumb.
     */
    protected float mFacebeautyCheeckThin = 0.0f;
    /**
     * Eye enlarging on the same 0–2 scale as cheek thinning.
     */
    protected float mFacebeautyEnlargeEye = 0.0f;


    protected ImageView mFaceTrackingStatusImageView;
    protected CircleProgressView mRecordCircleProgress;    //录制开关
    protected int mRecodedDeciSeconds;  //已经录制时长
    private RelativeLayout mBottomMenuLayout;

    private RecyclerView mEffectRecyclerView;               //道具
    private EffectSelectAdapter mEffectRecyclerAdapter;

    private RecyclerView mFilterRecyclerView;               //滤镜
    private FilterSelectAdapter mFilterRecyclerAdapter;

    private Button mChooseFilterBtn;
    private Button mChooseBlurLevelBtn;
    private Button mChooseColorLevelBtn;
    private Button mCheekThinning;
    private Button mEyeEnlarging;

    private LinearLayout mBlurLevelSelect;
    private RelativeLayout mColorLevelSelect;
    private RelativeLayout mCheekthinLevelSelect;
    private RelativeLayout mEnlargeEyeLevelSelect;
    private TextView[] mBlurLevels;
    /**
     * View ids of the six blur buttons, in level order; the array index is the level passed to
     * onBlurLevelSelected.
     */
    private int[] BLUR_LEVEL_TV_ID = {R.id.blur_level0, R.id.blur_level1, R.id.blur_level2,
            R.id.blur_level3, R.id.blur_level4, R.id.blur_level5};
    private ViewGroup mMeiYanMenuLayout;
    private FuConfigManager mManager;
    private QianliyanLibSpHelper qianliyanLibSpHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        // Keeps the screen on and fixes window brightness at 0.7 for as long as this window is
        // shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.screenBrightness = 0.7f;
        getWindow().setAttributes(lp);

        qianliyanLibSpHelper = new QianliyanLibSpHelper(getApplicationContext());
        // The four values are read only after a previous onDestroy has set this flag; on first
        // launch the field defaults stay in place.
        if (qianliyanLibSpHelper.getBoolean("BEAUTY_VALUE_SAVED_KEY")) {

            mFacebeautyBlurLevel = qianliyanLibSpHelper.getFloat("BEAUTY_BLUR_LEVEL_KEY");
            mFacebeautyColorLevel = qianliyanLibSpHelper.getFloat("BEAUTY_COLOR_LEVEL_KEY");
            mFacebeautyCheeckThin = qianliyanLibSpHelper.getFloat("BEAUTY_CHEEK_THIN_KEY");
            mFacebeautyEnlargeEye = qianliyanLibSpHelper.getFloat("BEAUTY_ENLARGE_EYE_KEY");

        }

        // The order matters: initView reads the restored blur level and creates the effect
        // adapter, initListener reads the other restored levels, and initData's success callback
        // fills the effect adapter, so that adapter must already exist.
        initView();

        initListener();

        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Writes back whatever the hooks and fields hold at teardown, so the next onCreate
        // restores these same values.
        qianliyanLibSpHelper.putFloat("BEAUTY_BLUR_LEVEL_KEY", mFacebeautyBlurLevel);
        qianliyanLibSpHelper.putFloat("BEAUTY_COLOR_LEVEL_KEY", mFacebeautyColorLevel);
        qianliyanLibSpHelper.putFloat("BEAUTY_CHEEK_THIN_KEY", mFacebeautyCheeckThin);
        qianliyanLibSpHelper.putFloat("BEAUTY_ENLARGE_EYE_KEY", mFacebeautyEnlargeEye);
        // The flag is set after the values, so it is only present once all four keys have been
        // written.
        qianliyanLibSpHelper.putBoolean("BEAUTY_VALUE_SAVED_KEY", true);
    }

    private void initData() {

        // Fetches the shared config manager; the sticker selection listener in initView also uses
        // this field, and the field is null until this line runs.
        mManager = FuConfigManager.getInstance(getApplicationContext());

        mManager.loadEffectList(new FuCallback<List<BaseFuBean>>() {
            @Override
            public void onSuccess(List<BaseFuBean> baseFuBeanList) {
                L.i(TAG, "onSuccess()");
                // A synthetic entry with id -1 goes at position 0 so the list offers a "no
                // sticker" choice; the selection listener checks for id -1 to clear the sticker
                // instead of downloading.
                BaseFuBean noneItem = new BaseFuBean();
                noneItem.id = -1;
                noneItem.name = "none";
                // Adds to the list the manager passed in, so it changes that list object.
                baseFuBeanList.add(0, noneItem);
                for (BaseFuBean b : baseFuBeanList) {
                    L.i(TAG, "b.id ? " + b.id);
                    L.i(TAG, "b.name ? " + b.name);
                    L.i(TAG, "b.staticUrl ? " + b.staticUrl);
                    L.i(TAG, "b.dynamicUrl ? " + b.dynamicUrl);
                    L.i(TAG, "b.loacl ? " + b.loacl);
                    L.i(TAG, "b.levelLimit ? " + b.levelLimit);
                }
                List<FuBeanItemModel> items = new ArrayList<>();
                for (BaseFuBean b : baseFuBeanList) {
                    FuBeanItemModel item = new FuBeanItemModel();
                    item.baseFuBean = b;
                    items.add(item);
                }
                // Each bean is wrapped in an item model for the adapter, and the none entry's id
                // goes along with the items.
                mEffectRecyclerAdapter.setItems(items, noneItem.id);
            }

            @Override
            public void onFailed() {
                // On failure only a log line is written, and the adapter gets no items from this
                // call.
                L.i(TAG, "onFailed()");
            }
        });
        L.i(TAG, "mManager.getEffectList");

        // The filter adapter shows its own default filter list, keyed by filter name, so the
        // manager's filter list is not handed to it.
    }


    /**
     * 初始化view，绑定对象，添加监听器
     */
    private void initView() {

        // Looks up the views and wires the sticker and filter lists and the blur buttons; it also
        // puts the restored blur level on screen.
        mBottomMenuLayout = (RelativeLayout) findViewById(R.id.bottom_menu_layout);

        mMeiYanMenuLayout = (ViewGroup) findViewById(R.id.mei_yan_menu_layout);
        mEffectRecyclerView = (RecyclerView) findViewById(R.id.effect_recycle_view);
        // 设置方向－横向
        mEffectRecyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2, LinearLayoutManager.HORIZONTAL, false));
        // The adapter gets the screen width in pixels along with its RecyclerView.
        mEffectRecyclerAdapter = new EffectSelectAdapter(mEffectRecyclerView, getResources().getDisplayMetrics().widthPixels);
        mEffectRecyclerAdapter.setListener(new EffectSelectAdapter.EffectSelectListener() {
            @Override
            public void onItemSelected(FuBeanItemModel item, int position) {
                BaseFuBean b = item.baseFuBean;
                Log.i(TAG, "effect item selected " + b.name);
                Log.i(TAG, "effect item selected " + b.loacl);

                // id -1 is the none entry added in initData, and it maps to an empty path for the
                // hook.
                if (b.id == -1) {
                    onEffectItemSelected("");
                } else {
                    // The current sticker is cleared before the download starts, so nothing from
                    // the old sticker stays active while the new one loads, and after a failed
                    // download none is active.
                    mManager.clearEffect();
                    mManager.downloadEffect(b, new FuCallback<String>() {
                        @Override
                        public void onSuccess(String s) {
                            // The hook gets the local path the manager reports after downloading.
                            onEffectItemSelected(s);
                            Log.i(TAG, "downFile success download , path = " + s);
                        }

                        @Override
                        public void onFailed() {
                            Log.i(TAG, "downFile failed");
                        }
                    });
                }
            }
        });
        mEffectRecyclerView.setAdapter(mEffectRecyclerAdapter);

        mFilterRecyclerView = (RecyclerView) findViewById(R.id.filter_recycle_view);

        // 设置方向－横向
        mFilterRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        // The filter adapter supplies its own default filter list.
        mFilterRecyclerAdapter = new FilterSelectAdapter(mFilterRecyclerView);

        mFilterRecyclerAdapter.setListener(new FilterSelectAdapter.FilterSelectListener() {
            @Override
            public void onFilterSelected(String key, int position) {
                // The key from the adapter goes unchanged into the hook's path parameter.
                FUBaseUIActivity.this.onFilterSelected(key);
            }
        });

        mFilterRecyclerView.setAdapter(mFilterRecyclerAdapter);

        mChooseFilterBtn = (Button) findViewById(R.id.btn_choose_filter);
        mChooseBlurLevelBtn = (Button) findViewById(R.id.btn_choose_blur_level);
        mChooseColorLevelBtn = (Button) findViewById(R.id.btn_choose_color_level);
        mCheekThinning = (Button) findViewById(R.id.btn_cheek_thinning);
        mEyeEnlarging = (Button) findViewById(R.id.btn_eye_enlarging);

        mBlurLevelSelect = (LinearLayout) findViewById(R.id.blur_level_select_block);

        mColorLevelSelect = (RelativeLayout) findViewById(R.id.color_level_select_block);

        mCheekthinLevelSelect = (RelativeLayout) findViewById(R.id.cheekthin_level_select_block);

        mEnlargeEyeLevelSelect = (RelativeLayout) findViewById(R.id.enlarge_eye_level_select_block);

        // Each click listener captures its own index as a final copy, so a tap on button i
        // highlights that button and reports level i.
        mBlurLevels = new TextView[BLUR_LEVEL_TV_ID.length];
        for (int i = 0; i < BLUR_LEVEL_TV_ID.length; i++) {
            final int level = i;
            mBlurLevels[i] = (TextView) findViewById(BLUR_LEVEL_TV_ID[i]);
            mBlurLevels[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setBlurLevelTextBackground(mBlurLevels[level]);
                    onBlurLevelSelected(level);
                }
            });
        }
        //根据mFacebeautyBlurLevel设置美肤按钮状态
        int currentLevelIndex = getBlurLevelIndexFromLevel(mFacebeautyBlurLevel);
        if (currentLevelIndex < mBlurLevels.length) {
            mBlurLevels[currentLevelIndex].performClick();
        }

        mFaceTrackingStatusImageView = (ImageView) findViewById(R.id.iv_face_detect);
        mRecordCircleProgress = (CircleProgressView) findViewById(R.id.record_circle_progress);


        // The record button is made square, with both sides set to the width LayoutConstant
        // reports.
        mRecordCircleProgress.getLayoutParams().width = LayoutConstant.getInstance().getmRecordBtnWidth();
        mRecordCircleProgress.getLayoutParams().height = LayoutConstant.getInstance().getmRecordBtnWidth();


        // This overlay is visible only while the record menu is dismissed, and tapping it brings
        // the record menu back.
        findViewById(R.id.above_main_bottom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mBottomMenuLayout.getVisibility() == View.GONE) {
                    showRecordMenu();
                }
            }
        });
    }

    /**
     * Only exact whole values 0 to 5 map to their own index, and any other value gives 0. For
     * example, 3.0 gives 3, while 2.5 or 7.0 both give 0, which selects the first blur button.
     */
    private static int getBlurLevelIndexFromLevel(float mFacebeautyBlurLevel) {
        int blurLevel = 0;
        if (mFacebeautyBlurLevel == 0) {
            blurLevel = 0;
        } else if (mFacebeautyBlurLevel == 1) {
            blurLevel = 1;
        } else if (mFacebeautyBlurLevel == 2) {
            blurLevel = 2;
        } else if (mFacebeautyBlurLevel == 3) {
            blurLevel = 3;
        } else if (mFacebeautyBlurLevel == 4) {
            blurLevel = 4;
        } else if (mFacebeautyBlurLevel == 5) {
            blurLevel = 5;
        }
        return blurLevel;
    }

    /**
     * 初始化监听器
     */
    private void initListener() {

        // Only the record button and the sticker and beauty menu buttons get this activity as
        // click listener here; onClick dispatches them by view id.
        mRecordCircleProgress.setOnClickListener(this);

        findViewById(R.id.dong_tai_tie_zhi).setOnClickListener(this);
        findViewById(R.id.mei_yan).setOnClickListener(this);

        DiscreteSeekBar colorLevelSeekBar = (DiscreteSeekBar) findViewById(R.id.color_level_seekbar);
        colorLevelSeekBar.setColors(getResources().getColor(R.color.seekbar_thumb_color_wihte), getResources().getColor(R.color.seekbar_progress_color_yellow));
        colorLevelSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                // Each progress change sends the raw progress and the bar maximum, and the
                // subclass scales them.
                onColorLevelSelected(value, seekBar.getMax());
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

            }
        });
        //根据mFacebeautyColorLevel设置美白滑动条位置
        int colorProgress = (int) (colorLevelSeekBar.getMax() * mFacebeautyColorLevel / 1.0f);
        if (colorProgress >= 0 && colorProgress <= colorLevelSeekBar.getMax()) {
            colorLevelSeekBar.setProgress(colorProgress);
        }

        DiscreteSeekBar cheekThinLevelSeekBar = (DiscreteSeekBar) findViewById(R.id.cheekthin_level_seekbar);
        cheekThinLevelSeekBar.setColors(getResources().getColor(R.color.seekbar_thumb_color_wihte), getResources().getColor(R.color.seekbar_progress_color_yellow));
        cheekThinLevelSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                onCheekThinSelected(value, seekBar.getMax());
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

            }
        });
        //根据mFacebeautyCheeckThin设置瘦脸滑动条位置
        int cheekThinProgress = (int) (cheekThinLevelSeekBar.getMax() * mFacebeautyCheeckThin / 2.0f);
        if (cheekThinProgress >= 0 && cheekThinProgress <= cheekThinLevelSeekBar.getMax()) {
            cheekThinLevelSeekBar.setProgress(cheekThinProgress);
        }

        DiscreteSeekBar enlargeEyeLevelSeekBar = (DiscreteSeekBar) findViewById(R.id.enlarge_eye_level_seekbar);
        enlargeEyeLevelSeekBar.setColors(getResources().getColor(R.color.seekbar_thumb_color_wihte), getResources().getColor(R.color.seekbar_progress_color_yellow));
        enlargeEyeLevelSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                onEnlargeEyeSelected(value, seekBar.getMax());
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

            }
        });
        //根据mFacebeautyEnlargeEye设置大眼滑动条位置
        int enlargeEyeProgress = (int) (enlargeEyeLevelSeekBar.getMax() * mFacebeautyEnlargeEye / 2.0f);
        if (enlargeEyeProgress >= 0 && enlargeEyeProgress <= enlargeEyeLevelSeekBar.getMax()) {
            enlargeEyeLevelSeekBar.setProgress(enlargeEyeProgress);
        }
    }


    @Override
    public void onClick(View view) {
        // Picks the action by view id. The five beauty tab ids each highlight their button and
        // show only the matching panel.
        int id = view.getId();
        if (id == R.id.btn_choose_filter) {
            setEffectFilterBeautyChooseBtnTextColor(mChooseFilterBtn);
            setEffectFilterBeautyChooseBlock(mFilterRecyclerView);
        } else if (id == R.id.btn_choose_blur_level) {
            setEffectFilterBeautyChooseBtnTextColor(mChooseBlurLevelBtn);
            setEffectFilterBeautyChooseBlock(mBlurLevelSelect);
        } else if (id == R.id.btn_choose_color_level) {
            setEffectFilterBeautyChooseBtnTextColor(mChooseColorLevelBtn);
            setEffectFilterBeautyChooseBlock(mColorLevelSelect);
        } else if (id == R.id.btn_cheek_thinning) {
            setEffectFilterBeautyChooseBtnTextColor(mCheekThinning);
            setEffectFilterBeautyChooseBlock(mCheekthinLevelSelect);
        } else if (id == R.id.btn_eye_enlarging) {
            setEffectFilterBeautyChooseBtnTextColor(mEyeEnlarging);
            setEffectFilterBeautyChooseBlock(mEnlargeEyeLevelSelect);
        }else if (id == R.id.btn_choose_camera) {
            onCameraChange();
        } else if (view.getId() == R.id.dong_tai_tie_zhi) {
            // Opening the sticker panel hides the record menu and shows the overlay, so back or a
            // tap on the overlay returns.
            dismissRecordMenu();
            setTieZhiPanelVisible();
        } else if (view.getId() == R.id.mei_yan) {
            dismissRecordMenu();
            mMeiYanMenuLayout.setVisibility(View.VISIBLE);
            // After the beauty panel opens, this runs the filter button's click handling.
            mChooseFilterBtn.performClick();
        } else if (view.getId() == R.id.record_circle_progress) {
            onRecordBtnClick();
        }else if(id == R.id.btn_close) {
            finish();
        }
    }

    /**
     * Called when the record circle is tapped.
     */
    protected abstract void onRecordBtnClick();

    /**
     * Gets an empty string for the none entry, or otherwise the path from a successful download.
     */
    protected abstract void onEffectItemSelected(String path);

    /**
     * Gets the whitening bar's raw progress and maximum, on every change.
     */
    protected abstract void onColorLevelSelected(int value, int max);

    /**
     * Gets the cheek thinning bar's raw progress and maximum.
     */
    protected abstract void onCheekThinSelected(int progress, int max);

    /**
     * Gets the eye enlarging bar's raw progress and maximum.
     */
    protected abstract void onEnlargeEyeSelected(int progress, int max);

    /**
     * Gets a blur button index from 0 to 5, including once during onCreate for the restored level.
     */
    protected abstract void onBlurLevelSelected(int level);

    /**
     * Gets the key the filter adapter reports for the tapped filter.
     */
    protected abstract void onFilterSelected(String path);

    /**
     * Called for a view with the camera switch id.
     */
    protected abstract void onCameraChange();


    /**
     * Hides the sticker list and the beauty sub-panels before showing the record menu, so no panel
     * stays on top of it; the overlay is hidden because the record menu is now open.
     */
    private void showRecordMenu() {

        setTieZhiPanelGone();
        setMeiYanPanelGone();

        mMeiYanMenuLayout.setVisibility(View.GONE);

        mBottomMenuLayout.setVisibility(View.VISIBLE);
        findViewById(R.id.above_main_bottom).setVisibility(View.GONE);


    }

    /**
     * The overlay is shown whenever the record menu is dismissed, so there is a way back.
     */
    private void dismissRecordMenu() {
        mBottomMenuLayout.setVisibility(View.GONE);
        findViewById(R.id.above_main_bottom).setVisibility(View.VISIBLE);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back from an open panel returns to the record menu and consumes the key; back from the
        // record menu is passed to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mBottomMenuLayout.getVisibility() == View.GONE) {
                showRecordMenu();
            } else {
                return super.onKeyDown(keyCode, event);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Resets every blur button to its unselected drawable, then marks only the tapped one. Level 0
     * uses its own pair of drawables, apart from levels 1–5.
     */
    private void setBlurLevelTextBackground(TextView tv) {
        mBlurLevels[0].setBackground(getResources().getDrawable(R.drawable.zero_blur_level_item_unselected));
        for (int i = 1; i < BLUR_LEVEL_TV_ID.length; i++) {
            mBlurLevels[i].setBackground(getResources().getDrawable(R.drawable.blur_level_item_unselected));
        }
        if (tv == mBlurLevels[0]) {
            tv.setBackground(getResources().getDrawable(R.drawable.zero_blur_level_item_selected));
        } else {
            tv.setBackground(getResources().getDrawable(R.drawable.blur_level_item_selected));
        }
    }

    private void setFaceShapeBackground(TextView tv) {
        tv.setBackground(getResources().getDrawable(R.color.faceunityYellow));
    }

    /**
     * Works like tabs: it hides all six panel views, including the sticker list, and then shows
     * only the chosen one. INVISIBLE keeps each view's layout space, so the panel height does not
     * jump between tabs.
     */
    private void setEffectFilterBeautyChooseBlock(View showView) {

        mEffectRecyclerView.setVisibility(View.INVISIBLE);
        mFilterRecyclerView.setVisibility(View.INVISIBLE);

        mEnlargeEyeLevelSelect.setVisibility(View.INVISIBLE);
        mBlurLevelSelect.setVisibility(View.INVISIBLE);
        mColorLevelSelect.setVisibility(View.INVISIBLE);
        mCheekthinLevelSelect.setVisibility(View.INVISIBLE);
        showView.setVisibility(View.VISIBLE);
    }


    /**
     * Unlike the tab switch, this leaves the sticker list alone; showRecordMenu hides that list on
     * its own.
     */
    private void setMeiYanPanelGone() {
        mFilterRecyclerView.setVisibility(View.INVISIBLE);
        mEnlargeEyeLevelSelect.setVisibility(View.INVISIBLE);
        mBlurLevelSelect.setVisibility(View.INVISIBLE);
        mColorLevelSelect.setVisibility(View.INVISIBLE);
        mCheekthinLevelSelect.setVisibility(View.INVISIBLE);
    }



    /**
     * GONE here but INVISIBLE in the tab switch, so hiding the sticker panel from the record menu
     * also gives up its layout space.
     */
    private void setTieZhiPanelGone() {
        mEffectRecyclerView.setVisibility(View.GONE);
    }

    private void setTieZhiPanelVisible() {
        mEffectRecyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Paints every beauty tab button white, then gives only the active one the yellow text color.
     */
    private void setEffectFilterBeautyChooseBtnTextColor(Button onClickBtn) {

        mChooseColorLevelBtn.setTextColor(getResources().getColor(R.color.colorWhite));
        mChooseBlurLevelBtn.setTextColor(getResources().getColor(R.color.colorWhite));
        mChooseFilterBtn.setTextColor(getResources().getColor(R.color.colorWhite));
        mEyeEnlarging.setTextColor(getResources().getColor(R.color.colorWhite));
        mCheekThinning.setTextColor(getResources().getColor(R.color.colorWhite));
        onClickBtn.setTextColor(getResources().getColor(R.color.meiyan_menu_text_yellow));
    }
}
