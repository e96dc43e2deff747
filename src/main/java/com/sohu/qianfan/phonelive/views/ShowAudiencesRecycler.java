/*
 * Shows a room's audience as a single horizontal row, filled page by page from
 * ApiRequest.getRoomAudiences. setRoomId asks for the first page; scrolling right near the end
 * asks for the next page, with loading blocking a second request while one is pending, and the
 * answer either appends the rows or moves pageNum back. loadMore instead fetches again the rows up
 * to the last one on screen and puts the answer in place of that range. Clicking an item opens a
 * guard dialog through the host activity, which must be a BaseActivity.
 */
package com.sohu.qianfan.phonelive.views;

import android.content.Context;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import adapter.AudienceAdapter;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.sohu.qianfan.base.BaseActivity;
import app.runtime.GiftPanelCallback;
import com.sohu.qianfan.bean.RoomAudiencesResultBean;
import com.sohu.qianfan.bean.RoomGuardsBean;
import com.sohu.qianfan.phonelive.PhoneLiveActivity;
import com.sohu.qianfan.ui.activity.ShowActivity;
import com.sohu.qianfan.utils.ApiRequest;
import app.log.qf.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

/**
 * 直播间观众列表
 */

public class ShowAudiencesRecycler extends RecyclerView implements GiftPanelCallback {

    /**
     * 1-based number of the last page asked by getAudiences; raised before a scroll request and
     * lowered again when that page is empty or fails.
     */
    private int pageNum = 1;
    private int pageSize = 20;
    private BaseActivity activity;
    private String roomId;
    private GridLayoutManager layoutManager;
    AudienceAdapter adapter;
    List<RoomGuardsBean> audiences = new ArrayList<>();
    /**
     * True from a scroll-triggered request until its answer; the first request from setRoomId does
     * not set it.
     */
    boolean loading = false;

    public ShowAudiencesRecycler(Context context) {
        this(context, null);
    }

    public ShowAudiencesRecycler(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShowAudiencesRecycler(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // The context must be a BaseActivity, or this cast throws while the view is being built.
        activity = (BaseActivity) context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // A span count of 1 with horizontal orientation gives one row that scrolls sideways.
        layoutManager = new GridLayoutManager(activity, 1, GridLayoutManager.HORIZONTAL, false);
        setLayoutManager(layoutManager);

        addOnScrollListener(new ScrollListener());
        // The adapter gets this list, and every change to it below is followed by a notify call.
        adapter = new AudienceAdapter(audiences, activity, this);
        setAdapter(adapter);
    }

    private void addAudiences(List<RoomGuardsBean> list) {
        // Rows are appended as they come, with no check for a uid already in the list.
        audiences.addAll(list);
        adapter.notifyDataSetChanged();
    }

    public void removeAudience(RoomGuardsBean bean) {
        Iterator<RoomGuardsBean> iterator = audiences.iterator();
        int pos = 0;
        while (iterator.hasNext()) {
            RoomGuardsBean n = iterator.next();
            // pos counts the items seen, so pos - 1 is the removed index: a match at the third
            // item gives pos 3 and notifies position 2. Only the first match is removed.
            pos++;
            if (TextUtils.equals(n.getUid(), bean.getUid())) {
                iterator.remove();
                adapter.notifyItemRemoved(pos - 1);
                break;
            }
        }
    }

    public void loadMore() {
        if (adapter == null || TextUtils.isEmpty(roomId)) {
            return;
        }
        int num = 1, size = pageSize;

        // The last visible adapter position, -1 when nothing is shown, in which case page 1 with
        // pageSize is asked for.
        final int total = layoutManager.findLastVisibleItemPosition();

        if (total - layoutManager.findFirstVisibleItemPosition() <= pageSize) {
            // For example, with pageSize 20 and last visible 45, num = 45 / 20 + 1 = 3 and size =
            // 45 / 3 + 1 = 16, so page 3 of 16 covers rows 32 to 47. Up to 20 visible rows keep
            // page 1 with size 20.
            if (total / pageSize >= 1 && total != pageSize) {
                num = total / pageSize + 1;
                size = total / num + 1;
            }
            // The same map goes to the success callback, which reads pageNum and pageSize back
            // from it to find the rows to replace.
            TreeMap<String, String> map = new TreeMap<>();
            map.put("roomId", roomId);
            map.put("pageNum", String.valueOf(num));
            map.put("pageSize", String.valueOf(size));
            ApiRequest.getRoomAudiences(new LoadMoreSuccessCallback(this, map), new LoadMoreFailureCallback(this), map);
        }
    }

    public void setRoomId(String roomId) {
        if (!TextUtils.isEmpty(roomId)) {
            this.roomId = roomId;
            getAudiences();
        }
    }

    /**
     * Callers must have set roomId first; an empty id throws here.
     */
    private void getAudiences() {
        if (TextUtils.isEmpty(roomId)) {
            throw new IllegalArgumentException("room id can not be null !!!");
        }

        TreeMap<String, String> map = new TreeMap<>();
        map.put("roomId", roomId);
        map.put("pageNum", String.valueOf(pageNum));
        map.put("pageSize", String.valueOf(pageSize));
        ApiRequest.getRoomAudiences(new AudiencesSuccessCallback(this), new AudiencesFailureCallback(this), map);
    }

    @Override
    public void onItemClick(View view, int position) {
        // Positions outside the list are ignored.
        if (position < 0 || position >= audiences.size()) {
            return;
        }

        RoomGuardsBean bean = audiences.get(position);
        // Hosts that are neither activity type do nothing on click.
        if (activity instanceof ShowActivity) {
            ((ShowActivity) activity).showGuardDialog(bean);
        } else if (activity instanceof PhoneLiveActivity) {
            ((PhoneLiveActivity) activity).getOverlayFragment().showGuardDialog(bean);
        }
    }

    private class ScrollListener extends OnScrollListener {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Fires when the last visible item is within 4 of the end while scrolling right, e.g.
            // 20 items and last visible 16, since 16 >= 20 - 4.
            if (layoutManager.findLastVisibleItemPosition() >= layoutManager.getItemCount() - 4 && dx > 0) {

                if (loading) {
                    Logger.d("TAG", "ignore manually update!");
                } else {
                    loading = true;
                    // The page number moves forward before the request; the callbacks move it back
                    // if no rows come.
                    pageNum++;
                    getAudiences();
                }
            }
        }
    }

