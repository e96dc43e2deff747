/*
 * Shows a private-show gift list and lets the user send a gift from it. The list is read from a
 * cache slot keyed by the requested gift type, or fetched over the network when that slot is
 * empty. Clicking a row rebinds the base layout's countdown fields to that row. If the row's
 * countdown is already visible, the gift is sent again at the last chosen count; otherwise a count
 * popup opens and its choice triggers the send. onFinishInflate must run before any load, because
 * it finds the list view. dataLoaded is set only after a successful load, so a failed load can be
 * retried.
 */
package com.sohu.qianfan.live.ui.views.gift;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.GiftBean;
import com.sohu.qianfan.bean.GiftListBean;
import com.sohu.qianfan.live.bean.GiftData;
import app.net.Response;
import app.util2.QianfanApi;

import app.util.ToastUtils;
import app.torvelio.GiftResourceCache;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import io.reactivex.disposables.Disposable;

/**
 * 初始化礼物数据并处理礼物选择
 * */
public class PriGiftPanelView extends LiveShowBaseGiftLayout{
    private static final String TAG = "PriGiftPanelView";

    private ListView giftListView;

    /**
     * Created lazily on the first click that needs it and reused afterwards, together with its
     * single count listener.
     */
    private PrifGiftCountPopupWindow countPopupWindow;
    /**
     * Count last chosen in the popup; repeat sends from a row in countdown reuse it. It stays 0
     * until a count is picked.
     */
    private int selectedCount;
    /**
     * -1 means no row chosen yet, so the first click always binds a row's countdown views.
     */
    private int selectedPosition=-1;


    public PriGiftPanelView(Context context) {
        this(context,null);
    }

    public PriGiftPanelView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    /**
     * The stored context is later used to build the adapter and the popup.
     */
    public PriGiftPanelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        panelLayout=findViewById(R.id.gift_panel_layout);

        giftListView = (ListView)findViewById(R.id.rv_gift_list);
        giftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSEventTraceEngine.onItemClickEnter(view, position, this);
                // Only when a different row is clicked is the running countdown stopped and the
                // base fields pointed at this row's views. Clicking the same row keeps them.
                if(selectedPosition!=position) {
                    stopCountdown();

                    // The holder was attached as the tag in getView, so it belongs to whichever
                    // row view was clicked.
                    ViewHolder holder = (ViewHolder) view.getTag();
                    countdownView=holder.countdownLayout;
                    countdownText=holder.hitCountdownText;
                    normalView=holder.itemLayout;


                    //保存当前选中的位置
                    selectedPosition=position;
                }


