/*
 * Hosts a tabbed panel of face, reshape, filter and sticker pages and turns each selection and
 * slider move into effect updates sent to the host through EffectListener. Selections, slider
 * values and effect nodes live in three sparse maps (selectedIndexMap, progressMap, nodeMap)
 * shared with the child pages. applyIntensity writes a value into these maps and forwards it
 * either as a filter intensity or as a node intensity, while updateComposer rebuilds the
 * composer's node list and reports the resulting paths. State is read from BeautyPreferences as
 * JSON in the constructor and written back in onPause. onReset snapshots and clears the state, and
 * restoreEffects merges the snapshot back and reapplies every node.
 */
package com.bytedance.labcv.demo.ui.fragment.effect;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.labcv.demo.model.EffectComposer;
import com.bytedance.labcv.demo.model.EffectNode;
import com.bytedance.labcv.demo.model.EffectState;
import com.bytedance.labcv.demo.model.ItemSelection;

import com.bytedance.labcv.demo.contract.EffectContract;
import com.bytedance.labcv.demo.contract.FilterContract;
import com.bytedance.labcv.demo.contract.StickerContract;

import com.bytedance.labcv.demo.utils.ViewUtils;

import com.sohu.qianfan.R;

import com.bytedance.labcv.demo.presenter.BaseAvailablePresenter;
import com.bytedance.labcv.demo.ui.adapter.EffectPagerAdapter;
import com.bytedance.labcv.demo.ui.fragment.BaseFeatureFragment;
import com.bytedance.labcv.demo.ui.view.ProgressBar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sohu.qianfan.base.show.BeautyPreferences;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Acts as the presenter's view and as the callback for the filter, sticker and makeup-option child
 * pages. Group ids such as 0x10000 (face page) and 0x20000 (reshape page) are keys in
 * selectedIndexMap, whose value is the chosen effect id; the filter group 0x50000 stores a list
 * position instead. Effect ids are the keys of progressMap and nodeMap.
 */