    /**
     * The audiences of the answer, or null when it is no 200 answer with a list.
     */
    static List<RoomGuardsBean> parseAudiences(String response) {
        // Gson parse errors are runtime exceptions, so a malformed answer also gives null.
        try {
            RoomAudiencesResultBean result = new Gson().fromJson(response, RoomAudiencesResultBean.class);
            if (result == null || result.getStatus() != 200 || result.getMessage() == null) {
                return null;
            }
            return result.getMessage().getAudiences();
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * A page of audiences: appended after the ones shown. The next page may be asked for again.
     */
    static class AudiencesSuccessCallback implements Response.Listener<String> {
        private final ShowAudiencesRecycler recycler;

        AudiencesSuccessCallback(ShowAudiencesRecycler recycler) {
            this.recycler = recycler;
        }

        @Override
        public void onResponse(String response) {
            // Cleared on every answer, so the next scroll near the end may request again.
            recycler.loading = false;
            List<RoomGuardsBean> list = parseAudiences(response);
            if (list != null && !list.isEmpty()) {
                recycler.addAudiences(list);
            } else if (recycler.pageNum > 1) {
                // Nothing more: the page number goes back, so the next scroll asks for it again.
                recycler.pageNum--;
            }
        }
    }

    static class AudiencesFailureCallback implements Response.ErrorListener {
        private final ShowAudiencesRecycler recycler;

        AudiencesFailureCallback(ShowAudiencesRecycler recycler) {
            this.recycler = recycler;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            recycler.loading = false;
            // Page 1 is never lowered, so pageNum stays at least 1.
            if (recycler.pageNum > 1) {
                recycler.pageNum--;
            }
        }
    }

    /**
     * The audiences of the page asked by loadMore (pageNum and pageSize of map) take the place of
     * that page's rows, so the rows on screen are brought up to date.
     */
    static class LoadMoreSuccessCallback implements Response.Listener<String> {
        private final ShowAudiencesRecycler recycler;
        private final TreeMap<String, String> params;

        LoadMoreSuccessCallback(ShowAudiencesRecycler recycler, TreeMap<String, String> params) {
            this.recycler = recycler;
            this.params = params;
        }

        @Override
        public void onResponse(String response) {
            // A null result leaves the list as it is; an empty list still clears the page's range
            // below.
            List<RoomGuardsBean> list = parseAudiences(response);
            if (list == null) {
                return;
            }
            int num = Integer.parseInt(params.get("pageNum"));
            int size = Integer.parseInt(params.get("pageSize"));
            // Both ends are clamped to the list size so subList stays valid. With page 3 of 16 and
            // 40 rows, start 32 and end 40 remove 8 rows and insert the answer at 32; with 30
            // rows, start and end are 30, so nothing is removed and the answer is appended.
            int start = Math.min((num - 1) * size, recycler.audiences.size());
            int end = Math.min(start + size, recycler.audiences.size());
            recycler.audiences.subList(start, end).clear();
            recycler.audiences.addAll(start, list);
            recycler.adapter.notifyDataSetChanged();
        }
    }

    static class LoadMoreFailureCallback implements Response.ErrorListener {
        private final ShowAudiencesRecycler recycler;

        LoadMoreFailureCallback(ShowAudiencesRecycler recycler) {
            this.recycler = recycler;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // A failed refresh only logs; the rows on screen stay as they are.
            Logger.d("TAG", "load more audiences failed, " + recycler.audiences.size() + " shown");
        }
    }
}