                //如果是点中的item已经进入倒计时，再次点击就直接送出。
                GiftBean giftBean= (GiftBean) parent.getItemAtPosition(position);
                if(countdownView.getVisibility()==View.VISIBLE) {
                    sendGift(selectedCount, giftBean);
                }else {
                    // The listener is installed only once, so it looks the gift up by
                    // selectedPosition when a count is chosen instead of capturing this click's
                    // giftBean.
                    if(countPopupWindow==null){
                        countPopupWindow=new PrifGiftCountPopupWindow(context);
                        countPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                        countPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                        // Measuring the content early gives a measured width for positioning
                        // before the popup has ever been shown.
                        countPopupWindow.getContentView().measure(View.MeasureSpec.UNSPECIFIED,View.MeasureSpec.UNSPECIFIED);
                        countPopupWindow.setCountListener(new GiftCountListAdapter.OnCountSelectedListener() {
                            @Override
                            public void onCountSelected(int count) {
                                countPopupWindow.dismiss();

                                selectedCount=count;

                                //进行真正的礼物发送
                                sendGift(count, (GiftBean) giftListView.getItemAtPosition(selectedPosition));
                            }
                        });
                    }
                    int[] loc=new int[2];
                    view.getLocationOnScreen(loc);

                    // This aligns the popup's right edge with the row's right edge; e.g. row x=0,
                    // width 1080, popup width 300 gives locx=780. The top is aligned with the
                    // row's top.
                    int locx=loc[0]-countPopupWindow.getContentView().getMeasuredWidth()+view.getWidth();
                    countPopupWindow.showAtLocation(view,Gravity.NO_GRAVITY,locx,loc[1]);
                }
                NBSEventTraceEngine.onItemClickExit();
            }
        });

    }

    @Override
    public boolean dismissPopup() {
        // Returns true only if an open popup was closed, which dismissGiftPanel uses to close the
        // popup before the panel.
        if(countPopupWindow!=null && countPopupWindow.isShowing()){
            countPopupWindow.dismiss();
            return true;
        }
        return false;
    }

    /** Closes the count popup first, then the panel; whether either was open. */
    @Override
    public boolean dismissGiftPanel() {
        if (dismissPopup()) {
            return true;
        } else if (getVisibility() == VISIBLE) {
            setVisibility(GONE);
            return true;
        }
        return false;
    }

    /** The views are all found in onFinishInflate. */
    @Override
    public void initView() {
    }

    /** The base's load entry: data is the gift type, loaded with the handler kept before. */
    @Override
    public void onDataChanged(Object data) {
        loadGiftData(handler, data);
    }

    /** The base's open entry: this panel has one list, so only the receiver is set. */
    @Override
    public void onGiftSent(GiftData receiver, int type, int position) {
        setGiftReceiver(receiver);
        prepareLayout();
    }

    /** Index of the gift id in the list, -1 when it is not there. */
    @Override
    public int computeValue(int type, int id) {
        // Linear scan in adapter order; the first match wins when ids repeat, and type is not
        // used.
        for (int i = 0; i < giftListView.getCount(); i++) {
            if (((GiftBean) giftListView.getItemAtPosition(i)).getId() == id) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void loadGiftData(Handler handler, Object o) {
        // After a successful load, later calls return at once, even with a different gift type.
        if(dataLoaded){
            //礼物已初始化完毕，无需重复调用
            return;
        }

        setHandler(handler);

        // Data that is not an Integer is ignored and nothing loads.
        if(o instanceof Integer){
            Integer giftId= (Integer) o;
            setupGiftData(giftId);
        }
    }

    private void setupGiftData(final int giftId) {
        // The cache read, network call and parse run on the io scheduler; results are delivered on
        // the main thread.
        Observable.create(new ObservableOnSubscribe<GiftListBean>() {
            @Override
            public void subscribe(ObservableEmitter<GiftListBean> e) throws Exception {
                // The cache is tried first; the network is hit only when the cached string is
                // empty.
                String json= GiftResourceCache.loadCache(giftId);
                if(TextUtils.isEmpty(json)){
                    // The list is cached in the slot of the requested gift type.
                    Response<String> response= QianfanApi.fetchGiftListForPush(giftId);
                    // Only a 200 response is parsed and cached; any other code leaves json empty
                    // and ends in onError.
                    if(response.getCode()==200) {
                        json=response.getData();
                        GiftResourceCache.saveCache(json,giftId);
                    }
                }
                if(!TextUtils.isEmpty(json)) {
                    Gson gson = new Gson();
                    // gson is always a Gson here, so parsing goes through NBSGsonInstrumentation.
                    GiftListBean listBean = !(gson instanceof Gson) ? gson.fromJson(json, GiftListBean.class)
                            : NBSGsonInstrumentation.fromJson(gson, json, GiftListBean.class);
                    // A null or empty list counts as failure, the same as missing json.
                    if (listBean != null && !listBean.isEmpty()) {
                        e.onNext(listBean);
                        e.onComplete();
                        return;
                    }
                }

                // This is reached whenever nothing was emitted: no cache and no usable response,
                // or an empty list. Exceptions thrown in subscribe also arrive at onError through
                // Observable.create.
                e.onError(new Throwable("GET NET DATA ERROR!"));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<GiftListBean>() {
            // Kept from onSubscribe so the subscription can be disposed when it ends either way.
            private Disposable disposable;
            @Override
            public void onSubscribe(Disposable d) {
                this.disposable=d;
            }

            @Override
            public void onNext(GiftListBean listBean) {
                setGiftListData(listBean.getList());
            }

            @Override
            public void onError(Throwable e) {
                // dataLoaded stays false on failure, so a later loadGiftData call tries again.
                ToastUtils.showToastRes(R.string.error_play_reenter);
                if(disposable!=null){
                    disposable.dispose();
                }
                disposable=null;
            }

            @Override
            public void onComplete() {
                if(disposable!=null){
                    disposable.dispose();
                }
                disposable=null;
            }
        });
    }

    private void setGiftListData(List<GiftBean> list){
        // The flag is set before the adapter is filled, so any later load request is ignored from
        // here on.
        dataLoaded=true;

        setGiftList(list);

        onGiftListLoaded(list);
    }


    private void setGiftList(List<GiftBean> list){
        // The first load creates the adapter. If an adapter already exists, its contents are
        // replaced in place.
        GiftListAdapter adapter= (GiftListAdapter) giftListView.getAdapter();
        if(adapter!=null){
            adapter.replaceGifts(list);
        }else {
            adapter=new GiftListAdapter(context,list);
            giftListView.setAdapter(adapter);
        }
    }





    /**
     * Caches a row's views and is stored as the row's tag. The click listener reads it to find
     * that row's countdown and normal views.
     */
    class ViewHolder{
        SimpleDraweeView giftImage;
        TextView costText;

        View itemLayout;
        View countdownLayout;

        TextView hitCountdownText;
    }


    private class GiftListAdapter extends BaseAdapter{

        /**
         * Holds the list passed in directly, so replaceGifts clears and refills the caller's list
         * object.
         */
        private List<GiftBean> gifts;
        LayoutInflater inflater = null;

        public GiftListAdapter(Context c,List<GiftBean> gifts) {
            inflater = LayoutInflater.from(c);
            this.gifts=gifts;
        }

        @Override
        public int getCount() {
            return gifts.size();
        }

        @Override
        public Object getItem(int position) {
            return gifts.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id.
            return position;
        }

        public void replaceGifts(List<GiftBean> gifts){
            this.gifts.clear();
            this.gifts.addAll(gifts);
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder=null;
            if(convertView==null){
                holder=new ViewHolder();
                convertView=inflater.inflate(R.layout.pri_gift_item_view,null);

                holder.itemLayout=convertView.findViewById(R.id.ll_pri_item_gift);
                holder.giftImage= (SimpleDraweeView) convertView.findViewById(R.id.iv_pri_gift_img);
                holder.costText= (TextView) convertView.findViewById(R.id.tv_pri_gift_cost);

                holder.countdownLayout=convertView.findViewById(R.id.ll_gift_countdown);
                holder.hitCountdownText= (TextView) convertView.findViewById(R.id.tv_hit_countdown);

                convertView.setTag(holder);
            }else {
                holder= (ViewHolder) convertView.getTag();
            }

            GiftBean gift=gifts.get(position);

            // The image URL is also kept as the image view's tag.
            holder.giftImage.setTag(gift.getImg());
            holder.giftImage.setImageURI(gift.getImg());
            // The cost is shown as the bare coin number.
            holder.costText.setText(String.valueOf(gift.getCoin()));

            return convertView;
        }
    }


    @Override
    public void showGiftPanel(GiftReceiver receiver, int liveType, int goldenKey) {
        setGiftReceiver(receiver);
        prepareLayout();
    }

    @Override
    public GiftBean getDefaultValue() {
        // The panel has no default gift, so null is returned.
        return null;
    }



}
