/*
 * Shows a community's sponsor ranking and lets the current user sponsor it with one fixed gift.
 * initData binds the list to an adapter, loads the ranking from the server into that list, and
 * later opens a bottom popup. Choosing a count in the popup opens a confirm dialog, and confirming
 * calls sendGift. When the send succeeds, recordGift updates the list in place, re-sorts it and
 * raises the running total. That total goes into the activity title and into the result intent
 * handed back to the caller. giftList, giftAdapter and community are set in initData and must
 * exist before any network callback or send runs.
 */
package com.sohu.qianfan.space.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseFragment;
import com.sohu.qianfan.bean.CummunityBean;
import com.sohu.qianfan.bean.SpaceGift;
import com.sohu.qianfan.space.adapter.SpaceGiftAdapter;
import com.sohu.qianfan.space.view.BottomSendGiftPop;

import app.util.UserPrefs;
import app.util.ToastUtils;

import app.util2.DensityUtil;
import app.util2.QianfanApi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

import org.json.JSONObject;

import com.sohu.qianfan.base.view.ConfirmDialog;

import app.net.ResponseCallback;

public class SpaceGiftListFragment extends BaseFragment implements View.OnClickListener, BottomSendGiftPop.SendCountListener {

    public RecyclerView giftListView;
    public View emptyView;
    /**
     * Backing list of the adapter; it is changed in place (clear and addAll, add, sort) and each
     * change is followed by notifyDataSetChanged.
     */
    public List<SpaceGift> giftList;
    public SpaceGiftAdapter giftAdapter;
    public CummunityBean community;
    public BottomSendGiftPop sendGiftPop;
    /**
     * Sum of giftNum over the ranking; recomputed on every load and raised locally after each
     * successful send, then shown in the title.
     */
    public int totalGiftNum = 0;

    @Override
    public void onDetach() {
        super.onDetach();
        // Dismisses the send popup that initData opens, when the fragment leaves its activity.
        sendGiftPop.dismiss();
    }

    /**
     * 送礼
     */
    public final void sendGift(final int pack) {
        // Parameters go into a TreeMap, so they stay sorted by key; pack is the gift count and the
        // recipient uid comes from the fragment extras.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("to", (String) getExtra("BUNDLE_UID"));
        params.put("giftId", "42303");
        params.put("num", String.valueOf(pack));
        params.put("buyFrom", "2");
        String resourceId = (String) getExtra("BUNDLE_RID");
        if (resourceId != null) {
            params.put("roomId", resourceId);
        }
        params.put("blockChat", "1");
        // On success the local ranking is updated before the coin balance is saved from the
        // response's coin field; parsing that JSON can throw inside the callback.
        QianfanApi.sendSponsorGift(community.id, params, new ResponseCallback<String>() {
            @Override
            public void onSuccess(@NonNull String content) throws Exception {
                ToastUtils.showToastDefault("赞助成功");
                recordGift(pack);
                UserPrefs.saveCoin(new JSONObject(content).getLong("coin"));
            }

            @Override
            public void onError(int code, @NonNull String msg) throws Exception {
                // 104: insufficient balance
                if (code == 104) {
                    ToastUtils.showToastDefault("余额不足，请充值");
                } else {
                    ToastUtils.showToastDefault("赞助失败");
                }
            }

            @Override
            public void onFail(@NonNull Throwable t) {
                super.onFail(t);
                ToastUtils.showToastDefault("赞助失败");
            }
        });
    }

