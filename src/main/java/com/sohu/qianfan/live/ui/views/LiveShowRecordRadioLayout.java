/*
 * Shows an anchor's recorded broadcasts in a horizontal list that loads them page by page. After
 * inflation it sets up the LoadMoreRecyclerView with RecordAdapter and requests page 1 through
 * LiveApi.requestRecords. The response callback reads total and anchorPic from the raw JSON,
 * appends each page to the shared records list and turns off loading once the list holds total
 * items. Each scroll to the end calls onLoadMore, which requests the current page value. Tapping
 * an item that has a vid opens RePlayActivity. An empty first page or a failed request is reported
 * through OnRecordListener.
 */
package com.sohu.qianfan.live.ui.views;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.ShareBean;
import com.sohu.qianfan.bean.SpaceLive;
import app.live.controller.LiveDataManager;
import app.net.ResponseCallback;
import app.net.Response;
import com.sohu.qianfan.space.replay.RePlayActivity;
import com.sohu.qianfan.utils.LiveApi;
import com.sohu.qianfan.view.LoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LiveShowRecordRadioLayout extends FrameLayout implements View.OnClickListener, LoadMoreRecyclerView.OnLoadMoreListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    private List<SpaceLive> records = new ArrayList<>();
    private RecordAdapter adapter;
    private LiveShowFinishLayout finishLayout;
    /**
     * Number of records the server reports; stays 0 if a response has no "total" key, which makes
     * the first non-empty page end loading.
     */
    private int total = 0;
    /**
     * Next page to request; starts at 1 and goes up by one after each page is handled, except an
     * empty first page.
     */
    private int page = 1;
    /**
     * Cover image URL read from the response and used for every item's face image; null until a
     * response holds "anchorPic".
     */
    private String anchorPic;
    private LiveDataManager liveDataManager;
    /**
     * Optional; notifyRecordEmpty does nothing while it is null.
     */
    private OnRecordListener listener;
    private LoadMoreRecyclerView recordList;

    public LiveShowRecordRadioLayout(Context context) {
        this(context, null);
    }

    public LiveShowRecordRadioLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveShowRecordRadioLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        // Sets up the list before the first request so the callback always finds adapter and
        // recordList.
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6428)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 6428);
            return;
        }
        super.onFinishInflate();
        initRecordList();
        loadInitialData();
    }

    private void initRecordList() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6429)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 6429);
            return;
        }
        recordList = (LoadMoreRecyclerView) findViewById(R.id.radio_list);
        adapter = new RecordAdapter();

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recordList.setLayoutManager(layoutManager);
        recordList.setAdapter(adapter);
        recordList.setOnLoadMoreListener(this);
        // Loading stays on until the callback finds records.size() has reached total.
        recordList.setLoadable(true);
    }

    private void loadInitialData() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6430)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 6430);
            return;
        }
        // Must be set before getNetData, which reads the anchor uid from it.
        liveDataManager = LiveDataManager.getInstance();
        getNetData();
    }

    private void notifyRecordEmpty() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6431)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 6431);
            return;
        }
        // Used both for an empty first page and for any failed or error response.
        if (listener != null) {
            listener.onRecordEmpty();
        }
    }

    private void getNetData() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6432)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 6432);
            return;
        }
        // Requests the current page value; page is only advanced in the callback, so a second call
        // made before a response arrives asks for the same page again.
        LiveApi.requestRecords(false, liveDataManager.getAnchorUid(), page
                , new ResponseCallback() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onResponse(Response res) throws Exception {
                        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{res}, this, changeQuickRedirect, false, 6421)) {
                            PatchProxy.accessDispatchVoid(new Object[]{res}, this, changeQuickRedirect, false, 6421);
                            return;
                        }
                        // The raw message is parsed to read total and anchorPic, which the
                        // callback uses when onSuccess hands over the records.
                        JSONObject obj = new JSONObject(res.getMessage());
                        if (obj.has("total")) {
                            total = obj.getInt("total");
                        }
                        if (obj.has("anchorPic")) {
                            anchorPic = obj.getString("anchorPic");
                        }
                    }

                    @Override
                    public void onSuccess(Object data) throws Exception {
                        // Assumes the data passed here is a List of SpaceLive; any other type
                        // throws ClassCastException.
                        handleRecords((List<SpaceLive>) data);
                    }

                    public void handleRecords(List<SpaceLive> records) throws Exception {
                        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{records}, this, changeQuickRedirect, false, 6422)) {
                            PatchProxy.accessDispatchVoid(new Object[]{records}, this, changeQuickRedirect, false, 6422);
                            return;
                        }
                        // An empty first page reports empty and returns before resetLoading. An
                        // empty later page goes through the normal path and still advances page.
                        if (page == 1 && records.isEmpty()) {
                            notifyRecordEmpty();
                            return;
                        }
                        // Page 1 replaces whatever the list held; later pages are appended.
                        if (page == 1) {
                            LiveShowRecordRadioLayout.this.records.clear();
                        }
                        // Fills the outer list that RecordAdapter reads, not this method's
                        // parameter of the same name.
                        LiveShowRecordRadioLayout.this.records.addAll(records);
                        adapter.notifyDataSetChanged();
                        // Advanced before the next load is allowed, so the next onLoadMore asks
                        // for the following page.
                        page++;
                        recordList.resetLoading();
                        // Example: with total 25, pages of 10 and 10 give size 20 and loading
                        // stays on; a page of 5 then gives 25, which meets total and ends loading.
                        if (LiveShowRecordRadioLayout.this.records.size() >= total) {
                            recordList.setLoadable(false);
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{e}, this, changeQuickRedirect, false, 6423)) {
                            PatchProxy.accessDispatchVoid(new Object[]{e}, this, changeQuickRedirect, false, 6423);
                            return;
                        }
                        // Reported the same way as an empty first page, whatever page was
                        // requested; page, records and the loading state are left as they were.
                        notifyRecordEmpty();
                    }

                    @Override
                    public void onError(int status, String msg) throws Exception {
                        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(status), msg}, this, changeQuickRedirect, false, 6424)) {
                            PatchProxy.accessDispatchVoid(new Object[]{new Integer(status), msg}, this, changeQuickRedirect, false, 6424);
                            return;
                        }
                        // Server errors are handled like network failures: the listener is told
                        // there are no records.
                        notifyRecordEmpty();
                    }
                });
    }


    @Override
    public void onClick(View v) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 6433)) {
            PatchProxy.accessDispatchVoid(new Object[]{v}, this, changeQuickRedirect, false, 6433);
            return;
        }
        switch (v.getId()) {
            case R.id.item_face:
            case R.id.face_bg2:
                // The tag is the SpaceLive set in onBindViewHolder for both the face image and
                // faceBg2.
                SpaceLive recordLive = (SpaceLive) v.getTag();
                if (recordLive != null && !TextUtils.isEmpty(recordLive.vid)) {
                    // Casts getContext() to Activity, so this view must be inflated with an
                    // Activity context; items without a vid do nothing when tapped.
                    RePlayActivity.launch((Activity) getContext(), liveDataManager.getRoomId(),
                            recordLive.vid, liveDataManager.getAnchorUid()
                            , new ShareBean(recordLive.shareUrl));
                }
                break;
        }
    }

    @Override
    public void onLoadMore() {

        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6434)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 6434);
            return;
        }
        // Requests the page value left by the last successful load.
        getNetData();
    }

    /**
     * Needs to be set for empty or failed loads to reach the listener.
     */
    public void setOnLiveShowRecordListener(OnRecordListener listener) {
        this.listener = listener;
    }

    /**
     * Called on an empty first page and on any failed or error response.
     */
    public interface OnRecordListener {

        void onRecordEmpty();
    }

    public class RecordAdapter extends RecyclerView.Adapter {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{parent, new Integer(viewType)}, this, changeQuickRedirect, false, 6425)) {
                return (RecyclerView.ViewHolder) PatchProxy.accessDispatch(new Object[]{parent, new Integer(viewType)}, this, changeQuickRedirect, false, 6425);
            }
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_show_radio, parent, false);
            return new RecordViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{holder, new Integer(position)}, this, changeQuickRedirect, false, 6426)) {
                PatchProxy.accessDispatchVoid(new Object[]{holder, new Integer(position)}, this, changeQuickRedirect, false, 6426);
                return;
            }
            RecordViewHolder vh = (RecordViewHolder) holder;
            SpaceLive spaceLive = records.get(position);
            // Every item shows the same anchor picture; a null anchorPic clears the image.
            vh.face.setImageURI(anchorPic == null ? null : Uri.parse(anchorPic));
            vh.face.setTag(spaceLive);
            vh.faceBg2.setTag(spaceLive);
            // Both views call back to the outer onClick, which reads the record from the view's
            // tag.
            vh.faceBg2.setOnClickListener(LiveShowRecordRadioLayout.this);
            vh.face.setOnClickListener(LiveShowRecordRadioLayout.this);
            // A record with no vid shows faceBg1 and hides faceBg2, so only records with a vid
            // show the image that leads to replay.
            if (TextUtils.isEmpty(spaceLive.vid)) {
                vh.faceBg1.setVisibility(View.VISIBLE);
                vh.faceBg2.setVisibility(View.GONE);
            } else {
                vh.faceBg1.setVisibility(View.GONE);
                vh.faceBg2.setVisibility(View.VISIBLE);
            }
            // Drops a space followed by a two-digit hh:mm:ss time, so text like "D 12:30:45"
            // becomes "D"; throws if cDate is null.
            vh.timeText.setText(spaceLive.cDate.replaceAll(" \\d{2}:\\d{2}:\\d{2}", ""));
            // Appends the text "人看过" ("people have watched") to the play count.
            vh.lookText.setText(spaceLive.playCount + "人看过");
        }

        @Override
        public int getItemCount() {
            if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6427)) {
                return (int) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6427);
            }
            // Reads the outer records list, so the count only changes with the
            // notifyDataSetChanged call in the callback.
            return records.size();
        }

        /**
         * Caches the five child views of item_show_radio so binding does not look them up again.
         */
        private class RecordViewHolder extends RecyclerView.ViewHolder {
            SimpleDraweeView face;
            TextView faceBg1;
            ImageView faceBg2;
            TextView timeText;
            TextView lookText;

            public RecordViewHolder(View itemView) {
                super(itemView);
                face = (SimpleDraweeView) itemView.findViewById(R.id.item_face);
                faceBg1 = (TextView) itemView.findViewById(R.id.face_bg1);
                faceBg2 = (ImageView) itemView.findViewById(R.id.face_bg2);
                timeText = (TextView) itemView.findViewById(R.id.item_time);
                lookText = (TextView) itemView.findViewById(R.id.item_look);
            }
        }

    }

}
