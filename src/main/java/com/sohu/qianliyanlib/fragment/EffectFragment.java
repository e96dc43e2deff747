/*
 * Shows a picker of effect types and effects, and reports the chosen effect's local file path to
 * an EffectSelectListener. Android calls onAttach (stores the context), then onCreate (reads
 * arguments, gets the FuConfigManager, reads screen width), then onCreateView (builds both lists
 * and starts the type load). Each per-type effect list gets a synthetic entry with id -1 at index
 * 0, is cached by type id, and is mapped to FuBeanItemModel rows. Selecting an effect, by tap or
 * through preLoadData, fetches its file and any music before notifying. Music results reach the UI
 * through a main-looper Handler that drops results for items no longer selected.
 */
package com.sohu.qianliyanlib.fragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.RequiresApi;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.sohu.qf.fuconfig.BaseFuBean;
import com.sohu.qf.fuconfig.FuConfigManager;
import com.sohu.qf.fuconfig.IFuConfigCallback;
import com.sohu.qf.fuconfig.TypeBean;
import com.sohu.qianliyanlib.adapter.EffectSelectAdapter;
import com.sohu.qianliyanlib.adapter.EffectTypeAdapter;
import com.sohu.qianliyanlib.download.DownloadTask;
import com.sohu.qianliyanlib.download.DownloadTaskInfo;
import com.sohu.qianliyanlib.model.FuBeanItemModel;
import com.sohu.qianliyanlib.util.ListUtils;
import com.sohu.qianliyanlib.util.LogUtil;
import com.android.sohu.sdk.common.toolbox.StringUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.sohu.qianfan.R;
import com.sohu.qianliyanlib.util.StatisticsManager;
import com.sohu.qianliyanlib.download.MusicDownloader;