    /**
     * 送礼后，刷新礼物列表
     */
    public final void recordGift(int pack) {
        // Linear scan by uid; the first matching entry is taken as the current user's row.
        String uid = UserPrefs.getUserId();
        SpaceGift myGift = null;
        // 找到自己的数据
        for (SpaceGift gift : giftList) {
            if (TextUtils.equals(gift.uid, uid)) {
                myGift = gift;
                break;
            }
        }
        // 礼物列表没有自己的数据，新建一个
        if (myGift == null) {
            myGift = new SpaceGift();
            myGift.uid = uid;
            myGift.avatar = UserPrefs.getAvatar();
            myGift.nickName = UserPrefs.getNickname();
            myGift.level = UserPrefs.getLevel();
            myGift.giftNum = 0;
            giftList.add(myGift);
        }
        // Example: an existing row at 5 with pack 3 becomes 8; a newly added row starts at 0 and
        // becomes 3.
        myGift.giftNum += pack;
        // Sorts by SpaceGift's natural ordering and then reverses it, so the user's row can move
        // before the whole list is redrawn.
        Collections.sort(giftList);
        Collections.reverse(giftList);
        giftAdapter.notifyDataSetChanged();

        Intent intent = new Intent();
        // The community passed back to the caller and the fragment's own total both grow by pack,
        // which keeps title and result in step; e.g. a total of 20 plus 3 shows 赞助榜(23).
        community.totalGiftNum += pack;
        totalGiftNum += pack;
        getActivity().setTitle(String.format(Locale.getDefault(), "赞助榜(%d)", totalGiftNum));
        intent.putExtra("data", community);
        // RESULT_OK carries the updated community to the launching screen, and it is set again
        // after every successful send.
        getActivity().setResult(Activity.RESULT_OK, intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_space_gift_list, container, false);
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void initView(View queryView) {
        giftListView = (RecyclerView) queryView.findViewById(R.id.gift_list);
        emptyView = queryView.findViewById(R.id.empty_view);
    }

    @Override
    public void initData() {
        // The list must exist before the adapter is built around it and before loadGiftRank fills
        // it.
        giftList = new ArrayList<>();
        community = (CummunityBean) getExtra("BUNDLE_DATA");
        giftAdapter = new SpaceGiftAdapter(giftList);
        giftAdapter.setEmptyView(emptyView);
        giftListView.setLayoutManager(new LinearLayoutManager(getContext()));
        giftListView.addItemDecoration(new RecyclerView.ItemDecoration() {

            // Half a dip in pixels, used both as the reserved bottom offset and as the height of
            // the drawn line.
            private int dividerHeight = DensityUtil.dip2px(getActivity(), 0.5f);

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                Paint paint = new Paint();
                paint.setColor(Color.parseColor("#e5e5e5"));

                int childCount = parent.getChildCount();
                // Lines start 64dp in from the left padding and are drawn just below each visible
                // child, inside the space that getItemOffsets reserves.
                int left = parent.getPaddingLeft() + DensityUtil.dip2px(getActivity(), 64);
                int right = parent.getWidth() - parent.getPaddingRight();
                int top;
                int bottom;
                for (int i = 0; i < childCount; i++) {
                    View child = parent.getChildAt(i);
                    top = child.getBottom();
                    bottom = top + dividerHeight;
                    c.drawRect(left, top, right, bottom, paint);
                }

            }

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.bottom = dividerHeight;
            }
        });
        giftListView.setAdapter(giftAdapter);
        loadGiftRank();
        // The popup is created inside two nested posts, so it runs only after the messages already
        // queued on the view, and after those queued behind the first post.
        getView().post(new Runnable() {
            @Override
            public void run() {
                getView().post(new Runnable() {
                    @Override
                    public void run() {
                        sendGiftPop = new BottomSendGiftPop(getActivity());
                        sendGiftPop.setListener(SpaceGiftListFragment.this);
                        sendGiftPop.show();
                    }
                });
            }
        });
    }

    public final void loadGiftRank() {
        // 拉取礼物榜
        QianfanApi.fetchSponsorList(community.id, new ResponseCallback<List<SpaceGift>>() {
            @Override
            public void onSuccess(@NonNull List<SpaceGift> result) throws Exception {
                // The total is reset and summed again from the server's list, so local increments
                // from earlier sends are replaced by the server's figures.
                totalGiftNum = 0;
                for (SpaceGift gift : result) {
                    totalGiftNum += gift.giftNum;
                }
                // The list is refilled in place rather than replaced, so the adapter built on it
                // in initData still shows it.
                giftList.clear();
                giftList.addAll(result);
                giftAdapter.notifyDataSetChanged();
                getActivity().setTitle(String.format(Locale.getDefault(), "赞助榜(%d)", totalGiftNum));
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onCountSelected(final int count) {
        // The price of 10 coins per item appears only in this message; e.g. a count of 5 shows a
        // value of 50. The request itself sends only the count.
        String msg = String.format("确定送出%s个棒棒糖，价值%s帆币", count, count * 10);
        final ConfirmDialog dialog = new ConfirmDialog(activity, msg, R.string.cancel, R.string.send);
        dialog.setOnButtonClickListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onCancel() {
                dialog.dismiss();
            }

            @Override
            public void onConfirm() {
                // The request starts before the dialog closes, and its outcome arrives later
                // through sendGift's callback toasts.
                sendGift(count);
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