@SuppressWarnings("unchecked")
public class EffectFragment extends BaseFeatureFragment<EffectContract.EffectPresenterCallback, EffectFragment.EffectListener>
        implements View.OnClickListener, EffectContract.EffectPresenterView, StickerContract.StickerCallback,
        FilterContract.FilterCallback, BaseAvailablePresenter.EffectTypeProvider,
        MakeupOptionFragment.MakeupOptionListener, StickerFragment.StickerSelectionListener {
    /**
     * Sentinel for lookups with no stored value: progressMap.get(id, DEFAULT_PROGRESS) returning
     * -1 means the presenter's default intensity should be used instead.
     */
    public static final float DEFAULT_PROGRESS = -1;
    public static final String MAKEUP_OPTION_TAG = "makeup_option";
    /**
     * Milliseconds for the fade of the title and close button, and also the delay before the tabs
     * reappear after the makeup panel hides.
     */
    public static final int ANIMATION_DURATION = 400;
    private Gson gson;
    /**
     * Gson types used to turn the selection and float maps into JSON and back; they are assigned
     * in loadSavedState.
     */
    private Type intMapType;
    private Type floatMapType;
    private ProgressBar progressBar;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private TabLayout tabLayout;
    private TextView titleView;
    private ImageView closeButton;
    private LinearLayout effectLayout;
    private LinearLayout resetLayout;
    private LinearLayout contrastLayout;
    /**
     * Page positions in the pager. setupTabs creates pages only at positions 0 to 3, so TAB_MAKEUP
     * has no page and fragmentForEffect returns null for it.
     */
    private int TAB_FACE = 0;
    private int TAB_RESHAPE = 1;
    private int TAB_FILTER = 2;
    private int TAB_STICKER = 3;
    private int TAB_MAKEUP = 4;

    /**
     * Read from the "contrast" argument on each resume to show or hide the contrast button.
     */
    private boolean showContrast = true;
    private List<Fragment> fragments;
    /**
     * Page that applyIntensity refreshes when asked to update the UI; it follows the selected
     * pager page.
     */
    private Refreshable currentRefreshable;
    /**
     * Last sticker page that reported a selection, kept so its selection can be cleared when a
     * different sticker page selects something.
     */
    private StickerFragment stickerFragment;
    /**
     * Effect the slider currently edits: -1 means none, and 0x50000 means the filter.
     */
    private int currentEffectId = -1;
    private String filterPath;
    /**
     * Last intensity per effect id, including the filter under 0x50000; it is shared with the
     * beauty pages.
     */
    private SparseArray<Float> progressMap = new SparseArray<>();
    private SparseIntArray selectedIndexMap = new SparseIntArray();
    /**
     * Filter intensity remembered per filter list position, so switching back to a filter restores
     * its own value.
     */
    private SparseArray<Float> savedFilterIntensities = new SparseArray<>();
    /**
     * Nodes currently active, keyed by effect id; every change to it must be followed by
     * updateComposer.
     */
    private SparseArray<EffectNode> nodeMap = new SparseArray<>();
    /**
     * Cleared by onReset and set again by restoreEffects.
     */
    private boolean active = true;
    /**
     * Snapshot of selections, progress, current effect and filter path taken by onReset and merged
     * back by restoreEffects.
     */
    private EffectState savedState = new EffectState();
    private boolean defaultsApplied = false;

    private BaseAvailablePresenter.EffectCallback effectListener;
    /**
     * Replaced in loadSavedState by the deserialized composer, or by a new one when nothing was
     * saved, so it is non-null once the constructor returns.
     */
    private EffectComposer composer = null;

    /**
     * The presenter and the saved state are set up before any view exists, so composer is ready
     * when setupTabs reads its sticker path.
     */
    public EffectFragment() {
        super();
        setPresenter(new com.bytedance.labcv.demo.presenter.DefaultEffectPresenter());
        loadSavedState();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_effect1, container, false);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        progressBar = view.findViewById(R.id.pb_effect);
        tabLayout = view.findViewById(R.id.tl_identify);
        titleView = view.findViewById(R.id.tv_title_identify);
        effectLayout = view.findViewById(R.id.ll_effect);
        closeButton = view.findViewById(R.id.iv_close_makeup_option);
        viewPager = view.findViewById(R.id.vp_identify);
        resetLayout = view.findViewById(R.id.ly_reset);
        contrastLayout = view.findViewById(R.id.im_contrast);

        // A tap on the reset row goes through onClick to resetEffects.
        resetLayout.setOnClickListener(this::onClick);

        // Holding the contrast button sends false to the host and releasing or cancelling sends
        // true. Returning true consumes ACTION_DOWN, which is what lets the matching UP or CANCEL
        // reach this listener.
        contrastLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        notifyContrast(false);
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        notifyContrast(true);
                        break;
                    }
                }
                return true;
            }
        });

        // Only changes flagged as coming from the user are applied to the current effect.
        progressBar.setOnProgressChangedListener(new ProgressBar.ProgressChangedListener() {
            @Override
            public void onProgressChanged(ProgressBar progress, float progressNum, boolean isFromUser) {
                if (isFromUser) {
                    applyIntensityAndNotify(progressNum);
                }
            }
        });
        closeButton.setOnClickListener(this);
    }

    /**
     * The tabs are rebuilt with fresh page instances on every resume while attached, then contrast
     * visibility is read from the arguments and the first-run defaults are applied.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isAdded()) {
            setupTabs();
        }
        Bundle bundle = getArguments();
        if (bundle != null) {
            showContrast = bundle.getBoolean("contrast");
            if (showContrast) {
                contrastLayout.setVisibility(View.VISIBLE);
            } else {
                contrastLayout.setVisibility(View.GONE);
            }
        }
        applyDefaultsOnce();
    }

    /**
     * Builds the four pages in TAB order (face, reshape, filter, sticker) with a parallel list of
     * titles. Every page shares this fragment's maps and effectListener, so setPresenterCallback
     * must run before this.
     */
    private void setupTabs() {
        fragments = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        // Face page: the chosen effect id is stored under group 0x10000, and id -1 resets the
        // whole face group. A node seen for the first time is added to nodeMap and the composer
        // rebuilt before the intensity is applied, because applyIntensity looks the node up. For
        // example, a first pick with nothing stored gets -1 from progressMap and so uses the
        // presenter's default.
        fragments.add(new BeautyFaceFragment().setType(0x10000).setProgressMap(progressMap).setSelectMap(selectedIndexMap).setEffectType(getEffectType()).setCallback(effectListener).setListener(new BeautyFaceFragment.BeautyFaceListener() {
            @Override
            public void onItemSelected(ItemSelection item) {
                int itemEffectId = item.getNode().getId();
                currentEffectId = itemEffectId;
                selectedIndexMap.put(0x10000, itemEffectId);
                if (itemEffectId == -1) {
                    resetFaceBeauty();
                    return;
                }
                if (nodeMap.get(itemEffectId) == null) {
                    nodeMap.put(itemEffectId, item.getNode());
                    updateComposer();
                }
                float intensity = progressMap.get(itemEffectId, DEFAULT_PROGRESS);
                if (intensity == DEFAULT_PROGRESS) {
                    applyIntensityAndNotify(presenter.getDefaultIntensity(currentEffectId));
                } else {
                    applyIntensityAndNotify(intensity);
                }
            }
        }));
        titles.add(getString(R.string.tab_face_beautification));
        // Reshape page, handled like the face page but under group 0x20000, with id -1 resetting
        // the reshape group.
        fragments.add(new BeautyFaceFragment().setType(0x20000).setProgressMap(progressMap).setSelectMap(selectedIndexMap).setEffectType(getEffectType()).setCallback(effectListener).setListener(new BeautyFaceFragment.BeautyFaceListener() {
            @Override
            public void onItemSelected(ItemSelection item) {
                int itemEffectId = item.getNode().getId();
                currentEffectId = itemEffectId;
                selectedIndexMap.put(0x20000, currentEffectId);
                if (itemEffectId == -1) {
                    resetReshape();
                    return;
                }
                if (nodeMap.get(itemEffectId) == null) {
                    nodeMap.put(itemEffectId, item.getNode());
                    updateComposer();
                }
                float intensity = progressMap.get(itemEffectId, DEFAULT_PROGRESS);
                if (intensity == DEFAULT_PROGRESS) {
                    applyIntensityAndNotify(presenter.getDefaultIntensity(currentEffectId));
                } else {
                    applyIntensityAndNotify(intensity);
                }
            }
        }));
        titles.add(getString(R.string.tab_face_beauty_reshape));
        // Filter page: the list position, not an effect id, is stored under 0x50000, and intensity
        // is recalled per position. For example, returning to position 3 after setting it to 0.6
        // reapplies 0.6. A null file gives a null path and forces intensity 0. The composer's
        // filter is updated too, so onPause saves it.
        fragments.add(new FilterFragment().setSelectMap(selectedIndexMap).setCallback(effectListener).setListener(new FilterFragment.FilterSelectionListener() {
            @Override
            public void onFilterSelected(File item, int position) {
                currentEffectId = 0x50000;
                selectedIndexMap.put(0x50000, position);
                filterPath = item == null ? null : item.getAbsolutePath();
                notifyFilterPath(filterPath);
                float intensity = savedFilterIntensities.get(position, 0f);
                if (TextUtils.isEmpty(filterPath)) {
                    intensity = 0;
                }
                applyIntensityAndNotify(intensity);

                composer.getFilter().setPath(filterPath);
                composer.getFilter().setIntensity(intensity);
            }
        }));
        titles.add(getString(R.string.tab_filter));
        // The sticker page starts with the composer's saved sticker path selected and reports
        // choices back through onStickerSelected.
        fragments.add(new StickerFragment().setType(9).setSelectedSticker(composer.getStickerPath()).setCallback(effectListener).setStickerListener(this));
        titles.add(getString(R.string.sticker));
        // Matches pager position 0, which is shown first.
        currentRefreshable = (Refreshable) fragments.get(0);
        EffectPagerAdapter fragmentPagerAdapter = new EffectPagerAdapter(getChildFragmentManager(), fragments, titles);
        viewPager.setAdapter(fragmentPagerAdapter);
        // A limit equal to the page count keeps all four pages alive, so refreshFragments and the
        // shared maps reach each of them.
        viewPager.setOffscreenPageLimit(fragments.size());
        // setupTabs runs on every resume against the same pager, so the previous listener is
        // removed to avoid stacking duplicate callbacks.
        if (pageChangeListener != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        pageChangeListener = new com.bytedance.labcv.demo.ui.adapter.PageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The sticker page hides the slider row. Other pages take their current effect id,
                // allow negative values only for 0x30600, show its stored progress (-1 when none)
                // and become the refresh target.
                if (position == TAB_STICKER) {
                    setTabsVisible(false);
                } else {
                    currentEffectId = tabToEffectId(position);
                    progressBar.setNegativeable(currentEffectId == 0x30600);
                    progressBar.setProgress(progressMap.get(currentEffectId, DEFAULT_PROGRESS));
                    if (fragments.get(position) instanceof Refreshable) {
                        currentRefreshable = (Refreshable) fragments.get(position);
                    }
                    setTabsVisible(true);
                }
            }
        };
        viewPager.addOnPageChangeListener(pageChangeListener);

        // Aligns the slider with page 0 before the user changes pages.
        currentEffectId = tabToEffectId(0);
        progressBar.setProgress(progressMap.get(currentEffectId, DEFAULT_PROGRESS));
        tabLayout.setupWithViewPager(viewPager);
        // Posted so the indicator is adjusted after the tab layout has been laid out.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                ViewUtils.setIndicator(tabLayout, 30, 30);
            }
        });
    }

    /**
     * Fluent setter; the callback is handed to pages in setupTabs, so it only reaches pages built
     * after this call.
     */
    public EffectFragment setPresenterCallback(BaseAvailablePresenter.EffectCallback cb) {
        this.effectListener = cb;
        return this;
    }

    /**
     * Stores intensity for currentEffectId and forwards it. The filter's value is sent as a filter
     * intensity; any other effect's node is found in nodeMap, or else among the composer's nodes,
     * and then receives the value and is reported. Nothing happens when no effect is selected, and
     * a missing node is logged and skipped. With refreshUi the current page and the slider are
     * refreshed first.
     */
    private void applyIntensity(float intensity, boolean refreshUi) {
        if (currentEffectId < 0) {
            return;
        }
        // effects of the 0x60000 group are only applied while an option is selected
        if ((currentEffectId & 0xFFFF0000) == 0x60000) {
            int selectedIndex = selectedIndexMap.get(currentEffectId, 0);
            if (selectedIndex == 0) {
                return;
            }
        }
        // The bar is null before onViewCreated, and applyAllNodes can run then. The negative range
        // is reset and enabled again only for 0x30600.
        if (progressBar != null) {
            progressBar.setNegativeable(false);
            if (currentEffectId == 0x30600) {
                progressBar.setNegativeable(true);
            }
        }
        if (refreshUi) {
            if (currentRefreshable != null) {
                currentRefreshable.refresh();
            }
            // Skips setting the bar when it already shows this value.
            if (progressBar != null && progressBar.getProgress() != intensity) {
                progressBar.setProgress(intensity);
            }
        }
        // The key is the selected filter position, which reads as 0 when none is stored.
        if (currentEffectId == 0x50000) {
            savedFilterIntensities.put(selectedIndexMap.get(currentEffectId), intensity);
        }
        progressMap.put(currentEffectId, intensity);
        if (currentEffectId == 0x50000) {
            notifyFilterIntensity(intensity);
        } else {
            // After a restore from preferences nodeMap can lack a node that the saved composer
            // still holds, so the composer is searched as a fallback.
            EffectNode node = nodeMap.get(currentEffectId);
            if (node == null) {
                if (composer.getNodes() != null) {
                    node = composer.findNode(currentEffectId);
                }
            }
            if (node == null) {
                Log.e("composer", "node not found: " + currentEffectId + ", map: " + nodeMap.toString());
                return;
            }

            node.setIntensity(intensity);

            notifyNodeChanged(node);
        }
    }

    /**
     * Variant used for user-driven changes, which always refreshes the page and the slider.
     */
    private void applyIntensityAndNotify(float intensity) {
        applyIntensity(intensity, true);
    }

    /**
     * Marks the panel inactive, then, if a host listens, clears the sticker and filter on the host
     * and snapshots the maps into savedState before emptying them. nodeMap and the composer are
     * left untouched. View-dependent steps run only when the view exists. Without a listener only
     * the flag changes and no snapshot is taken.
     */
    @Override
    public void onReset() {
        active = false;
        boolean initted = getView() != null;
        if (getEffectListenerOrNull() == null) {
            return;
        }
        notifyStickerPaths(new String[0]);
        notifyFilterPath((String) null);
        savedState.save(selectedIndexMap, progressMap, currentEffectId, filterPath);

        selectedIndexMap.clear();
        progressMap.clear();
        currentEffectId = -1;

        if (initted) {
            viewPager.setCurrentItem(0);
            progressBar.setProgress(0);
            // The makeup panel is hidden only if it was ever created.
            MakeupOptionFragment makeupOption = (MakeupOptionFragment) (getChildFragmentManager().findFragmentByTag(MAKEUP_OPTION_TAG));
            if (makeupOption != null) {
                toggleMakeupPanel(false);
            }
            refreshFragments();
        }
    }

    /**
     * Records the option position under the current effect id, which is the key the 0x60000 check
     * in applyIntensity reads. Id -1 removes that effect's node, value and selection and rebuilds
     * the composer. Otherwise the node is stored under the current effect id rather than its own
     * id, the composer is rebuilt, and the stored or default intensity is applied.
     */
    @Override
    public void onNodeUpdated(EffectNode node, int position) {
        int oldId = currentEffectId;
        selectedIndexMap.put(oldId, position);
        if (node.getId() == -1) {
            nodeMap.remove(oldId);
            progressMap.remove(oldId);
            selectedIndexMap.delete(oldId);
            progressBar.setProgress(0f);
            updateComposer();
            return;
        }
        nodeMap.put(oldId, node);
        updateComposer();
        float intensity = progressMap.get(oldId, presenter.getDefaultIntensity(oldId));
        applyIntensityAndNotify(intensity);

    }

    /**
     * Restores the default look. The host is told first, then the face and reshape selections are
     * kept (0x10200 and 0x20100 when none). The maps and filter are cleared, nodeMap is refilled
     * with the presenter's defaults and everything is reapplied. Without a listener nothing
     * happens.
     */
    @Override
    public void resetEffects() {
        if (getEffectListenerOrNull() == null) {
            return;
        }
        getEffectListenerOrNull().onResetEffects();

        boolean inited = getView() != null;

        int selectedFaceBeautyIndex = selectedIndexMap.get(0x10000, -1);
        int selectedReshapeIndex = selectedIndexMap.get(0x20000, -1);
        if (selectedFaceBeautyIndex == -1) {
            selectedFaceBeautyIndex = 0x10200;
        }
        if (selectedReshapeIndex == -1) {
            selectedReshapeIndex = 0x20100;
        }

        selectedIndexMap.clear();
        progressMap.clear();
        filterPath = null;

        nodeMap.clear();
        presenter.fillDefaultNodes(nodeMap);
        // Reshape ids 0x21100 to 0x21400 are kept only while one of them is being edited, and body
        // ids 0x21500 and 0x21600 likewise. For example, editing 0x21200 keeps the four reshape
        // nodes but drops both body nodes.
        if (!isReshapeEffect(currentEffectId)) {
            nodeMap.remove(0x21100);
            nodeMap.remove(0x21200);
            nodeMap.remove(0x21300);
            nodeMap.remove(0x21400);
        }
        if (!isBodyEffect(currentEffectId)) {
            nodeMap.remove(0x21500);
            nodeMap.remove(0x21600);
        }

        selectedIndexMap.put(0x10000, selectedFaceBeautyIndex);
        selectedIndexMap.put(0x20000, selectedReshapeIndex);
        applyAllNodes(inited);

        if (inited) {
            refreshFragments();
            toggleMakeupPanel(false);
        }
    }

    /**
     * Merges the snapshot from onReset back into the live maps without clearing them first, so
     * entries absent from the snapshot stay. Then every node is reapplied. nodeMap needs no
     * restore because onReset never clears it.
     */
    public void restoreEffects() {
        active = true;
        boolean inited = getView() != null;
        if (savedState.hasSavedState()) {
            currentEffectId = savedState.getEffectId();
            filterPath = savedState.getFilterPath();
            SparseIntArray indexMap = savedState.getSelectedIndexMap();
            SparseArray<Float> progMap = savedState.getProgressMap();
            for (int i = 0; i < indexMap.size(); i++) {
                int key = indexMap.keyAt(i);
                selectedIndexMap.put(key, indexMap.get(key));
            }
            for (int i = 0; i < progMap.size(); i++) {
                int key = progMap.keyAt(i);
                progressMap.put(key, progMap.get(key));
            }
        }
        applyAllNodes(inited);
        if (inited) {
            refreshFragments();
        }
    }

    /**
     * Rebuilds the composer, then points currentEffectId at each node that has an intensity in
     * turn, so applyIntensity can reapply it without refreshing the UI. The slider follows only
     * the node that was being edited. Afterwards the filter path is resent and the edited effect
     * id restored. When the filter was being edited, applyIntensity(0f, true) stores 0 under
     * 0x50000, so the later filter-intensity message, sent only when a path is set, also carries
     * 0.
     */
    private void applyAllNodes(boolean updateUI) {
        int oldEffectId = currentEffectId;
        updateComposer();
        for (int i = 0; i < nodeMap.size(); i++) {
            EffectNode item = nodeMap.valueAt(i);
            if (presenter.hasIntensity(item.getId())) {
                currentEffectId = item.getId();
                applyIntensity(item.getIntensity(), false);
                if (updateUI) {
                    if (currentEffectId == oldEffectId) {
                        progressBar.setProgress(item.getIntensity());
                    }
                }
            }
        }
        notifyFilterPath(filterPath);
        currentEffectId = oldEffectId;
        if (oldEffectId == 0x50000) {
            applyIntensity(0f, true);
        }
        if (!TextUtils.isEmpty(filterPath)) {
            notifyFilterIntensity(progressMap.get(0x50000, 0f));
        }
        currentEffectId = oldEffectId;
    }

    /**
     * Walks the nodes that have an intensity and, when visible, sets the currently edited one to 1
     * with a UI refresh; other nodes are left as they are.
     */
    private void applyDefaultIntensities(boolean isvisible) {
        int oldEffectId = currentEffectId;
        for (int i = 0; i < nodeMap.size(); i++) {
            EffectNode item = nodeMap.valueAt(i);
            if (presenter.hasIntensity(item.getId())) {
                currentEffectId = item.getId();
                if (isvisible) {
                    if (currentEffectId == oldEffectId) {
                        applyIntensity(1f, true);
                    }
                }
            }
        }
        currentEffectId = oldEffectId;
    }

    /**
     * Does nothing while detached. Only the face, reshape and filter pages are refreshed; the
     * sticker page is not.
     */
    private void refreshFragments() {
        if (!isAdded()) {
            return;
        }
        for (Fragment fragment : fragments) {
            if (fragment instanceof BeautyFaceFragment) {
                ((BeautyFaceFragment) fragment).refresh();
            } else if (fragment instanceof FilterFragment) {
                ((FilterFragment) fragment).refresh();
            }
        }
    }

    /**
     * The presenter turns nodeMap into composer nodes, and the composer's returned paths go to the
     * host.
     */
    private void updateComposer() {
        notifyStickerPaths(composer.updateComposerNodes(presenter.generateComposerNodes(nodeMap)));
    }

    /**
     * Each notify helper returns silently when no host listener is available, so the maps still
     * change while nothing is sent.
     */
    private void notifyStickerPaths(String[] paths) {
        if (getEffectListenerOrNull() == null) {
            return;
        }
        getEffectListenerOrNull().onComposerNodesChanged(paths);
    }

    private void notifyNodeChanged(EffectNode node) {
        if (getEffectListenerOrNull() == null) {
            return;
        }
        getEffectListenerOrNull().onNodeIntensityChanged(node);
    }

    /**
     * A null or empty path is sent as a null File, which clears the filter.
     */
    private void notifyFilterPath(String path) {
        if (getEffectListenerOrNull() == null) {
            return;
        }
        getEffectListenerOrNull().onFilterChanged(TextUtils.isEmpty(path) ? null : new File(path));
    }

    private void notifyFilterIntensity(float intensity) {
        if (getEffectListenerOrNull() == null) {
            return;
        }
        getEffectListenerOrNull().onFilterIntensityChanged(intensity);
    }

    private void notifyContrast(boolean isShow) {
        if (getEffectListenerOrNull() == null) {
            return;
        }
        getEffectListenerOrNull().onContrastChanged(isShow);
    }

    private void resetFaceBeauty() {
        resetGroup(0x10000);
    }

    private void resetMakeup() {
        resetGroup(0x30000);
    }

    private void resetReshape() {
        resetGroup(0x20000);
    }

    private void resetFilterAndSticker() {
        resetGroup(0x40000);
        resetGroup(0x60000);
    }

    /**
     * The presenter removes the group's entries from all three maps, the composer is rebuilt and
     * the slider zeroed. Then the page owning the group is refreshed if it is a beauty or filter
     * page.
     */
    private void resetGroup(int group) {
        presenter.removeNodes(nodeMap, group);
        presenter.removeProgress(progressMap, group);
        presenter.removeSelection(selectedIndexMap, group);
        updateComposer();
        progressBar.setProgress(0);
        Fragment fragment = fragmentForEffect(group);
        if (fragment instanceof BeautyFaceFragment) {
            ((BeautyFaceFragment) fragment).refresh();
        } else if (fragment instanceof FilterFragment) {
            ((FilterFragment) fragment).refresh();
        }
    }

    /**
     * INVISIBLE keeps the row's space, so the pager does not jump when the sticker page is shown.
     */
    private void setTabsVisible(boolean visible) {
        effectLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Showing swaps the tabs and pager for a faded-in title and close button. It adds the option
     * fragment under MAKEUP_OPTION_TAG the first time and shows it later, in both cases passing
     * the current selection. Hiding does nothing if the panel was never created; otherwise it
     * fades out and restores the tabs after ANIMATION_DURATION, once the fade has ended.
     */
    private void toggleMakeupPanel(boolean visible) {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.setCustomAnimations(R.anim.board_enter, R.anim.board_exit);
        Fragment makeupOption = fm.findFragmentByTag(MAKEUP_OPTION_TAG);
        if (visible) {
            tabLayout.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
            closeButton.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.VISIBLE);
            titleView.animate().alpha(1f).setDuration(ANIMATION_DURATION).start();
            closeButton.animate().alpha(1f).setDuration(ANIMATION_DURATION).start();
            if (makeupOption == null) {
                makeupOption = createMakeupFragment();
                ((MakeupOptionFragment) makeupOption).setSelection(currentEffectId, selectedIndexMap);
                transaction.add(R.id.fl_identify, makeupOption, MAKEUP_OPTION_TAG).commit();
            } else {
                ((MakeupOptionFragment) makeupOption).setSelection(currentEffectId, selectedIndexMap);
                transaction.show(makeupOption).commit();
            }
        } else {
            if (makeupOption == null) {
                return;
            }
            transaction.hide(makeupOption).commit();
            titleView.animate().alpha(0f).setDuration(ANIMATION_DURATION).start();
            closeButton.animate().alpha(0f).setDuration(ANIMATION_DURATION).start();
            (new Handler()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    titleView.setVisibility(View.GONE);
                    closeButton.setVisibility(View.GONE);
                    tabLayout.setVisibility(View.VISIBLE);
                    viewPager.setVisibility(View.VISIBLE);
                }
            }, ANIMATION_DURATION);
        }
    }

    private Fragment createMakeupFragment() {
        // This fragment receives the option callbacks, including onNodeUpdated.
        return new MakeupOptionFragment().setListener(this);
    }

    /**
     * Maps a page position to its group id, or 0 for positions with no group.
     */
    private int tabToEffectType(int position) {
        if (position == TAB_FACE) {
            return 0x10000;
        } else if (position == TAB_RESHAPE) {
            return 0x20000;
        } else if (position == TAB_STICKER) {
            return 0x40000;
        } else if (position == TAB_FILTER) {
            return 0x50000;
        } else if (position == TAB_MAKEUP) {
            return 0x30000;
        }

        return 0;
    }

    /**
     * The filter page returns its group id, because its selection holds a position rather than an
     * effect id. Other pages return the stored effect id, falling back to 0x10200 on page 0 and
     * 0x20100 on page 1. For example, page 1 with nothing chosen gives 0x20100, while the sticker
     * page with nothing chosen gives -1, which applyIntensity ignores.
     */
    private int tabToEffectId(int position) {
        int et = tabToEffectType(position);
        if (et == 0x50000) {
            return et;
        }
        int id = selectedIndexMap.get(et, -1);
        if (id == -1 && et != 0) {
            switch (position) {
                case 0:
                    id = 0x10200;
                    break;
                case 1:
                    id = 0x20100;
                    break;
            }
        }
        return id;
    }

    /**
     * Maps a group id to its page. 0x40000 and 0x60000 both map to the sticker page. Makeup maps
     * to index 4, which is past the four pages and so gives null, as does any unknown id or a call
     * before setupTabs.
     */
    private Fragment fragmentForEffect(int effectId) {
        if (fragments == null) {
            return null;
        }

        int tabIndex = -1;
        switch (effectId) {
            case 0x10000:
                tabIndex = TAB_FACE;
                break;
            case 0x20000:
                tabIndex = TAB_RESHAPE;
                break;
            case 0x50000:
                tabIndex = TAB_FILTER;
                break;
            case 0x30000:
                tabIndex = TAB_MAKEUP;
                break;
            case 0x40000:
            case 0x60000:
                tabIndex = TAB_STICKER;
                break;
        }

        if (tabIndex < 0 || tabIndex >= fragments.size()) {
            return null;
        }
        return fragments.get(tabIndex);
    }

    @Override
    public void onClick(View v) {
        // The two ids are checked independently, so a view matches at most one branch.
        if (v.getId() == R.id.iv_close_makeup_option) {
            toggleMakeupPanel(false);
        }
        if (v.getId() == R.id.ly_reset) {
            resetEffects();
        }
    }

    /**
     * Falls back to CAMERA when there are no arguments or the "effect_type" entry is not an
     * EffectType.
     */
    @Override
    public BaseAvailablePresenter.EffectType getEffectType() {
        Bundle args = getArguments();
        if (args == null) {
            return BaseAvailablePresenter.EffectType.CAMERA;
        }
        Serializable effectTypeObj = args.getSerializable("effect_type");
        if (!(effectTypeObj instanceof BaseAvailablePresenter.EffectType)) {
            return BaseAvailablePresenter.EffectType.CAMERA;
        }

        return (BaseAvailablePresenter.EffectType) effectTypeObj;
    }

    /**
     * Keeps a single sticker selection across sticker pages by clearing the previous page's
     * choice. The host gets the file (possibly null), and the composer stores its path, or an
     * empty string for none.
     */
    @Override
    public void onStickerSelected(File item, StickerFragment sticker) {
        if (stickerFragment != null && stickerFragment != sticker) {
            stickerFragment.resetSelection();
        }
        stickerFragment = sticker;
        if (getEffectListenerOrNull() != null) {
            getEffectListenerOrNull().onStickerChanged(item);
        }

        String path = item != null ? item.getAbsolutePath() : "";

        composer.setStickerPath(path);
    }

    /**
     * Merges every nodeMap node not already present (by equals) into the composer's nodes, so the
     * saved composer carries all active nodes. Then the selections, per-filter intensities,
     * progress and composer are each saved as JSON.
     */
    @Override
    public void onPause() {
        super.onPause();
        List<EffectNode> tempList = new ArrayList<>();
        if (composer.getNodes() != null && composer.getNodes().length > 0) {
            tempList.addAll(Arrays.asList(composer.getNodes()));
        }
        for (int i = 0; i < nodeMap.size(); i++) {
            if (!tempList.contains(nodeMap.valueAt(i))) {
                tempList.add(nodeMap.valueAt(i));
            }
        }

        composer.setNodes(tempList.toArray(new EffectNode[tempList.size()]));
        BeautyPreferences.saveSelectedIndexes(gson.toJson(selectedIndexMap, intMapType));
        BeautyPreferences.saveFilterIntensities(gson.toJson(savedFilterIntensities, floatMapType));
        BeautyPreferences.saveProgress(gson.toJson(progressMap, floatMapType));
        BeautyPreferences.saveComposer(gson.toJson(composer));
    }

    /**
     * Clears the target, then copies each entry, passing the value through its string form into a
     * Float, so whatever numeric type deserialization produced ends up as a Float.
     */
    private void copyFloatMap(SparseArray<Float> src, SparseArray<Float> dest) {
        dest.clear();
        int count = src.size();
        for (int i = 0; i < count; i++) {
            String value = new String() + String.valueOf(src.valueAt(i));
            dest.put(src.keyAt(i), Float.parseFloat(value));
        }
    }

    /**
     * Adds entries on top of the target's existing ones without clearing it.
     */
    private void copyIntMap(SparseIntArray src, SparseIntArray dest) {
        int count = src.size();
        for (int i = 0; i < count; i++) {
            dest.put(src.keyAt(i), src.valueAt(i));
        }
    }

    /**
     * Runs from the constructor, where an empty string means nothing was saved. Progress and
     * filter intensities are copied into the existing map objects, while selectedIndexMap is
     * replaced by the deserialized object. A fresh composer with a new listener is created only
     * when none was saved or deserialization gave null.
     */
    private void loadSavedState() {
        gson = new Gson();
        floatMapType = new TypeToken<SparseArray<Float>>() {
        }.getType();
        intMapType = new TypeToken<SparseIntArray>() {
        }.getType();
        String savedProgM = BeautyPreferences.getProgress("");
        String savedFM = BeautyPreferences.getFilterIntensities("");
        String savedIdxM = BeautyPreferences.getSelectedIndexes("");
        String savedComp = BeautyPreferences.getComposer("");
        if (!TextUtils.isEmpty(savedProgM)) {
            copyFloatMap(gson.<SparseArray<Float>>fromJson(savedProgM, floatMapType), progressMap);
        }
        if (!TextUtils.isEmpty(savedFM)) {
            copyFloatMap(gson.<SparseArray<Float>>fromJson(savedFM, floatMapType), savedFilterIntensities);
        }
        if (!TextUtils.isEmpty(savedIdxM)) {
            selectedIndexMap = gson.fromJson(savedIdxM, intMapType);
        }
        if (!TextUtils.isEmpty(savedComp)) {
            composer = gson.fromJson(savedComp, EffectComposer.class);
        }
        if (composer == null) {
            composer = new EffectComposer();
            EffectComposer.ComposerListener composerListener = new EffectComposer.ComposerListener();
            composer.setListener(composerListener);
        }
    }

    /**
     * Defaults are applied only when the composer has no nodes, as on a first run without a saved
     * composer. The flag is set only in that branch, so with saved nodes the check simply repeats
     * on each resume.
     */
    private void applyDefaultsOnce() {
        if (defaultsApplied) {
            return;
        }
        if (composer.getNodes() == null) {
            resetEffects();
            defaultsApplied = true;
        }
    }

    /**
     * Implemented by pages that redraw themselves from the shared maps.
     */
    public interface Refreshable {
        void refresh();
    }

    /**
     * Host callbacks through which every effect change leaves this panel.
     */
    public interface EffectListener {
        void onContrastChanged(boolean showContrast);

        void onNodeIntensityChanged(EffectNode item);

        void onResetEffects();

        void onFilterIntensityChanged(float filterIntensity);

        void onFilterChanged(File file);

        void onComposerNodesChanged(String[] nodes);

        void onStickerChanged(File item);
    }

    /**
     * Ids whose nodes resetEffects keeps only while one of them is being edited.
     */
    private boolean isReshapeEffect(int effectId) {
        return effectId == 0x21100
                || effectId == 0x21200
                || effectId == 0x21300
                || effectId == 0x21400;
    }

    /**
     * Body ids that resetEffects drops unless one of them is the current effect.
     */
    private boolean isBodyEffect(int effectId) {
        return effectId == 0x21500 || effectId == 0x21600;
    }
}