/**
 * Use the {@link EffectFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
@NBSInstrumented
public class EffectFragment extends Fragment {

    public NBSTraceUnit _nbs_trace;
    private static final String TAG = "EffectFragment";

    /**
     * Bundle key for the effect id to preselect; newInstance writes it with putLong, and
     * readArguments copies it into preSelectionId.
     */
    private static final String ARG_PARAM1 = "param1";
    /**
     * Bundle key for the type id to open first; readArguments copies it into typeBeanId, which
     * initView passes to loadEffectTypes.
     */
    private static final String ARG_TYPE_BEAN_ID = "PARAM_TYPE_BEAN_ID";

    /**
     * Set in onAttach and cleared in onDetach; initView takes its application context for both
     * layout managers, so views can only be built while the fragment is attached.
     */
    private Context context;

    private View loadingView;
    /**
     * Sent after every list is handed to the effect adapter; handleMessage matches it by its
     * literal value 0x01f and hides the loading view.
     */
    private static final int MSG_HIDE_LOADING = 0x01f;

    private RecyclerView typeRecyclerView;
    /**
     * A failed type request only hides the loading view; there is no retry.
     */
    private static final int MSG_TYPE_LOAD_FAILED = 0x20;

    private RecyclerView effectRecyclerView;
    /**
     * Carries an EffectResult in msg.obj; handleMessage matches it by its literal value 0x21.
     */
    private static final int MSG_APPLY_EFFECT = 0x21;

    /**
     * Sent when a music download fails; the handler only redraws the grid and the listener is not
     * called.
     */
    private static final int MSG_DOWNLOAD_FAILED = 0x22;

    private View divider;

    /**
     * Effect id to highlight, passed to the adapter's setItems. The value -1 is also the id of the
     * synthetic first entry, and switching to a different type resets it to -1. Taps and
     * updateFuBeanList overwrite it.
     */
    private long preSelectionId = -1L;
    /**
     * Id of the type being shown. It starts from the arguments, and loadEffectTypes and
     * preLoadData overwrite it with the id of the type they actually select. onTypeSelected
     * compares against it to detect a real type change.
     */
    private String typeBeanId;

    /**
     * Obtained by whichever of readArguments or preLoadData runs first; loadEffectTypes returns
     * without loading while it is null.
     */
    private FuConfigManager fuConfigManager;
    /**
     * Makes the arguments apply only on the first readArguments call, so a later call cannot
     * overwrite a selection made since then.
     */
    private boolean argsPending = true;

    private DisplayMetrics displayMetrics;
    /**
     * Screen width in pixels; it is passed to the EffectSelectAdapter constructor, so initMetrics
     * must run before initView.
     */
    private int screenWidth;

    private EffectTypeAdapter effectTypeAdapter;
    private EffectSelectAdapter effectSelectAdapter;
    // type list, and effect lists cached by type id
    private List<TypeBean> typeBeanList = new ArrayList<>();
    /**
     * Effect lists keyed by type id. Each list is stored after the id -1 entry has been inserted
     * at index 0, and the same list object is cached and rendered, so a cache hit must not prepend
     * that entry again.
     */
    private HashMap<String, List<BaseFuBean>> effectListCache = new HashMap<>();

    // effect list callback
    private EffectSelectListener listener;

    /**
     * The selection paths in updateFuBeanList and the tap handler return early while this is null,
     * so it has to be set before taps or preloading if callbacks are wanted.
     */
    public void setListener(EffectSelectListener listener) {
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
        this.context = null;
    }

    public EffectFragment() {
        // Required empty public constructor
        Log.i(TAG, "EffectFragment: ");
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @return A new instance of fragment EffectFragment.
     */
    public static EffectFragment newInstance(long param1, String typeBeanId) {
        // param1 is the effect id to preselect and typeBeanId the type to open. Both go into the
        // arguments Bundle, which is what the empty constructor relies on when the framework
        // re-creates the fragment.
        EffectFragment fragment = new EffectFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_PARAM1, param1);
        args.putString(ARG_TYPE_BEAN_ID, typeBeanId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The tracing calls bracket the body. readArguments must come before initMetrics, and both
        // call getActivity(), so this needs an attached activity.
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate: ");
        readArguments();
        initMetrics();
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    private void initMetrics() {
        Log.i(TAG, "initMetrics: ");
        // Only the pixel width is kept from the metrics.
        displayMetrics = getActivity().getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.sohu.qianliyanlib.fragment.EffectFragment");
        // Inflate the layout for this fragment
        LogUtil.debug(TAG, "onCreateView");
        // initView wires both lists and also starts the first type request, so data loading begins
        // as the view is created.
        View root = inflater.inflate(R.layout.fragment_effect, container, false);
        initView(root);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), container, "com.sohu.qianliyanlib.fragment.EffectFragment");
        return root;
    }

    /**
     * Preselection path used by preloadEffectsById. It maps effects to row models, hands them to
     * the adapter, hides the loading view, and then, if a listener is set, picks the row whose id
     * equals preSelection and runs the same file fetch a tap would. Callers pass only non-empty
     * lists, because loaded lists always carry the id -1 entry.
     */
    private void updateFuBeanList(List<BaseFuBean> fuBeanList, TypeBean typeBean, long preSelection) {
        LogUtil.debug(TAG, "updateFuBeanList typeBean.id ? " + typeBean.id);
        LogUtil.debug(TAG, "updateFuBeanList preSelection ? " + preSelection);
        // Stored before setItems so the adapter highlights the same id that is selected below.
        preSelectionId = preSelection;

        //Set current rv item list
        List<FuBeanItemModel> fuBeanItemModels = new ArrayList<>();
        for (BaseFuBean fuBean : fuBeanList) {
            FuBeanItemModel model = new FuBeanItemModel();
            model.baseFuBean = fuBean;
            model.typeBean = typeBean;
            // Only effects with music get a DownloadTaskInfo. The file counts as finished only if
            // the saved file exists and is non-empty, so a zero-byte file left by an interrupted
            // download is treated as not downloaded.
            if (StringUtils2.isNotEmpty(fuBean.music)) {
                final DownloadTaskInfo downloadTaskInfo = new DownloadTaskInfo();
                downloadTaskInfo.downloadUrl = fuBean.music;
                downloadTaskInfo.savedFilePath = MusicDownloader.getSavedFilePath(downloadTaskInfo.downloadUrl);
                File file = new File(downloadTaskInfo.savedFilePath);
                if (file.exists() && file.length() > 0) {
                    downloadTaskInfo.isFinished = true;
                }
                model.downloadTaskInfo = downloadTaskInfo;
            } else {
                // Without music, the status comes from loacl. A non-empty value starts the row at
                // 3, the same value a successful fetch assigns; an empty value starts it at 0.
                model.status = TextUtils.isEmpty(fuBean.loacl) ? 0 : 3;
            }
            fuBeanItemModels.add(model);
        }
        if (effectSelectAdapter != null) {
            effectSelectAdapter.setItems(fuBeanItemModels, preSelectionId);
        }
        // Sent through the main-looper handler because this can run inside a manager callback.
        handler.sendEmptyMessage(MSG_HIDE_LOADING);
        if (listener == null) {
            return;
        }
        // select item (the last one with a matching id)
        int selected = 0;
        // The loop does not break, so the last matching row wins, and no match leaves 0. Example:
        // ids [-1, 7, 9] with preSelection 9 give selected 2; preSelection -1 or 42 give 0.
        if (ListUtils.isNotEmpty(fuBeanItemModels)) {
            for (int i = 0; i < fuBeanItemModels.size(); i++) {
                if (preSelection == fuBeanItemModels.get(i).baseFuBean.id) {
                    selected = i;
                }
            }
        }
        // when selected first item
        if (selected == 0) {
            // Index 0 is reported with an empty path and no download. For loaded lists that row is
            // the id -1 entry.
            listener.onEffectSelected("", fuBeanItemModels.get(0));
        } else if (selected < fuBeanItemModels.size()) {
            final FuBeanItemModel item = fuBeanItemModels.get(selected);

            // Pending manager requests are cancelled before the new fetch starts, as in the tap
            // handler.
            fuConfigManager.cancelAll();
            // When switching to a different id, the listener first gets a null item so the
            // previous effect can be cleared. Choosing the same id again skips this.
            if (selectedItem != null && selectedItem.baseFuBean.id != item.baseFuBean.id) {
                listener.onEffectSelected("", null);
            }
            selectedItem = item;
            // Status 1 marks the fetch as in progress, but a row already at 3 keeps its ready
            // state.
            if (item.status != 3)
                item.status = 1;
            if (effectSelectAdapter != null) {
                effectSelectAdapter.notifyDataSetChanged();
            }

            // download file
            fuConfigManager.getFile(item.baseFuBean, new IFuConfigCallback<String>() {
                @Override
                public void onSuccess(String path) {
                    onFileReady(path);
                }

                public void onFileReady(final String path) {
                    // The fetched file makes the row 3. Effects without music are reported at once
                    // with the file path; effects with music are reported only after the music
                    // download finishes, through the handler.
                    item.status = 3;
                    // no music
                    if (StringUtils2.isEmpty(item.baseFuBean.music)) {
                        listener.onEffectSelected(path, item);
                    } else {
                        // with music
                        item.downloadTaskInfo = MusicDownloader.download(item.baseFuBean, new DownloadTask.DownloadListener2() {
                            @Override
                            public void onDownloadFinished(DownloadTaskInfo downloadTaskInfo) {
                                EffectResult result = new EffectResult();
                                result.path = path;
                                result.item = item;
                                // The listener call is moved onto the main thread, where
                                // handleMessage first checks that this item is still the selected
                                // one.
                                handler.obtainMessage(MSG_APPLY_EFFECT, result).sendToTarget();

                            }

                            @Override
                            public void onUpdateProgress(DownloadTaskInfo downloadTaskInfo) {

                            }

                            @Override
                            public void onDownloadFailed(DownloadTaskInfo downloadTaskInfo) {
                                LogUtil.debug(TAG, "onFailed downloadTaskInfo.isFailed " + downloadTaskInfo.isFailed);
                                // Only a grid redraw is requested; the row's status is left as it
                                // was.
                                handler.obtainMessage(MSG_DOWNLOAD_FAILED).sendToTarget();
                            }
                        });

                    }
                    if (effectSelectAdapter != null) {
                        effectSelectAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onFailed() {
                    Log.i(TAG, "downFile failed");
                    // A failed file fetch sets status 2 and redraws the grid; the listener gets no
                    // callback.
                    item.status = 2;
                    if (effectSelectAdapter != null) {
                        effectSelectAdapter.notifyDataSetChanged();
                    }
                }
            });

        } else {
            listener.onEffectSelected("", fuBeanItemModels.get(0));
            preSelectionId = 0;
        }
    }

    /**
     * The item whose fetch was started most recently, or null after the id -1 entry is tapped. The
     * handler compares it by reference to discard late music results.
     */
    private FuBeanItemModel selectedItem;

    // handler to update ui on the main thread
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The cases use the literals 0x01f and 0x21, which equal MSG_HIDE_LOADING and
            // MSG_APPLY_EFFECT.
            switch (msg.what) {
                case 0x01f:
                    if (loadingView != null) {
                        loadingView.setVisibility(View.GONE);
                    }
                    break;
                case 0x21:
                    final EffectResult result = (EffectResult) msg.obj;
                    // Example: tap A (with music), then tap B before A's music arrives. When A's
                    // download finishes, result.item is A but selectedItem is B, so the message is
                    // ignored.
                    if (result.item != selectedItem) {
                        break;
                    }
                    listener.onEffectSelected(result.path, result.item);
                    if (effectSelectAdapter != null) {
                        effectSelectAdapter.notifyDataSetChanged();
                    }
                    break;

                case MSG_TYPE_LOAD_FAILED:
                    if (loadingView != null) {
                        loadingView.setVisibility(View.GONE);
                    }
                    break;

                case MSG_DOWNLOAD_FAILED:
                    LogUtil.debug(TAG, "MSG_DOWNLOAD_EFFECT_SOUND_FAILED mEffectRecyclerAdapter" + effectSelectAdapter);
                    if (effectSelectAdapter != null) {
                        effectSelectAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    };

    /**
     * Pairs the fetched effect path with its row so both travel in one Message.
     */
    class EffectResult {
        String path;
        FuBeanItemModel item;
    }

    /**
     * Views and adapters are created and their listeners attached before loadEffectTypes runs at
     * the end, so the type callback finds effectTypeAdapter ready.
     */
    private void initView(View view) {
        LogUtil.debug(TAG, "initView");
        // loading view
        loadingView = view.findViewById(R.id.loading_view);
        // Stays visible until MSG_HIDE_LOADING or MSG_TYPE_LOAD_FAILED is handled.
        loadingView.setVisibility(View.VISIBLE);
        // Type list
        typeRecyclerView = (RecyclerView) view.findViewById(R.id.type_recycle_view);
        divider = view.findViewById(R.id.divider);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context.getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        typeRecyclerView.setLayoutManager(linearLayoutManager);
        effectTypeAdapter = new EffectTypeAdapter(typeRecyclerView);
        typeRecyclerView.setAdapter(effectTypeAdapter);
        effectTypeAdapter.setListener(new EffectTypeAdapter.TypeSelectListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
            @Override
            public void onTypeSelected(TypeBean typeBean) {
                LogUtil.debug(TAG, "onTypeSelected typeBean " + typeBean.name);
                // Only a real change of type resets the preselection to -1 and records the
                // statistics event. Re-tapping the current type just reloads its effects, from the
                // cache when present.
                if (!typeBeanId.equals(typeBean.id)) {
                    typeBeanId = typeBean.id;
                    preSelectionId = -1;
                    StatisticsManager.getInstance().trackEvent("109", "109045", "");
                    LogUtil.info(TAG, "StatisicsConstant.CHANGE_TIEZHI_TYPE = 109045");
                }
                // Renders the type's effects without selecting any of them.
                loadEffectsByType(typeBean);
            }
        });
        // Effect list
        effectRecyclerView = (RecyclerView) view.findViewById(R.id.effect_recycle_view);
        // With span count 2 and horizontal orientation, the grid has two rows that scroll
        // sideways.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context.getApplicationContext(), 2, LinearLayoutManager.HORIZONTAL, false);
        effectRecyclerView.setLayoutManager(gridLayoutManager);
        effectSelectAdapter = new EffectSelectAdapter(effectRecyclerView, screenWidth);
        effectSelectAdapter.setListener(new EffectSelectAdapter.EffectSelectListener() {
            @Override
            public void onItemSelected(final FuBeanItemModel item, int position) {
                if (listener == null) {
                    return;
                }
                // Stored so later rebuilds of the list highlight the tapped row.
                preSelectionId = item.baseFuBean.id;
                // The id -1 row has no file. Pending requests are cancelled, the selection is
                // cleared, and the listener gets an empty path without any fetch.
                if (item.baseFuBean.id == -1L) {
                    fuConfigManager.cancelAll();
                    selectedItem = null;
                    listener.onEffectSelected("", item);
                } else {
                    fuConfigManager.cancelAll();
                    if (selectedItem != null && selectedItem.baseFuBean.id != item.baseFuBean.id) {
                        listener.onEffectSelected("", null);
                    }
                    // Set before getFile so that late music results for earlier taps fail the
                    // handler's identity check.
                    selectedItem = item;
                    // pre dl
                    if (item.status != 3)
                        item.status = 1;

                    if (effectSelectAdapter != null) {
                        effectSelectAdapter.notifyDataSetChanged();
                    }
                    // download fu
                    fuConfigManager.getFile(item.baseFuBean, new IFuConfigCallback<String>() {
                        @Override
                        public void onSuccess(String path) {
                            onFileReady(path);
                        }

                        public void onFileReady(final String path) {
                            item.status = 3;
                            // no music
                            if (StringUtils2.isEmpty(item.baseFuBean.music)) {
                                listener.onEffectSelected(path, item);
                            } else {// with music
                                item.downloadTaskInfo = MusicDownloader.download(item.baseFuBean, new DownloadTask.DownloadListener2() {
                                    @Override
                                    public void onDownloadFinished(DownloadTaskInfo downloadTaskInfo) {
                                        EffectResult result = new EffectResult();
                                        result.path = path;
                                        result.item = item;
                                        handler.obtainMessage(MSG_APPLY_EFFECT, result).sendToTarget();

                                    }

                                    @Override
                                    public void onUpdateProgress(DownloadTaskInfo downloadTaskInfo) {

                                    }

                                    @Override
                                    public void onDownloadFailed(DownloadTaskInfo downloadTaskInfo) {
                                        LogUtil.debug(TAG, "onFailed downloadTaskInfo.isFailed " + downloadTaskInfo.isFailed);
                                        handler.obtainMessage(MSG_DOWNLOAD_FAILED).sendToTarget();
                                    }
                                });

                            }
                            if (effectSelectAdapter != null) {
                                effectSelectAdapter.notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void onFailed() {
                            Log.i(TAG, "downFile failed");
                            item.status = 2;
                            if (effectSelectAdapter != null) {
                                effectSelectAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                }
            }
        });
        effectRecyclerView.setAdapter(effectSelectAdapter);

        // Opens the type given in the arguments; if it is null, empty or not found, the first type
        // is selected.
        loadEffectTypes(typeBeanId);

    }

    /**
     * Single-type variant of the loaders. It hides the type bar and fetches one preset list. The
     * list is shown under a placeholder type carrying typeId, gets the id -1 entry, and is cached.
     * A failed request does nothing, so the loading view stays up.
     */
    private void loadPresetEffectList(final String typeId) {
        typeRecyclerView.setVisibility(View.INVISIBLE);
        divider.setVisibility(View.INVISIBLE);
        HashMap<String, String> map = new HashMap<>();
        // The value "5" sent here is the same value the list-by-type requests pass as their last
        // argument.
        map.put("beautyPlan", 5 + "");
        fuConfigManager.getSohuEffectList(new IFuConfigCallback<List<BaseFuBean>>() {
            @Override
            public void onSuccess(List<BaseFuBean> fuBeanList) {
                handlePresetList(fuBeanList);
            }

            @Override
            public void onFailed() {

            }

            public void handlePresetList(List<BaseFuBean> fuBeanList) {
                TypeBean typeBean = new TypeBean();
                typeBean.id = typeId;
                typeBean.name = "示例";

                List<TypeBean> list = new ArrayList<TypeBean>();
                list.add(typeBean);
                if (effectTypeAdapter != null) {
                    effectTypeAdapter.setTypes(list, 0);
                }
                BaseFuBean noneFu = new BaseFuBean();
                noneFu.id = -1L;
                noneFu.name = "none";
                // The received list is changed in place and that same object is cached.
                fuBeanList.add(0, noneFu);
                effectListCache.put(typeId, fuBeanList);
                updateEffectListAdapter(fuBeanList, typeBean);

            }
        }, map);
    }

    /**
     * Loads the effect types and selects the one whose id is typeSel.
     */
    private void loadEffectTypes(final String typeSel) {
        LogUtil.debug(TAG, "initEffectListView");
        // Returns without touching the loading view; in the normal order readArguments has already
        // set the manager in onCreate.
        if (fuConfigManager == null) {
            return;
        }
        fuConfigManager.getQLYType(new IFuConfigCallback<List<TypeBean>>() {
            @Override
            public void onSuccess(List<TypeBean> typeBeanList) {
                handleEffectTypes(typeBeanList);
            }

            @Override
            public void onFailed() {
                LogUtil.debug(TAG, "getQLYType onFailed");
                handler.sendEmptyMessage(MSG_TYPE_LOAD_FAILED);
            }

            public void handleEffectTypes(List<TypeBean> typeBeanList) {
                // init type recycle view
                if (ListUtils.isNotEmpty(typeBeanList)) {
                    // With one type the bar is hidden. INVISIBLE keeps its space in the layout,
                    // unlike GONE.
                    if (typeBeanList.size() == 1) {
                        typeRecyclerView.setVisibility(View.INVISIBLE);
                        divider.setVisibility(View.INVISIBLE);
                    } else {
                        typeRecyclerView.setVisibility(View.VISIBLE);
                        divider.setVisibility(View.VISIBLE);
                    }
                    int sel = 0;
                    for (int i = 0; i < typeBeanList.size(); i++) {
                        TypeBean typeBean2 = typeBeanList.get(i);
                        // Picks the first type whose id equals typeSel. An empty or null typeSel,
                        // or no match, keeps index 0. Example: ids [a, b, c] with typeSel "b" give
                        // 1, and typeSel "z" gives 0.
                        if (!StringUtils2.isNotEmpty(typeSel) || !typeSel.equals(typeBean2.id))
                            continue;
                        sel = i;
                        break;
                    }
                    // Records the id actually chosen, which can differ from typeSel, so that
                    // onTypeSelected compares against the visible type.
                    typeBeanId = typeBeanList.get(sel).id;
                    TypeBean typeBean = typeBeanList.get(sel);
                    if (effectTypeAdapter != null) {
                        effectTypeAdapter.setTypes(typeBeanList, sel);
                    }
                    loadEffectsByType(typeBean);
                }
            }

        });
    }

    /**
     * Uses the cache first. On a miss it fetches by type id, prepends the id -1 entry, caches the
     * result and renders it. An empty result or a failure leaves the grid and the loading view as
     * they were.
     */
    private void loadEffectsByType(final TypeBean typeBean) {
        LogUtil.debug(TAG, "initEffectListByTypeBean");
        // read from cache
        List<BaseFuBean> cacheEffectList = effectListCache.get(typeBean.id);
        // update if has cache
        if (ListUtils.isNotEmpty(cacheEffectList)) {
            updateEffectListAdapter(cacheEffectList, typeBean);
        } else {
            // get effect list by type
            fuConfigManager.getSohuList(new IFuConfigCallback<List<BaseFuBean>>() {
                @Override
                public void onSuccess(List<BaseFuBean> result) {
                    handleEffectsList(result);
                }

                public void handleEffectsList(List<BaseFuBean> effectList) {
                    if (ListUtils.isNotEmpty(effectList)) {
                        BaseFuBean noneFu = new BaseFuBean();
                        noneFu.id = -1L;
                        noneFu.name = "none";
                        effectList.add(0, noneFu);
                        // update adapter
                        effectListCache.put(typeBean.id, effectList);
                        updateEffectListAdapter(effectList, typeBean);
                    }
                }

                @Override
                public void onFailed() {
                    LogUtil.debug(TAG, "getQLYList onFailed");
                }
            }, typeBean.id, "5");
        }
    }


    /**
     * Same row mapping as updateFuBeanList, but it highlights the current preSelectionId and never
     * auto-selects or notifies the listener. It calls the adapter without a null check, so
     * initView must have run.
     */
    private void updateEffectListAdapter(List<BaseFuBean> effectList, TypeBean typeBean) {
        LogUtil.debug(TAG, "updateEffectListAdapter");
        List<FuBeanItemModel> fuBeanItemModels = new ArrayList<>();
        DownloadTaskInfo downloadTaskInfo = null;
        for (BaseFuBean fuBean : effectList) {
            FuBeanItemModel model = new FuBeanItemModel();
            model.baseFuBean = fuBean;
            model.typeBean = typeBean;
            // A new DownloadTaskInfo is made for every row, but only rows with music keep it.
            downloadTaskInfo = new DownloadTaskInfo();
            if (StringUtils2.isNotEmpty(fuBean.music)) {
                downloadTaskInfo.downloadUrl = fuBean.music;
                downloadTaskInfo.savedFilePath = MusicDownloader.getSavedFilePath(downloadTaskInfo.downloadUrl);
                model.downloadTaskInfo = downloadTaskInfo;

                File file = new File(downloadTaskInfo.savedFilePath);
                if (file.exists() && file.length() > 0) {
                    downloadTaskInfo.isFinished = true;
                }
            } else {
                LogUtil.debug(TAG, "fuBean.loacl ? " + fuBean.loacl);
                model.status = TextUtils.isEmpty(fuBean.loacl) ? 0 : 3;
            }
            fuBeanItemModels.add(model);
        }
        effectSelectAdapter.setItems(fuBeanItemModels, preSelectionId);
        handler.sendEmptyMessage(MSG_HIDE_LOADING);
    }

    /**
     * read params from arguments if argsPending
     */
    private void readArguments() {
        // init instance
        if (fuConfigManager == null) {
            // Skipped when preLoadData has already set the manager.
            fuConfigManager = FuConfigManager.getInstance(getActivity().getApplicationContext());
        }
        // read from arguments
        if (getArguments() != null && argsPending) {
            Bundle args = getArguments();
            preSelectionId = args.getLong(ARG_PARAM1);
            typeBeanId = args.getString(ARG_TYPE_BEAN_ID);
            argsPending = false;
        }
    }

    /**
     * 预加载类型列表，并选中指定类型和默认的Fu
     */
    public void preLoadData(Context context, final long selected, final String typeId) {
        // Can run before the view exists: the manager comes from the given context, and adapter
        // calls are skipped while the adapters are null.
        Log.i(TAG, "preLoadData: " + selected + " | typeBeanId ? " + typeId);
        if (fuConfigManager == null) {
            fuConfigManager = FuConfigManager.getInstance(context.getApplicationContext());
        }
        // load & update typeBeanList
        if (ListUtils.isNotEmpty(typeBeanList)) {
            LogUtil.debug(TAG, "ListUtils.isNotEmpty(mTypeBeanList)");
            // check type by type id
            int sel = 0;
            for (int i = 0; i < typeBeanList.size(); i++) {
                TypeBean typeBean2 = typeBeanList.get(i);
                if (!StringUtils2.isNotEmpty(typeId) || !typeId.equals(typeBean2.id))
                    continue;
                sel = i;
                break;
            }
            typeBeanId = typeBeanList.get(sel).id;
            if (effectTypeAdapter != null) {
                effectTypeAdapter.setTypes(typeBeanList, sel);
            }
            // init selected effect
            preloadEffectsById(typeBeanList.get(sel), selected);
        } else {
            fuConfigManager.getQLYType(new IFuConfigCallback<List<TypeBean>>() {
                @Override
                public void onSuccess(List<TypeBean> asyncList) {
                    handleEffectTypes(asyncList);
                }

                public void handleEffectTypes(List<TypeBean> asyncList) {
                    // Kept for later preLoadData calls, even when the list is empty.
                    typeBeanList = asyncList;
                    LogUtil.debug(TAG, "preLoadData getQLYType onSuccess");
                    // init type recycle view
                    if (ListUtils.isNotEmpty(asyncList)) {
                        int sel = 0;
                        for (int i = 0; i < asyncList.size(); i++) {
                            TypeBean typeBean2 = asyncList.get(i);
                            if (!StringUtils2.isNotEmpty(typeId) || !typeId.equals(typeBean2.id))
                                continue;
                            sel = i;
                            break;
                        }
                        // select and set type
                        typeBeanId = asyncList.get(sel).id;
                        if (effectTypeAdapter != null) {
                            effectTypeAdapter.setTypes(asyncList, sel);
                        }

                        // update selected item
                        preloadEffectsById(asyncList.get(sel), selected);
                    }
                }

                @Override
                public void onFailed() {
                    LogUtil.debug(TAG, "getQLYType onFailed");
                }

            });
        }
    }

/**
 * 预加载指定类型的Fu列表
 *
 * @param typeBean    指定的类型
 * @param preSelected 默认选中的Fu id
 */
private void preloadEffectsById(final TypeBean typeBean, final long preSelected) {
    LogUtil.debug(TAG, "preloadFuBeanListById typeBean " + typeBean.name);
    // read from cache
    List<BaseFuBean> cacheEffectList = effectListCache.get(typeBean.id);
    // A cache hit selects at once; otherwise the list is fetched, given the id -1 entry, cached,
    // and then passed to updateFuBeanList, which performs the selection.
    if (ListUtils.isNotEmpty(cacheEffectList)) {
        updateFuBeanList(cacheEffectList, typeBean, preSelected);
    } else {
        fuConfigManager.getSohuList(new IFuConfigCallback<List<BaseFuBean>>() {
            @Override
            public void onSuccess(List<BaseFuBean> effectList) {
                handleEffectsList(effectList);
            }

            ;

            public void handleEffectsList(List<BaseFuBean> effectList) {
                LogUtil.debug(TAG, "getQLYList onSuccess");
                if (ListUtils.isNotEmpty(effectList)) {
                    BaseFuBean noneFu = new BaseFuBean();
                    noneFu.id = -1L;
                    noneFu.name = "none";
                    effectList.add(0, noneFu);
                    effectListCache.put(typeBean.id, effectList);
                    updateFuBeanList(effectList, typeBean, preSelected);
                }
            }

            @Override
            public void onFailed() {
            }
        }, typeBean.id, "5");
    }
}

/**
 * path is empty when there is no file to apply. A null selectedItem means the previous effect
 * should be cleared before a different one loads.
 */
public interface EffectSelectListener {
    void onEffectSelected(String path, FuBeanItemModel selectedItem);
}

    /**
     * These lifecycle overrides only wrap the framework callbacks with performance-tracing session
     * calls; they do not change any picker state.
     */
    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.sohu.qianliyanlib.fragment.EffectFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.sohu.qianliyanlib.fragment.EffectFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.sohu.qianliyanlib.fragment.EffectFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.sohu.qianliyanlib.fragment.EffectFragment");

    }
}
